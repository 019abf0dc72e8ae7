package ctrip.android.reactnative.views.video;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import android.widget.VideoView;

/**
 * "RCTVideo": a video view.
 */
public class ReactVideoViewManager extends SimpleViewManager<VideoView> {

    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext);
    }
}
