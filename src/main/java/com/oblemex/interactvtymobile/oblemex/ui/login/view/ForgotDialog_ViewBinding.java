/*
 * Binds ForgotDialog's two view fields from the inflated layout by id and clears them on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ForgotDialog_ViewBinding implements Unbinder {
  private ForgotDialog target;

  public ForgotDialog_ViewBinding(ForgotDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.btnForgotPass = Utils.findRequiredViewAsType(source, R.id.sendPass, "field 'btnForgotPass'", AppCompatButton.class);
    target.username = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.san_roque.R.id.edit_username, "field 'username'", EditText.class);
  }

  @Override
  public void unbind() {
    ForgotDialog target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnForgotPass = null;
    target.username = null;
  }
}
