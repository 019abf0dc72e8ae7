/*
 * Holds one browse-history entry from GetBrowseHistoryResponse. HistoryViewPager reads picURL,
 * title and price to draw a card, and passes bizType and productId to click logging.
 */
package ctrip.android.view.h5.view.history.services;

import java.util.Map;

/**
 * 浏览历史记录条目。
 */
public class HistoryInfo {
    public String detailURL;
    public double price;
    public String bizType;
    public String channel;
    public Map<String, String> extension;
    public String pageType;
    public String bizTypeName;
    public String toCityName;
    public int toCityId;
    public int fromCityId;
    public String fromCityName;
    public String endTime;
    public String startTime;
    public String keywords;
    public String productId;
    public String picURL;
    public boolean isSearch;
    public String title;
    public String visitTime;
}
