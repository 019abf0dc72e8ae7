/*
 * Defines the bodies used to fetch a user's browse history. The request fixes the channel, page 1
 * with up to 100 entries, the page type and the service version alongside caller-supplied filters.
 * The response carries a result code with message and the list of HistoryInfo entries.
 */
package ctrip.android.view.h5.view.history.services;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

import java.util.Arrays;
import java.util.List;

/**
 * 查看浏览历史。
 */
public class GetBrowseHistory {

    public static class GetBrowseHistoryRequest extends BaseHTTPRequest {
        private
        String uid;
        private
        List<String> bizTypes;
        private
        String channel = "App";
        private
        int pageIndex = 1;
        private
        int pageSize = 100;
        private
        String pageType = "Detail";
        private
        double serviceVersion = 3.0d;
        private
        List<String> productIds;
        private
        int saleCityId;
        private
        int departCityId;
        private
        String sailingId;

        @Override
        public String getPath() {
            // Service path sent to SOAHTTPHelper for this request.
            return "11298/getBrowseHistory.json";
        }

        public GetBrowseHistoryRequest(String uid, List<String> bizTypes, String productId, int saleCityId, int departCityId, String sailingId) {
            this.uid = uid;
            this.bizTypes = bizTypes;
            // Arrays.asList wraps the single product ID in a fixed-size one-element list; a null
            // productId yields a list holding null.
            this.productIds = Arrays.asList(productId);
            this.saleCityId = saleCityId;
            this.departCityId = departCityId;
            this.sailingId = sailingId;
        }
    }

    public static class GetBrowseHistoryResponse extends BaseHTTPResponse {
        public
        Result result;
        public
        List<HistoryInfo> historyInfos;
    }

    /**
     * Status block of the response; resultCode and resultMsg are not read by HistoryInfosManager.
     */
    public static class Result {
        public int resultCode;
        public String resultMsg;
    }


}
