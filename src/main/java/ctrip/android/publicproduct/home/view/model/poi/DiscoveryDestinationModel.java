/*
 * Holds one destination shown on the discovery home page: city, POIs, price, weather and reason.
 * It formats price text and the price type label. The price type comes from the bizPriceType field
 * or from the "bizPriceType" entry in extData.
 */
package ctrip.android.publicproduct.home.view.model.poi;

import android.text.TextUtils;

import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * 本model为Discovery首页某个目的地的model
 */
public class DiscoveryDestinationModel {
    public boolean isInList;
    public Calendar startTime;// 出发时间
    public int travelDays = 0;// 出游天数
    public CityInfoModel city; // 城市
    public ArrayList<POIInfoModel> pois;// 兴趣点
    public int price = 0;// 人均多少钱
    public int priceDiff = 0;  // 价格上涨、下跌
    public String bizPriceType = ""; // 费用包含的商品类型
    public Map<String, String> extData;//存储filter外信息
    public String recommendReason = "";// 推荐理由
    public ArrayList<POIDetailModel> poiDetails;// 兴趣点详情
    public WeatherInfoModel weather;// 天气

    /**
     * Builds the price label from the extData price type and price. For example, price 12345 gives
     * 1.2345, which df1 formats to "1.2", so the text is "   " + type + "约¥1.2万/人". Price 800
     * gives "   " + type + "约¥800/人", and any price of 0 or less gives "".
     */
    public String getPrice() {
        String str = "";
        if (extData != null) {
            str = extData.get("bizPriceType");
            // A missing key returns null, so it is turned to "" to keep "null" out of the text.
            if (TextUtils.isEmpty(str)) {
                str = "";
            }
        }

        if (price >= 10000) {
            double wfPrice = (double) price / (double) 10000;
            str = "   " + str + "约¥" + df1.format(wfPrice) + "万/人";
        } else if (price > 0) {
            str = "   " + str + "约¥" + price + "/人";
        } else {
            str = "";
        }

        return str;
    }

    /**
     * Fills the field from extData the first time it is empty, so later calls return the cached
     * value.
     */
    public String getBizPriceType() {
        if (TextUtils.isEmpty(bizPriceType) && null != extData) {
            bizPriceType = extData.get("bizPriceType");
        }
        return bizPriceType;
    }

    // 给用户展示的bizPriceType
    public String getBizPriceTypeDes() {
        // Falls back to "机+酒" when neither the field nor extData supplies a type.
        return TextUtils.isEmpty(getBizPriceType()) ? "机+酒" : getBizPriceType();
    }

    public String getCityName() {
        return null != city ? city.name : "";
    }

    public String getSuperRegionName() {
        return null != city ? city.superRegionName : "";
    }

    /**
     * Always prints one decimal place, so 10000 prints as "1.0". Field initializers run at
     * construction, so df1 is ready before any getter runs, wherever it is declared.
     */
    private DecimalFormat df1 = new DecimalFormat("###.0");
}
