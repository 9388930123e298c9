/*
 * ButterKnife binding for FragmentStep2: it looks up the description view and wires the continue
 * view to clickContinue. The findRequired calls throw, naming the quoted field or method, if an id
 * is missing from the layout.
 */
package com.alnomex.vn.collector.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class FragmentStep2_ViewBinding implements Unbinder {
    public FragmentStep2_ViewBinding(final FragmentStep2 target, View source) {
        target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textview_des, "field 'textViewDescription'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.textview_continue, "method 'clickContinue'");
        // The debouncing listener ignores further clicks until it is re-enabled after the previous
        // one, so a double tap does not call showStep twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickContinue();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
