/*
 * Receives a new view height and a flag for delaying the update.
 */
package ctrip.android.pay.view.listener;

public interface UpdateHeightListener {
    void updateViewHeight(int height,boolean isDelay);
}
