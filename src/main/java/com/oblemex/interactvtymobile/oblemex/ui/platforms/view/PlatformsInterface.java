/*
 * What the platform screen must show: the list, a load error or a connection error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

import java.util.List;

public interface PlatformsInterface {
    void showPlatforms(List<Platform> platforms);

    void showErrorPlatforms();

    void showErrorConnection();
}
