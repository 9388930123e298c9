/*
 * ButterKnife.bind(this, view) in PageNewsFragment.bindViews locates this binding class for the
 * fragment and constructs it with the fragment's root view. It assigns the title, datetime and
 * description text views by id, and unbind sets them back to null. A missing id throws
 * IllegalStateException during binding, and a second unbind throws because target is already null.
 */
package com.alnomex.vn.scan.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class PageNewsFragment_ViewBinding implements Unbinder {
    private PageNewsFragment target;

    public PageNewsFragment_ViewBinding(PageNewsFragment target, View source) {
        this.target = target;
        target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'textViewTitle'",
                TextView.class);
        target.textViewDateTime = Utils.findRequiredViewAsType(source, R.id.textview_datetime, "field 'textViewDateTime'",
                TextView.class);
        target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'textViewDescription'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PageNewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewTitle = null;
        target.textViewDateTime = null;
        target.textViewDescription = null;
    }
}
