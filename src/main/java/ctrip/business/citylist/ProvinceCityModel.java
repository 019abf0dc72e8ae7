/*
 * Holds a city's ID and name as strings; toString returns just the name, so lists and string joins
 * display it.
 */
package ctrip.business.citylist;

public class ProvinceCityModel {
    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return cityName;
    }
}
