/*
 * Binds SplashActivity's progress SeekBar into its field; unbind clears it once and throws
 * IllegalStateException on a second call.
 */
package com.alnomex.vn.collector.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressBar'", SeekBar.class);
    // The loading text view must exist in the layout or binding fails, but it is held only in a
    // local and never assigned.
    TextView textViewLoading = Utils.findRequiredViewAsType(source, R.id.textview_loading, "field 'textViewLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
