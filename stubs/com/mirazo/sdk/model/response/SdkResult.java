// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
// The answer of the SDK's version service: whether it may proceed, its message, and the sign-in
// page with the lowest app version that signs in by itself.
package com.mirazo.sdk.model.response;

public class SdkResult {
    public boolean ret;
    public String errMsg;
    public Data data = new Data();

    public static class Data {
        public int version;
        public String url;
    }
}
