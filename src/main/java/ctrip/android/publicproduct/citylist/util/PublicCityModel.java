/*
 * Wraps the shared city model in a PUBLIC-layer subtype. cityModelToHotelCityModel returns an
 * argument that is already a PublicCityModel as is, copies a fixed set of fields from any other
 * CityModel into a new instance, and returns a blank instance for null, so it never returns null.
 */
package ctrip.android.publicproduct.citylist.util;

import ctrip.business.citylist.CityModel;

/**
 * PUBLIC层使用的城市model
 */
public class PublicCityModel extends CityModel {
    /**
     * 将CityModel转换为PublicCityModel，传入null时返回空的PublicCityModel
     */

    public static PublicCityModel cityModelToHotelCityModel(CityModel pro) {
        PublicCityModel mCityModel = null;
        // An existing PublicCityModel comes back as the same object, not a copy, so later edits to
        // the result also change the argument.
        if (pro != null && pro instanceof PublicCityModel) {
            mCityModel = (PublicCityModel) pro;
        } else if (pro != null) {
            // Only the fields assigned below are carried over, and any other CityModel field keeps
            // its default in the new object.
            mCityModel = new PublicCityModel();
            mCityModel.cityDataID = pro.cityDataID;
            mCityModel.cityID = pro.cityID;
            mCityModel.cityName = pro.cityName;
            mCityModel.cityName_Combine = pro.cityName_Combine;
            mCityModel.cityNameEn = pro.cityNameEn;
            mCityModel.countryEnum = pro.countryEnum;
            mCityModel.cityCode = pro.cityCode;
            mCityModel.districtID = pro.districtID;
            mCityModel.stationID = pro.stationID;
            mCityModel.stationProperty = pro.stationProperty;
            mCityModel.airportCode = pro.airportCode;
            mCityModel.airportName = pro.airportName;
            mCityModel.airportNameEn = pro.airportNameEn;
            mCityModel.displayNameForFlight = pro.displayNameForFlight;
        } else {
            mCityModel = new PublicCityModel();
        }
        return mCityModel;
    }
}
