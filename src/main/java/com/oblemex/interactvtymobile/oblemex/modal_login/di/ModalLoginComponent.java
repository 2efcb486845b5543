package com.oblemex.interactvtymobile.oblemex.modal_login.di;

import com.oblemex.interactvtymobile.oblemex.modal_login.ModalLoginActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * One component per modal login screen (OblemexApp builds a new one each time), so the scoped
 * presenter holds that screen's view.
 */
@Singleton
@Component(modules = ModalLoginModule.class)
public interface ModalLoginComponent {

    void inject(ModalLoginActivity modalLoginActivity);
}
