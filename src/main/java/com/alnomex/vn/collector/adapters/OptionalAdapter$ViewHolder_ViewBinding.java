/*
 * Fills the person row holder's avatar image and name label from an inflated view, failing if
 * either id is missing or holds a view of another type.
 */
package com.alnomex.vn.collector.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnomex.vn.collector.customview.CustomTextView;

import nhg.loyaltycard.R;

public class OptionalAdapter$ViewHolder_ViewBinding implements Unbinder {
  public OptionalAdapter$ViewHolder_ViewBinding(OptionalAdapter.ViewHolder target, View source) {
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", CustomTextView.class);
  }

  @Override
  public void unbind() {
  }
}
