/*
 * Shows native date and time wheel pickers for React Native. Each handler converts the bridge map
 * into a params object, or uses defaults when conversion yields null, and uses it to seed the
 * dialog. The chosen value goes back through CRNPluginManager.gotoCallback as epoch milliseconds
 * under "selectValue". Bounds and results are built with Calendar.getInstance(), so they follow
 * the device's default time zone and carry over the current time of day.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.ui.picker.CtripTimePicker;
import ctrip.android.basebusiness.ui.picker.CtripTimePickerDialog;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.Calendar;

/**
 * 选择器插件
 */

public class CRNPickerPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Picker";
    }

    /**
     * 弹出日期选择器
     */
    @CRNPluginMethod("showDatePicker")
    public void showDatePicker(final Activity activity, final String function, ReadableMap readableMap, final Callback callback) {
        DatePickerParams params = ReactNativeJson.convertToPOJO(readableMap, DatePickerParams.class);
        if (params == null) {
            params = new DatePickerParams();
        }

        // The lower bound is January 1 of minYear, or 1900 when minYear is -1. Only year, month
        // and day are set, so the hour and minute come from now.
        final Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(Calendar.YEAR, params.minYear == -1 ? 1900 : params.minYear);
        minCalendar.set(Calendar.MONTH, 0);
        minCalendar.set(Calendar.DAY_OF_MONTH, 1);

        final Calendar maxCalendar = Calendar.getInstance();
        // Only the year is replaced, so the upper bound keeps today's month, day and time. With
        // maxYear -1 it is the current moment.
        maxCalendar.set(Calendar.YEAR, params.maxYear == -1 ? maxCalendar.get(Calendar.YEAR) : params.maxYear);

        Calendar selectCalendar = Calendar.getInstance();
        // -1 is the sentinel for "no initial date", and the dialog then starts at now.
        if (params.initDate != -1) {
            selectCalendar.setTimeInMillis(params.initDate);
        }

        CtripWheelDatePickDialog dialog = new CtripWheelDatePickDialog(activity, selectCalendar, minCalendar, maxCalendar, new CtripWheelDatePickDialog.OnDateChangedListener() {
            @Override
            public void birthDateChanged(int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // monthOfYear is subtracted by 1 because Calendar months are zero-based: a
                // listener value of 3 becomes Calendar month 2. The hour, minute and second still
                // come from the moment of selection.
                calendar.set(year, monthOfYear - 1, dayOfMonth);
                WritableNativeMap writableMap = new WritableNativeMap();
                // The milliseconds are sent as a double because the bridge map has no long type.
                writableMap.putDouble("selectValue", calendar.getTimeInMillis());
                CRNPluginManager.gotoCallback(callback, writableMap);
            }
        });
        dialog.setTitle(params.title);
        dialog.setPositiveText(params.positiveText);
        dialog.setNegativeText(params.negativeText);
        dialog.show();
    }

    /**
     * 弹出时间选择器
     */
    @CRNPluginMethod("showTimePicker")
    public void showTimePicker(final Activity activity, String function, final ReadableMap readableMap, final Callback callback) {
        TimePickerParams params = ReactNativeJson.convertToPOJO(readableMap, TimePickerParams.class);
        if (params == null) {
            params = new TimePickerParams();
        }
        Calendar calendar = Calendar.getInstance();
        // -1 means "no initial time", so the dialog opens at the current hour and minute.
        if (params.initTime != -1) {
            calendar.setTimeInMillis(params.initTime);
        }
        CtripTimePickerDialog ctripTimePickerDialog = new CtripTimePickerDialog(activity, new CtripTimePickerDialog.OnCtripTimeSetListener() {
            @Override
            public void onTimeSet(CtripTimePicker view, int hourOfDay, int minute) {
                // The result keeps today's date and the current seconds and milliseconds; only the
                // hour and minute come from the picker.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                WritableNativeMap writableMap = new WritableNativeMap();
                writableMap.putDouble("selectValue", calendar.getTimeInMillis());
                CRNPluginManager.gotoCallback(callback, writableMap);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        ctripTimePickerDialog.show();
    }

    /*************************************************************************************
     * 内部类定义
     *************************************************************************************/

    public static class TimePickerParams {
        /**
         * -1 is the "use now" sentinel that showTimePicker checks.
         */
        public long initTime = -1;
    }

    /**
     * Each field's initial value is what the dialog gets when the bridge omits it. The -1 values
     * are sentinels that showDatePicker replaces with 1900, the current year, or now.
     */
    public static class DatePickerParams {
        public String title = "选择日期";
        public String positiveText = "确定";
        public String negativeText = "取消";
        public int minYear = -1;
        public int maxYear = -1;
        public long initDate = -1;
    }
}
