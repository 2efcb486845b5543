package com.oblemex.interactvtymobile.oblemex.ui.link.interactor;

public interface LinkInteractorInterface {

    /**
     * Links the TV session that shows the code id to the logged-in user.
     */
    void tryToLink(onTryToLink onTry, String id);

    interface onTryToLink {
        void onLinkSuccess();

        void onLinkError();
    }
}
