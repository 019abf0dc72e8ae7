package com.ctrip.jkcar.h5.view.history.services;

import java.util.Map;

public class HistoryInfo {
    public String channel;
    public String pageType;          //页面类型 Detail Book
    public String title;             //浏览的产品title
    public String picURL;            //产品的缩略图url
    /**
     * Zero or negative values hide the price on the card.
     */
    public double price;             //浏览的产品的价格
    /**
     * productId and bizType are sent with the click log when a card is opened.
     */
    public String productId;         //浏览的产品ID
    public String bizType;           //产品所属的大类型
    public String bizTypeName;       //产品所属的大类型名称
    public String startTime;         //预定（开始or租用）的时间
    public String endTime;           //预定（归还or结束）的时间
    public String visitTime;         //浏览停留的时间
    public int fromCityId;           //出发地id
    public int toCityId;             //目的地id
    public String fromCityName;      //出发地名称
    public String toCityName;        //目的地名称
    public String detailURL;         //详情
    public boolean isSearch;         //是否是搜索页面
    public String keywords;
    public Map<String, String> extension;

}
