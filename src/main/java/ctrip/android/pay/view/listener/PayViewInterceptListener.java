/*
 * Turns touch-event interception for the pay view on or off.
 */
package ctrip.android.pay.view.listener;

public interface PayViewInterceptListener {
    void setIsInterceptTouchEvent(boolean isInterceptTouchEvent);
}
