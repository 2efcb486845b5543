/*
 * Connects the interactivities view to the interactivities interactor. The view asks for the list,
 * the presenter passes itself to the interactor as the list callback, and it forwards success or
 * failure to the view unchanged. It implements only the list callback, not the single-item one.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityComplete;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor.InteractivitiesInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.interactor.InteractivitiesInteractorInteface;
import com.oblemex.interactvtymobile.oblemex.ui.interactivities.view.InteractivitiesFragmentInterface;

import java.util.List;

public class InteractivitiesPresenter implements InteractivitiesPresenterInterface,
        InteractivitiesInteractorInteface.onGetInteractivities {

    private final InteractivitiesFragmentInterface interactivitiesView;
    private final InteractivitiesInteractorInteface interactivitiesInteractor;

    public InteractivitiesPresenter(InteractivitiesFragmentInterface interactivitiesView) {
        this.interactivitiesView = interactivitiesView;
        // Each presenter creates its own interactor, so a view gets a fresh one with every new
        // presenter.
        this.interactivitiesInteractor = new InteractivitiesInteractor();
    }

    @Override
    public void getInteractivities() {
        // Passes itself as the callback, so the reply arrives in the two methods below.
        interactivitiesInteractor.getInteractivities(this);
    }

    @Override
    public void onSuccessGetInteractivities(List<InteractivityComplete> interactivities) {
        interactivitiesView.onSuccessGetInteractivities(interactivities);
    }

    @Override
    public void onErrorGetInteractivities() {
        interactivitiesView.onErrorGetInteractivities();
    }
}
