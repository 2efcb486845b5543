/*
 * Lets the platform screen start loading; results come back through PlatformsInterface.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.presenter;

public interface PlatformsPresenterInterface {
    void getPlatforms();
}
