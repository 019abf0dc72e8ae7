/*
 * Caches city-mapping locations in the app's default SharedPreferences and reads them back while
 * the cache is fresh. setCityMapping logs a metric and asks CityMappingManager for the locations;
 * on success it stores the current time under "cityMptime" and the list, Java-serialized and
 * Base64-encoded, under "citymplocationlist". getCurrentCityMappingLocations checks that time with
 * isMoreThanTime and returns either the decoded list or an empty one, logging the result with the
 * "setByBizType" value CityMappingManager writes. The expiry hours come from the "expireHours"
 * preference, refreshed from the "CityMappingCacheExpire" mobile config.
 */
package ctrip.business.citymapping;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ta.utdid2.android.utils.Base64;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTCityMappingUtils {
    public static int NULL = -1;
    public static int COUNTRY = 1;
    public static int PROVICE = 2;
    public static int CITY = 3;
    public static int LOCATION = 4;
    public static int SCENIC = 5;
    public static int DISTRICT_TYPE = 6;

    public static String BASE = "base";
    public static String GS_DISTRICT = "gs_district";

    /**
     * 进行cityMapping操作，结果存放到share pre————After set cityMapping,
     * cityMPLocation is stored in sharePreference and can be obtained by
     * using "get"func after being ready.
     *
     * @param globalId
     * @param geoCategoryId
     * @param type
     */
    public static void setCityMapping(int globalId, int geoCategoryId, String type, final String bizType) {
        // The bizType argument is only logged; the request itself is keyed by globalId,
        // geoCategoryId and type.
        Map<String, String> locations = new HashMap<String, String>();
        locations.put("biztype", bizType);
        locations.put("globalid", String.valueOf(globalId));
        locations.put("geocategoryid", String.valueOf(geoCategoryId));
        locations.put("type", type);
        CtripActionLogUtil.logMetrics("set_global_cityinfo", 1.0, locations);

        CityMappingManager.getInstance().setMappingInfo(globalId, geoCategoryId, type,
                new CityMappingManager.OnSetMappinglistener() {
                    @Override
                    public void OnSetCityMappingSuccess(List<CityMappingLocation> cityMPLocationList) {
                        // The timestamp is committed before the list is written, and
                        // getCurrentCityMappingLocations reads it to decide whether the stored
                        // list is still fresh.
                        long curtime = System.currentTimeMillis();
                        SharedPreferences sharePref =
                                PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
                        SharedPreferences.Editor editor = sharePref.edit();
                        editor.putLong("cityMptime", curtime);
                        editor.commit();

                        writeToSp(cityMPLocationList);
                    }

                    @Override
                    public void OnSetCityMappingFailed() {
                        // Failure leaves the earlier timestamp and list untouched, so a previously
                        // cached list stays readable until it expires.
                        LogUtil.d("get cityMappinglist error");
                    }
                });
    }

    /**
     * 对外返回定位（cityMapping）模型信息
     *
     * @return
     */
    public static List<CityMappingLocation> getCurrentCityMappingLocations(String bizType) {
        // Starts an async refresh of the stored expiry hours; nothing here waits for it, and
        // isMoreThanTime also reads the config directly.
        saveExpireTimeFromMobileConfig();

        List<CityMappingLocation> cityMpLocaionlist = new ArrayList<CityMappingLocation>();

        Map<String, String> logmap = new HashMap<String, String>();
        JSONArray locationlist = new JSONArray();

        long curtime = System.currentTimeMillis();
        SharedPreferences sharePref =
                PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        // log setByBizType
        String lastBu = sharePref.getString("setByBizType", "");
        // setByBizType holds the type string of the last successful mapping request, written by
        // CityMappingManager.
        logmap.put("setByBizType", lastBu);

        // A missing timestamp reads as 0, so the elapsed time equals the current epoch
        // milliseconds and the cache counts as expired, giving an empty list.
        long lasttime = sharePref.getLong("cityMptime", 0);
        if (!isMoreThanTime(curtime, lasttime)) {
            cityMpLocaionlist = getFormSP();
            logmap.put("isCacheExpires", "no");
        } else {
            // An expired cache returns an empty list rather than the stale stored one; the stored
            // data itself is not deleted.
            cityMpLocaionlist.clear();
            logmap.put("isCacheExpires", "yes");
        }
        logmap.put("biztype", bizType);
        // log location list

        for (int i = 0; i < cityMpLocaionlist.size(); i++) {

            try {
                // Each location is logged with only its ID, category and type; a JSONException
                // skips just that entry.
                JSONObject tmp = new JSONObject();
                tmp.put("globalid", String.valueOf((cityMpLocaionlist.get(i).getGlobalid())));
                tmp.put("geocategoryid", String.valueOf((cityMpLocaionlist.get(i).getGeocategoryid())));
                tmp.put("type", cityMpLocaionlist.get(i).getType());
                locationlist.put(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logmap.put("locationlist", locationlist.toString());
        CtripActionLogUtil.logMetrics("get_global_cityinfo", 1.0,
                logmap);


        return cityMpLocaionlist;
    }

    /**
     * 判断是否超过缓存过期时间（小时，默认1小时）
     *
     * @param currentTime
     * @param lastUpdateTime
     * @return
     */
    public static boolean isMoreThanTime(long currentTime, long lastUpdateTime) {
        // Default of 1 hour, kept when no stored value parses as an integer and no mobile config
        // is available.
        int expirtime = 1;

        String strHours = SharedPreferenceUtil.getString("expireHours", "");
        if (!StringUtil.isEmpty(strHours)) {
            try {
                expirtime = Integer.parseInt(strHours);
            } catch (Exception e){

            }
        }
        CtripMobileConfigManager.CtripMobileConfigModel hour = CtripMobileConfigManager.getMobileConfigModelByCategory("CityMappingCacheExpire");
        if (hour != null) {
            JSONObject jsonObject = hour.configJSON();
            if (jsonObject != null) {
                // A config without the key keeps the current hours, which are then stored again.
                expirtime = jsonObject.optInt("expireHours", expirtime);
                SharedPreferenceUtil.putString("expireHours", "" + expirtime);
            }
        }

        // The limit is expirtime times 3,600,000 ms: with 2 hours it is 7,200,000 ms, so an update
        // 7,300,000 ms ago is expired. The product is int arithmetic and stays exact only up to
        // 596 hours; a value of 0 expires any positive elapsed time.
        if ((currentTime - lastUpdateTime) > (3600000 * expirtime)) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveExpireTimeFromMobileConfig(){
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("CityMappingCacheExpire", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                if (model != null) {
                    JSONObject jsonObject = model.configJSON();
                    if (jsonObject != null) {
                        // optInt yields 0 for a missing or non-numeric value, and 0 is skipped, so
                        // such a config leaves the stored hours unchanged.
                        int expirtime = jsonObject.optInt("expireHours");
                        if (expirtime != 0) {

                            SharedPreferenceUtil.putString("expireHours", "" + expirtime);
                        }
                    }
                }
            }
        });
    }

    /**
     * 写入sp里
     * @param cityModelList
     */
    private static void writeToSp(List<CityMappingLocation> cityModelList) {
        // Java serialization needs the list and its elements to be Serializable, which
        // CityMappingLocation is; an IOException is printed and nothing is stored.
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        SharedPreferences.Editor editor = sharedPref.edit();

        // 序列化
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(cityModelList);
            // The flag 0 here must match the flag getFormSP decodes with.
            String base64cityModelString = Base64.encodeToString(baos.toByteArray(), 0);

            editor.putString("citymplocationlist", base64cityModelString);
            editor.commit();

            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * cityMplocation list 从sp里获取
     * @return
     */
    private static List<CityMappingLocation> getFormSP() {
        // Starts as an empty list, so any decode, stream or class failure below returns empty
        // instead of throwing.
        List<CityMappingLocation> cityMpInfolist = new ArrayList<CityMappingLocation>();

        SharedPreferences sharePref =
                PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        String base64cityMappingModel = sharePref.getString("citymplocationlist", "");
        byte[] decodedBytes = Base64.decode(base64cityMappingModel, 0);

        // 反序列化
        ByteArrayInputStream bais = new ByteArrayInputStream(decodedBytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            cityMpInfolist = (List<CityMappingLocation>) ois.readObject();

            bais.close();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityMpInfolist;

    }

}
