// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
package com.mirazo.sdk.net;

public enum ServiceMap {
    QMP_AUTH_SDK
}
