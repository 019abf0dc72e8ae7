/*
 * Static helpers that turn raw database rows, given as `HashMap`s keyed by column name, into
 * `CityModel` objects, one for domestic and one for overseas entries. A third helper converts a
 * selected list entry into a `CityMappingLocation` for the city-mapping service. Both row builders
 * create a `PublicCityModel` and use `PublicDBUtils.setCountry` to fill in the country data. The
 * overseas builder also assembles display names that combine the province and, unless the city is
 * hot, the country.
 */
package ctrip.android.publicproduct.citylist.util;

import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.database.DBToolsUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class CityModeUtils {

    /**
     * 转为CityModel
     */
    public static CityModel generateCityModel(boolean inLand, HashMap data,
                                              boolean isNeedHighHightShow) {
        // A `PublicCityModel` is built but returned as the base `CityModel`, so callers see only
        // base-class fields unless they cast.
        PublicCityModel model = new PublicCityModel();
        String cityName = DBToolsUtil.objectToString(data.get("cityName"));
        model.cityName = cityName;
        model.cityNameEn = DBToolsUtil.objectToString(data.get("cityEName"));
        model.cityID = DBToolsUtil.objectToInt(data.get("cityId"));
        model.cityCode = "";
        // For domestic rows the combined display name is just the plain city name, unlike the
        // overseas builder, which appends province and country.
        model.cityName_Combine = cityName;
        model.districtID = DBToolsUtil.objectToInt(data.get("districtId"));

        // Country data is applied only when `inLand` is true. Otherwise the model keeps whatever
        // country defaults `PublicCityModel` has.
        if (inLand) {
            // `setCountry` returns the model to use, so the result is reassigned rather than
            // assumed to be the same instance.
            model = PublicDBUtils.setCountry(
                    DBToolsUtil.objectToInt(data.get("countryID")), model);
        }

        // A `distExpoFlag` of exactly 8 marks the entry with `stationProperty` 1. Any other value,
        // including a missing column read as a number, gives 0.
        if (DBToolsUtil.objectToInt(data.get("distExpoFlag")) == 8)
            model.stationProperty = 1;
        else
            model.stationProperty = 0;
        return model;
    }

    /**
     * 转为CityModel
     */
    public static CityModel generateOvereasCityModel(HashMap data,
                                                     boolean isNeedHighHightShow) {
        // Same as the three-argument form with `isHot` false, so the country is appended to both
        // display names.
        return generateOvereasCityModel(data, isNeedHighHightShow, false);
    }

    /**
     * 转为CityModel
     */
    public static CityModel generateOvereasCityModel(HashMap data,
                                                     boolean isNeedHighHightShow, boolean isHot) {
        PublicCityModel model = new PublicCityModel();
        model.cityID = DBToolsUtil.objectToInt(data.get("cityId"));
        model.cityCode = "";
        model.districtID = DBToolsUtil.objectToInt(data.get("districtId"));
        String cityName = DBToolsUtil.objectToString(data.get("cityName"));
        String cityNameEn = DBToolsUtil.objectToString(data.get("cityEName"));
        // A null or empty name becomes "" so the concatenations below never produce the text
        // "null".
        if (StringUtil.emptyOrNull(cityName))
            cityName = "";
        if (StringUtil.emptyOrNull(cityNameEn))
            cityNameEn = "";
        String countryName = DBToolsUtil.objectToString(data.get("countryName"));
        String countryNameEn = DBToolsUtil.objectToString(data
                .get("countryNameEN"));
        String provinceName = DBToolsUtil
                .objectToString(data.get("stateName"));
        String provinceNameEn = DBToolsUtil.objectToString(data
                .get("stateNameEN"));
        String cityNameShow = cityName;
        String cityNameEnShow = cityNameEn;

        // Example: city "A", province "B", country "C" gives "A,B(C)". With `isHot` true it gives
        // "A,B", and with no province it gives "A(C)".
        if (!StringUtil.emptyOrNull(provinceName)) {
            cityNameShow = cityNameShow + "," + provinceName;
        }
        if (!isHot && !StringUtil.emptyOrNull(countryName)) {
            cityNameShow = cityNameShow + "(" + countryName + ")";
        }
        // `cityName` keeps the bare name while `cityName_Combine` carries the decorated one.
        // `cityNameEn`, by contrast, receives the decorated English string.
        model.cityName = cityName;
        model.cityName_Combine = cityNameShow;
        if (!StringUtil.emptyOrNull(provinceNameEn)) {
            cityNameEnShow = cityNameEnShow + "," + provinceNameEn;
        }
        if (!isHot && !StringUtil.emptyOrNull(countryNameEn)) {
            cityNameEnShow = cityNameEnShow + "(" + countryNameEn + ")";
        }
        model.cityNameEn = cityNameEnShow;

        // 设置国家Country
        model = PublicDBUtils.setCountry(
                DBToolsUtil.objectToInt(data.get("countryID")), model);

        double discoutWeight = StringUtil.toDouble(String.valueOf(data
                .get("discountWeightFlag")));
        if (discoutWeight == 1111 && isNeedHighHightShow) {
        }
        return model;
    }

    /**
     * 转为CTCityMappingUtils位置
     */
    public static CityMappingLocation getChangeCityModelToLocation(
            CityModelForCityList cityModelForCityList) {
        // Returns null when there is no entry or no wrapped model, so callers must null-check the
        // result.
        if (cityModelForCityList == null
                || cityModelForCityList.cityModel == null) {
            return null;
        }
        CityMappingLocation location = new CityMappingLocation();
        // Every location built here is typed as a base city, keyed by the model's `cityID` as its
        // global id.
        location.setType(CTCityMappingUtils.BASE);
        location.setGeocategoryid(CTCityMappingUtils.CITY);
        location.setGlobalid(cityModelForCityList.cityModel.cityID);
        location.setName(cityModelForCityList.cityModel.cityName);
        // `Global` sets neither flag, `SpecialRegion` sets only the HK/Macau/Taiwan flag, and
        // `Domestic` sets only the mainland flag. Any other `countryEnum` leaves both flags at the
        // defaults of `CityMappingLocation`.
        if (cityModelForCityList.cityModel.countryEnum == CityModel.CountryEnum.Global) {
            location.setIsMainLand(0);
            location.setIsHKMoTW(0);
        } else if (cityModelForCityList.cityModel.countryEnum == CityModel.CountryEnum.SpecialRegion) {
            location.setIsMainLand(0);
            location.setIsHKMoTW(1);
        } else if (cityModelForCityList.cityModel.countryEnum == CityModel.CountryEnum.Domestic) {
            location.setIsMainLand(1);
            location.setIsHKMoTW(0);
        }
        return location;
    }
}
