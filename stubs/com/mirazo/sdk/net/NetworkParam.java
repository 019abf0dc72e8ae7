// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
// One request of the SDK: what is asked, where, how it shows and, when answered, the result.
package com.mirazo.sdk.net;

public class NetworkParam {
    public ServiceMap key;
    public Object param;
    public String hostPath;
    public boolean block;
    public boolean cancelAble = true;
    public String progressMessage;
    public Object result;
    public boolean cancelled;
}
