/*
 * Exposes CtripLoadingLayout to React Native as "CRNLoadingView". Each instance is inflated from
 * the resource id given by CRNConfig's UI config and gets a back-button listener. The needBack,
 * loadingText and clearBgColor props map to showLoading, setLoadingText and setBgColor.
 */
package ctrip.android.reactnative.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;

public class LoadingViewManager extends SimpleViewManager<CtripLoadingLayout> {

    @Override
    public String getName() {
        return "CRNLoadingView";
    }

    @ReactProp(name = "needBack")
    public void setMaxRightSpacing(CtripLoadingLayout ctripLoadingLayout, boolean needBack) {
        // Every update of needBack shows the loading overlay again and hides the error view, not
        // just the back button.
        ctripLoadingLayout.showLoading(needBack);
    }

    @ReactProp(name = "loadingText")
    public void setTipsText(CtripLoadingLayout ctripLoadingLayout, String tipsText) {
        ctripLoadingLayout.setLoadingText(tipsText);
    }

    @ReactProp(name = "clearBgColor")
    public void clearBgColor(CtripLoadingLayout ctripLoadingLayout, boolean clearBgColor) {
        if (clearBgColor) {
            ctripLoadingLayout.setBgColor(Color.TRANSPARENT);
        } else {
            // White makes setBgColor restore the layout's original background when it had one.
            ctripLoadingLayout.setBgColor(Color.WHITE);
        }
    }

    @Override
    protected CtripLoadingLayout createViewInstance(ThemedReactContext themedReactContext) {
        // The cast needs the configured resource's root to be a CtripLoadingLayout; otherwise a
        // ClassCastException is thrown.
        CtripLoadingLayout ctripLoadingLayout = (CtripLoadingLayout) LayoutInflater.from(themedReactContext).inflate(CRNConfig.getUiConfig().getCRNLoadingViewResId(), null);
        ctripLoadingLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current activity is looked up at click time. goBack runs only when it is a
                // CRNBaseActivity with a fragment; otherwise the click does nothing.
                Activity activity = CRNConfig.getContextConfig().getCurrentActivity();
                if (activity instanceof CRNBaseActivity) {
                    CRNBaseFragment fragment = ((CRNBaseActivity) activity).getCRNBaseFragment();
                    if (fragment != null) {
                        fragment.goBack();
                    }
                }
            }
        });
        return ctripLoadingLayout;
    }
}
