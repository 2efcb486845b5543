/*
 * Connects a TV link view to the link interactor. The code from the view is sent to the
 * interactor, with the presenter as the callback, and the interactor's success or error is passed
 * back to the view's onSuccessLink or linkError.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.presenter;

import com.oblemex.interactvtymobile.oblemex.ui.link.interactor.LinkInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.link.interactor.LinkInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.link.view.LinkInterface;

public class LinkPresenter implements LinkPresenterInterface, LinkInteractorInterface.onTryToLink {

    private final LinkInterface linkView;
    private final LinkInteractorInterface linkInteractor;

    public LinkPresenter(LinkInterface linkView) {
        this.linkView = linkView;
        this.linkInteractor = new LinkInteractor();
    }

    @Override
    public void tryToLink(String code) {
        // The code is handed on as the interactor's id argument.
        linkInteractor.tryToLink(this, code);
    }

    @Override
    public void onLinkSuccess() {
        linkView.onSuccessLink();
    }

    @Override
    public void onLinkError() {
        linkView.linkError();
    }
}
