/*
 * Binds SelectClassActivity's back button, class list and spinner, routing back taps to
 * onBackPressed. unbind may run only once: it clears the three activity fields and the back
 * listener, and it throws IllegalStateException if called again.
 */
package com.alnomex.vn.collector.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class SelectClassActivity_ViewBinding implements Unbinder {
  private SelectClassActivity target;

  private View backView;

  public SelectClassActivity_ViewBinding(final SelectClassActivity target, View source) {
    this.target = target;
    // One lookup serves both the imgBack field and the click handler, so the same View is cast for
    // the field and kept for unbind.
    View backView = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    this.backView = backView;
    target.imgBack = Utils.castView(backView, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackPressed();
      }
    });
    // A view with id "view" must exist or binding fails, but the result is not stored anywhere.
    Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rcvSelectClass = Utils.findRequiredViewAsType(source, R.id.rcvSelectClass, "field 'rcvSelectClass'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectClassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.rcvSelectClass = null;
    target.progressLoading = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
