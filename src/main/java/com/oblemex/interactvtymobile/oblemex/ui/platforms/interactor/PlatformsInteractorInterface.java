/*
 * Contract for loading platforms: getPlatforms answers through OnGetPlatforms with either the list
 * or an int error code.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.List;

public interface PlatformsInteractorInterface {

    interface OnGetPlatforms {
        void onSuccessGetPlatforms(List<Platform> platforms);

        void onErrorGetPlatforms(int code);
    }

    void getPlatforms(OnGetPlatforms listener);
}
