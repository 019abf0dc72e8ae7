package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.text.TextUtils;

/**
 * A flight or hotel price of the price trend view.
 */
public class ProductModel {
    private String productType = "";
    private int fromCityId;
    private String fromCityName = "";
    private int destCityId;
    private String destCityName = "";
    private String startTime = "";
    private String endTime = "";
    private int price;
    private int priceDiff;
    private String futurePrice = "";
    private int htlStar;
    private String switchUrl = "";
    private int travelDays;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setFromCityId(int fromCityId) {
        this.fromCityId = fromCityId;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public void setDestCityId(int destCityId) {
        this.destCityId = destCityId;
    }

    public String getDestCityName() {
        return destCityName;
    }

    public void setDestCityName(String destCityName) {
        this.destCityName = destCityName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceDiff(int priceDiff) {
        this.priceDiff = priceDiff;
    }

    public void setFuturePrice(String futurePrice) {
        this.futurePrice = futurePrice;
    }

    public void setHtlStar(int htlStar) {
        this.htlStar = htlStar;
    }

    public String getSwitchUrl() {
        return switchUrl;
    }

    public void setSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
    }

    public int getTravelDays() {
        return travelDays;
    }

    public void setTravelDays(int travelDays) {
        this.travelDays = travelDays;
    }

    public String getFuturePriceDes() {
        return TextUtils.isEmpty(futurePrice) ? "" : futurePrice;
    }

    public String getHtlStarDes() {
        return htlStar > 0 ? htlStar + "星" : "";
    }
}
