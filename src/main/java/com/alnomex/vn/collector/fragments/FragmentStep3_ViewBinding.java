/*
 * ButterKnife binding for FragmentStep3: it fills the progress bar, tick image and description
 * fields. For the back-home and career-list views it stores each view and attaches its click
 * handler. Each lookup throws, naming the quoted field or method, if the id is absent, and
 * castView does the same if the view has the wrong type.
 */
package com.alnomex.vn.collector.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnomex.vn.collector.customview.CircleProgressBar;

import nhg.loyaltycard.R;

public class FragmentStep3_ViewBinding implements Unbinder {
    public FragmentStep3_ViewBinding(final FragmentStep3 target, View source) {
        target.circleProgressBarUpload = Utils.findRequiredViewAsType(source, R.id.layout_face_landmark, "field 'circleProgressBarUpload'", CircleProgressBar.class);
        target.imageViewUploadDone = Utils.findRequiredViewAsType(source, R.id.imageview_done_tick, "field 'imageViewUploadDone'", ImageView.class);
        target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textview_des, "field 'textViewDescription'", TextView.class);
        View view;
        // One lookup serves both the field and the click handler, so the stored view is the one
        // that receives the clicks.
        view = Utils.findRequiredView(source, R.id.textview_backhome, "field 'textViewBackHome' and method 'clickBackHome'");
        target.textViewBackHome = Utils.castView(view, R.id.textview_backhome, "field 'textViewBackHome'", TextView.class);
        // Debouncing ignores a repeated click until the listener is re-enabled after the previous
        // one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickBackHome();
            }
        });

        view = Utils.findRequiredView(source, R.id.textview_list_career, "field 'textViewListCareer' and method 'clickListCareer'");
        target.textViewListCareer = Utils.castView(view, R.id.textview_list_career, "field 'textViewListCareer'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickListCareer();
            }
        });
    }

    /**
     * Nothing is released, so the fragment's fields keep pointing at the views after unbind.
     */
    @Override
    public void unbind() {
    }
}
