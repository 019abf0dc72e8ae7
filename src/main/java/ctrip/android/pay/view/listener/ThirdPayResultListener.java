/*
 * Asks whether a listener handles the result for a given request code.
 */
package ctrip.android.pay.view.listener;

public interface ThirdPayResultListener {
    boolean isHandle(int requestCode);
}
