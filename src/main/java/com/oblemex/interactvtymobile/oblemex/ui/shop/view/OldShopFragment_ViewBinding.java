/*
 * ButterKnife binding that fills the fragment's errorMessage from the message_error view when it
 * is constructed and clears it on unbind. Unbinding twice throws, because the first call nulls the
 * target.
 */
package com.oblemex.interactvtymobile.oblemex.ui.shop.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.san_roque.R;

public class OldShopFragment_ViewBinding implements Unbinder {
  private OldShopFragment target;

  public OldShopFragment_ViewBinding(OldShopFragment target, View source) {
    this.target = target;

    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.message_error, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    OldShopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorMessage = null;
  }
}
