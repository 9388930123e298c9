/*
 * Fills the class row holder's name field from an inflated item view, looking the view up by its
 * id and checking that it is a CustomTextView.
 */
package com.alnomex.vn.collector.adapters;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnomex.vn.collector.customview.CustomTextView;

import nhg.loyaltycard.R;

public class ClassAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ClassAdapter$ViewHolder_ViewBinding(ClassAdapter.ViewHolder target, View source) {
    target.txtNameClass = Utils.findRequiredViewAsType(source, R.id.txtNameClass, "field 'txtNameClass'", CustomTextView.class);
  }

  @Override
  public void unbind() {
  }
}
