/*
 * Fills the five view fields of a ListenActivity from its layout and clears them again on unbind.
 * Each lookup goes through a required-view helper that is given the field name as a description,
 * so a missing id or a view of the wrong type stops construction.
 */
package com.oblemex.interactvtymobile.oblemex.ui.listen.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ListenActivity_ViewBinding implements Unbinder {
  private ListenActivity target;

  public ListenActivity_ViewBinding(ListenActivity target) {
    // Uses the window's decor view as the root. The layout holding these ids must already be set
    // on the activity, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Writes straight into the target's fields, so those fields must stay visible to this package:
   * not private.
   */
  public ListenActivity_ViewBinding(ListenActivity target, View source) {
    this.target = target;

    target.audioButton = Utils.findRequiredViewAsType(source, R.id.audio_finger_printer, "field 'audioButton'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.listenMessage, "field 'message'", TextView.class);
    target.welcome = Utils.findRequiredViewAsType(source, R.id.listenWelcome, "field 'welcome'", TextView.class);
    target.pulsator = Utils.findRequiredViewAsType(source, R.id.pulsator, "field 'pulsator'", PulsatorLayout.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListenActivity target = this.target;
    // A second unbind throws instead of passing silently. The target is nulled first, so this
    // binding cannot be reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioButton = null;
    target.message = null;
    target.welcome = null;
    target.pulsator = null;
    target.logo = null;
  }
}
