package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter;

/**
 * Player actions that reach the server: the email interactivity and the seconds viewed.
 */
public interface IPlayerPresenter {

    /**
     * Asks the server to email the logged-in user the information of this interactivity.
     */
    void onClickEmailInteractivity(int interactivityId);

    /**
     * Stores how far (whole seconds) the user has watched a resource of a content, so the detail
     * screen can offer to continue from there.
     */
    void saveSecondView(int contentId, int resourceId, int second);
}
