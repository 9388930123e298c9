/*
 * Binds OptionalActivity's list and loading spinner into its fields and makes the back button act
 * like a system back press. unbind runs once: it nulls those fields, detaches the back listener
 * and drops the stored view. A second call throws IllegalStateException.
 */
package com.alnomex.vn.collector.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class OptionalActivity_ViewBinding implements Unbinder {
  private OptionalActivity target;

  private View backView;

  public OptionalActivity_ViewBinding(final OptionalActivity target, View source) {
    this.target = target;
    target.rcvOptional = Utils.findRequiredViewAsType(source, R.id.rcvOptional, "field 'rcvOptional'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
    // Kept from a plain findViewById only so that unbind can clear the listener attached to the
    // same id below.
    backView = source.findViewById(R.id.btnBackPickUp);
    Utils.findRequiredView(source, R.id.btnBackPickUp, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    OptionalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvOptional = null;
    target.progressLoading = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
