// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
package com.mirazo.sdk.model;

public class QAuthReq {
    public String appid;
    public String redirectUri;
    public String ext;
}
