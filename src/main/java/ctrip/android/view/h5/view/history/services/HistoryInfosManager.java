/*
 * Fetches the logged-in user's browse history and reports the result only by posting a
 * GetBrowserHistoryEvent on CtripEventBus, so callers get nothing back directly and must listen
 * for that event. A missing user ID or a failed request posts a failure event with no response. A
 * successful reply is cut to at most twenty entries before it is posted.
 */
package ctrip.android.view.h5.view.history.services;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.business.login.User;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;

public class HistoryInfosManager {

    public static void getBrowerHistorys(List<String> bizTypes, String productId, int saleCityId, int departCityId, String sailingId) {
        final String uid = User.getUserID();

        // Without a user ID no request is sent, and the failure event is posted synchronously,
        // before this method returns.
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e("uid is null!");
            CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
        } else {
            GetBrowseHistory.GetBrowseHistoryRequest request = new GetBrowseHistory.GetBrowseHistoryRequest(uid, bizTypes,
                    productId, saleCityId, departCityId, sailingId);

            SOAHTTPHelper.getInstance().sendRequest(request, GetBrowseHistory.GetBrowseHistoryResponse.class, new SOAHTTPHelper.HttpCallback<GetBrowseHistory.GetBrowseHistoryResponse>() {
                @Override
                public void onFailed(BaseHTTPRequest requst, Exception e) {
                    CtripEventBus.post(new GetBrowserHistoryEvent(false, null));
                }

                @Override
                public void onSuccess(GetBrowseHistory.GetBrowseHistoryResponse getBrowseHistoryResponse) {
                    //只显示20条
                    if (getBrowseHistoryResponse != null && getBrowseHistoryResponse.historyInfos != null &&
                            getBrowseHistoryResponse.historyInfos.size() > 20) {
                        // subList returns a view backed by the parsed list, not a copy. A reply of
                        // 35 entries keeps entries 0 to 19, and replies of 20 or fewer pass
                        // unchanged.
                        getBrowseHistoryResponse.historyInfos = getBrowseHistoryResponse.historyInfos.subList(0, 20);
                    }

                    // Reported as success even when the response object itself is null.
                    CtripEventBus.post(new GetBrowserHistoryEvent(true, getBrowseHistoryResponse));
                }
            });
        }
    }
}
