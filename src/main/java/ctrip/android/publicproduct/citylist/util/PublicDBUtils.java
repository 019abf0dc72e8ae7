/*
 * Looks up hotel cities in the hotel database and keeps a recent-city history per entry point in
 * shared preferences. Name lookups run a domestic query first. If that finds nothing, they fall
 * back to an overseas query picked by whether the name contains Chinese characters. They then turn
 * the first row, or for the fuzzy lookup the row nearest a given coordinate, into a CityModel
 * through CityModeUtils. The history is a single comma-separated string of
 * cityID--cityName--countryEnum entries, newest first; cacheSelectHistoryCity writes it and
 * getHistoryCityFromCache parses it back.
 */
package ctrip.android.publicproduct.citylist.util;

import android.text.TextUtils;

import ctrip.business.citylist.CityModel;
import ctrip.business.database.DBToolsUtil;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @功能 城市相关的数据库查询以及历史城市缓存的公共方法类
 */

public class PublicDBUtils {

    /**
     * 根据城市名称搜索城市，去库得到城市model
     * 1.先查国内
     * 2.如果国内没有
     * A.含有汉字：按中文名查国外
     * B.不含有汉字：按英文名查国外
     */

    public static CityModel getCityModelByCityName(String cityName) {
        CityModel mCityModel = null;
        if (!StringUtil.emptyOrNull(cityName)) {
            DB DBHotel = DbManage.getInstance(DbManage.DBType.DB_Hotel);

            if (DBHotel != null) {
                // The model is created before querying, so a name with no match, or a query that
                // throws, returns this empty model. Null is returned only for an empty name or
                // when no hotel DB instance is available.
                mCityModel = new CityModel();
                boolean isOverseas = false;
                Map<String, Object> bindsParams = new HashMap<String, Object>();
                ArrayList<HashMap> tempResult = null;
                try {
                    bindsParams.put("cityName", cityName);
                    tempResult = DBHotel.selectListByBindsParams("getHotelCityByNameDomestic", HashMap.class,
                            bindsParams);

                    // An empty domestic result marks the lookup as overseas, which selects the
                    // overseas model builder below. The flag stays set even if the overseas query
                    // also finds nothing.
                    if (tempResult == null || tempResult.size() == 0) {
                        isOverseas = true;
                        if (StringUtil.isContainChinese(cityName)) {//含有汉字,查国外
                            tempResult = DBHotel.selectListByBindsParams("getHotelCityByNameOverseas",
                                    HashMap.class, bindsParams);
                        } else {//不含有汉字
                            //查国外
                            bindsParams.clear();
                            // The cityName binding is cleared and the English name is bound
                            // lower-cased instead, for example "Tokyo" is looked up as "tokyo".
                            bindsParams.put("cityEName", cityName.toLowerCase());
                            tempResult = DBHotel.selectListByBindsParams("getHotelCityByENameOverseas",
                                    HashMap.class, bindsParams);

                        }
                    }

                    // When several rows share the name, only the first row is turned into the
                    // model.
                    if (tempResult != null && tempResult.size() > 0) {
                        mCityModel = isOverseas ? CityModeUtils.generateOvereasCityModel(tempResult.get(0), false)
                                : CityModeUtils.generateCityModel(true, tempResult.get(0), false);
                    }
                } catch (Exception e) {
                    // Query or conversion failures are only printed, and the method still returns
                    // the empty model created above.
                    e.printStackTrace();
                }
            }
        }
        return mCityModel;
    }


    public static PublicCityModel setCountry(int foreign, PublicCityModel model) {
        if (model != null) {
            // A foreign value of 1 or less, including 0 and negatives, marks the city Domestic,
            // and 2 or more marks it Global. A null model is returned unchanged as null.
            if (foreign <= 1) {// 国内
                model.countryEnum = CityModel.CountryEnum.Domestic;
            } else {// 国外
                model.countryEnum = CityModel.CountryEnum.Global;
            }
        }
        return model;
    }


