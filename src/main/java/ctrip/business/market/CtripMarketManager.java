/*
 * Gathers install-channel and device details for marketing reports. getSourceId reads a source id
 * from stored user settings and falls back to ChannelUtil's packaged value. getAndCheckSourceId
 * checks that the result is four digits; if not, it clears the stored copies, retries once, and
 * then falls back to a fixed default. getPreInstalledSourceId looks for a JSON file on the system
 * image and records the path it used in preFilePath, which getPreHealthCheckMap reports together
 * with the id.
 */
package ctrip.business.market;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripMarketManager {

    /**
     * Set only when a preinstall file is parsed; it keeps its previous value when a later search
     * finds nothing.
     */
    private static String preFilePath = "";

    /** True when the app was installed from the Google Play store. */
    public static boolean isGoogleChannel() {
        Context context = FoundationContextHolder.getContext();
        // Compares the installer package name with com.android.vending; it returns false when no
        // installer is recorded.
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /**
     * idfa is always empty here; mac stays empty when Wi-Fi info is unavailable or throws.
     */
    public static HashMap<String, Object> getMarketingInfo() {
        String clientCode = ClientID.getClientID();
        WifiManager wifi = (WifiManager) FoundationContextHolder.context.getSystemService( FoundationContextHolder.context.WIFI_SERVICE);
        String mac = "";
        if (wifi != null) {
            try {
                WifiInfo wInfo = wifi.getConnectionInfo();
                if (null != wInfo && null != wInfo.getMacAddress()) {
                    // Colons are stripped, so ab:cd:ef becomes abcdef.
                    mac = wInfo.getMacAddress().replace(":", "");
                }
            } catch (Exception e) {
            }
        }

        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) FoundationContextHolder.context.getSystemService(FoundationContextHolder.context.TELEPHONY_SERVICE);
            // A SecurityException, raised when the permission is missing, leaves imei empty; a
            // null return is stored as null.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        String idfaString = "";

        HashMap<String, Object> map = new HashMap();
        map.put("clientcode", clientCode);
        map.put("idfa", idfaString);
        map.put("mac", mac);
        map.put("imei", imei);
        map.put("isWechatWakeUp", CtripLoginManager.isWechatWakeUp());
        return map;
    }

    /**
     * 获取真正的大号版本信息
     */
    public static int getGrayReleaseVersion() {
        // Starts from the configured value and replaces it with ChannelUtil's version code when
        // that parses as an integer: "712" gives 712, while "7.1" throws, is caught, and keeps the
        // configured value.
        int bigVersionInt = CtripConfig.APP_GRAY_RELEASE_NUM;
        String bigVersionCode = ChannelUtil.getAppVersionCode(FoundationContextHolder.getContext());
        if (!StringUtil.emptyOrNull(bigVersionCode)) {
            try {
                bigVersionInt = Integer.valueOf(bigVersionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bigVersionInt;
    }

    private static String tryGetPreSourceIdFromProp() {
        String ctrippath = "";
        try {

            // Reads a system property by reflection on android.os.SystemProperties, a class hidden
            // from apps. The value is treated as a file path and returned only if that file
            // exists; any failure yields an empty string.
            Class<?> Classdefine = Class.forName("android.os.SystemProperties");
            Method getPbathDefine = Classdefine.getDeclaredMethod("get", String.class);
            String spath = (String) (getPbathDefine.invoke(Classdefine, "ro.channelId.com.ctrip.appmarket"));
            File file = new File(spath);
            if (file.exists()) {
                ctrippath = spath;
            }
        } catch (Exception e) {

        }
        return ctrippath;
    }

    public static String getPreInstalledSourceId() {
        String preInstalledSourceId = "";
        if (TextUtils.isEmpty(preInstalledSourceId)) {
            // A path taken from the system property becomes the only candidate; otherwise the four
            // fixed locations below are tried in order.
            List<String> preSourceIdPath = new ArrayList<String>();
            String sPath = tryGetPreSourceIdFromProp();
            if (!TextUtils.isEmpty(sPath)) {
                preSourceIdPath.add(sPath);
            } else {
                preSourceIdPath.add("/System/delapp/ctripPreInstalledInfo.dat");
                preSourceIdPath.add("/system/etc/appchannel/ctripPreInstalledInfo.dat");
                preSourceIdPath.add("/system/etc/ctripPreInstalledInfo.dat");
                preSourceIdPath.add("/system/lib/libctripPreInstalledInfo.so");
            }

            // The first existing file holding non-empty, parseable JSON ends the search and sets
            // preFilePath, even if its SourceID key is missing and the id comes out empty. A file
            // that fails to parse is skipped.
            for (String preInstalledChannelPath : preSourceIdPath) {
                File preInstalledFile = new File(preInstalledChannelPath);
                if (preInstalledFile.exists()) {
                    String content = FileUtil.readFile(preInstalledChannelPath);
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jobj = new JSONObject(content);
                            if (jobj != null) {
                                preInstalledSourceId = jobj.optString("SourceID", "");
                                preFilePath = preInstalledChannelPath;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return preInstalledSourceId;
    }

    public static HashMap<String, String> getPreHealthCheckMap(Context mContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Version", H5UtilPlugin.getAppVersion(mContext));
        map.put("PreSourceID", getPreInstalledSourceId());
        map.put("PreFilePath", preFilePath);
        map.put("BuildID", ctrip.android.basebusiness.env.Package.getPackageBuildID());
        return map;
    }

    private static boolean checkSourceId(String sourceId) {
        // Accepts exactly four ASCII digits: "1234" passes, while "12a4" and "123" fail.
        if (StringUtil.emptyOrNull(sourceId) || sourceId.length() != 4) {
            return false;
        }

        for (int i = 0 ; i<4 ; i++) {
            int c = sourceId.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }

        return true;
    }

    private static String getSourceId() {
        String channel = "";
        // A stored value equal to this one, ignoring case, is treated like an empty one and
        // triggers a fresh read.
        String selfChannelId = "8892";

        /* 从userSettings先获取 */
        channel = UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_MSG_CHANNEL);
        LogUtil.e("Channel>>Base Application From DB result:" + channel);

        if (StringUtil.emptyOrNull(channel) || selfChannelId.equalsIgnoreCase(channel)) {
            /* 首先读取手机存储的渠道信息(打完包的APK) */
            channel = ChannelUtil.getSourceId(CtripBaseApplication.getInstance());
            LogUtil.e("Channel>>From File result:" + channel);

            // Only a non-empty value different from selfChannelId is persisted, together with the
            // channel phone unless it equals the literal compared below.
            if (!StringUtil.emptyOrNull(channel) && !selfChannelId.equalsIgnoreCase(channel)) {
                LogUtil.e("Channel>>Write To DB result:" + channel);
                //将渠道信息写入到数据库
                UserSettingUtil.setUserSetting(UserSettingUtil.OPTION_MSG_CHANNEL, channel);

                String phone = ChannelUtil.getChannelTelephone(CtripBaseApplication.getInstance());

                if (!"4000000000".equalsIgnoreCase(phone)) {
                    UserSettingUtil.setUserSetting(UserSettingUtil.OPTION_MSG_CHANNEL_PHONE, phone);
                }
            }
        }

        // May return an empty string or selfChannelId when nothing else was found;
        // getAndCheckSourceId validates the result.
        return channel;
    }

    public static String getAndCheckSourceId() {
        String channel = getSourceId();

        // 如果获取的sourceId为默认值，则认为ChannelUtil获取sourceId失败，存数据库可能被破坏
        if (!checkSourceId(channel)) {
            // Logs the bad value, then clears both the user setting and the shared-preference copy
            // so that the second getSourceId call does not reuse them.
            CtripActionLogUtil.logTrace("o_error_1_sourceId", "sourceId:" + channel);

            // 清空UserSetting渠道修复（重获取）
            UserSettingUtil.setUserSetting(UserSettingUtil.OPTION_MSG_CHANNEL, "");
            ChannelUtil.writeChannelInfoToSharedPreference(CtripBaseApplication.getInstance(), "");
            channel = getSourceId();
        }

        if (!checkSourceId(channel)) {
            CtripActionLogUtil.logTrace("o_error_2_sourceId", "sourceId:" + channel);
            // After a second failed check, the fixed default, the same as selfChannelId, is
            // returned.
            channel = "8892";
        }

        return channel;
    }

}
