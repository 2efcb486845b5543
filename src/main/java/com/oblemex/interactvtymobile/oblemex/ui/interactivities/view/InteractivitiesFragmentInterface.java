/*
 * Callbacks for the screens that show the user's interactivities: the fetched list on success, or
 * a bare failure signal.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.util.List;

/**
 * View of the user's interactivities (MyInteractivitiesActivity, InteractivitiesFragment).
 */
public interface InteractivitiesFragmentInterface {

    void onSuccessGetInteractivities(List<InteractivityComplete> interactivities);

    void onErrorGetInteractivities();
}
