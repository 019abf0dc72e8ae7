package ctrip.android.reactnative.views.blur;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import android.widget.FrameLayout;

/**
 * "BlurView": a layer laid over content.
 */
public class BlurViewManager extends SimpleViewManager<FrameLayout> {

    @Override
    public String getName() {
        return "BlurView";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameLayout(reactContext);
    }
}
