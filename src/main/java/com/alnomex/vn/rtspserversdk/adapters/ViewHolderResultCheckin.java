package com.alnomex.vn.rtspserversdk.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ViewHolderResultCheckin extends RecyclerView.ViewHolder {
    @BindView
    public RelativeLayout layoutMainStatus;
    @BindView
    public TextView textViewMaybe;
    @BindView
    public ImageView imageViewAvatar;
    @BindView
    public ImageView imageViewStatus;
    @BindView
    public TextView textViewName;
    @BindView
    public TextView textViewId;
    @BindView
    public TextView textViewTime;

    public ViewHolderResultCheckin(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }
}
