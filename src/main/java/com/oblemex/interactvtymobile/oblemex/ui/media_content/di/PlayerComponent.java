package com.oblemex.interactvtymobile.oblemex.ui.media_content.di;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.PlayerActivity;

import javax.inject.Singleton;

import dagger.Component;

/**
 * One component per screen (OblemexApp builds a new one on each getPlayerComponent call), so the
 * scoped presenter answers the screen it was built for.
 */
@Singleton
@Component(modules = PlayerModule.class)
public interface PlayerComponent {

    void inject(PlayerActivity activity);

    void inject(MediaContentActivity activity);
}
