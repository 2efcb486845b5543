/*
 * Binds the fragment's four annotated view fields to views from its inflated layout and clears
 * them again on unbind. The constructor looks up each view by id in source, and unbind nulls every
 * field and the stored target, so it may run only once.
 */
package com.oblemex.interactvtymobile.oblemex.ui.interactivities.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.san_roque.R;

public class InteractivitiesFragment_ViewBinding implements Unbinder {

    private InteractivitiesFragment target;

    public InteractivitiesFragment_ViewBinding(InteractivitiesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the view is missing or of another type, and names the
        // field in its message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerInteract, "field 'recyclerView'", RecyclerView.class);
        target.textMessage = Utils.findRequiredViewAsType(source, R.id.txt_no_interac, "field 'textMessage'", TextView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressInteract = Utils.findRequiredViewAsType(source, R.id.progressInteract, "field 'progressInteract'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        InteractivitiesFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.textMessage = null;
        target.mSwipeRefreshLayout = null;
        target.progressInteract = null;
    }
}
