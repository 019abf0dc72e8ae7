package ctrip.android.reactnative.views.gradient;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * "BVLinearGradient": a view painted with a linear gradient.
 */
public class LinearGradientManager extends SimpleViewManager<View> {

    @Override
    public String getName() {
        return "BVLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
