package com.oblemex.interactvtymobile.oblemex.search.di;

import com.oblemex.interactvtymobile.oblemex.search.ui.SearchFragment;

import javax.inject.Singleton;

import dagger.Component;

/**
 * One component per search screen (OblemexApp builds a new one each time), so the scoped
 * presenter holds that screen's view.
 */
@Singleton
@Component(modules = SearchModule.class)
public interface SearchComponent {

    void inject(SearchFragment searchFragment);
}