    /**
     * 根据当前城市名称搜索城市，去库得到城市model
     * 1.模糊查询国内
     * 2.国内没有时模糊查询国外
     * 多个结果时取距离当前经纬度最近的城市
     */
    public static CityModel getCityModelAndCompareDistance(String cityName,
                                                           double lat, double lng) {

        CityModel mCityModel = null;
        if (!StringUtil.emptyOrNull(cityName)) {
            DB DBHotel = DbManage.getInstance(DbManage.DBType.DB_Hotel);

            if (DBHotel != null) {
                boolean isOverseas = false;
                Map<String, Object> bindsParams = new HashMap<String, Object>();
                ArrayList<HashMap> tempResult = null;
                try {
                    //去掉结尾的"市"
                    if (cityName.length() >= 3 && cityName.endsWith("\u5e02")) {
                        // Only names of three or more characters lose the suffix, so a
                        // two-character name ending in it is searched as is.
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }

                    // The % wildcards make this a substring match, so several cities can match and
                    // the nearest one is chosen later.
                    bindsParams.put("cityName", "%" + cityName + "%");
                    tempResult = DBHotel.selectListByBindsParams("getHotelCityLikeByNameDomestic", HashMap.class,
                            bindsParams);
                    if (tempResult == null || tempResult.size() == 0) {
                        if (StringUtil.isContainChinese(cityName)) {//含有汉字,查国外
                            tempResult = DBHotel.selectListByBindsParams("getHotelCityLikeByNameOverseas",
                                    HashMap.class, bindsParams);
                        } else {//不含有汉字
                            //查国外
                            bindsParams.clear();
                            // The English fallback binds the lower-cased name with the same %
                            // wildcards under cityEName.
                            bindsParams.put("cityEName", "%" + cityName.toLowerCase() + "%");
                            tempResult = DBHotel.selectListByBindsParams("getHotelCityLikeByENameOverseas",
                                    HashMap.class, bindsParams);

                        }
                        // This is set whenever the domestic query is empty, even if the overseas
                        // query also returns no rows.
                        isOverseas = true;
                    }

                    // A null or empty result makes getComparedCityModel return null, which the
                    // next step replaces with an empty model.
                    mCityModel = getComparedCityModel(lat, lng, tempResult, isOverseas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a miss or an exception the result is an empty CityModel, so null is
                // returned only for an empty name or a missing DB.
                if (mCityModel == null) mCityModel = new CityModel();
            }
        }
        return mCityModel;
    }

    /**
     * 得到模糊查询距离最近城市的Model
     */
    private static CityModel getComparedCityModel(double lat, double lng,
                                                  ArrayList<HashMap> tempResult, boolean isOverseas) {
        CityModel mCityModel = null;
        // A null or empty result returns null, and a single row is converted directly without
        // reading its coordinates.
        if (tempResult != null && tempResult.size() > 0) {
            if (!isOverseas) {
                if (tempResult.size() > 1) {
                    // Nearest-row scan: a row replaces the current best only if it is strictly
                    // closer, so on a tie the earlier row wins. For example, distances 12, 5, 5
                    // pick the second row. A row whose latitude or longitude does not parse as a
                    // number throws here, and the caller's catch handles it.
                    double doubleMin = Double.MAX_VALUE;
                    HashMap tobeReturnResult = null;
                    for (HashMap e : tempResult) {
                        String dbLat = DBToolsUtil.objectToString(e.get("latitude"));
                        String dbLng = DBToolsUtil.objectToString(e.get("longitude"));
                        double distance = StringUtil.getDistance(lat, lng, Double.parseDouble(dbLat), Double.parseDouble(dbLng));
                        if (distance < doubleMin) {
                            doubleMin = distance;
                            tobeReturnResult = e;
                        }
                    }
                    mCityModel = CityModeUtils.generateCityModel(true, tobeReturnResult, false);
                } else {
                    mCityModel = CityModeUtils.generateCityModel(true, tempResult.get(0), false);
                }
            } else {
                // This branch runs the same nearest-row scan as the domestic branch; only the
                // overseas model builder differs.
                if (tempResult.size() > 1) {
                    double doubleMin = Double.MAX_VALUE;
                    HashMap tobeReturnResult = null;
                    for (HashMap e : tempResult) {
                        String dbLat = DBToolsUtil.objectToString(e.get("latitude"));
                        String dbLng = DBToolsUtil.objectToString(e.get("longitude"));
                        double distance = StringUtil.getDistance(lat, lng, Double.parseDouble(dbLat), Double.parseDouble(dbLng));
                        if (distance < doubleMin) {
                            doubleMin = distance;
                            tobeReturnResult = e;
                        }
                    }
                    mCityModel = CityModeUtils.generateOvereasCityModel(tobeReturnResult, false);
                } else {
                    mCityModel = CityModeUtils.generateOvereasCityModel(tempResult.get(0), false);
                }
            }
        }
        return mCityModel;
    }


    /**
     * 缓存常住城市
     *
     * @param enterType   用于区分通过何种入口进入城市选择页
     *                    参照HomeCityListActivity类中的 CITY_LIST_HOME
     */
    public static void cacheSelectHistoryCity(int cityId, String cityName, CityModel.CountryEnum countryEnum, boolean isDomestic, String enterType) {
        // The key combines region and enterType, so each entry point keeps its own domestic and
        // abroad histories.
        String historyKey;
        if (isDomestic)
            historyKey = "PUBLIC_CITY_SELECT_HISTORY_DATA_DOMESTIC" + enterType;
        else
            historyKey = "PUBLIC_CITY_SELECT_HISTORY_DATA_ABROAD" + enterType;

        // For example, cityId 2, name "Shanghai" and Domestic give "2--Shanghai--Domestic". The
        // reader splits this on "--" and parses the third part with CountryEnum.valueOf.
        String selectCityData = cityId + "--" + cityName + "--" + countryEnum;

        // The stored history is read with the same key, so the new city can be placed in front of
        // the older entries.
        ArrayList<CityModel> lastWriteData = getHistoryCityFromCache(isDomestic, enterType);

        if (lastWriteData != null && lastWriteData.size() > 0) {
            // With fewer than six stored entries, every old entry except one with the same cityID
            // follows the new city. For example, stored "3,1" and selecting 1 gives "1,3", so a
            // reselected city moves to the front instead of appearing twice.
            if (lastWriteData.size() < 6) {
                String cacheData = selectCityData;
                for (CityModel mCityModel : lastWriteData) {

                    if (mCityModel.cityID != cityId) {
                        cacheData += "," + mCityModel.cityID + "--" + mCityModel.cityName + "--" + mCityModel.countryEnum;
                    }
                }
                SharedPreferenceUtil.putString(historyKey, cacheData);
            } else {
                // With six or more stored entries, at most five old entries other than the
                // selected city are kept after it, capping the history at six. For example, stored
                // 1 to 6 and selecting 7 gives 7,1,2,3,4,5.
                String cacheData = selectCityData;
                int addTimes = 0;
                for (CityModel mCityModel : lastWriteData) {
                    if (mCityModel.cityID != cityId && addTimes < 5) {
                        cacheData += "," + mCityModel.cityID + "--" + mCityModel.cityName + "--" + mCityModel.countryEnum;
                        addTimes++;
                    }
                }
                SharedPreferenceUtil.putString(historyKey, cacheData);
            }
        } else {
            // An empty stored history starts a new one containing only this city.
            SharedPreferenceUtil.putString(historyKey, selectCityData);
        }
    }

    /**
     * 通过SharePreference从缓存当中拿常驻城市
     *
     * @param enterType  用于区分通过何种入口进入城市选择页
     *                   参照HomeCityListActivity类中的 CITY_LIST_HOME
     */
    public static ArrayList<CityModel> getHistoryCityFromCache(boolean isDomestic, String enterType) {
        ArrayList<CityModel> cityModelForCityLists = new ArrayList<CityModel>();
        String historyKey;
        if (isDomestic)
            historyKey = "PUBLIC_CITY_SELECT_HISTORY_DATA_DOMESTIC" + enterType;
        else
            historyKey = "PUBLIC_CITY_SELECT_HISTORY_DATA_ABROAD" + enterType;
        // A missing key reads as an empty string and gives an empty list, so the method never
        // returns null.
        String selectHistoryData = SharedPreferenceUtil.getString(historyKey, "");
        if (!TextUtils.isEmpty(selectHistoryData)) {
            String[] historyCitys = selectHistoryData.split(",");
            // The try wraps the whole loop, so the first entry that fails to parse stops reading.
            // Entries before it are returned, later ones are dropped, and the error is swallowed.
            try {
                for (String str : historyCitys) {
                    String[] cityModelString = str.split("--");

                    CityModel mCityModel = new CityModel();
                    mCityModel.cityID = Integer.parseInt(cityModelString[0]);
                    mCityModel.cityName = cityModelString[1];
                    mCityModel.countryEnum = CityModel.CountryEnum.valueOf(cityModelString[2]);
                    cityModelForCityLists.add(mCityModel);
                }
            } catch (Exception e) {

            }
        }
        return cityModelForCityLists;
    }

}
