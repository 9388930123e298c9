/*
 * Fills and clears the seven view fields of a ViewHolderResultCheckin. The constructor looks up
 * each view under its ToastViewIds id, casts it to the field's type and stores it in the holder.
 * unbind later sets the same fields back to null. The target reference exists so that unbind knows
 * which holder to clear. It is dropped on the first unbind, which is how a repeat call is
 * detected.
 */
package com.alnomex.vn.rtspserversdk.adapters;

import app.ui.ToastViewIds;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ViewHolderResultCheckin_ViewBinding implements Unbinder {
    private ViewHolderResultCheckin target;

    public ViewHolderResultCheckin_ViewBinding(ViewHolderResultCheckin checkin, View view) {
        this.target = checkin;
        // Each lookup is required: an absent id or a view of another type makes the library throw,
        // with the quoted field name in the message. Fields assigned before the failing line stay
        // set.
        checkin.layoutMainStatus = Utils.findRequiredViewAsType(view, ToastViewIds.layout_main_result, "field 'layoutMainStatus'", RelativeLayout.class);
        checkin.textViewMaybe = Utils.findRequiredViewAsType(view, ToastViewIds.textview_maybe, "field 'textViewMaybe'", TextView.class);
        checkin.imageViewAvatar = Utils.findRequiredViewAsType(view, ToastViewIds.imageview_result, "field 'imageViewAvatar'", ImageView.class);
        checkin.imageViewStatus = Utils.findRequiredViewAsType(view, ToastViewIds.imageview_status, "field 'imageViewStatus'", ImageView.class);
        checkin.textViewName = Utils.findRequiredViewAsType(view, ToastViewIds.textview_name, "field 'textViewName'", TextView.class);
        checkin.textViewId = Utils.findRequiredViewAsType(view, ToastViewIds.textview_id, "field 'textViewId'", TextView.class);
        checkin.textViewTime = Utils.findRequiredViewAsType(view, ToastViewIds.textview_time, "field 'textViewTime'", TextView.class);
    }

    /** Clears the holder's bound views; a second call throws. */
    @Override
    public void unbind() {
        ViewHolderResultCheckin target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so the binding releases the holder and any later
        // call fails the check above.
        this.target = null;

        target.layoutMainStatus = null;
        target.textViewMaybe = null;
        target.imageViewAvatar = null;
        target.imageViewStatus = null;
        target.textViewName = null;
        target.textViewId = null;
        target.textViewTime = null;
    }
}
