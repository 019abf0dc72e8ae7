/*
 * Makes the back key dismiss the QR code full view with dismiss(true) and consume the event, while
 * every other key passes through unhandled.
 */
package ctrip.android.pay.view.qrcode;

import android.view.KeyEvent;
import android.view.View;

/**
 * 二维码显示界面Back键监听器
 */
public class FullViewOnKeyListener implements View.OnKeyListener {

    QRCodeFullView mQRCodeFullView = null;

    public FullViewOnKeyListener(QRCodeFullView aQRCodeFullView) {
        mQRCodeFullView = aQRCodeFullView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The key action is not checked, so both the press and the release of one back key call
        // dismiss.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            mQRCodeFullView.dismiss(true);
            return true;
        }

        return false;
    }
}
