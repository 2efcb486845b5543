package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

/**
 * The player screen's side of IPlayerPresenter: the answer to an email interactivity.
 */
public interface IPlayerView {

    void onSuccessEmailInteractivity();

    void onErrorEmailInteractivity();
}
