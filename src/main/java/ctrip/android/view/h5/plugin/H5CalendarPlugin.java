/*
 * Lets H5 pages add a device calendar event in two steps. addCalendarEvent records the request as
 * an H5URLCommand and asks for WRITE_CALENDAR permission. addCalendarAfterPermission then reads
 * the event fields from a command, adds the event through CtripCalendarEventHelper in a Runnable
 * posted to mHandler, and sends the helper's JSON result to the command's callback.
 */
package ctrip.android.view.h5.plugin;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.ui.ctcalendar.CtripCalendarEventHelper;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class H5CalendarPlugin extends H5Plugin {
	public final static String TAG = "Calendar_a";

	public H5CalendarPlugin() {
		initHelper();
	}

	public H5CalendarPlugin(H5Fragment fragment) {
		super(fragment);
		initHelper();
	}

	private void initHelper(){
		// The helper is built from mContext at construction, so every call on this plugin shares
		// one helper.
		ctripCalendarEventHelper = new CtripCalendarEventHelper(mContext);
	}

	public CtripCalendarEventHelper ctripCalendarEventHelper;


	@JavascriptInterface
	public void addCalendarEvent(String urlOrData) {
		writeLog(urlOrData);
		H5URLCommand tmpURLCommand = new H5URLCommand(urlOrData);
		// The command is only stored in urlCommand here; no event is added by this method.
		urlCommand = tmpURLCommand;
		h5Fragment.checkPermissions(REQUEST_CODE_WRITE_CALENDAR, new String[]{"android.permission.WRITE_CALENDAR"});
	}

	public void addCalendarAfterPermission(final H5URLCommand command) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject eventInfos = command.getArgumentsDict().optJSONObject("event");
					// A missing or non-object event entry ends with the Invalid arguments! result,
					// and no event is added.
					if (eventInfos == null) {
						callBackToH5(command.getCallbackTagName(),
								ctripCalendarEventHelper.getJSONObjectResult(0,
										"Invalid arguments!"));
						return;
					}

					String title = eventInfos.optString("title", "");
					String desc = eventInfos.optString("desc", "");
					String location = eventInfos.optString("location", "");
					// A missing start or end becomes 0, and a missing remindMinutes becomes 10;
					// nothing here checks that end follows start.
					long start = eventInfos.optLong("start", 0);
					long end = eventInfos.optLong("end", 0);
					boolean hasAlarm = eventInfos.optBoolean("hasAlarm", false);

					int remindMinutes = eventInfos.optInt("remindMinutes", 10);

				//添加事件
					JSONObject result = ctripCalendarEventHelper
							.addEvent(title, desc, location, start, end, hasAlarm, remindMinutes);
					// 回调JS，返回结果
					callBackToH5(command.getCallbackTagName(), result);
				} catch (Exception e) {
					// Any exception while reading or adding still answers the callback, with the
					// Server error! result.
					LogUtil.e(TAG, "addCalendarEvent", e);
					callBackToH5(command.getCallbackTagName(),
							ctripCalendarEventHelper.getJSONObjectResult(0,
									"Server error!"));
				}

			}
		});


	}
}
