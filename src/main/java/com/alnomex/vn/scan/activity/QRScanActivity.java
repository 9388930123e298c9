/*
 * Barcode scanning screen built on zxing-android-embedded: a DecoratedBarcodeView shows the
 * camera, and a CaptureManager runs the decode. The manager receives the activity's pause, resume,
 * destroy, state-saving and permission callbacks so the camera follows the activity's lifecycle.
 * createIntent, and newIntent which delegates to it, builds the launch intent whose extras the
 * manager reads in onCreate. The torch button is hidden on devices without a camera flash, and the
 * back button finishes the screen.
 */
package com.alnomex.vn.scan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alnomex.vn.all.base_java.BaseActivity;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import nhg.loyaltycard.R;

public class QRScanActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener{

    /**
     * Created in onCreate; the lifecycle methods below dereference it, so they rely on onCreate
     * having run first.
     */
    public CaptureManager captureManager;
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_flash)
    public ImageView ivFlash;

    @BindView(R.id.zxing_barcode_scanner)
    public DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.zxing_viewfinder_view)
    public ViewfinderView viewfinderView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, QRScanActivity.class);
        // CaptureManager.initializeFromIntent reads this extra from getIntent() in onCreate, so
        // false turns off the beep on a successful scan.
        intent.putExtra("BEEP_ENABLED", false);
        return intent;
    }

    /**
     * The name LoginFragment calls; the same intent as createIntent, BEEP_ENABLED included.
     */
    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initViews() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so they must already be bound by
        // the time it returns.
        barcodeScannerView.setTorchListener(this);

        // if the device does not have flashlight in its camera, then remove the switch flashlight button...
        if (!hasFlash()) {
            ivFlash.setVisibility(View.GONE);
        }

        // The manager must be created and initialised from the intent and saved state before
        // decode() starts scanning; savedInstanceState hands back what onSaveInstanceState stored.
        captureManager = new CaptureManager(this, barcodeScannerView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.setShowMissingCameraPermissionDialog(true, "");
        // Decode a single barcode with the manager's callback.
        captureManager.decode();
        // Alpha 40 out of 255 makes the area outside the scan frame about 16% opaque black, so the
        // camera image stays clearly visible; the laser line is hidden.
        viewfinderView.setMaskColor(Color.argb(40, 0, 0, 0));
        viewfinderView.setLaserVisibility(false);
        viewfinderView.setSoundEffectsEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key, and only keys it does not consume
        // reach the default activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the manager with the activity releases the camera while the screen is in the
        // background; onResume below reopens it.
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the manager store the state it reads back through initializeFromIntent when the
        // activity is recreated.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onNotificationTapped() {

    }

    @Override
    public void onTorchOn() {
    }

    @Override
    public void onTorchOff() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager resumes the camera when the permission was granted and otherwise handles the
        // refusal, here with the dialog enabled in onCreate.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Check if the device's camera has a Flashlight.
     *
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

}
