/*
 * Stores string user settings in a private SharedPreferences file and supplies built-in defaults
 * for a subset of keys. Keys with defaults hold "T"/"F" flags, but any string can be stored under
 * any key.
 */
package ctrip.business.database;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class UserSettingUtil {
	public static String OPTION_IS_FIRST_SHOWBOARD_ATTEND = "OPTION_IS_FIRST_SHOWBOARD_ATTEND";
	public static String OPTION_CTRIP_WIRELESS_VERSION = "CTRIP_WIRELESS_VERSION";
	public static String OPTION_IS_DISPLAY_HOTEL_PIC = "SETTING_IS_DISPLAY_HOTEL_PIC";
	public static String OPTION_ENABLE_HOTEL_SHAKE = "SETTING_ENABLE_HOTEL_SHAKE";
	public static String OPTION_MSG_ENABLE_SOUND_NOTIFY = "MSG_ENABLE_SOUND_NOTIFY";
	public static String OPTION_MSG_ENABLE_VIBRATE_NOTIFY = "MSG_ENABLE_VIBRATE_NOTIFY";
	public static String OPTION_MSG_CHANNEL = "OPTION_MSG_CHANNEL";
	public static String OPTION_MSG_CHANNEL_PHONE = "OPTION_MSG_CHANNEL_PHONE";
	public static String OPTION_GET_PWD_COUNT = "get_pwd_count";
	public static String OPTION_PUSH_OPEN = "OPTION_PUSH_OPEN";
	public static final String USER_SETTING_SAVE_FLOW_IS_OPEN = "USER_SETTING_SAVE_FLOW_IS_OPEN";
	public static final String USER_SETTING_MARKET_IS_OPEN = "USER_SETTING_MARKET_IS_OPEN";
	
	public static final String USER_SETTING_ZERO_DELIVERY_IS_OPEN = "USER_SETTIN_ZERO_DELIVERY_IS_OPEN";
	/**
	 * Keys absent from this table have no default; OPTION_GET_PWD_COUNT and the other unlisted
	 * keys read as "" until they are set.
	 */
	public static final HashMap<String, String> userSettingTable =	new HashMap<String, String>(){ {
		put(OPTION_IS_DISPLAY_HOTEL_PIC, "T");
		put(OPTION_ENABLE_HOTEL_SHAKE, "T");
		put(OPTION_MSG_ENABLE_SOUND_NOTIFY, "T");
		put(OPTION_MSG_ENABLE_VIBRATE_NOTIFY, "T");
		put(OPTION_IS_FIRST_SHOWBOARD_ATTEND, "T");
		put(USER_SETTING_SAVE_FLOW_IS_OPEN, "F");
		put(USER_SETTING_MARKET_IS_OPEN,"T");
		// Pre-install packages start with push and zero delivery turned off ("F"); other packages
		// default to "T".
		put(OPTION_PUSH_OPEN, ctrip.android.basebusiness.env.Package.isPreInstallPackage ? "F":"T");
	    put(USER_SETTING_ZERO_DELIVERY_IS_OPEN, ctrip.android.basebusiness.env.Package.isPreInstallPackage ? "F":"T");
		}
	};

	// Falls back to the default table when the stored value is empty
	public static String getUserSetting(String key) { 
		SharedPreferences sharedPref = FoundationContextHolder.getApplication().getSharedPreferences("ctrip.business.usersettings" , Context.MODE_PRIVATE);
		// Example: OPTION_ENABLE_HOTEL_SHAKE never set gives "T", and a stored "F" gives "F";
		// OPTION_GET_PWD_COUNT never set gives "".
		return (userSettingTable.containsKey(key) && StringUtil.isEmpty(sharedPref.getString(key, "")))?  userSettingTable.get(key): sharedPref.getString(key, "");
    }
	
	public static void setUserSetting(String key, String value){
		SharedPreferences sharedPref = FoundationContextHolder.getApplication().getSharedPreferences("ctrip.business.usersettings" , Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();  
		// Storing "" for a key that has a default makes getUserSetting report the default again;
		// commit writes synchronously.
		editor.putString(key, value);
		editor.commit();
	}
}
