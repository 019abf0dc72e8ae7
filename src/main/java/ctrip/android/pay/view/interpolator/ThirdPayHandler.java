/*
 * Main-thread Handler that passes every message to its interpolator's handleResponse. Exceptions
 * thrown while handling are printed and swallowed, and a null interpolator drops the message.
 */
package ctrip.android.pay.view.interpolator;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ThirdPayHandler extends Handler {

    private ThirdPayInterpolator interpolator = null;

    public ThirdPayHandler(ThirdPayInterpolator interpolator) {
        // Binding to the main looper keeps response handling on the UI thread, whichever thread
        // posts the message.
        super(Looper.getMainLooper());
        this.interpolator = interpolator;
    }

    @Override
    public void handleMessage(Message msg) {
        if (interpolator != null) {
            try {
                interpolator.handleResponse(msg);
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
