/*
 * Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast framework).
 * Why: the real framework needs Google Play services (CastContext will not start without them)
 * and a Chromecast device on the network; neither exists on this machine. Only the members the
 * app calls are present. A session is opened with SessionManager.startSession() (stand-in only).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Wires a menu item to the Cast route chooser. There is no media router here, so the item is only
 * looked up and returned as the menu declares it.
 */
public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        return item;
    }
}
