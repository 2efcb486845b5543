/*
 * Shows a vertical list of content categories for a platform, taken from the child categories
 * passed in the arguments or fetched from MediaContentPresent by the user's language. The fragment
 * implements MediaContentFragmentInterface, so it asks the presenter for a list, a category or a
 * content item and is answered through showContentMedia, successGetCategory, showMedia or
 * showErrorMessage. A tapped item opens MediaContentActivity or ContentListActivity for a result.
 * The click flag and the rlProgress overlay block further taps until an error callback or the
 * returning result clears them, and a RESULT_OK return reloads the list.
 */
package com.oblemex.interactvtymobile.oblemex.home.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.oblemex.interactvtymobile.oblemex.Globals
import com.oblemex.interactvtymobile.oblemex.OblemexApp
import com.oblemex.interactvtymobile.oblemex.R
import com.oblemex.interactvtymobile.oblemex.common.CustomPicasso
import com.oblemex.interactvtymobile.oblemex.common.StatsModule
import com.oblemex.interactvtymobile.oblemex.data.model.Content
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult
import com.oblemex.interactvtymobile.oblemex.data.model.Platform
import com.oblemex.interactvtymobile.oblemex.data.model.User
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentAdapter
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentFragmentInterface
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentVerticalAdapter
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomRecyclerView
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomSwipeToRefresh
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils

class HomeFragment : Fragment(), MediaContentFragmentInterface, MediaContentAdapter.OnItemClickListener {

    /**
     * List currently bound to the adapter; when it is null or empty, onActivityCreated fetches
     * again instead of rebinding.
     */
    private var categorias: List<ContentCategory>? = null
    private var adapter: MediaContentVerticalAdapter? = null
    private var platform: Platform? = null
    private var categoryList: List<ContentCategory>? = null
    private var mediaContentPresentInterface: MediaContentPresentInterface? = null
    /**
     * Tap guard set in onItemClick and cleared by showErrorMessage, by showMedia(null) and by
     * onActivityResult; after a successful launch it stays set until the launched activity
     * returns.
     */
    private var click = false
    private var user: User? = null
    private var language: String? = null
    private var contentResult: ContentResult? = null

