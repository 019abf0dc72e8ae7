/*
 * Exposes DateTimePicker to React Native as the "DatePickerAndroid" view. The mode prop picks the
 * layout, installs a listener that dispatches an OnDateChangeEvent with the view's id and selected
 * time, and calls show(). The date, bound and interval props are parsed and applied on the UI
 * thread. Values set before show() are stored and used when show() builds the wheels.
 */
package ctrip.android.reactnative.views.picker;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.reactnative.events.OnDateChangeEvent;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Map;

public class DateTimePickerManager extends SimpleViewManager<DateTimePicker> {

    @Override
    public String getName() {
        return "DatePickerAndroid";
    }

    @Override
    protected DateTimePicker createViewInstance(ThemedReactContext themedReactContext) {
        return new DateTimePicker(themedReactContext);
    }

    /**
     * Each mode update calls show() again, which rebuilds every wheel from the stored values.
     */
    @ReactProp(name = "mode")
    public void setMode(final DateTimePicker dateTimePicker, String mode) {

        if (StringUtil.equals("date", mode)) {
            dateTimePicker.setType(DateTimePicker.Type.DATE);
        } else if (StringUtil.equals("time", mode)) {
            dateTimePicker.setType(DateTimePicker.Type.TIME);
        } else {
            dateTimePicker.setType(DateTimePicker.Type.DATE_TIME);
        }

        dateTimePicker.setOnDateChangeListener(new DateTimePicker.OnDateChangeListener() {
            @Override
            public void onDateChange(long date) {
                // The event dispatcher is looked up through the view's React context on every
                // change.
                EventDispatcher eventDispatcher = ((ThemedReactContext)dateTimePicker.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnDateChangeEvent(dateTimePicker.getId(), date));
            }
        });

        dateTimePicker.show();
    }

    @ReactProp(name = "date")
    public void setDate(final DateTimePicker dateTimePicker, final String date) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string is parsed to milliseconds, and setCurrentDate clamps it only against
                // bounds already set.
                dateTimePicker.setCurrentDate(RNUtils.parseLong(date));
            }
        });
    }

    @ReactProp(name = "maximumDate")
    public void setMaximumDate(final DateTimePicker dateTimePicker, final String date) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateTimePicker.setMaxDate(RNUtils.parseLong(date));
            }
        });
    }

    @ReactProp(name = "minimumDate")
    public void setMinimumDate(final DateTimePicker dateTimePicker, final String date) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateTimePicker.setMinDate(RNUtils.parseLong(date));
            }
        });
    }

    @ReactProp(name = "minuteInterval")
    public void setMinimumDate(final DateTimePicker dateTimePicker, final int minuteInterval) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dateTimePicker.setMinuteInterval(minuteInterval);
            }
        });
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onDateChange as a direct event that JavaScript receives under the onDateChange
        // prop.
        return MapBuilder.of("onDateChange", MapBuilder.of("registrationName", "onDateChange"));
    }
}
