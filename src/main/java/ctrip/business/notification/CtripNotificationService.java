/*
 * Service that turns a ParamModel from its start intent into a shown notification. Each start runs
 * on a new thread that assigns a notify id, filters by the version rules in versionInfo, and
 * builds the notification through BasicNotification. The thread then posts it, logs a show event,
 * vibrates if enabled, and stops itself for that startId. Notify ids come from a counter in the
 * NOTIFICATION preferences, read and written under a class lock so two starts don't read the same
 * stored value.
 */
package ctrip.business.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @class CtripNotificationService
 * @brief 处理应用推送消息类
 */
public class CtripNotificationService extends Service {
	private Context context = null;
	private final static String NOTIFICATION = "NOTIFICATION";
	private final static String NOTIFICATION_ID = "NOTIFICATION_ID";
	private static int notifyId = 0;
	/**
	 * Version rule forms: "!x.y" excludes exactly that version, "x.y+" allows it and later, "x.y-"
	 * allows it and earlier, and "x.y" allows exactly it. The major part may not start with zero.
	 */
	private final static String fVerson = "^![1-9]\\d*\\.\\d*$";
	private final static String bVersion = "^[1-9]\\d*\\.\\d*\\+$";
	private final static String lVersion = "^[1-9]\\d*\\.\\d*-$";
	private final static String tVersion = "^[1-9]\\d*\\.\\d*$";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		LogUtil.d("notification", "CtripNotificationService");

		// Stored in a field that showNoditication reads later on the worker thread.
		context = this.getApplication().getApplicationContext();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				// The intent can be null when the system restarts the service; in that case the
				// thread only stops the service.
				if (intent != null) {
					ParamModel param = intent.getParcelableExtra("params");
					synchronized (CtripNotificationService.class) {
						SharedPreferences preferences = getSharedPreferences(NOTIFICATION, 0);

						int notificationId = preferences.getInt(NOTIFICATION_ID, 0);

						// A zero id means none was given, so the stored counter plus one is used:
						// stored 41 gives 42. The modulo wraps Integer.MAX_VALUE to 0. A given id
						// is kept as it is and also becomes the stored counter.
						param.notifyId = param.notifyId == 0 ? (notificationId + 1) % Integer.MAX_VALUE : param.notifyId;

						preferences.edit().putInt(NOTIFICATION_ID, param.notifyId).commit();
					}

					LogUtil.d("notification_ID", "   " + param.notifyId);
					LogUtil.d("notification", param.action);

					Notification notification = getNotification(param);
					showNoditication(param, notification);
				}
				// stopSelf(startId) stops the service only if no later start has come in, so
				// overlapping starts each finish their work.
				CtripNotificationService.this.stopSelf(startId);
			}
		});
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void showNoditication(ParamModel param, Notification notification) {
		if (notification != null) {
			Map<String, Object> logParam = new HashMap<String, Object>();
			logParam.put("pid", param.pid);
			logParam.put("businessType", param.businessType);
			logParam.put("url", param.comAction);
			CtripActionLogUtil.logCode("widget_notification_show", logParam);

			// notification
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an id already in use replaces the earlier notification that has that
			// id.
			mNotificationManager.notify(param.notifyId, notification);

			// viberate
			boolean bIsViberateNotify = "T".equals(UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_MSG_ENABLE_VIBRATE_NOTIFY));
			if (bIsViberateNotify) {
				Vibrator vibrator = (Vibrator) FoundationContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 100, 500, 100, 500, 100, 500 }; // OFF/ON/OFF
				// Repeat index -1 plays the pattern once: three 500 ms pulses, each after a 100 ms
				// pause.
				vibrator.vibrate(pattern, -1);
			}
		}
	}

	private Notification getNotification(ParamModel param) {
		// A null result makes showNoditication skip both posting and logging.
		if (param == null || !needNotify(param)) {
			return null;
		}
		NotificationContext notificationContext = getNotificationContext(param);
		// Copied across so the builder, for example ButtonNotification's intent extra, sees the
		// assigned id.
		notificationContext.notifyId = param.notifyId;
		return notificationContext.getNotification();
	}

	private boolean needNotify(ParamModel param) {
		// No versionInfo means every version gets the notification.
		String[] strs = param.versionInfo;
		if (strs == null) {
			return true;
		} else {
			try {
				boolean result = false;
				String currentVersion = CtripConfig.VERSION;
				// Matching allow rules combine with OR, but a matching exclusion or any
				// unrecognized rule returns false at once. For ["7.0+", "!7.2"], the first rule
				// sets result when compareVersion(current, "7.0") >= 0, but the second returns
				// false when current compares equal to "7.2".
				for (String string : strs) {
					// 排除该版本
					if (applyVerIdentify(fVerson, string)) {
						// Strips the leading "!"; the two branches below strip the trailing "+" or
						// "-" in the same way.
						string = string.substring(1, string.length());
						if (IntentHandlerUtil.compareVersion(currentVersion, string) == 0) {
							return false;
						}
					} else
					// 显示后续版本
					if (applyVerIdentify(bVersion, string)) {
						string = string.substring(0, string.length() - 1);
						if (result || (IntentHandlerUtil.compareVersion(currentVersion, string) >= 0)) {
							result = true;
						}
					} else
					// 显示前续版本
					if (applyVerIdentify(lVersion, string)) {
						string = string.substring(0, string.length() - 1);
						if (result || (IntentHandlerUtil.compareVersion(currentVersion, string) <= 0)) {
							result = true;
						}

					} else
					// 区间 and 精确版本（这里注意）
					if (applyVerIdentify(tVersion, string)) {
						if (result || (IntentHandlerUtil.compareVersion(currentVersion, string) == 0)) {
							result = true;
						}
					}
					// 其他情况不下发
					else {
						return false;
					}
				}
				// False when no allow rule matched, for example a list that holds only exclusions,
				// none of which hit.
				return result;
			} catch (Exception e) {
				// for v verson error
				Map<String, Object> logParam = new HashMap<String, Object>();
				logParam.put("pid", param.pid);
				logParam.put("businessType", param.businessType);
				logParam.put("url", param.comAction);

				CtripActionLogUtil.logCode("widget_notification_verror", logParam);
				return false;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs when the service stops after its work, and reports app termination to the UBT agent
		// each time.
		UBTMobileAgent.getInstance().appTerminated();
	}

	private boolean applyVerIdentify(String mVersion, String verStr) {
		// The pattern is compiled again on every call.
		Pattern mPattern = Pattern.compile(mVersion);
		Matcher mMatcher = mPattern.matcher(verStr);
		return mMatcher.matches();
	}

	private NotificationContext getNotificationContext(ParamModel param) {
		// Every notification from this service uses the basic text style.
		return new BasicNotification(context, param);
	}
}
