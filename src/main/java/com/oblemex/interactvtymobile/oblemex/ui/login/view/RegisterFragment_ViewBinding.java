/*
 * Attaches the register screen's views to a RegisterFragment and detaches them again, following
 * ButterKnife's Unbinder pattern. The constructor looks up each view by id inside the given root
 * view and writes it into a field of the fragment, so those fields are usable only after it has
 * run. unbind() later sets every one of those fields back to null and drops the reference to the
 * fragment, and it may be called only once per binding.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.san_roque.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields get filled; it stays set from construction until unbind(), which uses
   * null here to detect a second call.
   */
  private RegisterFragment target;

  /**
   * source must be the inflated layout root that contains all these ids. findRequiredViewAsType
   * fails with an exception naming the quoted field when an id is absent or the view is not of the
   * requested class, so a layout change that drops any of these views breaks the whole binding
   * rather than leaving one field null.
   */
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    target.tilAddress = Utils.findRequiredViewAsType(source, R.id.tilAddress, "field 'tilAddress'", TextInputLayout.class);
    target.tilConviven = Utils.findRequiredViewAsType(source, R.id.tilConviven, "field 'tilConviven'", TextInputLayout.class);
    target.llCenterCientifix = Utils.findRequiredViewAsType(source, R.id.llCenterCientifix, "field 'llCenterCientifix'", LinearLayout.class);
    // The id and the field name differ here (cepsaPrimeraCapa is bound into llCepsaPrimeraCapa).
    // The quoted text in each call names the field, not the id, so renaming either side means
    // keeping this line and its message in step.
    target.llCepsaPrimeraCapa = Utils.findRequiredViewAsType(source, R.id.cepsaPrimeraCapa, "field 'llCepsaPrimeraCapa'", LinearLayout.class);
    target.llCepsaSegundaCapa = Utils.findRequiredViewAsType(source, R.id.cepsaSegundaCapa, "field 'llCepsaSegundaCapa'", LinearLayout.class);
    target.txtCepsaTerm = Utils.findRequiredViewAsType(source, R.id.term_cepsa, "field 'txtCepsaTerm'", TextView.class);
    target.btnAceptCepsa = Utils.findRequiredViewAsType(source, R.id.btn_aceptCepsa, "field 'btnAceptCepsa'", Button.class);
    target.chkCepsa = Utils.findRequiredViewAsType(source, R.id.chkCepsa, "field 'chkCepsa'", CheckBox.class);
    target.chkAds = Utils.findRequiredViewAsType(source, R.id.chkAds, "field 'chkAds'", CheckBox.class);
    target.spCountry = Utils.findRequiredViewAsType(source, R.id.sp_country, "field 'spCountry'", Spinner.class);
    target.llCountry = Utils.findRequiredViewAsType(source, R.id.ll_country, "field 'llCountry'", LinearLayout.class);
    target.llCientifix = Utils.findRequiredViewAsType(source, R.id.camposCientifix, "field 'llCientifix'", LinearLayout.class);
    target.llAgeGender = Utils.findRequiredViewAsType(source, R.id.llAgeGender, "field 'llAgeGender'", LinearLayout.class);
    // This id, like nameContainer and textFirstName below, comes from the oblemex package's R
    // rather than the san_roque R imported above, so these three views are resolved through a
    // different resource class than the rest.
    target.llprincipal = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.llprincipal, "field 'llprincipal'", LinearLayout.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
    target.regUserName = Utils.findRequiredViewAsType(source, R.id.regUserName, "field 'regUserName'", EditText.class);
    target.regEmail = Utils.findRequiredViewAsType(source, R.id.regEmail, "field 'regEmail'", EditText.class);
    target.nameContainer = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.nameContainer, "field 'nameContainer'", LinearLayout.class);
    target.regFirstName = Utils.findRequiredViewAsType(source, R.id.regFirstName, "field 'regFirstName'", EditText.class);
    target.regLastName = Utils.findRequiredViewAsType(source, R.id.regLastName, "field 'regLastName'", EditText.class);
    target.regPass = Utils.findRequiredViewAsType(source, R.id.edit_pass, "field 'regPass'", EditText.class);
    target.regRepitPass = Utils.findRequiredViewAsType(source, R.id.edit_repit_pass, "field 'regRepitPass'", EditText.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.edit_age, "field 'age'", EditText.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.regProvince, "field 'province'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.regcity, "field 'city'", EditText.class);
    target.postalCode = Utils.findRequiredViewAsType(source, R.id.regPostalcode, "field 'postalCode'", EditText.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.regcenter, "field 'center'", EditText.class);
    target.especialidad = Utils.findRequiredViewAsType(source, R.id.regEspecialidad, "field 'especialidad'", EditText.class);
    target.conviven = Utils.findRequiredViewAsType(source, R.id.regConviven, "field 'conviven'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.regAddress, "field 'address'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.regPhone, "field 'phone'", EditText.class);
    target.textFirstName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.R.id.txtFirstName, "field 'textFirstName'", TextInputLayout.class);
    target.woman = Utils.findRequiredViewAsType(source, R.id.select_woman, "field 'woman'", ImageView.class);
    target.man = Utils.findRequiredViewAsType(source, R.id.select_man, "field 'man'", ImageView.class);
    target.tvUseTerms = Utils.findRequiredViewAsType(source, R.id.tvUseTerms, "field 'tvUseTerms'", TextView.class);
    target.tiUserName = Utils.findRequiredViewAsType(source, R.id.tiUserName, "field 'tiUserName'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local before clearing it, so the nulling below still reaches the
    // fragment after this.target is reset.
    RegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a repeated call stops at the check above
    // instead of running the nulling again.
    this.target = null;

    // Nulls the same fields, in the same order, that the constructor set, so the fragment stops
    // holding the views once its layout is gone; reading any of them afterwards gives null.
    target.tilAddress = null;
    target.tilConviven = null;
    target.llCenterCientifix = null;
    target.llCepsaPrimeraCapa = null;
    target.llCepsaSegundaCapa = null;
    target.txtCepsaTerm = null;
    target.btnAceptCepsa = null;
    target.chkCepsa = null;
    target.chkAds = null;
    target.spCountry = null;
    target.llCountry = null;
    target.llCientifix = null;
    target.llAgeGender = null;
    target.llprincipal = null;
    target.btnRegister = null;
    target.regUserName = null;
    target.regEmail = null;
    target.nameContainer = null;
    target.regFirstName = null;
    target.regLastName = null;
    target.regPass = null;
    target.regRepitPass = null;
    target.age = null;
    target.province = null;
    target.city = null;
    target.postalCode = null;
    target.center = null;
    target.especialidad = null;
    target.conviven = null;
    target.address = null;
    target.phone = null;
    target.textFirstName = null;
    target.woman = null;
    target.man = null;
    target.tvUseTerms = null;
    target.tiUserName = null;
  }
}
