package com.alnomex.vn.collector.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

/**
 * progress_loading is bound as a SeekBar. textview_loading must exist in the layout but is not
 * stored.
 */
public class SplashActivity_ViewBinding implements Unbinder {

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressBar'", SeekBar.class);
    TextView textViewLoading = Utils.findRequiredViewAsType(source, R.id.textview_loading, "field 'textViewLoading'", TextView.class);
  }
}
