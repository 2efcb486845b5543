/*
 * Binds LoginFragment's thirteen view fields from the inflated layout by id and sets them back to
 * null on unbind.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.san_roque.R;

/**
 * Holds the fragment only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Ids come from the san_roque R class, so the layout passed as source must contain every one of
   * them.
   */
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is not of the given type, naming the
    // field; a failure stops binding of the fields that follow.
    target.tvSoporteVentas = Utils.findRequiredViewAsType(source, R.id.tvSoporteVentas, "field 'tvSoporteVentas'", TextView.class);
    target.tvCompilance = Utils.findRequiredViewAsType(source, R.id.tvCompilance, "field 'tvCompilance'", TextView.class);
    target.tvTerminos = Utils.findRequiredViewAsType(source, R.id.tvTerminos, "field 'tvTerminos'", TextView.class);
    target.forgotPass = Utils.findRequiredViewAsType(source, R.id.forgotPass, "field 'forgotPass'", TextView.class);
    target.loginCepsa = Utils.findRequiredViewAsType(source, R.id.loginCepsa, "field 'loginCepsa'", Button.class);
    target.webViewCepsa = Utils.findRequiredViewAsType(source, R.id.webViewCepsa, "field 'webViewCepsa'", WebView.class);
    target.edit_pass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'edit_pass'", EditText.class);
    target.txt_register = Utils.findRequiredViewAsType(source, R.id.txt_register, "field 'txt_register'", TextView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.edit_username = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'edit_username'", EditText.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.registro = Utils.findRequiredViewAsType(source, R.id.registro, "field 'registro'", LinearLayout.class);
    target.txtIberdrola = Utils.findRequiredViewAsType(source, R.id.textIberdrola, "field 'txtIberdrola'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding stops referencing the
    // fragment.
    this.target = null;

    // Nulling the fields makes later use of them in the fragment fail with NullPointerException
    // instead of touching stale views.
    target.tvSoporteVentas = null;
    target.tvCompilance = null;
    target.tvTerminos = null;
    target.forgotPass = null;
    target.loginCepsa = null;
    target.webViewCepsa = null;
    target.edit_pass = null;
    target.txt_register = null;
    target.btn_login = null;
    target.edit_username = null;
    target.background = null;
    target.registro = null;
    target.txtIberdrola = null;
  }
}
