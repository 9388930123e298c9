/*
 * Connects MainScanActivity's fields to views in an inflated layout and releases them again. The
 * constructor looks up each view by resource id under source with ButterKnife's
 * Utils.findRequiredViewAsType. That call throws IllegalStateException, quoting the field string,
 * when the id is absent or the view has another class. Most results are stored on the activity,
 * and unbind clears exactly those fields and drops the held activity. Build one binding per
 * inflated layout and call unbind at most once on it.
 */
package com.alnomex.vn.scan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.alnomex.vn.aicheckin.customview.CustomTextView;

import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import nhg.loyaltycard.R;

public class MainScanActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are written; it becomes null in unbind, and that null is how a
     * repeated unbind is detected.
     */
    private MainScanActivity target;

    /**
     * source must contain every id looked up below. The lookups run top to bottom, so a missing id
     * stops construction at that point, with the earlier fields already set on target and the
     * later ones untouched.
     */
    public MainScanActivity_ViewBinding(MainScanActivity target, View source) {
        this.target = target;
        // The third argument is only text for the exception message, e.g. "field 'imgSecondLogo'"
        // when R.id.imgSecondLogo is missing; it plays no part in choosing which field receives
        // the view.
        target.imgSecondLogo = Utils.findRequiredViewAsType(source, R.id.imgSecondLogo, "field 'imgSecondLogo'",
                ImageView.class);
        target.imageViewCloudy = Utils.findRequiredViewAsType(source, R.id.imageview_cloudy, "field 'imageViewCloudy'",
                ImageView.class);
        target.textViewLocation = Utils.findRequiredViewAsType(source, R.id.textview_location, "field 'textViewLocation'",
                TextView.class);
        target.textViewMaxCelcius = Utils.findRequiredViewAsType(source, R.id.textview_max_celcius, "field 'textViewMaxCelcius'",
                TextView.class);
        target.textViewMinCelcius = Utils.findRequiredViewAsType(source, R.id.textview_min_celcius, "field 'textViewMinCelcius'",
                TextView.class);
        // These views are only looked up; the activity keeps no field for them.
        TextView textViewHour = Utils.findRequiredViewAsType(source, R.id.textview_hour, "field 'textViewHour'", TextView.class);
        TextView textViewMinute = Utils.findRequiredViewAsType(source, R.id.textview_minute, "field 'textViewMinute'", TextView.class);
        TextView textViewSecond = Utils.findRequiredViewAsType(source, R.id.textview_second, "field 'textViewSecond'", TextView.class);
        TextView textViewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'textViewDate'", TextView.class);
        target.textViewNoNews = Utils.findRequiredViewAsType(source, R.id.textview_no_news, "field 'textViewNoNews'", TextView.class);
        target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circle_indicator_notify, "field 'circleIndicator'",
                CircleIndicator.class);
        target.viewPagerNews = Utils.findRequiredViewAsType(source, R.id.viewpager_news, "field 'viewPagerNews'",
                ViewPager.class);
        target.edittextUrl = Utils.findRequiredViewAsType(source, R.id.edittext_url, "field 'edittextUrl'", TextView.class);
        target.textViewVersionApp = Utils.findRequiredViewAsType(source, R.id.textview_version_app, "field 'textViewVersionApp'", TextView.class);
        // Like the clock views above, these two must still exist in the layout with these classes
        // even though their results stay local, so removing them from the XML makes binding throw.
        ConstraintLayout layoutTemperature = Utils.findRequiredViewAsType(source, R.id.layout_temperature, "field 'layoutTemperature'",
                ConstraintLayout.class);
        CustomTextView textviewTitleInfo = Utils.findRequiredViewAsType(source, R.id.textview_title_info, "field 'textviewTitleInfo'",
                CustomTextView.class);
        target.vpScan = Utils.findRequiredViewAsType(source, R.id.vpScan,
                "field 'vpScan'", ViewPager.class);
        // The bottom bar is bound as five groups of three, one each for Home, Teacher, Schedule,
        // Notify and User: an img view typed as TextView, a txt CustomTextView and an lnl
        // LinearLayout. Adding a section means three lookups here and three matching nulls in
        // unbind.
        target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome,
                "field 'imgHome'", TextView.class);
        target.txtHome = Utils.findRequiredViewAsType(source, R.id.txtHome,
                "field 'txtHome'", CustomTextView.class);
        target.lnlHome = Utils.findRequiredViewAsType(source, R.id.lnlHome,
                "field 'lnlHome'", LinearLayout.class);
        target.imgTeacher = Utils.findRequiredViewAsType(source, R.id.imgTeacher,
                "field 'imgTeacher'", TextView.class);
        target.txtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher,
                "field 'txtTeacher'", CustomTextView.class);
        target.lnlTeacher = Utils.findRequiredViewAsType(source, R.id.lnlTeacher,
                "field 'lnlTeacher'", LinearLayout.class);
        target.imgSchedule = Utils.findRequiredViewAsType(source, R.id.imgSchedule,
                "field 'imgSchedule'", TextView.class);
        target.txtSchedule = Utils.findRequiredViewAsType(source, R.id.txtSchedule,
                "field 'txtSchedule'", CustomTextView.class);
        target.lnlSchedule = Utils.findRequiredViewAsType(source, R.id.lnlSchedule,
                "field 'lnlSchedule'", LinearLayout.class);
        target.imgNotify = Utils.findRequiredViewAsType(source, R.id.imgNotify,
                "field 'imgNotify'", TextView.class);
        target.txtNotify = Utils.findRequiredViewAsType(source, R.id.txtNotify,
                "field 'txtNotify'", CustomTextView.class);
        target.lnlNotify = Utils.findRequiredViewAsType(source, R.id.lnlNotify,
                "field 'lnlNotify'", LinearLayout.class);
        target.imgUser = Utils.findRequiredViewAsType(source, R.id.imgUser,
                "field 'imgUser'", TextView.class);
        target.txtUser = Utils.findRequiredViewAsType(source, R.id.txtUser,
                "field 'txtUser'", CustomTextView.class);
        target.lnlUser = Utils.findRequiredViewAsType(source, R.id.lnlUser,
                "field 'lnlUser'", LinearLayout.class);
    }

    /**
     * Copies the target into a local and nulls this.target before clearing the fields, so a second
     * call finds null and throws instead of passing silently.
     */
    @Override
    @CallSuper
    public void unbind() {
        MainScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields nulled here are exactly those assigned in the constructor, in the same order;
        // the locals found there are held by nothing and need no clearing. A field bound above but
        // not cleared here would keep its view reachable from the activity after unbind.
        target.imgSecondLogo = null;
        target.imageViewCloudy = null;
        target.textViewLocation = null;
        target.textViewMaxCelcius = null;
        target.textViewMinCelcius = null;
        target.textViewNoNews = null;
        target.circleIndicator = null;
        target.viewPagerNews = null;
        target.edittextUrl = null;
        target.textViewVersionApp = null;
        target.vpScan = null;
        target.imgHome = null;
        target.txtHome = null;
        target.lnlHome = null;
        target.imgTeacher = null;
        target.txtTeacher = null;
        target.lnlTeacher = null;
        target.imgSchedule = null;
        target.txtSchedule = null;
        target.lnlSchedule = null;
        target.imgNotify = null;
        target.txtNotify = null;
        target.lnlNotify = null;
        target.imgUser = null;
        target.txtUser = null;
        target.lnlUser = null;
    }
}
