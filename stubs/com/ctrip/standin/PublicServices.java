// Stand-in for the server answers of the city list, search, home, call and location parts (ctrip.android.publicproduct,
// ctrip.android.search, ctrip.android.call, ctrip.android.location): the services are added to StandInServer, and the fixed addresses that those
// screens' HTTP clients use are sent to it with pointClient (the path stays, scheme, host and port
// become the stand-in's).
package com.ctrip.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.Locale;

public class PublicServices {

    /**
     * The places the city search knows: global id, geo category (1 country, 2 province, 3 city),
     * name, English name, mainland flag.
     */
    private static final Object[][] PLACES = {
            {1, 3, "北京", "Beijing", 1}, {2, 3, "上海", "Shanghai", 1}, {3, 3, "天津", "Tianjin", 1},
            {4, 3, "重庆", "Chongqing", 1}, {5, 3, "哈尔滨", "Harbin", 1}, {7, 3, "青岛", "Qingdao", 1},
            {10, 3, "西安", "Xi'an", 1}, {12, 3, "南京", "Nanjing", 1}, {17, 3, "杭州", "Hangzhou", 1},
            {25, 3, "厦门", "Xiamen", 1}, {28, 3, "成都", "Chengdu", 1}, {30, 3, "深圳", "Shenzhen", 1},
            {32, 3, "广州", "Guangzhou", 1}, {34, 3, "昆明", "Kunming", 1}, {43, 3, "三亚", "Sanya", 1},
            {206, 3, "长沙", "Changsha", 1}, {451, 3, "沈阳", "Shenyang", 1}, {477, 3, "武汉", "Wuhan", 1},
            {559, 3, "郑州", "Zhengzhou", 1}, {144, 3, "济南", "Jinan", 1}, {6, 3, "大连", "Dalian", 1},
            {58, 3, "香港", "Hong Kong", 0}, {228, 3, "东京", "Tokyo", 0}, {73, 3, "新加坡", "Singapore", 0},
            {359, 3, "曼谷", "Bangkok", 0}, {274, 3, "首尔", "Seoul", 0}, {192, 3, "巴黎", "Paris", 0},
            {100053, 2, "浙江", "Zhejiang", 1}, {100052, 2, "北海道", "Hokkaido", 0},
            {78, 1, "日本", "Japan", 0}, {110000, 1, "中国", "China", 1},
    };

    /**
     * Where the cities of the app's city list (HomeCityListForPublic: its ids and names, as in PLACES)
     * lie: global id, latitude, longitude, country.
     */
    private static final Object[][] CITY_CENTRES = {
            {1, 39.90, 116.41, "中国"}, {2, 31.23, 121.47, "中国"}, {3, 39.13, 117.20, "中国"}, {4, 29.56, 106.55, "中国"},
            {5, 45.80, 126.53, "中国"}, {7, 36.07, 120.38, "中国"}, {10, 34.34, 108.94, "中国"}, {12, 32.06, 118.80, "中国"},
            {17, 30.27, 120.16, "中国"}, {25, 24.48, 118.09, "中国"}, {28, 30.57, 104.07, "中国"}, {30, 22.54, 114.06, "中国"},
            {32, 23.13, 113.26, "中国"}, {34, 25.04, 102.71, "中国"}, {43, 18.25, 109.51, "中国"}, {206, 28.23, 112.94, "中国"},
            {451, 41.81, 123.43, "中国"}, {477, 30.59, 114.31, "中国"}, {559, 34.75, 113.63, "中国"}, {144, 36.65, 117.12, "中国"},
            {6, 38.91, 121.61, "中国"}, {58, 22.32, 114.17, "中国"}, {228, 35.68, 139.69, "日本"}, {73, 1.35, 103.82, "新加坡"},
            {359, 13.76, 100.50, "泰国"}, {274, 37.57, 126.98, "韩国"}, {192, 48.86, 2.35, "法国"},
    };

