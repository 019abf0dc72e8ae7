/*
 * Keeps process-wide lists of domestic and overseas hot cities for the city picker. On first use
 * the singleton loads both lists from serialized files in the app's files directory, then asks the
 * mobile-config service for the "HotCityOfCitySelect" category. When that config arrives, the
 * callback empties both lists in place, refills them from the JSON items, and writes them back to
 * the same files for the next launch. Callers get the live list objects, so their contents can
 * change after they are returned.
 */
package ctrip.android.publicproduct.citylist.util;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.citylist.CityModel;
import ctrip.business.util.SerializeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取热门城市
 * @Description: 热门城市
 * @FileName: CtripHotCityForCitySelect.java 
 */

public class CtripHotCityForCitySelect {
    
    /**
     * These initial lists are replaced in the constructor by whatever the deserializer returns.
     */
    private ArrayList<CityModel> hotCityListDomestic =  new ArrayList<CityModel>();
    private ArrayList<CityModel> hotCityListGlobal = new ArrayList<CityModel>();
    private String GLOBLE_HOT_CITY_LOCAL = FoundationContextHolder.getApplication().getFilesDir() + "/globle_hot_local.serl";
    private String DOMESTIC_HOT_CITY_LOCAL = FoundationContextHolder.getApplication().getFilesDir() + "/domestic_hot_local.serl";

    private CtripHotCityForCitySelect() {
        // The cached copies from the last successful config parse are served until the fresh
        // config callback runs.
        hotCityListGlobal = (ArrayList<CityModel>)SerializeUtil.deSerialize(GLOBLE_HOT_CITY_LOCAL);
        hotCityListDomestic = (ArrayList<CityModel>)SerializeUtil.deSerialize(DOMESTIC_HOT_CITY_LOCAL);
        // Must run after the lists are loaded: the callback clears and refills these same fields.
        saveHotCities();
    }
    
    /**
     * `volatile` is required for the double-checked locking below to publish a fully built
     * instance.
     */
    private static volatile CtripHotCityForCitySelect mCtripHotCity;
    /**
     * Double-checked lazy singleton.
     */
    public static CtripHotCityForCitySelect getInstance() {
        if(null==mCtripHotCity) {
            synchronized(CtripHotCityForCitySelect.class) {
                if(null==mCtripHotCity) mCtripHotCity =  new CtripHotCityForCitySelect();
            }
        }
        return mCtripHotCity;
    }
    
    /**
     * 获取热门城市
     */
    private void saveHotCities() {
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("HotCityOfCitySelect",
                new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {

                    @Override
                    public void getCtripMobileConfigModel(
                            CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {
                        try {
                            // Lists are reused and cleared rather than replaced, so references
                            // already handed out by the getters see the new content. A null list
                            // from deserialization is recreated here.
                            if (hotCityListDomestic == null) {
                                hotCityListDomestic = new ArrayList<CityModel>();
                            } else if (hotCityListDomestic.size() > 0) {
                                hotCityListDomestic.clear();
                            }
                            
                            if (hotCityListGlobal == null) {
                                hotCityListGlobal = new ArrayList<CityModel>();
                            } else if (hotCityListGlobal.size() > 0) {
                                hotCityListGlobal.clear();
                            }
                            
                            JSONObject json = new JSONObject(ctripMobileConfigModel.configContent);
                            JSONArray array = json.optJSONArray("HotCityItems");
                            // If the config has no items, the method returns with both lists
                            // already emptied and leaves the cache files as they were.
                            if(array == null || array.length() <= 0){
                                return;
                            }
                            for(int i = 0; i < array.length(); ++i){
                                JSONObject obj = array.getJSONObject(i);
                                CityModel model = new CityModel();
                                model.cityID = obj.optInt("cityID");
                                model.cityName = obj.optString("cityName");
                                model.provinceId = obj.optInt("provinceId");
                                model.countryName = obj.optString("countryname");
                                boolean isDomestic = obj.optBoolean("isDomestic");
                                boolean isHkMoTw = obj.optBoolean("isHkMoTw");
                                // Example: `isDomestic` true goes to the domestic list.
                                // `isDomestic` false with `isHkMoTw` true becomes `SpecialRegion`
                                // in the global list. Both false becomes `Global`, also in the
                                // global list.
                                if(isDomestic) {
                                    model.countryEnum = CityModel.CountryEnum.Domestic;
                                    hotCityListDomestic.add(model);
                                } else if(!isDomestic && isHkMoTw) {
                                    model.countryEnum = CityModel.CountryEnum.SpecialRegion;
                                    hotCityListGlobal.add(model);
                                } else {
                                    model.countryEnum = CityModel.CountryEnum.Global;
                                    hotCityListGlobal.add(model);
                                }
                            }
                            // The files are written only after every item parsed, so the cache
                            // keeps the last complete set.
                            SerializeUtil.serialize(hotCityListGlobal, GLOBLE_HOT_CITY_LOCAL);
                            SerializeUtil.serialize(hotCityListDomestic, DOMESTIC_HOT_CITY_LOCAL);
                        } catch (Exception e) {
                            // A parse failure is only logged. The lists keep whatever was added
                            // before the failing item.
                            LogUtil.e("error when parse mobileconfig hotcity data", e);
                        }
                    }
                });
    }
    
    /**
     * Returns the live list, which may be null if the cache load returned null and the config
     * callback has not run yet.
     */
    public ArrayList<CityModel> getDomesticHotCities() {
        return hotCityListDomestic;
    }
    
    public ArrayList<CityModel> getGlobalHotCities() {
        return hotCityListGlobal;
    }
}
