/*
 * Describes one city for the city list through IDs, names, codes, airport data and a three-way
 * country category, with equality by ID, name and code and a shallow copy.
 */
package ctrip.business.citylist;

import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.LogUtil;

public class CityModel extends CtripBusinessBean {
    private static final long serialVersionUID = 7440900820943832057L;
    public int cityDataID = 0;
    public int cityID = 0;
    public int provinceId = 0;
    public int districtID = 0;
    public int stationID = 0;
    public int stationProperty = 0;
    public String cityName = "";// 显示部分
    public String cityCode = "";// 城市三字码
    public String cityNameEn = "";
    public String countryName = "";
    public String cityName_Combine = "";
    public String cityName_EnCombine = "";
    public String airportCode = "";
    public String airportName = "";
    public String airportNameEn = "";
    public String displayNameForFlight = "";
    public CountryEnum countryEnum = CountryEnum.Domestic;

	/** 初始化赋值 */
    {
        // The instance initializer runs after the field initializers above and before any
        // constructor body, and sets these fields back to the same defaults.
        cityDataID = 0;
        cityID = 0;
        provinceId = 0;
        cityName = "";
        cityName_Combine = "";
        countryEnum = CountryEnum.Domestic;
        cityCode = "";
        districtID = 0;
        cityNameEn = "";
        airportCode = "";
        airportName = "";
    }

    public enum CountryEnum {
        SpecialRegion(), Domestic(), Global();

        private CountryEnum() {
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two models are equal when cityID, cityName and cityCode all match; the strings are
        // compared by calling equals on the argument's fields, so its cityName and cityCode must
        // not be null.
        if (o instanceof CityModel) {
        	CityModel c = (CityModel) o;
            if (c.cityID == cityID && c.cityName.equals(cityName) && c.cityCode.equals(cityCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shallow copy through the superclass clone, so string and enum fields are shared; if
     * CloneNotSupportedException is thrown it is logged and null is returned.
     */
    public CityModel clone() {
        CityModel c = null;
        try {
            c = (CityModel) super.clone();
        } catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
        }
        return c;
    }
}
