package com.oblemex.interactvtymobile.oblemex.ui.link.view;

/**
 * View of the TV link screens (LinkTvActivity, LinkFragment).
 */
public interface LinkInterface {

    void onSuccessLink();

    void linkError();
}
