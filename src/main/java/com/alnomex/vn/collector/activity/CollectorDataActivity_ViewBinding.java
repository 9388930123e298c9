/*
 * Binds the main layout and the step indicator views of CollectorDataActivity through ButterKnife,
 * and clears them again in unbind. Each lookup is required, so binding fails at once with an
 * exception naming the field if the layout lacks one of these ids.
 */
package com.alnomex.vn.collector.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class CollectorDataActivity_ViewBinding implements Unbinder {
    private CollectorDataActivity target;

    public CollectorDataActivity_ViewBinding(CollectorDataActivity collectorDataActivity, View view) {
        this.target = collectorDataActivity;
        collectorDataActivity.layoutMain = Utils.findRequiredViewAsType(view, R.id.layout_main, "field 'layoutMain'", ConstraintLayout.class);
        collectorDataActivity.textViewStep1 = Utils.findRequiredViewAsType(view, R.id.textview_step_1, "field 'textViewStep1'", TextView.class);
        collectorDataActivity.textViewTitleStep1 = Utils.findRequiredViewAsType(view, R.id.textview_title_step_1, "field 'textViewTitleStep1'", TextView.class);
        // The separators are bound as plain View with no cast, since only their background color
        // is changed.
        collectorDataActivity.viewSeperator1 = Utils.findRequiredView(view, R.id.view_seperator_1, "field 'viewSeperator1'");
        collectorDataActivity.textViewStep2 = Utils.findRequiredViewAsType(view, R.id.textview_step_2, "field 'textViewStep2'", TextView.class);
        collectorDataActivity.textViewTitleStep2 = Utils.findRequiredViewAsType(view, R.id.textview_title_step_2, "field 'textViewTitleStep2'", TextView.class);
        collectorDataActivity.viewSeperator2 = Utils.findRequiredView(view, R.id.view_seperator_2, "field 'viewSeperator2'");
        collectorDataActivity.imageViewStep3 = Utils.findRequiredViewAsType(view, R.id.imageview_step3, "field 'imageViewStep3'", ImageView.class);
        collectorDataActivity.textViewTitleStep3 = Utils.findRequiredViewAsType(view, R.id.textview_title_step_3, "field 'textViewTitleStep3'", TextView.class);
    }

    /**
     * Calling unbind twice throws; afterwards the activity's bound fields are null, so showStep
     * must not run after this point.
     */
    @Override
    public void unbind() {
        CollectorDataActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutMain = null;
        target.textViewStep1 = null;
        target.textViewTitleStep1 = null;
        target.viewSeperator1 = null;
        target.textViewStep2 = null;
        target.textViewTitleStep2 = null;
        target.viewSeperator2 = null;
        target.imageViewStep3 = null;
        target.textViewTitleStep3 = null;
    }
}
