/*
 * Resolves the app's distribution channel details (source id, telephone, VoIP channel and other
 * ids) and a version code, keeping both in static caches. getChannelInfoFromChannelFile builds the
 * channel info once per process. It parses a JSON string saved in SharedPreferences. Then, unless
 * a per-version checked flag is set, it reads a JSON entry from the installed APK, which may
 * replace the saved value, and finally fills empty fields with defaults. getSourceId,
 * getChannelTelephone and getVoipChannel all read that cache, while getChannelInfo returns fixed
 * values instead. A separate external source id is held in memory for thirty minutes.
 */
package ctrip.business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import ctrip.business.database.UserSettingUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {

	/**
	 * True for null or zero-length input; whitespace-only strings count as non-empty.
	 */
	public static boolean emptyOrNull(String inStr) {

		return inStr == null || inStr.length() == 0;
	}

	/**
	 * Name of the SharedPreferences file; the next constant is the key under which the channel
	 * JSON string is saved in it.
	 */
	private static final String kChannelKey = "kChannelKey";
	private static final String kChannelInfoStringKey = "kChannelInfoStringKey";
	/**
	 * Fallbacks used when channel JSON lacks a field or nothing can be read; getSourceId also
	 * treats a stored setting equal to this source id as unset.
	 */
	private static final String kDefaultSourceId = "8892";
	private static final String kDefaultPhone = "4000000000";
	private static final String kDefaultVoipChannel = "";

	/**
	 * Process-wide cache set by the first call of getChannelInfoFromChannelFile; once set, later
	 * calls return it without reading preferences or the APK.
	 */
	private static ChannelInfo channelInfo = null;

	/**
	 * Zip entry names inside the APK: the channel JSON, and a JSON holding the version code under
	 * the key VC.
	 */
	private static final String FILE_NAME = "META-INF/channel";
	private static final String FILE_NAME_VERSIONCODE = "META-INF/channelEx";
	private static String grayVersionCode = "";

	/**
	 * Shared handle used only by readTextFileFromZip, which opens it and then closes and nulls it
	 * in its finally block.
	 */
	private static ZipFile zipFile = null;


	private static final long EXT_SOURCEID_EXPIRE_TIME = 1000 * 60 * 30; // 30分钟过期
	// 外部扩展渠道号
	private static String extSourceId = null;
	/**
	 * Zero means no id was ever set; setExtSourceId stamps the write time here.
	 */
	private static long extSourceIdWriteTimestamp = 0;

	public static String getExtSourceId() {

		// A null or empty id, or one never stamped, is returned as it is with no expiry check.
		if (StringUtil.emptyOrNull(ChannelUtil.extSourceId) || ChannelUtil.extSourceIdWriteTimestamp <= 0) {

			return ChannelUtil.extSourceId;
		}
		// Example: an id set at time 0 and read 1,800,001 ms later is past the limit, so it
		// becomes an empty string. The timestamp is left as it is, so later reads take the early
		// return above.
		if ((System.currentTimeMillis() - ChannelUtil.extSourceIdWriteTimestamp) > ChannelUtil.EXT_SOURCEID_EXPIRE_TIME) {

			ChannelUtil.extSourceId = "";
		}
		return ChannelUtil.extSourceId;
	}

	public static void setExtSourceId(String sourceId) {

		// The time is stamped even for a null or empty id, so each call restarts the thirty-minute
		// window.
		ChannelUtil.extSourceIdWriteTimestamp = System.currentTimeMillis();
		ChannelUtil.extSourceId = sourceId;
	}

	/**
	 * Makes the checked-flag key per version. For example, version code 123 gives
	 * Channel_Checked_123, so the APK check runs again once the version code changes.
	 */
	private static String getCheckedChannelVersionKey(Context ctx) {
		String retString = "";
		String versionCode = getAppVersionCode(ctx);
		retString = "Channel_Checked_" + versionCode;
		return retString;
	}

	/**
	 * Reads the channel entry from the installed APK at sourceDir; the result is null when the
	 * entry is missing or unreadable.
	 */
	static private String readChannelInfoFromPackage(Context ctx) {
		String channelInfoString = null;
		ApplicationInfo appinfo = ctx.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		channelInfoString = readTextFileFromZip(sourceDir, FILE_NAME);
		return channelInfoString;
	}

	/**
	 * Does nothing if either argument is null; otherwise overwrites retInfo's fields from the JSON
	 * keys, with missing keys other than TelePhone and SourceID giving empty strings.
	 */
	private static void convertJSONObjectToChannelInfo(JSONObject jsonObj, ChannelInfo retInfo) {
		if (jsonObj == null || retInfo == null) {
			return;
		}
		LogUtil.e("Channel>> convertJSONObjectToChannelInfo ==:" + jsonObj.toString());
		// TelePhone may hold a phone and a VoIP channel joined by a comma: "A,B" gives telephone A
		// and voipChannel B, while "A" alone leaves voipChannel empty.
		String[] segment = jsonObj.optString("TelePhone", kDefaultPhone).split(",");
		retInfo.telephone = segment[0];
		if (segment.length > 1) {
			retInfo.voipChannel = segment[1];
		} else {
			retInfo.voipChannel = "";
		}
		retInfo.sourceId = jsonObj.optString("SourceID", kDefaultSourceId);
		retInfo.alianceId = jsonObj.optString("AllianceID", "");
		retInfo.ouId = jsonObj.optString("OUID", "");
		retInfo.sId = jsonObj.optString("SID", "");
		retInfo.mktId = jsonObj.optString("mktid","");
	}

	/**
	 * Returns null for null, empty or malformed input, because parse errors are swallowed.
	 */
	private static JSONObject jsonObjectFromString(String inStr) {
		JSONObject jsonObj = null;
		if (!emptyOrNull(inStr)) {
			try {
				jsonObj = new JSONObject(inStr);

			} catch (JSONException e) {
			}
		}
		return jsonObj;
	}

	private static ChannelInfo getChannelInfoFromChannelFile(Context ctx) {
		long startTime = System.currentTimeMillis();

		LogUtil.e("Channel>>getChannelInfoFromChannelFile invoked");
		ChannelInfo retChannelInfo = null;
		// Once the cache is set the context is ignored, so even a null context gets the cached
		// info.
		if (channelInfo != null) {
			retChannelInfo = channelInfo;
		} else {
			// With a null context no storage is read, and the result is built from defaults alone
			// and then cached.
			if (ctx != null) {
				SharedPreferences userInfo = ctx.getSharedPreferences(kChannelKey, Context.MODE_PRIVATE);
				String sharedPreferenceSourceId = "";
				// 从SharedPreference获取
				if (userInfo != null) {
					// step 1:
					String sharedPreferenceChannelInfoString = userInfo.getString(kChannelInfoStringKey, "");
					LogUtil.e("Channel>> channel info from sharedPreference" + sharedPreferenceChannelInfoString);

					if (!StringUtil.emptyOrNull(sharedPreferenceChannelInfoString)) {
						JSONObject sharedPreferenceJsonObj = jsonObjectFromString(sharedPreferenceChannelInfoString);
						if (sharedPreferenceJsonObj != null) {
							ChannelInfo sharedPreferenceChannelInfo = new ChannelInfo();
							convertJSONObjectToChannelInfo(sharedPreferenceJsonObj, sharedPreferenceChannelInfo);
							// Kept so the APK step below can compare source ids before replacing
							// the saved info.
							sharedPreferenceSourceId = sharedPreferenceChannelInfo.sourceId;

							retChannelInfo = sharedPreferenceChannelInfo;
						}
					}
				}

				// step 1.1 检测当前是否做了校验
				String versionKey = getCheckedChannelVersionKey(ctx);
				// The key holds the version code, so this is false on the first launch of each new
				// version, which triggers the APK read.
				boolean alreadyCheckedChannel = userInfo.getBoolean(versionKey, false);

				// 没有做过校验，从apk里读取一遍
				if (alreadyCheckedChannel == false) {
					String apkChannelInfoString = null;
					// step 2:
					apkChannelInfoString = readChannelInfoFromPackage(ctx);
					LogUtil.e("Channel>> channel info from apk package" + apkChannelInfoString);

					if (!StringUtil.emptyOrNull(apkChannelInfoString)) {
						JSONObject apkJsonObj = jsonObjectFromString(apkChannelInfoString);

						ChannelInfo apkChannelInfo = new ChannelInfo();
						if (apkJsonObj != null) {
							convertJSONObjectToChannelInfo(apkJsonObj, apkChannelInfo);
							SharedPreferences.Editor editor = userInfo.edit();
							// 情况1：
							// sharedPreference没有渠道号，使用apk里的渠道号
							// 情况2：
							// Sharedpreference有渠道号，Apk里的渠道号与sp里面相同才使用apk里的。
							if (StringUtil.emptyOrNull(sharedPreferenceSourceId)
									|| sharedPreferenceSourceId.equalsIgnoreCase(apkChannelInfo.sourceId)) {
								editor.putString(kChannelInfoStringKey, apkChannelInfoString);
								LogUtil.e("Channel>> 没有sourceId或者sourceId相同, 设置apkChannelInfoString:"
										+ apkChannelInfoString);
								// Example: a saved id of 1000 and an APK id of 1000, in any letter
								// case, switch the result to the APK info. A saved 1000 against an
								// APK 2000 keeps the saved info, yet the flag below is still set,
								// so this version never compares again.
								retChannelInfo = apkChannelInfo;
							}
							// 打勾， 下次不用校验了
							editor.putBoolean(versionKey, true);
							// The flag is written only when the APK JSON parsed, so a missing or
							// malformed entry leaves the check to run again on the next process
							// start.
							editor.commit();
						}
					}
				}

			}

			// Defaults apply whatever the source, so telephone and sourceId in the cached result
			// are never empty.
			if (retChannelInfo == null) {
				retChannelInfo = new ChannelInfo();
			}
			if (emptyOrNull(retChannelInfo.telephone))
				retChannelInfo.telephone = kDefaultPhone;
			if (emptyOrNull(retChannelInfo.voipChannel))
				retChannelInfo.voipChannel = kDefaultVoipChannel;
			if (emptyOrNull(retChannelInfo.sourceId))
				retChannelInfo.sourceId = kDefaultSourceId;

			// Cached even when built only from defaults, so a later change to preferences or the
			// APK is not seen in this process.
			channelInfo = retChannelInfo;

			// 耗时统计
			if (LogUtil.xlgEnabled()) {
				long useTm = (System.currentTimeMillis() - startTime);
				LogUtil.e("Channel>>Read channelInfo use time:[" + useTm + "]," + "sourceId:["
                        + retChannelInfo.sourceId + "]," + "sid:[" + retChannelInfo.sId + "]," + "telephone:["
                        + retChannelInfo.telephone + "]," + "ouId:[" + retChannelInfo.ouId + "],"
                        + "alianceId:[" + retChannelInfo.alianceId + "]," + "voipChannel:["
                        + retChannelInfo.voipChannel + "]");
            }
		}
		return retChannelInfo;
	}

	/**
	 * Saves a channel JSON string under the key that step 1 reads. It returns false for a null
	 * context or empty string, otherwise the commit result. The in-memory cache is left as it is,
	 * so the value takes effect only where that cache is not built yet.
	 */
	public static boolean writeChannelInfoToSharedPreference(Context ctx, String channelInfoString) {
		boolean isSucceed = false;
		if (ctx != null && !emptyOrNull(channelInfoString)) {
			SharedPreferences userInfo = ctx.getSharedPreferences(kChannelKey, Context.MODE_PRIVATE);
			if (null != userInfo) {
				isSucceed = userInfo.edit().putString(kChannelInfoStringKey, channelInfoString).commit();
			}
		}
		return isSucceed;
	}

	/**
	 * Returns null for empty arguments, a missing entry or any exception. Closing the zip is
	 * attempted and the shared field reset in the finally block, whether or not reading succeeded.
	 */
	private static String readTextFileFromZip(String zipFilePath, String desiredFile) {
		ZipEntry zipEntry = null;
		InputStream inputStream = null;
		String ret = null;
		String str = null;
		if (desiredFile != null && desiredFile.length() != 0 && zipFilePath != null && zipFilePath.length() != 0) {
			LogUtil.e("channelInfo", "Start readTextFileFromZip " + zipFilePath);
			try {
				ChannelUtil.zipFile = new ZipFile(zipFilePath);
				if (ChannelUtil.zipFile != null) {
					zipEntry = ChannelUtil.zipFile.getEntry(desiredFile);
					if (zipEntry != null) {
						inputStream = ChannelUtil.zipFile.getInputStream(zipEntry);
						InputStreamReader is = new InputStreamReader(inputStream);
						StringBuilder sb = new StringBuilder();
						BufferedReader br = new BufferedReader(is);
						// readLine drops line breaks, so lines {"a": and 1} are joined as {"a":1},
						// which still parses as JSON.
						while ((ret = br.readLine()) != null) {
							sb.append(ret);
						}
						str = new String(sb.toString());
						inputStream.close();
						is.close();
						br.close();
					}
				}
			} catch (Exception e) {
			}
			finally {
				try {
					if (ChannelUtil.zipFile != null) {
						ChannelUtil.zipFile.close();
					}
				} catch (Exception e) {
				}
				finally {
					ChannelUtil.zipFile = null;
				}
			}
			LogUtil.e("channelInfo", "Read From channel file:" + str);
		}
		return str;
	}

	/**
	 * A stored user setting wins unless it is empty or equals the default source id. For example,
	 * a stored 8892 falls through to the channel info's source id, which itself defaults to 8892.
	 */
	public static String getSourceId(Context context) {
		String sourceId = UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_MSG_CHANNEL);
		if(StringUtil.emptyOrNull(sourceId) || sourceId.equalsIgnoreCase(kDefaultSourceId)){
			LogUtil.e("Channel>>getSourceId From DB file faild, read from Channel file");
			ChannelInfo tmpChannelInfo = getChannelInfoFromChannelFile(context);
			sourceId = tmpChannelInfo.sourceId;
		}else{
			LogUtil.e("Channel>>getSourceId From DB file:"+sourceId);
		}

		return sourceId;
	}

	public static String getChannelTelephone(Context context) {
		ChannelInfo tmpChannelInfo = getChannelInfoFromChannelFile(context);
		return tmpChannelInfo.telephone;
	}

	/**
	 * @return Voip channel
	 */
	public static String getVoipChannel(Context context) {
		ChannelInfo tmpChannelInfo = getChannelInfoFromChannelFile(context);
		return tmpChannelInfo.voipChannel;
	}



	/**
	 * Builds a fresh object from fixed values, with only sId taken from manifest metadata; the
	 * cached channel info, preferences and APK entries are not consulted.
	 */
	public static ChannelInfo getChannelInfo(Context ctx) {
		ChannelInfo info = new ChannelInfo();
		info.alianceId = "0";
		info.sId = getSidFromMetaData(ctx);
		info.sourceId = "5010";
		info.ouId = "";
		info.telephone = "4000000000";
		info.voipChannel = "";
		info.mktId="";
		return info;
	}

	/**
	 * A failed package lookup, absent metadata or absent IZUCHE_SID key all yield "0", since
	 * Bundle.getInt returns 0 for a missing key.
	 */
	private static String getSidFromMetaData(Context context) {
		int sid = 0;
		String packName = context.getPackageName();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (applicationInfo != null && applicationInfo.metaData != null) {
			sid = applicationInfo.metaData.getInt("IZUCHE_SID");
		}
		return String.valueOf(sid);
	}

	public static String getChannelIdFromMetaData(Context context) {
		// 7031 is returned if the package lookup fails or no metadata is declared. If the key is absent, getInt gives 0.
		int sid = 7031;
		String packName = context.getPackageName();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = context.getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (applicationInfo != null && applicationInfo.metaData != null) {
			sid = applicationInfo.metaData.getInt("CHANNEL_ID");
		}
		return String.valueOf(sid);
	}


	// 获取APK的versionCode 1、读取缓存 2、读zip文件
	public static String getAppVersionCode(Context ctx){
		String versionCode = "";
		// A null context returns an empty string without reading or touching the cache.
		if(ctx == null){
			return versionCode;
		}
		// 如果version已经读取过了，用缓存
		if(!StringUtil.emptyOrNull(grayVersionCode)){
			return grayVersionCode;
		}
		// 否则重新读取channelEx，获取VC
		ApplicationInfo appinfo = ctx.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// Expects JSON such as {"VC":"123"}; optString gives an empty string when VC is absent.
		String extInfoString = readTextFileFromZip(sourceDir, FILE_NAME_VERSIONCODE);
		if(!StringUtil.emptyOrNull(extInfoString)){
			try {
				JSONObject extJsonObj = new JSONObject(extInfoString);
				versionCode = extJsonObj.optString("VC");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored even when empty, but an empty cache fails the check above, so the APK is read
		// again on the next call.
		grayVersionCode = versionCode;
		return versionCode;
	}

	/**
	 * Mutable holder of channel fields, all empty until filled; toString shows only sourceId and
	 * telephone.
	 */
	public static class ChannelInfo {
        public String sourceId = "";
        public String telephone = "";
        public String voipChannel = "";
        public String alianceId = "";
        public String ouId = "";
        public String sId = "";

		public String mktId="";

		@Override
		public String toString() {
			return "sourceId:" + this.sourceId + ",telephone:" + this.telephone;
		}

		/**
		 * Uses the same source id, telephone and VoIP defaults that getChannelInfoFromChannelFile
		 * applies, leaving the other ids empty.
		 */
		public static ChannelInfo getDefaultChannelInfo() {
			ChannelInfo cInfo = new ChannelInfo();
			cInfo.sourceId = ChannelUtil.kDefaultSourceId;
			cInfo.telephone = ChannelUtil.kDefaultPhone;
			cInfo.voipChannel = ChannelUtil.kDefaultVoipChannel;
			cInfo.alianceId = "";
			cInfo.ouId = "";
			cInfo.sId = "";
			cInfo.mktId ="";

			return cInfo;
		}
	}
}
