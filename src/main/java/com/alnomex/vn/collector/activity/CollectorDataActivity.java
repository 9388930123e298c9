/*
 * Runs a step-by-step data collection flow inside one activity. It requires a career name and ID
 * from the launching intent, caches the screen size, asks for storage write permission and then
 * shows step 1. showStep is the single entry point for moving between steps: it recolors the
 * three-step indicator and swaps a cached fragment into the shared container, or ends the activity
 * for the finishing steps. The step fragments get this activity as their host or callback through
 * the CollectorHost interface. Pressing back asks for confirmation before the collection session
 * is cleared and the activity closes.
 */
package com.alnomex.vn.collector.activity;

import app.core.modules.collector.callback.CollectorHost;
import app.dialog.ErrorDialog;
import app.dialog.WarningDialog;
import app.base.common.collector.fragment.ScanFragment;
import app.util2.FileUtils;
import app.base.common.collector.session.SessionManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnomex.vn.collector.fragments.FragmentStep2;
import com.alnomex.vn.collector.fragments.FragmentStep3;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import nhg.loyaltycard.R;

public class CollectorDataActivity extends AppCompatActivity implements CollectorHost {
    @BindView(R.id.layout_main)
    public ConstraintLayout layoutMain;
    /**
     * Both default to empty, so the TextUtils.isEmpty check in onCreate catches a missing extra as
     * well as an empty one.
     */
    public String careerId = "";
    public String careerName = "";
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to pick out the
     * answer to this request.
     */
    public int permissionRequestCode = 44;
    public String videoPath = "";
    @BindView(R.id.imageview_step3)
    public ImageView imageViewStep3;
    /**
     * The step fragments are created on first use and reused whenever their step is shown again,
     * so any state they hold is kept when moving between steps.
     */
    public ScanFragment scanFragment;
    @BindView(R.id.textview_step_1)
    public TextView textViewStep1;
    @BindView(R.id.textview_step_2)
    public TextView textViewStep2;
    public FragmentStep2 step2Fragment;
    public FragmentStep3 step3Fragment;
    @BindView(R.id.textview_title_step_1)
    public TextView textViewTitleStep1;
    @BindView(R.id.textview_title_step_2)
    public TextView textViewTitleStep2;
    @BindView(R.id.textview_title_step_3)
    public TextView textViewTitleStep3;
    @BindView(R.id.view_seperator_1)
    public View viewSeperator1;
    @BindView(R.id.view_seperator_2)
    public View viewSeperator2;

