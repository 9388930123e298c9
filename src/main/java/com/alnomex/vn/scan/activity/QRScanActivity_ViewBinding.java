/*
 * Binds QRScanActivity's four scanner-screen views by id from the inflated layout and clears them
 * again in unbind, which throws if called a second time. The layout must contain all four ids with
 * these classes, or construction fails with IllegalStateException naming the field.
 */
package com.alnomex.vn.scan.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class QRScanActivity_ViewBinding implements Unbinder {
    private QRScanActivity target;

    public QRScanActivity_ViewBinding(QRScanActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'",
                ImageView.class);
        target.ivFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'ivFlash'",
                ImageView.class);
        target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'",
                DecoratedBarcodeView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view,
                "field 'viewfinderView'", ViewfinderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QRScanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind throw.
        this.target = null;

        target.ivBack = null;
        target.ivFlash = null;
        target.barcodeScannerView = null;
        target.viewfinderView = null;
    }
}
