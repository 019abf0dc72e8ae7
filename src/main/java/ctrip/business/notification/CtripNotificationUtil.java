/*
 * Static helpers: execute hands a ParamModel to CtripNotificationService through a start intent,
 * and isNotificationEnable reports whether a notification category may be shown.
 */
package ctrip.business.notification;

import android.content.Context;
import android.content.Intent;

import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import ctrip.business.database.UserSettingUtil;

/**
 * @class CtripNotificationUtil
 * @brief 本地消息通知服务Util
 */
public class CtripNotificationUtil {

	/**
	 * 构造CtripNotificationUtil
	 */
	public CtripNotificationUtil() {
	}

	public final int localNotificationId = 20050131;

	
	/**
	 * 触发系统通知
	 * @param context
	 * @param param
	 */
	public static void execute(Context context, ParamModel param) {
		Intent handleIntent = new Intent(context, CtripNotificationService.class);
		// The "params" key must match the extra the service reads back with getParcelableExtra.
		handleIntent.putExtra("params", param);
		context.startService(handleIntent);
	}
	
	/**
	 * 判断该类型的系统通知是否打开
	 * @param notifyType 系统通知的类型
	 */
	public static boolean isNotificationEnable(CTNotificationType notifyType) {

		boolean ret = false;
		
		// A null notifyType makes this switch throw a NullPointerException.
		switch (notifyType) {
		case CTNotificationTypeSystem:
			ret = DeviceInfoUtil.isRemoteNotificationEnable();
			break;
		case CTNotificationTypePromotion:
			// Promotion needs both the device-level switch and the user's marketing setting equal
			// to "T".
			if (DeviceInfoUtil.isRemoteNotificationEnable()
					&& "T".equals(UserSettingUtil.getUserSetting("USER_SETTING_MARKET_IS_OPEN"))) {
				ret = true;
			}
			break;
		default:
			break;
		}
		
		return ret;
	}



}
