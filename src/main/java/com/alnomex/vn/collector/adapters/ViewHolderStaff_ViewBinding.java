/*
 * Assigns the staff holder's avatar, name and id fields from a row view, checking each view's
 * type.
 */
package com.alnomex.vn.collector.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class ViewHolderStaff_ViewBinding implements Unbinder {
    public ViewHolderStaff_ViewBinding(ViewHolderStaff viewHolderStaff, View view) {
        viewHolderStaff.imageViewAvatar = Utils.findRequiredViewAsType(view, R.id.imageview_avatar, "field 'imageViewAvatar'", ImageView.class);
        viewHolderStaff.textViewCareerName = Utils.findRequiredViewAsType(view, R.id.textview_careername, "field 'textViewCareerName'", TextView.class);
        viewHolderStaff.textViewCareerId = Utils.findRequiredViewAsType(view, R.id.textview_careerid, "field 'textViewCareerId'", TextView.class);
        // These three lookups store nothing on the holder, yet each still throws if its id is
        // absent, so any layout bound here also needs the progress bar, the percentage text and
        // the done tick.
        ProgressBar progressState = Utils.findRequiredViewAsType(view, R.id.progress_state, "field 'progressState'", ProgressBar.class);
        TextView textViewPercentage = Utils.findRequiredViewAsType(view, R.id.textview_percentage, "field 'textViewPercentage'", TextView.class);
        ImageView imageViewDone = Utils.findRequiredViewAsType(view, R.id.imageview_done_tick, "field 'imageViewDone'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
