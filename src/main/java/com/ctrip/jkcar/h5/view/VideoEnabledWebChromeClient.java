package com.ctrip.jkcar.h5.view;

import android.webkit.WebChromeClient;

/**
 * The chrome client that H5WebView and Hybridv3WebView set; they override its console messages.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public VideoEnabledWebChromeClient() {
        super();
    }
}
