/*
 * Fills both fields of the grade row holder from an inflated view: the grade name label and the
 * nested RecyclerView that holds that grade's classes.
 */
package com.alnomex.vn.collector.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnomex.vn.collector.customview.CustomTextView;

import nhg.loyaltycard.R;

public class GradeAdapter$ViewHolder_ViewBinding implements Unbinder {
  public GradeAdapter$ViewHolder_ViewBinding(GradeAdapter.ViewHolder target, View source) {
    // Each lookup fails if the id is absent or the view has another type.
    target.txtNameGrade = Utils.findRequiredViewAsType(source, R.id.txtNameGrade, "field 'txtNameGrade'", CustomTextView.class);
    target.rcvClass = Utils.findRequiredViewAsType(source, R.id.rcvClass, "field 'rcvClass'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
