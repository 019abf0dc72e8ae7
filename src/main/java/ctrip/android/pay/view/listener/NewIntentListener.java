/*
 * Passes an Intent received through onNewIntent on to a listener.
 */
package ctrip.android.pay.view.listener;

import android.content.Intent;

public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
