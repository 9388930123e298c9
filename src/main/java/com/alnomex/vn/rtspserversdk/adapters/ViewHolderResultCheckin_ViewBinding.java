package com.alnomex.vn.rtspserversdk.adapters;

import app.ui.ToastViewIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import g.b.c;

public class ViewHolderResultCheckin_ViewBinding implements Unbinder {
    public ViewHolderResultCheckin_ViewBinding(ViewHolderResultCheckin checkin, View view) {
        checkin.layoutMainStatus = c.c(view, ToastViewIds.layout_main_result, "field 'layoutMainStatus'", RelativeLayout.class);
        checkin.textViewMaybe = c.c(view, ToastViewIds.textview_maybe, "field 'textViewMaybe'", TextView.class);
        checkin.imageViewAvatar = c.c(view, ToastViewIds.imageview_result, "field 'imageViewAvatar'", ImageView.class);
        checkin.imageViewStatus = c.c(view, ToastViewIds.imageview_status, "field 'imageViewStatus'", ImageView.class);
        checkin.textViewName = c.c(view, ToastViewIds.textview_name, "field 'textViewName'", TextView.class);
        checkin.textViewId = c.c(view, ToastViewIds.textview_id, "field 'textViewId'", TextView.class);
        checkin.textViewTime = c.c(view, ToastViewIds.textview_time, "field 'textViewTime'", TextView.class);
    }
}