    /** The words the global search knows: word, type, district, link. */
    private static final String[][] WORDS = {
            {"北京", "district", "北京", "ctrip://wireless/destination/toDestMain?districtId=1"},
            {"北京酒店", "hotel", "北京", "ctrip://wireless/hotel_inquire?cityId=1"},
            {"北京故宫", "sight", "北京", "ctrip://wireless/destination/toResInfo?id=229"},
            {"上海", "district", "上海", "ctrip://wireless/destination/toDestMain?districtId=2"},
            {"上海迪士尼", "sight", "上海", "ctrip://wireless/destination/toResInfo?id=1412255"},
            {"杭州西湖", "sight", "杭州", "ctrip://wireless/destination/toResInfo?id=49894"},
            {"三亚", "district", "三亚", "ctrip://wireless/destination/toDestMain?districtId=61"},
    };

    static void addTo() {
        StandInServer.addService("13373/search", PublicServices::citySearch);
        StandInServer.addService("globalsearch/search", PublicServices::globalSearch);
        StandInServer.addService("10290/json/PostFeedbackWithPic", PublicServices::feedback);
        StandInServer.addService("update/jikecar.apk", PublicServices::updatePackage);
        StandInServer.addService("12538/json/setP2PData", PublicServices::sipAccount);
        StandInServer.addService("lbs/json/reverseGeocode", PublicServices::reverseGeocode);
    }

