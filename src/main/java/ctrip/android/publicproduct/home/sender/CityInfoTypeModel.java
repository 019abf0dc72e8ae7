/*
 * Data holder for one destination's city, province and country names and IDs, image URL and type
 * tag; strings default to empty, not null.
 */
package ctrip.android.publicproduct.home.sender;

public class CityInfoTypeModel {
    //目的地信息
    public String cityName = "";
    public long cityID;
    public String provinceName = "";
    public int provinceID;
    public String countryName = "";
    public int countryID;

    //周边旅行呈现图片url
    public String imageUrl = "";

    //目的地类型 month:最佳季节; hot:热门访问; recent：近期趋势
    public String month = "";
    public CityInfoTypeModel(){

    }
}
