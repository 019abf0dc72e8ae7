/*
 * Request and response types for fetching which third-party accounts are bound. The request sends
 * five type names, and the response maps each one to a String field of GetQunarBindModel.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

public class GetBindInfo {
    // 获取绑定的第三方账号信息
    public static class GetQunarBindRequest extends BaseHTTPRequest {

        /**
         * Order and spelling match the five fields of GetQunarBindModel.
         */
        private String[] thirdPartTypes = new String[]{"qunar_both", "wechat_union", "qq", "sina", "baidu"};

        @Override
        public String getPath() {
            return "12300/getBindThirdPartList.json";
        }
    }

    public static class GetQunarBindResponse extends BaseHTTPResponse {

        public int returnCode;
        public String message;
        public GetQunarBindModel thirdPartList;
    }

    public static class GetQunarBindModel {
        public String qunar_both;
        public String wechat_union;
        public String qq;
        public String sina;
        public String baidu;
    }

}
