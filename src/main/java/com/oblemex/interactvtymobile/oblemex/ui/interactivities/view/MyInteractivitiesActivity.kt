/*
 * Shows the user's interactivities in a list and opens web-type ones in the browser. onCreate
 * builds the presenter with this activity as its view and starts the first load; pull-to-refresh
 * repeats that load. Results arrive through the two overridden callbacks, and each one hides the
 * progress indicator and ends the refresh animation. A tapped row comes back through onItemClick,
 * which picks the URL to open from the item's connect value.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenter
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter.InteractivitiesPresenterInterface
import kotlinx.android.synthetic.main.fragment_interactivities.*

class MyInteractivitiesActivity : AppCompatActivity(), InteractivitiesFragmentInterface,
    InteractivitiesAdapter.OnItemClickListener {
    // Null until onCreate creates it, so every call goes through ?. and does nothing before then.
    private var interactivitiesPresenter : InteractivitiesPresenterInterface? = null
    // A new adapter is built for each non-empty result rather than updating the old one.
    private var interactivitiesAdapter : InteractivitiesAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_interactivities)
        OblemexApp.getInstance().component.inject(this)
        setSupportActionBar(appBarLayout)
        appBarLayout.setBackgroundColor(resources.getColor(R.color.black))
        appBarLayout.setTitleTextColor(resources.getColor(R.color.white))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        interactivitiesPresenter = InteractivitiesPresenter(this)
        // Runs the same load as the first one; the refresh spinner is cleared in both the success
        // and the error callback.
        swipeRefreshLayout?.setOnRefreshListener {
            getInteractivities()
        }
        setTitle(resources.getString(R.string.action_m_interactivity))
        getInteractivities()
    }

    private fun getInteractivities(){
        interactivitiesPresenter?.getInteractivities()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home ->{
                // The toolbar Up arrow acts as Back; the method still returns super's result
                // rather than true.
                super.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        StatsModule.onStart(this)
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop()
    }

    override fun onSuccessGetInteractivities(interactivities: List<InteractivityComplete>?) {
        progressInteract?.visibility = View.INVISIBLE
        swipeRefreshLayout?.isRefreshing = false
        // A null list and an empty list are treated the same way: both show the no-interactivities
        // message.
        if (interactivities != null && interactivities.isNotEmpty()){
            txt_no_interac?.visibility = View.INVISIBLE
            recyclerInteract?.layoutManager = LinearLayoutManager(this)
            interactivitiesAdapter = InteractivitiesAdapter(interactivities,this)
            recyclerInteract?.adapter = interactivitiesAdapter
        }else{
            // Detaching the adapter stops rows from an earlier load from staying under the empty
            // message.
            recyclerInteract?.adapter = null
            txt_no_interac?.text = resources.getString(R.string.no_interactivities)
            txt_no_interac?.visibility = View.VISIBLE
        }
    }

    override fun onErrorGetInteractivities() {
        // The adapter is left as it was, so rows from an earlier successful load stay visible
        // under the error text.
        txt_no_interac?.text = resources.getString(R.string.message_interac_error)
        txt_no_interac?.visibility = View.VISIBLE
        progressInteract?.visibility = View.INVISIBLE
        swipeRefreshLayout?.isRefreshing = false
    }

    // Only web-type interactivities (push or ACR) can be opened
    override fun onItemClick(interactivity: InteractivityComplete) {
        // type_reco only has to contain "WEB", so a value such as "WEB_PUSH" also passes; connect
        // values other than the two constants are ignored.
        if (interactivity.connect == PUSH_INTERACTIVITY){
            if (interactivity.type_reco.contains("WEB")){
                openBrowser(interactivity)
            }
        }else if (interactivity.connect == ACR_INTERACTIVITY){
            if (interactivity.type_reco.contains("WEB")){
                openBrowser(interactivity)
            }
        }
    }

    private fun openBrowser(item : InteractivityComplete){
        // ACR items open url_reco, push items url_push.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(if (item.connect == ACR_INTERACTIVITY) item.url_reco else item.url_push))
        startActivity(intent)
    }

    companion object {
        /**
         * Compared against InteractivityComplete.connect in onItemClick and openBrowser.
         */
        const val PUSH_INTERACTIVITY = "PUS"
        const val ACR_INTERACTIVITY = "ACR"
    }

}
