/*
 * Runs the search screen's three lookups (free-text search, one category, one content) against the
 * app API and reports each outcome to the caller's listener. Every method follows the same path:
 * stop with the error callback when offline; otherwise queue an async Retrofit call and turn the
 * reply into either a success carrying the parsed body or an error. The only state is the injected
 * service and one main-looper handler, and all three calls share both.
 */
package com.oblemex.interactvtymobile.oblemex.search.interactor;

import android.os.Handler;
import android.os.Looper;

import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search calls over the Retrofit ApiService. As in the other interactors, the network is checked
 * first and the stored token refreshed before the Authorization header is read. Retrofit runs its
 * callbacks on the main thread only on a device, so every answer is posted to the main looper
 * before the listener sees it.
 */
public class SearchInteractor extends ContextApplication implements ISearchInteractor {

    private final ApiService apiService;
    /**
     * Bound to the main looper when created, so this object can be built on any thread and its
     * posts still land on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SearchInteractor(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void searchContent(OnSearchContent listener, String query) {
        // Offline, the listener is called directly on the calling thread before this method
        // returns, not through mainHandler, and no request is made.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorSearchContent();
            return;
        }
        refreshToken();
        // The header and the user's language are read once, while the call is built; a later
        // change does not alter a call already queued.
        apiService.searchContent(Utils.getAuthHeaderToken(), query, Utils.getLanguageUser())
                .enqueue(new Callback<ContentResult>() {
                    @Override
                    public void onResponse(Call<ContentResult> call, Response<ContentResult> response) {
                        // body() is null for a non-2xx reply, so the status and the body are both
                        // checked. A reply without a results list is an error, while an empty list
                        // still counts as a success with no categories.
                        ContentResult result = response.body();
                        if (response.isSuccessful() && result != null && result.getResults() != null)
                            mainHandler.post(() -> listener.onSuccessSearchContent(result.getResults()));
                        else
                            mainHandler.post(listener::onErrorSearchContent);
                    }

                    @Override
                    public void onFailure(Call<ContentResult> call, Throwable t) {
                        // Transport failures and bodies the converter cannot parse arrive here.
                        // Only the message is logged, and the listener gets the same error as for
                        // a bad status.
                        Utils.log("searchContent " + t.getMessage());
                        mainHandler.post(listener::onErrorSearchContent);
                    }
                });
    }

    @Override
    public void getCategory(OnGetCategory listener, String id) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetCategory();
            return;
        }
        refreshToken();
        apiService.getCategory(Utils.getAuthHeaderToken(), id)
                .enqueue(new Callback<ContentCategory>() {
                    @Override
                    public void onResponse(Call<ContentCategory> call, Response<ContentCategory> response) {
                        ContentCategory category = response.body();
                        // A non-2xx status such as 404 gives a null body and so an error. The
                        // effectively final local lets the posted lambda use the category.
                        if (response.isSuccessful() && category != null)
                            mainHandler.post(() -> listener.onSuccessGetCategory(category));
                        else
                            mainHandler.post(listener::onErrorGetCategory);
                    }

                    @Override
                    public void onFailure(Call<ContentCategory> call, Throwable t) {
                        Utils.log("getCategory " + t.getMessage());
                        mainHandler.post(listener::onErrorGetCategory);
                    }
                });
    }

    @Override
    public void getContent(OnGetContent listener, String id) {
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorGetContent();
            return;
        }
        refreshToken();
        apiService.getContent(Utils.getAuthHeaderToken(), id)
                .enqueue(new Callback<Content>() {
                    @Override
                    public void onResponse(Call<Content> call, Response<Content> response) {
                        Content content = response.body();
                        // Same rule as getCategory: success needs both a 2xx status and a parsed
                        // body.
                        if (response.isSuccessful() && content != null)
                            mainHandler.post(() -> listener.onSuccessGetContent(content));
                        else
                            mainHandler.post(listener::onErrorGetContent);
                    }

                    @Override
                    public void onFailure(Call<Content> call, Throwable t) {
                        // Logged with its call name so it can be told apart from the other two
                        // lookups; the listener sees only the error.
                        Utils.log("getContent " + t.getMessage());
                        mainHandler.post(listener::onErrorGetContent);
                    }
                });
    }
}
