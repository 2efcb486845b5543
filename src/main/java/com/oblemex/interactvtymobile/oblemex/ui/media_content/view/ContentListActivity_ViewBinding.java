/*
 * Binds ContentListActivity's @BindView fields to views looked up by id under a source view; the
 * one-argument constructor uses the activity window's decor view. Each lookup is required, so a
 * missing id or a wrong view type throws during construction, with the field named in the message.
 * unbind nulls the stored target and every bound field.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ContentListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks bindings already cleared.
   */
  private ContentListActivity target;

  public ContentListActivity_ViewBinding(ContentListActivity target) {
    // The decor view contains the whole content view set in setContentView, so this must be called
    // after it.
    this(target, target.getWindow().getDecorView());
  }

  public ContentListActivity_ViewBinding(ContentListActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is missing or the view
    // has another type.
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", CoordinatorLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerShopProducts, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.san_roque.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_shop, "field 'progressBar'", ProgressBar.class);
    target.rlProgressBar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.san_roque.R.id.rlProgress, "field 'rlProgressBar'", RelativeLayout.class);
    target.noContent = Utils.findRequiredViewAsType(source, R.id.no_content, "field 'noContent'", TextView.class);
    target.llCompraCategoria = Utils.findRequiredViewAsType(source, R.id.llCompraCategoria, "field 'llCompraCategoria'", RelativeLayout.class);
    target.imgContentCategory = Utils.findRequiredViewAsType(source, R.id.img_content_category, "field 'imgContentCategory'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.showMoreView = Utils.findRequiredViewAsType(source, R.id.moreTextView, "field 'showMoreView'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", AppCompatButton.class);
    target.mVideoTrailer = Utils.findRequiredViewAsType(source, R.id.videoViewTrailer, "field 'mVideoTrailer'", VideoView.class);
    target.mLoadingTrailer = Utils.findRequiredViewAsType(source, R.id.progressBarTrailer, "field 'mLoadingTrailer'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ContentListActivity target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views, and any later access to a
    // field gives a NullPointerException.
    target.listContainer = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.progressBar = null;
    target.rlProgressBar = null;
    target.noContent = null;
    target.llCompraCategoria = null;
    target.imgContentCategory = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
    target.showMoreView = null;
    target.btnBuy = null;
    target.mVideoTrailer = null;
    target.mLoadingTrailer = null;
  }
}
