/*
 * Keeps the avatar, name and id views of a staff row plus the context it was made with. The
 * constructor binds the three annotated fields through ButterKnife against the given view.
 */
package com.alnomex.vn.collector.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nhg.loyaltycard.R;

public class ViewHolderStaff {
    @BindView(R.id.imageview_avatar) public ImageView imageViewAvatar;
    @BindView(R.id.textview_careername) public TextView textViewCareerName;
    @BindView(R.id.textview_careerid) public TextView textViewCareerId;
    public Context context;

    public ViewHolderStaff(Context context, View view) {
        this.context = context;
        ButterKnife.bind(this, view);
    }
}
