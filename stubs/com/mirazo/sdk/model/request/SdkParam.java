// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
package com.mirazo.sdk.model.request;

public class SdkParam {
    public String client_id;
    public String ext;
    public String redirect_uri;
    public String mobileType;
    public String sdkVersion;
}
