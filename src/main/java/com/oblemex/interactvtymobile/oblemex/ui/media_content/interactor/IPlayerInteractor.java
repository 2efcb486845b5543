package com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.SecondView;

/**
 * Server calls of the player.
 */
public interface IPlayerInteractor {

    /**
     * Answers on the main thread.
     */
    interface OnSendEmailInteractivity {
        void onSuccessSendEmailInteractivity();

        /**
         * Offline, no answer, or a non-2xx reply.
         */
        void onErrorSendEmailInteractivity();
    }

    void sendEmailInteractivity(int interactivityId, OnSendEmailInteractivity listener);

    /**
     * Fire-and-forget: the outcome is only logged.
     */
    void setSecondView(SecondView secondView);
}
