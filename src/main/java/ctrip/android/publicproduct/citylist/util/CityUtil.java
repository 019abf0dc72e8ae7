/*
 * Factory methods for the placeholder rows a city list shows around location features: the nearby
 * entry, the current-city entry, and the locating and locate-failed states. There is also a
 * wrapper that marks a real city as coming from positioning. Placeholders are recognised by their
 * reserved `cityID` values rather than by a type flag.
 */
package ctrip.android.publicproduct.citylist.util;

import ctrip.android.publicproduct.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;

public class CityUtil {

    /**
     * The reserved ids 0 and -1 sit outside real city ids so list code can spot these synthetic
     * rows.
     */
    public static final int ID_ENTITY_NEARBY = 0; // 附近
    public static final int ID_ENTITY_CURRENT = -1; // 当前城市
    public static final int TAG_ITEMPROCESS_ID = -1;
    /**
     * This is resolved from app resources when the class is first loaded, so the application
     * context must already be available by then.
     */
    public static final String TAG_ITEMPROCESS_LOCATION = FoundationContextHolder
            .getApplication().getString(R.string.citylist_tag_itemprocess_location); // 定位类型

    public static CityModelForCityList getNearByEntity() {
        CityModelForCityList cc = new CityModelForCityList();
        CityModel tempCityEntity = new CityModel();
        tempCityEntity.cityName = "我的位置";
        tempCityEntity.cityName_Combine = "我的位置";
        tempCityEntity.cityID = ID_ENTITY_NEARBY;
        cc.cityModel = tempCityEntity;
        return cc;
    }

    public static CityModelForCityList getCurrentEntity() {
        return getCurrentEntity(false);
    }

    /**
     * Only the label differs: the hotel variant uses a shorter text. Both variants carry
     * `ID_ENTITY_CURRENT`.
     */
    public static CityModelForCityList getCurrentEntity(boolean isForHotel) {
        CityModelForCityList cc = new CityModelForCityList();
        CityModel tempCityEntity = new CityModel();
        tempCityEntity.cityName = isForHotel ? "当前" : "当前城市";
        tempCityEntity.cityName_Combine = isForHotel ? "当前" : "当前城市";
        tempCityEntity.cityID = ID_ENTITY_CURRENT;
        cc.cityModel = tempCityEntity;
        return cc;
    }

    public static CityModelForCityList getUnLocateEntity() {
        CityModelForCityList cc = new CityModelForCityList();
        CityModel tempCityEntity = new CityModel();
        tempCityEntity.cityName = "定位失败";
        tempCityEntity.cityName_Combine = "定位失败";
        // -2 is shared with `getLocatingEntity`, so these two states can be told apart only by
        // their names, not their id.
        tempCityEntity.cityID = -2;
        cc.cityModel = tempCityEntity;
        return cc;
    }

    /**
     * 根据CityModel转为CityModelForCityList
     */
    public static CityModelForCityList getLocationModel(CityModel cityModel) {
        CityModelForCityList cc = new CityModelForCityList();
        cc.cityModel = cityModel;
        // Wraps the given model without copying it and flags it as a positioning result, which
        // distinguishes a located city from one the user tapped.
        cc.isFromPositionLocation = true;
        return cc;
    }

    public static CityModelForCityList getLocatingEntity() {
        CityModelForCityList cc = new CityModelForCityList();
        CityModel tempCityEntity = new CityModel();
        tempCityEntity.cityName = "定位中...";
        tempCityEntity.cityName_Combine = "定位中...";
        tempCityEntity.cityID = -2;
        cc.cityModel = tempCityEntity;
        return cc;
    }
}
