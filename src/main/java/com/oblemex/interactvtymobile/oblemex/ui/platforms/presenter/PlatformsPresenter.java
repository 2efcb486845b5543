/*
 * Connects the platform screen to PlatformsInteractor. The presenter starts the request and, as
 * the interactor's listener, turns its result into a single view call.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor.PlatformsInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor.PlatformsInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsInterface;

import java.util.List;

public class PlatformsPresenter implements PlatformsPresenterInterface, PlatformsInteractorInterface.OnGetPlatforms {
    private final PlatformsInterface view;
    /**
     * The interactor is built here rather than passed in, so each presenter has its own.
     */
    private final PlatformsInteractorInterface interactor = new PlatformsInteractor();

    public PlatformsPresenter(PlatformsInterface view) {
        this.view = view;
    }

    @Override
    public void getPlatforms() {
        interactor.getPlatforms(this);
    }

    @Override
    public void onSuccessGetPlatforms(List<Platform> platforms) {
        view.showPlatforms(platforms);
    }

    @Override
    public void onErrorGetPlatforms(int code) {
        // Code 0 means no reply at all and shows the connection message. Any other code, including
        // 200 for an unreadable body, shows the platforms error.
        if (code == 0)
            view.showErrorConnection();
        else
            view.showErrorPlatforms();
    }
}
