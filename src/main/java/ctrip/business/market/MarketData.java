package ctrip.business.market;

import org.json.JSONObject;

/**
 * Marketing data of this app run: the wake-up data (the market parameters of the link that woke
 * the app), empty until a wake-up is recorded.
 */
public class MarketData {

    private static final MarketData instance = new MarketData();

    private JSONObject wakeUpJsonData = new JSONObject();

    private MarketData() {
    }

    public static MarketData Instance() {
        return instance;
    }

    public synchronized JSONObject getWakeUpJsonData() {
        return wakeUpJsonData;
    }
}
