/*
 * Carries the outcome of a browse-history fetch over the event bus; when posted by
 * HistoryInfosManager, a failure always comes with a null response.
 */
package ctrip.android.view.h5.view.history.services;

public class GetBrowserHistoryEvent {
    public boolean success;
    public GetBrowseHistory.GetBrowseHistoryResponse response;

    public GetBrowserHistoryEvent(boolean success, GetBrowseHistory.GetBrowseHistoryResponse response) {
        this.success = success;
        this.response = response;
    }
}
