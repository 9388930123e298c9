/*
 * Holds the views of one check-in result row in a RecyclerView list. Each annotated field receives
 * the child view found under its ToastViewIds id when the constructor binds.
 */
package com.alnomex.vn.rtspserversdk.adapters;

import app.ui.ToastViewIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ViewHolderResultCheckin extends RecyclerView.ViewHolder {
    @BindView(ToastViewIds.layout_main_result)
    public RelativeLayout layoutMainStatus;
    @BindView(ToastViewIds.textview_maybe)
    public TextView textViewMaybe;
    @BindView(ToastViewIds.imageview_result)
    public ImageView imageViewAvatar;
    @BindView(ToastViewIds.imageview_status)
    public ImageView imageViewStatus;
    @BindView(ToastViewIds.textview_name)
    public TextView textViewName;
    @BindView(ToastViewIds.textview_id)
    public TextView textViewId;
    @BindView(ToastViewIds.textview_time)
    public TextView textViewTime;

    public ViewHolderResultCheckin(View view) {
        super(view);
        // Binding runs in the constructor, so the fields are filled before an adapter gets the
        // holder. A layout without one of the required ids fails here, not later when the adapter
        // writes to a field.
        ButterKnife.bind(this, view);
    }
}
