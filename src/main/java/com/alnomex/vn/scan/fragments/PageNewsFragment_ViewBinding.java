package com.alnomex.vn.scan.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import nhg.loyaltycard.R;

/**
 * Binds the three text views that onViewCreated fills from news. These ids belong to
 * item_notification_scan.
 */
public class PageNewsFragment_ViewBinding implements Unbinder {

    public PageNewsFragment_ViewBinding(PageNewsFragment target, View source) {
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textViewTitle'",
                TextView.class);
        target.textViewDateTime = Utils.findRequiredViewAsType(source, R.id.textview_datetime, "field 'textViewDateTime'",
                TextView.class);
        target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'textViewDescription'",
                TextView.class);
    }

}
