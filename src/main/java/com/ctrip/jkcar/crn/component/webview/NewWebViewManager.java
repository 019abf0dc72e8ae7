package com.ctrip.jkcar.crn.component.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * "NewWebView": a web view that JS pages of the app place.
 */
public class NewWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "NewWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