    /**
     * The address and city of a coordinate: the city of the app's list nearest to it (great-circle
     * distance); a request without a valid coordinate gets neither.
     */
    static JSONObject reverseGeocode(String path, JSONObject request) {
        double lat = request.getDoubleValue("latitude");
        double lon = request.getDoubleValue("longitude");
        JSONObject answer = new JSONObject();
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180 || (lat == 0 && lon == 0)) {
            return answer;
        }
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] centre : CITY_CENTRES) {
            double dLat = Math.toRadians((Double) centre[1] - lat);
            double dLon = Math.toRadians((Double) centre[2] - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians((Double) centre[1])) * Math.pow(Math.sin(dLon / 2), 2);
            if (h < best) {
                best = h;
                nearest = centre;
            }
        }
        String name = "";
        for (Object[] place : PLACES) {
            if (place[0].equals(nearest[0])) {
                name = (String) place[2];
            }
        }
        JSONObject address = new JSONObject();
        address.put("formattedAddress", nearest[3] + name);
        address.put("country", nearest[3]);
        address.put("city", name);
        answer.put("geoAddress", address);
        JSONObject city = new JSONObject();
        city.put("country", nearest[3]);
        JSONArray cities = new JSONArray();
        JSONObject entity = new JSONObject();
        entity.put("cityID", String.valueOf(nearest[0]));
        entity.put("cityName", name);
        cities.add(entity);
        city.put("cityIDList", cities);
        answer.put("ctripCity", city);
        return answer;
    }

    /**
     * The SIP account of the caller for a VoIP call: one account per asking client (its client id
     * in the request head), with a password made from it; a request without p2PData gets none.
     */
    static JSONObject sipAccount(String path, JSONObject request) {
        JSONObject answer = new JSONObject();
        JSONObject head = request.getJSONObject("head");
        String client = head == null || isBlank(head.getString("cid")) ? "0" : head.getString("cid");
        if (isBlank(request.getString("p2PData"))) {
            answer.put("resultCode", 0);
            answer.put("msg", "p2PData missing");
            return answer;
        }
        answer.put("resultCode", 1);
        answer.put("sipID", "8" + String.format(Locale.ROOT, "%010d", client.hashCode() & 0x7fffffff));
        answer.put("password", Integer.toHexString(("sip" + client).hashCode()));
        return answer;
    }

    /** The update package that the zero-flow download fetches: a small body naming its version. */
    static JSONObject updatePackage(String path, JSONObject request) {
        JSONObject answer = new JSONObject();
        answer.put("package", "jikecar");
        answer.put("version", request.getString("version") == null ? "1" : request.getString("version"));
        return answer;
    }

    /** Feedbacks received so far, oldest first. */
    static final java.util.List<JSONObject> FEEDBACKS = java.util.Collections.synchronizedList(new java.util.ArrayList<JSONObject>());

    /**
     * Keeps a feedback that holds a text or a picture and a way to answer (phone or e-mail) and
     * gives it a number; anything else fails.
     */
    static JSONObject feedback(String path, JSONObject request) {
        boolean hasContent = !isBlank(request.getString("Remark")) || !isBlank(request.getString("Image"));
        boolean hasContact = !isBlank(request.getString("MobilePhone")) || !isBlank(request.getString("Email"));
        JSONObject answer = new JSONObject();
        JSONObject status = new JSONObject();
        status.put("Ack", hasContent && hasContact ? "Success" : "Failure");
        answer.put("ResponseStatus", status);
        if (hasContent && hasContact) {
            FEEDBACKS.add(request);
            answer.put("FeedbackID", FEEDBACKS.size());
        }
        return answer;
    }

    /** The feedbacks the stand-in has kept, oldest first. */
    public static java.util.List<JSONObject> feedbacks() {
        synchronized (FEEDBACKS) {
            return new java.util.ArrayList<>(FEEDBACKS);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The words that hold the keyword, for the "autocomplete" action; another action or an empty
     * keyword gets an error code and no data.
     */
    static JSONObject globalSearch(String path, JSONObject request) {
        String keyword = request.getString("keyword");
        boolean valid = "autocomplete".equals(request.getString("action")) && keyword != null && !keyword.trim().isEmpty();
        JSONObject answer = new JSONObject();
        JSONObject head = new JSONObject();
        head.put("errCode", valid ? "0" : "1");
        head.put("auth", "");
        answer.put("head", head);
        JSONArray data = new JSONArray();
        JSONArray highLights = new JSONArray();
        if (valid) {
            highLights.add(keyword.trim());
            for (String[] word : WORDS) {
                if (word[0].contains(keyword.trim())) {
                    JSONObject item = new JSONObject();
                    item.put("word", word[0]);
                    item.put("type", word[1]);
                    item.put("districtName", word[2]);
                    item.put("url", word[3]);
                    data.add(item);
                }
            }
        }
        answer.put("highLights", highLights);
        answer.put("data", data);
        return answer;
    }

    /**
     * The places whose name holds the keyword or whose English name (pinyin for Chinese places)
     * starts with it, ignoring case and spaces; an empty keyword finds nothing.
     */
    static JSONObject citySearch(String path, JSONObject request) {
        String keyword = request.getString("keyword");
        JSONObject answer = new JSONObject();
        JSONObject status = new JSONObject();
        if (keyword == null || keyword.trim().isEmpty()) {
            status.put("Ack", "Failure");
            status.put("Errors", "keyword missing");
            answer.put("ResponseStatus", status);
            return answer;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT).replace(" ", "");
        JSONArray locations = new JSONArray();
        for (Object[] place : PLACES) {
            String name = (String) place[2];
            String ename = (String) place[3];
            String pinyin = ename.toLowerCase(Locale.ROOT).replace(" ", "").replace("'", "");
            if (name.contains(keyword.trim()) || pinyin.startsWith(key.replace("'", ""))) {
                JSONObject location = new JSONObject();
                location.put("globalid", place[0]);
                location.put("geocategoryid", place[1]);
                location.put("type", "base");
                location.put("name", name);
                location.put("ename", ename);
                location.put("unionname", name);
                location.put("eunionname", ename);
                location.put("isMainLand", place[4]);
                location.put("isHKMoTw", "香港".equals(name) ? 1 : 0);
                locations.add(location);
            }
        }
        status.put("Ack", "Success");
        answer.put("ResponseStatus", status);
        answer.put("locations", locations);
        return answer;
    }

    /** Sends every request of the client to the stand-in server, keeping the path and query. */
    public static void pointClient(OkHttpClient client) {
        for (Interceptor interceptor : client.interceptors()) {
            if (interceptor instanceof LocalInterceptor) {
                return;
            }
        }
        client.interceptors().add(new LocalInterceptor());
    }

    private static class LocalInterceptor implements Interceptor {
        @Override
        public com.squareup.okhttp.Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            HttpUrl base = HttpUrl.parse(StandInServer.baseUrl());
            HttpUrl url = request.httpUrl().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
