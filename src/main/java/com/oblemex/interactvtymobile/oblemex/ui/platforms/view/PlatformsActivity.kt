/*
 * Loads the platform list through PlatformsPresenter when the screen is created and reacts to one
 * of three view callbacks, each of which hides the progress bar. A non-empty list fills a
 * RecyclerView whose rows call choose. An empty list or an error shows a text message instead.
 * Choosing a platform writes it to preferences and replaces the whole task with SplashActivity.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity
import com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter.PlatformsPresenter
import com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter.PlatformsPresenterInterface
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

/**
 * Platform choice of platform builds: lists the platforms the server offers and stores the chosen
 * one (its client id, which the splash's demo login then uses), then starts the splash flow.
 */
class PlatformsActivity : AppCompatActivity(), PlatformsInterface {
    private var presenterInterface: PlatformsPresenterInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_platforms)
        OblemexApp.getInstance().component.inject(this)
        findViewById<RecyclerView>(R.id.platforms_list).layoutManager = LinearLayoutManager(this)
        presenterInterface = PlatformsPresenter(this)
        // The request starts on every onCreate, so a recreated activity, for example after
        // rotation, fetches the list again.
        presenterInterface?.getPlatforms()
    }

    override fun showPlatforms(platforms: List<Platform>) {
        findViewById<ProgressBar>(R.id.platforms_progress).visibility = View.GONE
        // An empty list sets no adapter at all, so the RecyclerView stays empty beneath the
        // message.
        if (platforms.isEmpty()) {
            showMessage(getString(R.string.message_no_platforms))
        } else {
            findViewById<RecyclerView>(R.id.platforms_list).adapter = PlatformsAdapter(platforms) { choose(it) }
        }
    }

    override fun showErrorPlatforms() {
        findViewById<ProgressBar>(R.id.platforms_progress).visibility = View.GONE
        showMessage(getString(R.string.message_error_platforms))
    }

    override fun showErrorConnection() {
        findViewById<ProgressBar>(R.id.platforms_progress).visibility = View.GONE
        showMessage(getString(R.string.message_connection_error))
    }

    /**
     * Shared by the empty case and both error cases. This screen makes the message view visible
     * here and never hides it again.
     */
    private fun showMessage(message: String) {
        findViewById<TextView>(R.id.platforms_message).apply {
            text = message
            visibility = View.VISIBLE
        }
    }

    private fun choose(platform: Platform) {
        // The platform and its name are stored before SplashActivity is started, so both are in
        // place when that screen begins.
        PreferencesManager.setClientData(platform)
        Utils.setPreferenceString(platform.name, Globals.PLATFNAME)
        val intent = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity of the current task, so going
        // back from the splash cannot return to this list. finish() also ends this instance.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Keeps the list it is given and reports the Platform of a tapped row to onClick, which the
     * activity binds to choose.
     */
    private class PlatformsAdapter(
        private val platforms: List<Platform>,
        private val onClick: (Platform) -> Unit
    ) : RecyclerView.Adapter<PlatformsAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.platform_name)
            val logo: ImageView = view.findViewById(R.id.platform_logo)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_platform, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val platform = platforms[position]
            holder.name.text = platform.name
            // Picasso is asked to load only when there is a logo address; a failed load shows the
            // nologo drawable.
            if (!platform.logo.isNullOrEmpty())
                CustomPicasso.get().load(platform.logo).error(R.drawable.nologo).into(holder.logo)
            // The listener is set again on each bind, so a recycled row reports the platform now
            // bound to it.
            holder.itemView.setOnClickListener { onClick(platform) }
        }

        override fun getItemCount(): Int = platforms.size
    }
}
