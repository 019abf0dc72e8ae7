/*
 * Bridges the native calendar to React Native under the plugin name "Calendar". showCalendar
 * builds a CtripCalendarModel from the bridge params, keeps the JS callback under a generated id
 * and launches the calendar in CRNCalendarFragment. The picked date comes back as an
 * OnCalendarChooseEvent on the event bus. onCalendarChooseEvent answers the stored callback once
 * and removes it, so showCalendar's return does not mean a date was chosen. addEvent inserts a
 * calendar entry synchronously and returns the helper's JSON result.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.android.reactnative.views.CRNCalendarFragment;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.base.ui.ctcalendar.CtripCalendarManager;
import ctrip.base.ui.ctcalendar.CtripCalendarModel;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.DateUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class CRNCalendarPlugin implements CRNPlugin, Serializable {
  /**
   * Posted on the event bus with id set to the key showCalendar stored, so the result can find its
   * callback.
   */
  public static class OnCalendarChooseEvent {
    public boolean success;
    public Calendar calendar;
    public String id;
  }

  public static class Configuration {
    public String title;
    public String subTitle;
    public Boolean isInland;
    public Boolean showFestivalFilter;
    public Boolean showToday;
    public Boolean showHolidayInfo;
    public Map<String, String> dateColors;
    public String tipsMessage;
    public Boolean isGMT08;
  }

  public static class CalendarParams {
    public long startDate;
    public long endDate;
    public long currentDate;
    public long selectedDate;
    public Configuration configuration;
    public Map<String, String> firstSubTitlesForDates;
    public Map<String, String> firstSubTitlesColorForDates;
  }

  public static class AddCalendarEventParams {
    public String title;
    public String desc;
    public String location;
    public long start;
    public long end;
    public boolean hasAlarm;
    /**
     * Starts at 10 and is passed on to the helper as the reminder offset in minutes.
     */
    public int remindMinutes = 10;
  }

  /**
   * Callbacks waiting for a calendar selection, keyed by the id set on the model.
   */
  private ArrayMap<String, Callback> calendarCallbacks = new ArrayMap<>();

  @Override
  public String getPluginName() {
    // Subscribing here is needed for onCalendarChooseEvent to receive selections.
    CtripEventBus.register(this);
    return "Calendar";
  }

  @CRNPluginMethod("showCalendar")
  public void showCalendar(Activity activity, final String function, ReadableMap param,  Callback callback){
    CalendarParams calendarParams = ReactNativeJson.convertToPOJO(param,CalendarParams.class);
    if (calendarParams == null) {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
      return;
    }
    CtripCalendarModel.CalendarSelectExchangeModelBuilder builder = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(12292);
    ReadableMap confObj = null;
    boolean isGMT08 = false;
    Configuration configuration = calendarParams.configuration;
    // isGMT08 is true only when the raw config has the key and its converted value is true. It
    // controls how every timestamp below becomes a Calendar.
    if(configuration != null){
      confObj = param.getMap("configuration");
      if(confObj.hasKey("isGMT08") && configuration.isGMT08){
        isGMT08 = true;
      }else{
        isGMT08 = false;
      }
    }
    // Presence is checked on the raw map because an absent long field converts to 0, which cannot
    // be told apart from a real zero timestamp.
    if(param.hasKey("startDate")){
      Calendar mMinDate = RNUtils.getCalendar(calendarParams.startDate, isGMT08);
      builder.setmMinDate(mMinDate);
    }
    if(param.hasKey("endDate")){
      Calendar mMaxDate = RNUtils.getCalendar(calendarParams.endDate, isGMT08);
      builder.setmMaxDate(mMaxDate);
    }
    // Without currentDate the calendar is anchored at the present moment.
    if(param.hasKey("currentDate")){
      Calendar currentDate = RNUtils.getCalendar(calendarParams.currentDate, isGMT08);
      builder.setCurrentDate(currentDate);
    }else {
      builder.setCurrentDate(RNUtils.getCalendar(System.currentTimeMillis(), isGMT08));
    }
    if(param.hasKey("selectedDate")){
      Calendar selectedDate = RNUtils.getCalendar(calendarParams.selectedDate, isGMT08);
      builder.setmSelectedDate(selectedDate);
    }
    if(param.hasKey("firstSubTitlesForDates")){
      builder.setFirstSubTitlesForDates(calendarParams.firstSubTitlesForDates);
    }
    if(param.hasKey("firstSubTitlesColorForDates")){
      builder.setFirstSubTitlesColorForDates(calendarParams.firstSubTitlesColorForDates);
    }
    // One is added to the month span returned, so a span of 2 yields 3 months.
    int totalMonth = DateUtil.getCalenderMonthDuration(builder.mMinDate, builder.mMaxDate);
    builder.setnTotalMonth(totalMonth+1);
    // Only keys present in the raw configuration are applied; the rest keep the builder's
    // defaults.
    if(configuration != null && confObj != null){
      if(confObj.hasKey("title")){
        builder.setmTitleText(configuration.title);
      }
      if(confObj.hasKey("subTitle")){
        builder.setSubTitleText(configuration.subTitle);
      }
      if(confObj.hasKey("isInland")){
        builder.setIsInland(configuration.isInland);
      }
      if(confObj.hasKey("showFestivalFilter")){
        builder.setShowHolidayBar(configuration.showFestivalFilter);
      }
      if(confObj.hasKey("showToday")){
        builder.setShowToday(configuration.showToday);
      }
      if(confObj.hasKey("showHolidayInfo")){
        builder.setShowVacationIcon(configuration.showHolidayInfo);
      }
      if(confObj.hasKey("dateColors")){
        builder.setDateColors(configuration.dateColors);
      }
      if(confObj.hasKey("tipsMessage")){
        builder.setTipsMessage(configuration.tipsMessage);
      }
    }
    // With no callback, no id is set and nothing is stored, so a selection has nothing to answer.
    if (callback != null) {
      // Ids come from the clock; two calls in the same millisecond share a key, and the later
      // callback replaces the earlier.
      String eventId = "CRNCalendar_show_" + System.currentTimeMillis();
      builder.setId(eventId);
      calendarCallbacks.put(eventId, callback);
    }
    builder.setCalendarFragment(CRNCalendarFragment.class);
    CtripCalendarModel calendarModel = builder.creat();
    CtripCalendarManager.goCalendar(activity, calendarModel);
  }

  @CRNPluginMethod("addEvent")
  public void addEvent(Activity activity, final String function, ReadableMap param, final Callback callback){
    // A null result from conversion is the only input rejected; no field is validated before the
    // helper call.
    AddCalendarEventParams addCalendarEventParams = ReactNativeJson.convertToPOJO(param, AddCalendarEventParams.class);
    if (addCalendarEventParams == null) {
      CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "Parameters is illegal!"));
      return;
    }
    CtripCalendarEventHelper helper=new CtripCalendarEventHelper(activity);
    JSONObject result = helper.addEvent(addCalendarEventParams.title, addCalendarEventParams.desc,
      addCalendarEventParams.location, addCalendarEventParams.start, addCalendarEventParams.end,
      addCalendarEventParams.hasAlarm, addCalendarEventParams.remindMinutes);
    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("addEvent"),
    ReactNativeJson.convertJsonToMap(result));
  }


  /**
   * Success answers with a null first argument and the date as double millis under "date".
   */
  @Subscribe
  public void onCalendarChooseEvent(OnCalendarChooseEvent event) {
    // Unsuccessful events answer their callbacks with a failure map and remove them from the map.
    if (event.success) {
       Callback callback = calendarCallbacks.get(event.id);
       if (callback != null) {
         WritableNativeMap writableNativeMap = new WritableNativeMap();
         // Assumes event.calendar is non-null on success.
         writableNativeMap.putDouble("date",event.calendar.getTimeInMillis());
         CRNPluginManager.gotoCallback(callback, null, writableNativeMap);
      }
       // The entry is removed whether or not a callback was found, so each id is answered at most
       // once.
       calendarCallbacks.remove(event.id);
  	} else {
       Callback callback = calendarCallbacks.remove(event.id);
       if (callback != null) {
         CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("showCalendar", "Calendar selection failed or was cancelled"));
       }
  	}
  }
}
