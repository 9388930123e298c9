package com.alnomex.vn.scan.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

import butterknife.internal.Utils;

import nhg.loyaltycard.R;

public class QRScanActivity_ViewBinding implements Unbinder {

    public QRScanActivity_ViewBinding(QRScanActivity target, View source) {
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'",
                ImageView.class);
        target.ivFlash = Utils.findRequiredViewAsType(source, R.id.iv_flash, "field 'ivFlash'",
                ImageView.class);
        target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'",
                DecoratedBarcodeView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.zxing_viewfinder_view,
                "field 'viewfinderView'", ViewfinderView.class);
    }

}
