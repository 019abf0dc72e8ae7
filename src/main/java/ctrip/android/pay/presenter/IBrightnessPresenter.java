package ctrip.android.pay.presenter;

import android.app.Activity;

/**
 * Raises the screen brightness while a pay code is shown and restores it afterwards.
 */
public interface IBrightnessPresenter {
    void setQRPayPageBrightness(Activity activity);

    void recoverBrightnessValue(Activity activity);
}
