/*
 * Raises screen brightness while a QR pay page is shown and restores it afterwards. The atomic
 * flag records whether a raise is in effect, so each raise is undone only once and repeated calls
 * do nothing.
 */
package ctrip.android.pay.presenter;

import android.app.Activity;

import ctrip.android.pay.view.qrcode.BrightnessUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class BrightnessPresenterImpl implements IBrightnessPresenter {
    private static final int QRPAY_PAGE_BRIGHTNESS = 204;
    public boolean mIsStopedAutoBrightness = false;
    public AtomicBoolean mAtomicBoolean = null;

    public BrightnessPresenterImpl() {
        mAtomicBoolean = new AtomicBoolean(false);
    }

    @Override
    public void setQRPayPageBrightness(Activity payQrCodeAcitivity) {
        // 204 on the 0..255 system scale equals 0.8, the level set here, so only dimmer screens
        // are raised: a system value of 150 is raised, while 230 is left alone.
        if ((BrightnessUtil.getSystemBrightness() < QRPAY_PAGE_BRIGHTNESS) && !mAtomicBoolean.get()) {
            BrightnessUtil.setSystemBrightness(payQrCodeAcitivity, 0.8F);
            mAtomicBoolean.set(true);
        }
    }

    @Override
    public void recoverBrightnessValue(Activity payQrCodeAcitivity) {
        if (mAtomicBoolean.get()) {
            // scale the 0..255 system value to the 0..1 window range
            BrightnessUtil.setSystemBrightness(payQrCodeAcitivity, Float.valueOf(BrightnessUtil.getSystemBrightness()) * 0.003921569F);
            mAtomicBoolean.set(false);
        }
    }
}