    @Override
    public void onBackPressed() {
        WarningDialog warningDialog = new WarningDialog(this);
        warningDialog.setTitle(getString(R.string.str_warning));
        String message = getString(R.string.str_question_exit);
        // When messageView is null, the dialog is shown without the exit question.
        TextView messageView = warningDialog.messageView;
        if (messageView != null) {
            messageView.setText(message);
        }
        warningDialog.tryAgainButton.setText(getString(R.string.ok));
        warningDialog.cancelButton.setText(getString(R.string.cancel));
        // Confirming the exit clears the session held by SessionManager before finishing with a
        // fade-in and slide-out-right transition.
        warningDialog.dismissListener = dialog -> {
            SessionManager.clear();
            if (!TextUtils.isEmpty("")) {
                FileUtils.delete("");
            }
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
        };
        // The cancel listener does nothing, so declining leaves the activity on its current step.
        warningDialog.cancelListener = dialog -> {};
        warningDialog.show();
    }

    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onCreate(Bundle bundle) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.layout_scan);
        // ButterKnife.bind needs the content view set first, because it looks up the bound views
        // in the inflated layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("CAREER_NAME")) {
            this.careerName = intent.getStringExtra("CAREER_NAME");
        }
        if (intent.hasExtra("CAREER_ID")) {
            this.careerId = intent.getStringExtra("CAREER_ID");
        }
        // A missing extra stops setup here: the error dialog's callback finishes the activity, and
        // no permission request or step is started.
        if (TextUtils.isEmpty(this.careerName) || TextUtils.isEmpty(this.careerId)) {
            ErrorDialog.showError(this, getString(R.string.str_error_title), "You must provide career name and career ID", dialog -> {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
            });
            return;
        }
        // Cache the screen size once
        if (FileUtils.screenWidth == 0 || FileUtils.screenHeight == 0) {
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // These static FileUtils fields are filled only while either one is still zero, so a
            // size measured once, for example 1080 by 1920, is reused by later launches.
            FileUtils.screenWidth = point.x;
            FileUtils.screenHeight = point.y;
        }
        // A granted permission starts step 1 at once. Otherwise the permission is requested and
        // step 1 waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            showStep(1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this.permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            // Only the first grant result is checked, which matches the single permission
            // requested; an empty result, as when the request is interrupted, counts as a denial
            // and closes the activity through the error dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showStep(1);
                return;
            }
            ErrorDialog.showError(this, getString(R.string.str_error_title), "You must provide permission for this features", dialog -> {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Recolors the step indicator for steps 1 to 3, then swaps the fragment. 4 sets RESULT_OK and
     * finishes, 5 finishes with the exit animation, and any other value does nothing.
     */
    public void showStep(int step) {
        // Step 1 marks only the first indicator active: its number black and enabled, its title
        // white, both separators in the unselected color, and step 2 and the step 3 tick dimmed
        // and disabled.
        if (step == 1) {
            int black = getResources().getColor(R.color.color_text_black);
            int white24 = getResources().getColor(R.color.color_white_24);
            int white = getResources().getColor(R.color.color_white);
            int darkUnselect = getResources().getColor(R.color.color_text_dark_unselect);
            textViewStep1.setTextColor(black);
            textViewStep1.setEnabled(true);
            textViewTitleStep1.setTextColor(white);
            viewSeperator1.setBackgroundColor(darkUnselect);
            textViewStep2.setTextColor(white24);
            textViewStep2.setEnabled(false);
            textViewTitleStep2.setTextColor(white24);
            viewSeperator2.setBackgroundColor(darkUnselect);
            imageViewStep3.setImageResource(R.drawable.ic_tick_unselected);
            imageViewStep3.setEnabled(false);
            textViewTitleStep3.setTextColor(white24);
        } else if (step == 2) {
            int black = getResources().getColor(R.color.color_text_black);
            int white24 = getResources().getColor(R.color.color_white_24);
            int white = getResources().getColor(R.color.color_white);
            int darkUnselect = getResources().getColor(R.color.color_text_dark_unselect);
            textViewStep1.setTextColor(black);
            textViewStep1.setEnabled(true);
            textViewTitleStep1.setTextColor(white);
            viewSeperator1.setBackgroundColor(white);
            textViewStep2.setTextColor(black);
            textViewStep2.setEnabled(true);
            textViewTitleStep2.setTextColor(white);
            viewSeperator2.setBackgroundColor(darkUnselect);
            imageViewStep3.setImageResource(R.drawable.ic_tick_unselected);
            imageViewStep3.setEnabled(false);
            textViewTitleStep3.setTextColor(white24);
        } else if (step == 3) {
            int white = getResources().getColor(R.color.color_white);
            int blue = getResources().getColor(R.color.color_text_blue);
            textViewStep1.setTextColor(white);
            textViewStep1.setBackgroundResource(R.drawable.bg_text_select_light);
            textViewTitleStep1.setTextColor(blue);
            viewSeperator1.setBackgroundColor(blue);
            textViewStep2.setTextColor(white);
            textViewStep2.setBackgroundResource(R.drawable.bg_text_select_light);
            textViewTitleStep2.setTextColor(blue);
            viewSeperator2.setBackgroundColor(blue);
            imageViewStep3.setImageResource(R.drawable.ic_tick_selected);
            imageViewStep3.setBackgroundResource(R.drawable.bg_text_select_light);
            textViewTitleStep3.setTextColor(blue);
        }
        // Steps 2 to 5 and any other value return inside this block; only step 1 falls through to
        // the scan fragment code below.
        if (step != 1) {
            if (step == 2) {
                // Steps 1 and 2 use the dark main background and step 3 the light one.
                layoutMain.setBackgroundResource(R.color.bg_main_dark);
                if (this.step2Fragment == null) {
                    FragmentStep2 fragmentStep2 = new FragmentStep2();
                    // The host is set only when the fragment is created, which is enough because
                    // the same instance is reused afterwards.
                    fragmentStep2.host = this;
                    this.step2Fragment = fragmentStep2;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                // replace removes whatever fragment is in the container, so only one step fragment
                // is attached at a time; commit is asynchronous, so the new fragment is not yet
                // attached when showStep returns.
                transaction.replace(R.id.layout_container, this.step2Fragment, null);
                transaction.commit();
                return;
            } else if (step == 3) {
                layoutMain.setBackgroundResource(R.color.bg_main_light);
                if (this.step3Fragment == null) {
                    FragmentStep3 fragmentStep3 = new FragmentStep3();
                    fragmentStep3.host = this;
                    this.step3Fragment = fragmentStep3;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                transaction.replace(R.id.layout_container, this.step3Fragment, null);
                transaction.commit();
                return;
            } else if (step == 4) {
                // Step 4 reports success to the caller; step 5 finishes without setting a result,
                // so the caller gets RESULT_CANCELED unless a result was set earlier.
                setResult(RESULT_OK);
                finish();
                return;
            } else if (step == 5) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
                return;
            } else {
                return;
            }
        }
        layoutMain.setBackgroundResource(R.color.bg_main_dark);
        if (this.scanFragment == null) {
            ScanFragment fragment = new ScanFragment();
            // ScanFragment reports back through its callback field, typed as CollectorHost, which
            // this activity implements.
            fragment.callback = this;
            this.scanFragment = fragment;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.layout_container, this.scanFragment, null);
        transaction.commit();
    }
}
