/*
 * A debounced content search screen. Typing in the SearchView and submitting it both go through
 * loadQuery, which cancels any pending run and, for queries longer than two characters, schedules
 * mDelayedLoad one second later. That delayed run shows the progress bar and asks the injected
 * presenter to search. The presenter answers through the ISearchView callbacks, which switch
 * between the list, the spinner and the empty text. Tapping a result asks the presenter for a
 * category or a content item, and the success callbacks open the matching activity with the
 * Platform taken from the fragment arguments.
 */
package com.oblemex.interactvtymobile.oblemex.search.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.search.presenter.ISearchPresenter
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SearchContentAdapter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils
import kotlinx.android.synthetic.main.fragment_search.*
import javax.inject.Inject

class SearchFragment : Fragment(), ISearchView, SearchContentAdapter.OnItemClickListener {

    /**
     * loadQuery assigns this before it ever posts mDelayedLoad, so the runnable never reads it
     * uninitialised.
     */
    private lateinit var mQuery: String
    private var adapter: SearchContentAdapter? = null
    /**
     * Bound to the looper of the thread that constructs the fragment, so the delayed search runs
     * on that thread.
     */
    private var mHandler: Handler? = Looper.myLooper()?.let { Handler(it) }

    @Inject
    lateinit var presenter: ISearchPresenter

    private var platform: Platform? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept only so that both navigation intents can pass it on unchanged under the same
        // "oblemex" key.
        platform = arguments?.getSerializable("oblemex") as Platform?
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Platform builds tint the spinner with the "color1" preference, pre-Lollipop builds use
        // the accent colour, and other builds leave the drawable as it is.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(pb_search_content.indeterminateDrawable, Utils.getPreferencesString("color1"))
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utils.setColorFilter(pb_search_content.indeterminateDrawable, resources.getColor(R.color.colorAccent))
        }

        setupSearchView()
        // Injection comes after the listener is installed, but the presenter is only reached
        // through the delayed runnable or item clicks, and both happen after this returns.
        OblemexApp.getInstance().getSearchComponent(this).inject(this)
    }

    override fun onDestroyView() {
        // A search still waiting for its delay is dropped with the view it would fill.
        mHandler?.removeCallbacks(mDelayedLoad)
        super.onDestroyView()
    }


    /**
     * This reads mQuery when it runs, not when it is posted, so it searches the latest cached
     * text.
     */
    private val mDelayedLoad = Runnable {
        setSearchingUiState()
        presenter.searchContent(mQuery)
    }

    private fun setupSearchView() {
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let { loadQuery(it) }
                // Returning false keeps SearchView's default submit handling, and a submit still
                // waits out the same one-second delay.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let { loadQuery(it) }
                return false
            }
        })

    }

    /**
     * For example, typing "abc" and then "abcd" within a second cancels the "abc" run, so only
     * "abcd" is searched. One or two characters cancel any pending run and leave the previous
     * results on screen.
     */
    private fun loadQuery(query: String) {
        // Cache the query for the delayed search
        mQuery = query
        // Don't run the query immediately, delay it a while to support typing
        mHandler!!.removeCallbacks(mDelayedLoad)
        if (TextUtils.isEmpty(query)) {
            adapter?.clear()
            adapter?.notifyDataSetChanged()
            tv_no_searched_content.visibility = View.INVISIBLE
        } else if(query.length > 2){
            mHandler!!.postDelayed(mDelayedLoad, 1000)
        }
    }

    private fun setSearchingUiState() {
        // Set a loading UI
        pb_search_content?.visibility = View.VISIBLE
        recycler_search_content?.visibility = View.INVISIBLE
        tv_no_searched_content?.visibility = View.INVISIBLE
    }



    /**
     * Each success builds a fresh adapter and layout manager. The adapter is kept in a field so
     * that loadQuery can clear it when the query is emptied.
     */
    override fun onSuccessSearch(contentList: List<ContentCategory>) {

        if (contentList.isNotEmpty()) {
            pb_search_content?.visibility = View.INVISIBLE
            adapter = SearchContentAdapter(contentList, this)
            recycler_search_content?.visibility = View.VISIBLE
            recycler_search_content?.adapter = adapter
            recycler_search_content?.layoutManager = LinearLayoutManager(context)
            tv_no_searched_content?.visibility = View.INVISIBLE
        } else {
            // Hide the list and display the empty text.
            recycler_search_content?.visibility = View.INVISIBLE
            pb_search_content?.visibility = View.INVISIBLE
            tv_no_searched_content?.visibility = View.VISIBLE
        }
    }

    /**
     * An error looks the same to the user as an empty result.
     */
    override fun onErrorSearch() {
        // Hide the list and display the empty text.
        recycler_search_content?.visibility = View.INVISIBLE
        pb_search_content?.visibility = View.INVISIBLE
        tv_no_searched_content?.visibility = View.VISIBLE
    }

    override fun onItemClick(item: ContentCategory?) {
        if(item != null){
            // When is_final is true the item is fetched as a category, otherwise as content. The
            // id is sent as a string, and the reply comes back through onSuccessGetCategory or
            // onSuccessGetContent.
            if(item.is_final){
                presenter.getCategory(item.id.toString())
            }else{
                presenter.getContent(item.id.toString())
            }
        }
    }

    override fun onSuccessGetCategory(category: ContentCategory) {
        val contentList = Intent(context, ContentListActivity::class.java)
        contentList.putExtra("category", category)
        contentList.putExtra("oblemex", platform)
        startActivity(contentList)
    }

    override fun onErrorGetCategory() {
        // Both fetch errors show the same message, anchored to the results list.
        Snackbar.make(recycler_search_content, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show()
    }

    override fun onSuccessGetContent(content: Content) {
        val contentDetail = Intent(context, MediaContentActivity::class.java)
        // The Content goes under the "category" key, the same key ContentListActivity receives its
        // ContentCategory under.
        contentDetail.putExtra("category", content)
        contentDetail.putExtra("oblemex", platform)
        startActivity(contentDetail)
    }

    override fun onErrorGetContent() {
        Snackbar.make(recycler_search_content, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show()
    }
}
