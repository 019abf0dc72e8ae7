package ctrip.android.reactnative.views;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.airbnb.lottie.LottieAnimationView;

/**
 * "LottieAnimationView": a Lottie animation view.
 */
public class LottieAnimationManager extends SimpleViewManager<LottieAnimationView> {

    @Override
    public String getName() {
        return "LottieAnimationView";
    }

    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext reactContext) {
        return new LottieAnimationView(reactContext);
    }
}