    companion object {
        /**
         * Both launched activities use this one request code, so onActivityResult handles their
         * results alike.
         */
        private const val MEDIA_CONTENT_REQUEST = 9500
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Reuses the view the fragment already holds, if any, instead of inflating a second
        // layout.
        val view = if (view != null) {
            view
        } else
            inflater.inflate(R.layout.fragment_content, container, false)
        OblemexApp.getInstance().component.inject(this);
        mediaContentPresentInterface = MediaContentPresent(this);

        // The fragment reads these arguments here: "USUARIO" (user), "oblemex" (platform) and
        // "childCategories" (category list).
        user = arguments?.getSerializable("USUARIO") as User?
        language = Utils.getLanguageUser()
        platform = arguments?.getSerializable("oblemex") as Platform?
        categoryList = arguments?.getSerializable("childCategories") as List<ContentCategory>?
        StatsModule.sendView(Globals.STATS_RootContentCategories)
        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Platform builds tint the spinner with the stored "color1" preference; other builds tint
        // it with colorAccent only below Lollipop and keep the drawable's own colour on newer
        // versions.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(this.view?.findViewById<ProgressBar>(R.id.progress_loading_content)!!.indeterminateDrawable, Utils.getPreferencesString("color1"))
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utils.setColorFilter(this.view?.findViewById<ProgressBar>(R.id.progress_loading_content)!!.indeterminateDrawable, resources.getColor(R.color.colorAccent))
        }
        this.view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)
                ?.setOnRefreshListener {
                    getCategories()
                }
        // Pull-to-refresh stays disabled until setCategories has bound a list or the fetch has
        // ended.
        this.view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isEnabled = false
        if (platform != null && platform?.background != null && platform?.background!!.isNotEmpty()) {
            CustomPicasso.get().load(this.platform?.background).into(this.view?.findViewById<ImageView>(R.id.ivBackgroundn))
        }

        // The registration notice is shown only once
        if (Utils.isCepsaFlavor() && !Utils.getPreferenceBoolean("cepsa_dialog")) {
            // The flag is stored before the dialog is built, so the notice counts as shown even
            // when no context is available to display it.
            Utils.setPreferenceBoolean(true, "cepsa_dialog")
            context?.let {
                val alertDialog = MaterialAlertDialogBuilder(it, R.style.AlertDialogTheme).setMessage(R.string.register_adventage)
                        .setNeutralButton(R.string.ok) { dialog, which ->
                            dialog.dismiss()
                        }
                alertDialog.show()
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On first creation the list is fetched; when the fragment's view is rebuilt while
        // categorias is still filled, the kept list is rebound without a request.
        if (categorias == null || categorias!!.isEmpty()) {
            getCategories()
        } else {
            setCategories()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main, menu)
        Utils.tintMenuIcons(context, menu, R.color.white)
    }

    private fun getCategories() {
        // Reset to an empty list so a pending fetch leaves no stale list behind if the view is
        // rebuilt meanwhile.
        categorias = ArrayList()
        // The remote list is requested only when no child categories came in the arguments;
        // otherwise those are bound.
        if (categoryList == null || categoryList!!.isEmpty()) {
            // The answer arrives through showContentMedia on success or showErrorMessage on
            // failure.
            mediaContentPresentInterface?.getContentList(language)
        } else {
            categorias = categoryList
            setCategories()
        }
    }


    override fun onStart() {
        super.onStart()
        StatsModule.onStart(activity)
    }

    override fun onStop() {
        super.onStop()
        StatsModule.onStop();
    }

    /**
     * Order matters: the click guard is checked first, then a premium, unpaid item with a manual
     * in-app purchase is refused without setting click, so the user can still tap another item.
     * Routing: a non-final item calls getCategory when isCategory is true and getContent
     * otherwise, while a final item always calls getCategory, whatever isCategory says.
     */
    override fun onItemClick(item: ContentCategory, v: View, isCategory: Boolean) {
        if (click) {
            return
        }
        if (item.is_premium() && !item.is_paid() && item.inapppurchase != null && item.inapppurchase!!.isIs_manual) {
            Utils.showToast(context, R.string.blocked_content, true)
            return
        }
        click = true

        view?.findViewById<RelativeLayout>(R.id.rlProgress)!!.visibility = View.VISIBLE
        if (!item.is_final()) {
            if (isCategory) {
                Utils.log("IS CATEGORY")
                mediaContentPresentInterface?.getCategory(item.id)
            } else {
                mediaContentPresentInterface?.getContent(item.id)
            }
        } else {
            mediaContentPresentInterface?.getCategory(item.id)
        }

    }

    override fun showErrorMessage(errorCode: Int) {
        // A 404 keeps the list already shown and only shows a toast; any other code clears the
        // adapter and shows message_error. In both cases refreshing stops, click is released and
        // the overlay is hidden.
        if (errorCode == 404) {
            Utils.showToast(context, R.string.error_get_content, false)
            view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isRefreshing = false
        } else {
            adapter?.clear()
            view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isRefreshing = false
            view?.findViewById<TextView>(R.id.message_error)?.visibility = View.VISIBLE
        }

        click = false
        view?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.INVISIBLE
    }

    override fun showContentMedia(contentResult: ContentResult?) {
        this.contentResult = contentResult
        // When results is null, setCategories builds no adapter but still enables refresh and
        // hides the error text and the overlay.
        categorias = contentResult?.results
        setCategories()
    }

    private fun setCategories() {
        view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isEnabled = true
        view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isRefreshing = false
        view?.findViewById<TextView>(R.id.message_error)?.visibility = View.INVISIBLE
        // The list is bound only when both categorias and platform are present; platform comes
        // only from the arguments, so without it no list is ever shown.
        if (categorias != null && platform != null) {
            // A new adapter is built on every bind instead of updating the old one, so a refresh
            // replaces the whole list.
            adapter = MediaContentVerticalAdapter(context, categorias!!, platform!!, this)
            adapter?.setHasStableIds(true)
            val vertical = view?.findViewById<CustomRecyclerView>(R.id.recyclerContentVertical)
            val verticalLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            vertical?.layoutManager = verticalLayoutManager
            // Fixed size, no nested scrolling, a cache of 20 views and a fresh pool on each bind
            // keep the inner rows from sharing recycled views with earlier adapters.
            vertical?.setHasFixedSize(true)
            vertical?.isNestedScrollingEnabled = false
            vertical?.setItemViewCacheSize(20)
            vertical?.setRecycledViewPool(RecyclerView.RecycledViewPool())
            vertical?.adapter = adapter
        }
        if (view?.findViewById<RelativeLayout>(R.id.rlProgress) != null) {
            view?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.INVISIBLE
        }
    }


    override fun showMedia(content: Content?) {
        // A null content ends the tap: the guard and overlay are reset and a snackbar is anchored
        // to media_container.
        if (content == null) {
            click = false
            if (view?.findViewById<RelativeLayout>(R.id.rlProgress) != null) {
                view?.findViewById<RelativeLayout>(R.id.rlProgress)?.visibility = View.INVISIBLE
            }
            Snackbar.make(view?.findViewById<View>(R.id.media_container)!!, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show()
            return
        }
        // On success click stays set and the overlay stays visible until onActivityResult clears
        // them.
        val intent = Intent(activity, MediaContentActivity::class.java)
        intent.putExtra("category", content)
        intent.putExtra("oblemex", platform)
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST)
    }

    override fun successGetCategory(contentCat: ContentCategory) {
        // Opens the category's list screen with a fade transition; as with showMedia, the tap
        // guard stays set until the result comes back.
        val intent = Intent(activity, ContentListActivity::class.java)
        intent.putExtra("category", contentCat)
        intent.putExtra("oblemex", platform)
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST)
        activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The guard and overlay are cleared for every request code before the code is checked.
        click = false
        view?.findViewById<RelativeLayout>(R.id.rlProgress)!!.visibility = View.INVISIBLE
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MEDIA_CONTENT_REQUEST) {
            // A RESULT_OK reply reloads the list as getCategories does. Refresh is disabled and the
            // overlay shown until setCategories or showErrorMessage answers.
            if (resultCode == Activity.RESULT_OK) {
                // The reload runs only when the presenter exists, so the overlay is never left
                // showing without a request behind it.
                if (mediaContentPresentInterface != null) {
                    adapter?.clear()
                    view?.findViewById<CustomSwipeToRefresh>(R.id.swiperefresh)?.isEnabled = false
                    view?.findViewById<RelativeLayout>(R.id.rlProgress)!!.visibility = View.VISIBLE
                    getCategories()
                }
            }
        }
    }


}
