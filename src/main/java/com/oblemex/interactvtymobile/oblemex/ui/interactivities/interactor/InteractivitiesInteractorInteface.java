/*
 * Fetches interactivities for the caller and answers asynchronously through one of two callback
 * interfaces: one for the whole list and one for a single item.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;

import java.util.List;

public interface InteractivitiesInteractorInteface {

    void getInteractivities(onGetInteractivities onGetInteractivities);

    /**
     * The callback comes first and the interactivity id second.
     */
    void getInteractivity(onGetInteractivity getInteractivity, int id);

    interface onGetInteractivities {
        void onSuccessGetInteractivities(List<InteractivityComplete> interactivities);

        void onErrorGetInteractivities();
    }

    interface onGetInteractivity {
        void onSuccessGetInteractivity(InteractivityComplete interactivity);

        void onErrorGetInteractivity();
    }
}
