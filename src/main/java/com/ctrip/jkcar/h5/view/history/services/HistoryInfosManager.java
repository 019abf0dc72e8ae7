/*
 * Fetches the signed-in user's browse history and reports the outcome only by posting
 * GetBrowserHistoryEvent. Callers must therefore be subscribed before calling, and the method
 * returns nothing. Without a user id, a failure event is posted at once and no request is sent. On
 * success, the list is cut to its first 20 entries before posting.
 */
package com.ctrip.jkcar.h5.view.history.services;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.provider.User;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HistoryInfosManager {

    public static void getBrowerHistorys(List<String> bizTypes, String productId, int saleCityId,
                                         int departCityId, String sailingId) {
        String uid = User.getUserID();
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e("uid is null!");
            CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
            return;
        }
        GetBrowseHistory.GetBrowseHistoryRequest request = new GetBrowseHistory.GetBrowseHistoryRequest(uid, bizTypes, productId, saleCityId, departCityId, sailingId);
        SOAHTTPHelperV2.getInstance().sendRequest(request, GetBrowseHistory.GetBrowseHistoryResponse.class, new SOAHTTPHelperV2.HttpCallback<GetBrowseHistory.GetBrowseHistoryResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
            }

            @Override
            public void onSuccess(GetBrowseHistory.GetBrowseHistoryResponse getBrowseHistoryResponse) {
                // keep at most 20 entries
                if (getBrowseHistoryResponse != null && getBrowseHistoryResponse.historyInfos != null && getBrowseHistoryResponse.historyInfos.size() > 20) {
                    // Keeps a subList view of the first 20 entries, so 35 entries become indices 0
                    // to 19.
                    getBrowseHistoryResponse.historyInfos = getBrowseHistoryResponse.historyInfos.subList(0, 20);
                }
                // Success is reported even when the response itself is null, so subscribers must
                // null-check it.
                CtripEventBus.post(new GetBrowserHistoryEvent(true, getBrowseHistoryResponse));
            }
        });
    }
}
