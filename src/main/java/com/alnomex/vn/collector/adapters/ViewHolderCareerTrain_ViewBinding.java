/*
 * Assigns each of the seven view fields of a career-training row holder by looking up its id in
 * the row view and checking its type. Utils.findRequiredViewAsType throws if an id is missing or
 * the view is of another class, and it puts the quoted field name in the message. The layout must
 * therefore contain all seven ids.
 */
package com.alnomex.vn.collector.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class ViewHolderCareerTrain_ViewBinding implements Unbinder {
    public ViewHolderCareerTrain_ViewBinding(ViewHolderCareerTrain viewHolderCareerTrain, View view) {
        viewHolderCareerTrain.imageViewAvatar = Utils.findRequiredViewAsType(view, R.id.imageview_avatar, "field 'imageViewAvatar'", ImageView.class);
        viewHolderCareerTrain.textViewCareerName = Utils.findRequiredViewAsType(view, R.id.textview_careername, "field 'textViewCareerName'", TextView.class);
        viewHolderCareerTrain.textViewCareerId = Utils.findRequiredViewAsType(view, R.id.textview_careerid, "field 'textViewCareerId'", TextView.class);
        viewHolderCareerTrain.progressState = Utils.findRequiredViewAsType(view, R.id.progress_state, "field 'progressState'", ProgressBar.class);
        viewHolderCareerTrain.textViewPercentage = Utils.findRequiredViewAsType(view, R.id.textview_percentage, "field 'textViewPercentage'", TextView.class);
        viewHolderCareerTrain.imageViewDone = Utils.findRequiredViewAsType(view, R.id.imageview_done_tick, "field 'imageViewDone'", ImageView.class);
        viewHolderCareerTrain.layoutStatus = Utils.findRequiredViewAsType(view, R.id.layout_status, "field 'layoutStatus'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
