package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

/**
 * Asks whether the logged-in member has passed the real-name check.
 */
public class CheckUserReakName {

    public static class CheckUerRealNameRequest extends BaseHTTPRequest {

        @Override
        public String getPath() {
            return "12300/checkUserRealName.json";
        }
    }

    /**
     * Result holds a CheckResultModel as JSON text.
     */
    public static class CheckUerRealNameResponse extends BaseHTTPResponse {
        public String Result;
    }

    public static class CheckResultModel {
        public int returnCode;
        public String message;
        public boolean isRealName;
    }
}
