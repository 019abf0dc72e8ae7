package ctrip.android.reactnative.views.autoHeightWebview;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import android.webkit.WebView;

/**
 * "RCTAutoHeightWebView": a web view for JS pages.
 */
public class AutoHeightWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "RCTAutoHeightWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
