/*
 * Callback that receives the history entry a user taps.
 */
package ctrip.android.view.h5.view.history;

import ctrip.android.view.h5.view.history.services.HistoryInfo;

public interface HistoryInfoListener {
    public void onHistoryInfoClicked(HistoryInfo historyInfo);
}
