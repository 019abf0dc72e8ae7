package ctrip.android.reactnative.views.picker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The "PickerView" native module of the core list.
 */
public class PickerViewModule extends ReactContextBaseJavaModule {

    public PickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PickerView";
    }
}
