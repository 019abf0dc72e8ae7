/*
 * Shows a wheel date picker for a birthday and returns the chosen date to React Native as epoch
 * milliseconds. The selectable range runs from the given minimum year up to now. The dialog starts
 * on the supplied date, or on the current time when date is -1.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.proxy.utils.ReactNativeJson;

import java.util.Calendar;

public class CRNBirthdayPickerPlugin implements CRNPlugin {
  public static class PickerParams {
    public long date;
    public int minDisplayYear;
  }
  
  @Override
  public String getPluginName() {
    return "BirthdayPicker";
  }

  @CRNPluginMethod("selectDate")
  public void selectDate(Activity activity,  final String function, ReadableMap param, final Callback callback) {
    final PickerParams pickerParams = ReactNativeJson.convertToPOJO(param, PickerParams.class);
    //设置年份范围，以及最小日期
    Calendar minCalendar = Calendar.getInstance();
    // Only the year is replaced, so month, day and time stay today's. For example, minDisplayYear
    // 1900 gives today's day and month in 1900 as the minimum.
    minCalendar.set(Calendar.YEAR, pickerParams.minDisplayYear);
    Calendar selectCalendar = Calendar.getInstance();
    // -1 means no preset date, so the dialog opens on the current time.
    if (pickerParams.date != -1) {
      selectCalendar.setTimeInMillis(pickerParams.date);
    }
    // The third calendar, the current time, is the latest selectable date.
    CtripWheelDatePickDialog datePickDialog = new CtripWheelDatePickDialog(activity, selectCalendar, minCalendar,
      Calendar.getInstance(), new CtripWheelDatePickDialog.OnDateChangedListener() {
      @Override
      public void birthDateChanged(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The dialog's month is 1-based and Calendar's is 0-based, so month 3 becomes 2 (March).
        // The time of day stays that of the moment of selection.
        calendar.set(year, month - 1, day);
        // Multiplying by 1.0 sends the millis as a double, the numeric type the JS side receives.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function), 1.0 * calendar.getTimeInMillis());
      }
    });
    datePickDialog.show();
  }
}
