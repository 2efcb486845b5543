/*
 * Loads the root categories through the presenter in the user's language when the view is built
 * and again on each swipe-to-refresh. It shows them as a vertical list of rows whose item taps
 * come back to onItemClick. A tap that is not blocked shows the progress overlay and asks the
 * presenter for either a category or a content. The presenter answers through successGetCategory
 * or showMedia, which open ContentListActivity or MediaContentActivity. The click flag ignores
 * further taps until an error, a null content or the opened screen's return clears it, together
 * with the progress views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.CustomSwipeToRefresh;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * The root content categories inside the legacy MainActivity (argument "oblemex" = Platform).
 * Same job as HomeFragment, which replaces it under BottomNavActivity.
 */
@Deprecated
public class MediaContentFragment extends Fragment implements MediaContentFragmentInterface, MediaContentAdapter.OnItemClickListener {

    /**
     * Request code for both screens opened from here; onActivityResult does not check it, so any
     * returned result clears the click lock.
     */
    private static final int MEDIA_CONTENT_REQUEST = 9500;

    private MediaContentPresentInterface presenter;
    private Platform platform;
    /**
     * True from an accepted tap until the request fails or the opened screen returns; while it is
     * set, further taps are ignored.
     */
    private boolean click = false;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content, container, false);
        OblemexApp.getInstance().getComponent().inject(this);
        presenter = new MediaContentPresent(this);
        // Passed to every row adapter and to both opened screens under the same "oblemex" key;
        // null when the fragment has no arguments.
        platform = getArguments() != null ? (Platform) getArguments().getSerializable("oblemex") : null;

        CustomSwipeToRefresh swipe = rootView.findViewById(R.id.swiperefresh);
        // Refreshing repeats the first load; hideProgress stops the refresh spinner whichever
        // answer comes back.
        swipe.setOnRefreshListener(this::loadCategories);
        loadCategories();
        return rootView;
    }

    private void loadCategories() {
        // The error message from an earlier failure is hidden before each new request.
        rootView.findViewById(R.id.message_error).setVisibility(View.INVISIBLE);
        presenter.getContentList(Utils.getLanguageUser());
    }

    /**
     * Hides both the overlay used for item taps and the pull-to-refresh spinner, whichever of them
     * is showing.
     */
    private void hideProgress() {
        rootView.findViewById(R.id.rlProgress).setVisibility(View.INVISIBLE);
        ((CustomSwipeToRefresh) rootView.findViewById(R.id.swiperefresh)).setRefreshing(false);
    }

    @Override
    public void showContentMedia(ContentResult contentResult) {
        hideProgress();
        // Progress is hidden first, so a null answer or a detached fragment still ends the
        // spinner; getContext() is null once the fragment is detached, and the list needs a
        // context.
        if (contentResult == null || contentResult.getResults() == null || getContext() == null) return;
        RecyclerView list = rootView.findViewById(R.id.recyclerContentVertical);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A new adapter per answer, so a refresh replaces the whole list; the stable ids are the
        // rows' category ids.
        MediaContentVerticalAdapter adapter = new MediaContentVerticalAdapter(getContext(), contentResult.getResults(), platform, this);
        adapter.setHasStableIds(true);
        list.setAdapter(adapter);
    }

    @Override
    public void showErrorMessage(int errorCode) {
        // Releasing the click lock lets the user tap again after a failed category request.
        click = false;
        hideProgress();
        rootView.findViewById(R.id.message_error).setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(ContentCategory item, View v, boolean isCategory) {
        if (click) return;
        // A premium, unpaid item whose in-app purchase is manual is not opened; the toast shows
        // and the click lock stays unset.
        if (item.is_premium() && !item.is_paid() && item.getInapppurchase() != null && item.getInapppurchase().isIs_manual()) {
            Utils.showToast(getContext(), R.string.blocked_content, true);
            return;
        }
        click = true;
        rootView.findViewById(R.id.rlProgress).setVisibility(View.VISIBLE);
        // Final items and rows reported as categories go through getCategory, all others through
        // getContent; both take the item's id.
        if (item.is_final() || isCategory) {
            presenter.getCategory(item.getId());
        } else {
            presenter.getContent(item.getId());
        }
    }

    @Override
    public void showMedia(Content content) {
        // A null content means the load failed, so the lock and progress are released here,
        // because no opened screen will return to do it.
        if (content == null) {
            click = false;
            hideProgress();
            Snackbar.make(rootView, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), MediaContentActivity.class);
        intent.putExtra("category", content);
        intent.putExtra("oblemex", platform);
        // Progress stays visible and the click lock stays set until this screen returns.
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST);
    }

    @Override
    public void successGetCategory(ContentCategory contentCategory) {
        Intent intent = new Intent(getActivity(), ContentListActivity.class);
        intent.putExtra("category", contentCategory);
        intent.putExtra("oblemex", platform);
        startActivityForResult(intent, MEDIA_CONTENT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for whichever screen returns, whatever its result code.
        click = false;
        hideProgress();
    }
}
