/*
 * Sends the email-interactivity request and reports its outcome to a listener, and hands
 * seconds-viewed records to a MediaContentInteractor it creates itself. A send first checks
 * connectivity, then calls refreshToken, then enqueues the call with the current auth header. The
 * listener hears exactly one of success or error per send.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import android.os.Handler;
import android.os.Looper;

import com.oblemex.interactvtymobile.oblemex.common.ContextApplication;
import com.oblemex.interactvtymobile.oblemex.data.model.SecondView;
import com.oblemex.interactvtymobile.oblemex.retrofit.ApiService;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The email interactivity goes through the Retrofit ApiService; Retrofit answers on its own thread
 * here, so the answer is posted to the main looper. The seconds viewed are stored through
 * MediaContentInteractor, which owns that endpoint.
 */
public class PlayerInteractor extends ContextApplication implements IPlayerInteractor {

    private final ApiService apiService;
    /**
     * Each PlayerInteractor owns its own MediaContentInteractor, separate from the one
     * MediaContentPresent creates.
     */
    private final MediaContentInteractorInterface mediaContentInteractor = new MediaContentInteractor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlayerInteractor(ApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public void sendEmailInteractivity(int interactivityId, OnSendEmailInteractivity listener) {
        // When offline, the error is reported synchronously on the calling thread, without a post
        // to the main looper.
        if (!Utils.isNetworkAvailable(context)) {
            listener.onErrorSendEmailInteractivity();
            return;
        }
        // refreshToken runs before getAuthHeaderToken is read, so the header is built after it.
        refreshToken();
        apiService.sendInteractivityEmail(Utils.getAuthHeaderToken(), interactivityId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Any non-2xx status, such as 401 or 500, counts as an error, and the
                        // listener receives no status code.
                        if (response.isSuccessful())
                            mainHandler.post(listener::onSuccessSendEmailInteractivity);
                        else
                            mainHandler.post(listener::onErrorSendEmailInteractivity);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Utils.log("sendEmailInteractivity " + t.getMessage());
                        // Transport failures end here; only the throwable's message is logged.
                        mainHandler.post(listener::onErrorSendEmailInteractivity);
                    }
                });
    }

    @Override
    public void setSecondView(SecondView secondView) {
        mediaContentInteractor.setSecondView(secondView);
    }
}
