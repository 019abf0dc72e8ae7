package ctrip.android.publicproduct.home.view.model;

/**
 * A city of the discovery filter.
 */
public class FilterCityInfoModel {
    private int cityId;
    private String cityName = "";
    private int countryId;
    private int provinceId;

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }
}
