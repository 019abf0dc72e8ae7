// Stand-in for the Samsung Pass SDK (not served by any registry): no finger is registered and
// an identify request ends at once as failed (status 16).
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void setDialogTitle(String title, int color) {
    }

    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean showPassword) {
        if (listener != null) {
            listener.onFinished(16);
            listener.onCompleted();
        }
    }

    public void cancelIdentify() {
    }
}
