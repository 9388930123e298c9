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

  public SelectClassActivity_ViewBinding(final SelectClassActivity target, View source) {
    // imgBack serves as both the field and the back click target, so one lookup covers both.
    View backView = Utils.findRequiredView(source, R.id.imgBack, "field 'imgBack' and method 'onViewClicked'");
    target.imgBack = Utils.castView(backView, R.id.imgBack, "field 'imgBack'", ImageView.class);
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // R.id.view is looked up only so that binding fails if the layout lacks it. The result is not
    // stored.
    Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rcvSelectClass = Utils.findRequiredViewAsType(source, R.id.rcvSelectClass, "field 'rcvSelectClass'", RecyclerView.class);
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'progressLoading'", ProgressBar.class);
  }
}
