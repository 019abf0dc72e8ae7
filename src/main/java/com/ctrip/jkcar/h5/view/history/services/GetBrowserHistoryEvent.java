/*
 * Carries the outcome of a history fetch; the manager posts false only with a null response.
 */
package com.ctrip.jkcar.h5.view.history.services;

public class GetBrowserHistoryEvent {
    public boolean success;
    public GetBrowseHistory.GetBrowseHistoryResponse response;
    public GetBrowserHistoryEvent(boolean success, GetBrowseHistory.GetBrowseHistoryResponse response) {
        this.success = success;
        this.response = response;
    }
}
