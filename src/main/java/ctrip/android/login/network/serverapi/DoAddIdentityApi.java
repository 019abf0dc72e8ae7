package ctrip.android.login.network.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;

/**
 * Adds the real-name identity of the member, proven by the token of a checked verify code.
 */
public class DoAddIdentityApi {

    public static class DoAddIdentityRequest extends BaseHTTPRequest {
        public String token;

        public DoAddIdentityRequest(String token) {
            this.token = token;
        }

        @Override
        public String getPath() {
            return "12300/doAddIdentity.json";
        }
    }

    /**
     * Result holds a ResultModel as JSON text.
     */
    public static class DoAddIdentityResponse extends BaseHTTPResponse {
        public String Result;
    }

    public static class ResultModel {
        public int returnCode;
        public String message;
        public boolean success;
    }
}
