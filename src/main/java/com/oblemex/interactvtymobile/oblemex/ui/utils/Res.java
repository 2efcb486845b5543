package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.content.res.Resources;

import com.oblemex.interactvtymobile.oblemex.OblemexApp;

/**
 * Resources of a screen, over the same assets, metrics and configuration as the base ones.
 */
public class Res extends Resources {

    @SuppressWarnings("deprecation")
    public Res(Resources base, Context context) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        ((OblemexApp) context).getComponent().inject(this);
    }
}
