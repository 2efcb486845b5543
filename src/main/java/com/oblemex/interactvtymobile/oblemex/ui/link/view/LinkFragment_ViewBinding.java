/*
 * Binds LinkFragment's two view fields to the required views in the inflated layout, and unbind
 * clears them along with the target. findRequiredViewAsType fails when the id is missing or the
 * view has a different type. Because target is nulled on the first unbind, a second unbind throws
 * IllegalStateException.
 */
package com.oblemex.interactvtymobile.oblemex.ui.link.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.san_roque.R;

public class LinkFragment_ViewBinding implements Unbinder {
  private LinkFragment target;

  public LinkFragment_ViewBinding(LinkFragment target, View source) {
    this.target = target;

    target.btnLink = Utils.findRequiredViewAsType(source, R.id.btn_link, "field 'btnLink'", Button.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'txtCode'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLink = null;
    target.txtCode = null;
  }
}
