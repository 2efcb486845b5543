package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.SecondView;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.interactor.IPlayerInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.IPlayerView;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Presenter of the player actions. The view may be null (the detail screen shares this presenter
 * but shows nothing for the email answer); then the answer is only logged.
 */
public class PlayerPresenter implements IPlayerPresenter, IPlayerInteractor.OnSendEmailInteractivity {

    private final IPlayerView view;
    private final IPlayerInteractor interactor;

    public PlayerPresenter(IPlayerView view, IPlayerInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onClickEmailInteractivity(int interactivityId) {
        interactor.sendEmailInteractivity(interactivityId, this);
    }

    @Override
    public void saveSecondView(int contentId, int resourceId, int second) {
        interactor.setSecondView(new SecondView(contentId, resourceId, second));
    }

    @Override
    public void onSuccessSendEmailInteractivity() {
        Utils.log("Email interactivity sent");
        if (view != null) view.onSuccessEmailInteractivity();
    }

    @Override
    public void onErrorSendEmailInteractivity() {
        Utils.log("Email interactivity error");
        if (view != null) view.onErrorEmailInteractivity();
    }
}
