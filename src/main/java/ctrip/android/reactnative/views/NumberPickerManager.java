/*
 * Bridges a wheel-style number picker to React Native as the native view "NumberPickerView".
 * Script-side props arrive through the annotated setters, which fill the wheel with items, set the
 * selected index and restyle its text. After each batch of props the view is invalidated so it
 * redraws. When the user scrolls to a new position, one listener shared by every picker this
 * manager creates sends the new index back to script as an "onValueChange" event.
 */
package ctrip.android.reactnative.views;

import android.graphics.Typeface;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.text.ReactFontManager;

import ctrip.android.basebusiness.ui.wheel.BaseWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.WheelPickerItem;
import ctrip.android.reactnative.events.OnValueChangeEvent;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

public class NumberPickerManager extends SimpleViewManager<BaseWheelPickerView> {
    /**
     * Only these two fontStyle strings are recognised.
     */
    private static final String NORMAL = "normal";
    private static final String ITALIC = "italic";

    /**
     * This one instance serves every created wheel and uses the view argument to find the target,
     * so it holds no per-view state. The event carries only the new index; oldValue is dropped.
     */
    private BaseWheelPickerView.OnValueChangeListener mValueChangeListener = new BaseWheelPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(BaseWheelPickerView view, int oldValue, int newValue) {
            // Events are sent only when the view's context is a ReactContext, since that is where
            // the UI manager's event dispatcher comes from.
            if (view.getContext() != null && view.getContext() instanceof ReactContext) {
                ReactContext reactContext = (ReactContext) view.getContext();
                EventDispatcher eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnValueChangeEvent(view.getId(), newValue));
            }
        }
    };
    @Override
    public String getName() {
        return "NumberPickerView";
    }

    @Override
    protected BaseWheelPickerView createViewInstance(ThemedReactContext reactContext) {
        // Wrapping is turned off and the shared listener is attached before the view is handed
        // back to the framework.
        BaseWheelPickerView rst = new BaseWheelPickerView(reactContext);
        rst.setWrapSelectorWheel(false);
        rst.setOnValueChangedListener(mValueChangeListener);
        return rst;
    }

    @ReactProp(name = "items")
    public void setItems(@Nullable BaseWheelPickerView wheel, @Nullable ReadableArray items) {
	    // A null array leaves the wheel's current items unchanged rather than clearing them.
	    if (null != items) {
        ArrayList<WheelPickerItem> itemList = new ArrayList<>();
        ReadableMap dataMap;
        for (int i = 0; i < items.size(); i++) {
            dataMap = items.getMap(i);
            // Null entries are skipped, so wheel positions count only the non-null maps. For
            // example, [a, null, b] gives b position 1, not 2.
            if (dataMap != null) {
                WheelPickerItem item = new WheelPickerItem();
                item.label = dataMap.getString("label");
                item.value = dataMap.getString("value");
                itemList.add(item);
            }
        }

        // The whole item list is replaced at once.
        wheel.refreshByNewDisplayedValues(itemList);
	    }
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(@Nullable BaseWheelPickerView wheel, @Nullable Integer color) {
				// The same colour is applied to the selected row and to the other rows, so they
				// cannot be styled apart through this prop.
				wheel.setSelectedTextColor(color);
				wheel.setNormalTextColor(color);
	  }

    @ReactProp(name = "prompt")
    public void setPrompt(@Nullable BaseWheelPickerView wheel, @Nullable String prompt) {
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(@Nullable BaseWheelPickerView wheel, @Nullable boolean enabled) {
				// The prop defaults to true, so removing it from script re-enables the wheel.
				wheel.setEnabled(enabled);
	  }

    @ReactProp(name = "selectedIndex")
    public void setSelected(@Nullable BaseWheelPickerView wheel, @Nullable int position) {
				// The index is passed straight to the wheel as its value, with no check against
				// the item count.
				wheel.setValue(position);
	  }

    @Override
    protected void onAfterUpdateTransaction(BaseWheelPickerView view) {
        super.onAfterUpdateTransaction(view);
        // This runs after all props in one update are applied, so the view redraws once for the
        // whole batch.
        view.postInvalidate();
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(@Nullable BaseWheelPickerView wheel, @Nullable int fontSize) {
        // Zero or negative sizes are ignored, and the previous size stays.
        if(fontSize > 0){
            if (wheel != null && wheel.getResources() != null) {
                // The size from script is in density-independent units, so it is scaled by screen
                // density into pixels. For example, 14 at density 2.75 gives 38.5, which the 0.5
                // rounds up to 39.
                final float __scale = wheel.getResources().getDisplayMetrics().density;
                // No decimal points for font size, 0.5f is for rounding to integer value.
                fontSize = (int) (((float) fontSize) * __scale + 0.5f);
                wheel.setSelectedTextSize(fontSize);
                wheel.setNormalTextSize(fontSize);
            }
        }

    }

    @ReactProp(name = "fontWeight")
    public void setFontWeight(@Nullable BaseWheelPickerView wheel, @Nullable String fontWeightString) {
        // Maps the string to a Typeface constant. "bold" or a numeric weight of 500 or more gives
        // BOLD. "normal" or a numeric weight below 500 gives NORMAL. Anything else, including
        // null, gives -1. For example, "600" gives BOLD, "300" gives NORMAL, and "550" gives -1
        // because parseNumericFontWeight rejects it.
        final int newFontWeightNumeric =
                (fontWeightString != null) ? parseNumericFontWeight(fontWeightString) : -1;
        final int newFontWeight =
                (newFontWeightNumeric >= 500 || "bold".equals(fontWeightString)) ?
                        Typeface.BOLD :
                                ("normal".equals(fontWeightString)
                                        || (newFontWeightNumeric != -1 && newFontWeightNumeric < 500)) ?
                                        Typeface.NORMAL :
                                        -1;

        // Only the selected row's weight is set here.
        wheel.setTextFontWeightSelected(newFontWeight);
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(@Nullable BaseWheelPickerView wheel, @Nullable String fontFamilyName) {
        // Empty names are ignored. The typeface lookup needs a ReactContext for the module path
        // that custom fonts are loaded from.
        if(!StringUtil.emptyOrNull(fontFamilyName) && wheel.getContext() instanceof ReactContext){
            ReactContext rr = (ReactContext) wheel.getContext();
            String sourcesPath = rr.getCatalystInstance().getModulePath();

            // Resolves the family using the style already stored on the view by setFontStyle,
            // together with the app assets.
            Typeface typeface = ReactFontManager.getInstance().getTypeface(fontFamilyName, wheel.getTextFontStyle(), sourcesPath, wheel.getContext().getAssets());
            // If no typeface is found, both rows fall back to the system default.
            wheel.setSelectedTextTypeface(typeface == null ? Typeface.DEFAULT : typeface);
            wheel.setNormalTextTypeface(typeface == null ? Typeface.DEFAULT : typeface);
        }
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(@Nullable BaseWheelPickerView wheel, @Nullable String fontStyleString) {
        final int newFontStyle;

        // Null gives -1. Any unrecognised string is treated like "normal".
        if (fontStyleString == null) {
            newFontStyle = -1;
        } else if (ITALIC.equals(fontStyleString)) {
            newFontStyle = Typeface.ITALIC;
        } else if (NORMAL.equals(fontStyleString)) {
            newFontStyle = Typeface.NORMAL;
        } else {
            newFontStyle = Typeface.NORMAL;
        }

        wheel.setTextFontStyle(newFontStyle);
    }
    /**
     * Accepts only the nine strings "100" through "900". For example, "700" gives 700, while
     * "1000", "750" or "bold" give -1.
     */
    private static int parseNumericFontWeight(String fontWeightString) {
        return (fontWeightString.length() == 3  && fontWeightString.endsWith("00")
                && fontWeightString.charAt(0) <= '9'
                && fontWeightString.charAt(0) >= '1') ? 100 * (fontWeightString.charAt(0) - '0')
                : -1;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers "onValueChange" as a direct event, so it is delivered to the script prop of
        // the same name.
        return MapBuilder.of("onValueChange", MapBuilder.of("registrationName", "onValueChange"));
    }
}
