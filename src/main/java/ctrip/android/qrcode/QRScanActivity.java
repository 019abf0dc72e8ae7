/*
 * Hosts the QR scanner: on creation it installs a new QRScanFragment as the initial fragment under
 * QRScanFragment.TAG, the tag QRScanDialogFragment looks up to resume scanning.
 */
package ctrip.android.qrcode;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.qrcode.fragment.QRScanFragment;

public class QRScanActivity extends CtripBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), new QRScanFragment(), QRScanFragment.TAG);
        }
    }

}
