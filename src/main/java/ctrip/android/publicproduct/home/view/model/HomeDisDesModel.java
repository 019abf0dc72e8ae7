/*
 * Destination record with city, province, country and district ids and names, item type, month,
 * slogan, recommendation fields and album fields. Every string starts empty and every number
 * starts at 0.
 */
package ctrip.android.publicproduct.home.view.model;

public class HomeDisDesModel {
    public String title = "";
    public String subtitle = "";
    public int cityStatus = 0;
    public long cityID = 0;
    public String cityName = "";
    public int provinceID = 0;
    public String provinceName = "";
    public int countryID = 0;
    public String countryName = "";
    public int districtId = 0;
    public int itemType = 0;
    public String month = "";
    public String slogan = "";

    public String recID = "";
    public String imageUrl = "";
    public String RecommendReason = "";
    
	public long albumID = 0L;
	public String albumName = "";
}
