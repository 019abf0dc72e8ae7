/*
 * Holds one flight deal: departure and arrival city codes and names, outbound and return date
 * strings, price, discount rate, trip type and two links.
 */
package ctrip.android.publicproduct.home.view.model;

/**
 * 机票
 *
 */
public class HomeSaleAirTicketModel {
    public boolean isOversea;   // 是否海外，用于区分EC统计
    public String moreLink = "";
    public String DepartCityCode = "";//"HGH"
    public String DepartCityName = ""; //"杭州"
    public String ArriveCityCode = ""; //"HKG"
    public String ArriveCityName = ""; //"香港"
    public String DepartData = "";  //"2015.12.06"
    public String ReturnData = ""; //"2015.12.06"
    public int TodayPrice = 0;//1300
    public double DiscountRate = 0d; //"0.45"
    public int TripType = 0;   //"RoundTrip"
    public String LinkUrl_A = "";
    public String LinkUrl_B = "";
    public String type = "";//航线的个数图标
}
