package com.alnomex.vn.ui.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.stream.core.main.R;
import app.ui.base2.BaseViewModel;

import com.alnomex.vn.ui.home.StreamCameraActivity;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Base of the camera stream screen: it hosts the screen's data binding and view model, and shows
 * the progress and notice dialogs.
 */
public abstract class BaseActivity<VDB extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity {
    public VDB binding;
    public VM viewModel;
    public KProgressHUD progressDialog;

    /**
     * This must be a StreamCameraActivity, or the cast throws ClassCastException. The room's media
     * URL and name come from the RTC_URL and ROOM_NAME extras; the room client and view model are
     * set up before the binding gets the view model, and the permissions are asked last, so that
     * granting them joins the room.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_stream);
        StreamCameraActivity activity = (StreamCameraActivity) this;
        activity.rtcUrl = getIntent().getStringExtra("RTC_URL");
        activity.roomName = getIntent().getStringExtra("ROOM_NAME");
        activity.setupRoomClient();
        // 4 is the screen binding's view-model variable
        binding.setVariable(4, viewModel);
        binding.setLifecycleOwner(this);
        activity.requestPermissions();
    }

    /**
     * Replaces any spinner still shown. Cancelling it leaves the screen with RESULT_FIRST_USER and
     * the cancel message, as the back key does.
     */
    public void showProgressDialog() {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        progressDialog = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(dialog -> {
                    Intent data = new Intent();
                    data.putExtra("RESULT_MESSAGE", getString(R.string.str_cancel_checkin));
                    setResult(RESULT_FIRST_USER, data);
                    finish();
                })
                .setAnimationSpeed(2)
                .setDimAmount(0.5F)
                .show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** Shows the message with an OK button; onDismiss runs however the notice is closed. */
    public void showNotifyDialog(String message, DialogInterface.OnDismissListener onDismiss) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(onDismiss)
                .show();
    }
}
