/*
 * Hosts the scan history screen by installing a new QRScanHistoryFragment under its TAG when the
 * activity is created; if there is no fragment manager, that step is skipped.
 */
package ctrip.android.qrcode;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.qrcode.fragment.QRScanHistoryFragment;

/**
 * 二维码扫描历史
 */
public class QRScanHistoryActivity extends CtripBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), new QRScanHistoryFragment(), QRScanHistoryFragment.TAG);
        }
    }

}
