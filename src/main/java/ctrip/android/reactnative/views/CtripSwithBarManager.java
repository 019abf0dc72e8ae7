/*
 * Exposes CtripSettingSwitchBar to React Native as RCTCtripSwitchBar. Each created bar gets this
 * manager as its checked-change listener. Changes go back to JavaScript as an onValueChange direct
 * event carrying the new value. The value prop sets the checked state, disabled controls whether
 * the bar can be used, and the shadow node reports a fixed size measured once from a spare bar.
 */
package ctrip.android.reactnative.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNodeAPI;

import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;

import java.util.Map;

import javax.annotation.Nullable;

public class CtripSwithBarManager extends SimpleViewManager<CtripSettingSwitchBar> implements CompoundButton.OnCheckedChangeListener{

    static class CtripSwitchBarShadowNode extends LayoutShadowNode implements
        YogaMeasureFunction {
        private int mWidth;
        private int mHeight;
        private boolean mMeasured;

        private CtripSwitchBarShadowNode() {
            setMeasureFunction(this);
        }

        @Override
        public long measure(
                YogaNodeAPI node,
                float width,
                YogaMeasureMode widthMode,
                float height,
                YogaMeasureMode heightMode) {
            // The size is measured once from a throwaway bar with an unspecified WRAP_CONTENT spec
            // and cached for every later call. The constraints Yoga passes in are not used.
            if (!mMeasured) {
                CtripSettingSwitchBar reactSwitch = new CtripSettingSwitchBar(getThemedContext());
                final int spec =
                        View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED);
                reactSwitch.measure(spec, spec);
                mWidth = reactSwitch.getMeasuredWidth();
                mHeight = reactSwitch.getMeasuredHeight();
                mMeasured = true;
            }
            return YogaMeasureOutput.make(mWidth, mHeight);
        }
    }

    @Override
    public String getName() {
        return "RCTCtripSwitchBar";
    }

    @Override
    protected CtripSettingSwitchBar createViewInstance(ThemedReactContext themedReactContext) {
        CtripSettingSwitchBar settingSwitchBar = new CtripSettingSwitchBar(themedReactContext);
        // The bar starts enabled and wired to the shared listener before any prop is applied.
        settingSwitchBar.setSwitchEnable(true);
        settingSwitchBar.setOnCheckdChangeListener(this);
        return settingSwitchBar;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new CtripSwitchBarShadowNode();
    }

    @Override
    public Class getShadowNodeClass() {
        return CtripSwitchBarShadowNode.class;
    }

    /**
     * When JavaScript leaves value unset, the bar is checked because the default is true.
     */
    @ReactProp(name = "value", defaultBoolean = true)
    public void setSwitchChecked(CtripSettingSwitchBar statusView, boolean value) {
        statusView.setSwitchChecked(value);
    }

    /**
     * The "disabled" prop value is inverted before setSwitchEnable, so true disables the switch;
     * an unset prop gives false and leaves it enabled.
     */
    @ReactProp(name = "disabled", defaultBoolean = false)
    public void setSwitchEnable(CtripSettingSwitchBar statusView, boolean enable) {
        statusView.setSwitchEnable(!enable);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        // The event is sent only when the button sits directly inside a CtripSettingSwitchBar,
        // because the React view id used is that parent's id, not the button's. The cast expects
        // the button's context to be a ReactContext.
        if (compoundButton != null && compoundButton.getContext() != null && (compoundButton.getParent() instanceof CtripSettingSwitchBar)) {
            WritableNativeMap event = new WritableNativeMap();
            event.putBoolean("value", value);
            ReactContext reactContext = (ReactContext)compoundButton.getContext();
            int parentId = ((CtripSettingSwitchBar)compoundButton.getParent()).getId();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(parentId, "onValueChange", event);
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onValueChange so the event reaches the JS prop of that name.
        return MapBuilder.of(
                "onValueChange",MapBuilder.of("registrationName","onValueChange"));
    }
}
