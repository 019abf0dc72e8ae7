/*
 * Static helpers for the search feature: null-safe string checks, A/B experiment version lookups,
 * deep-link URL builders for flight and nearby-hotel pages, extraction of hotel and product ids
 * from target URLs, and width-based text truncation. Both URL builders get their dates from
 * getDate, which formats today plus a day offset as yyyyMMdd. The flight search uses tomorrow, and
 * the hotel stay runs from today to tomorrow. SearchLocation holds a snapshot of the cached city,
 * coordinates, address and country type from CTLocationUtil. getCacheLocation fills that snapshot
 * by calling getSystemLocation right after construction.
 */
package ctrip.android.search.helper;

import android.net.Uri;
import android.util.Base64;
import android.widget.ListAdapter;
import android.widget.ListView;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.search.data.SearchTrafficEntity;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.map.CtripLatLng;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SearchCommonHelper {

    public static final String REQUEST_ACTION_HOTWORD = "hotword";
    public static final String REQUEST_ACTION_AUTOCOMPLETE = "autocomplete";
    public static final String REQUEST_ACTION_HOT_SEARCH_LIST = "hotsearchlist";
    public static final String REQUEST_ACTION_FLIGHT_CITY = "trafficcode";

    public static final String SERVER_VERSION = "globalapp707";
    public static final String CLIENT_SYSTEM_ANDROID = "android";

    /**
     * Returns the input, or an empty string when it is null, so callers can concatenate or compare
     * the result without a null check.
     */
    public static String getNotNullStr(String s){
        if (s == null){
            s = "";
        }
        return s;
    }

    /**
     * Returns null both when the list view is null and when it has no adapter set, so callers must
     * still check the result.
     */
    public static ListAdapter getBodyAdapter(ListView body){
        ListAdapter adapter = null;
        if (body != null) {
            adapter = body.getAdapter();
        }
        return adapter;
    }

    /**
     * Looks up the experiment by code with an empty parameter map. It returns expVersion only when
     * the result model exists and its state flag is true. Otherwise, or when expVersion is null,
     * the result is an empty string and never null.
     */
    public static String getABTestVersion(String key){
        String version = "";
        Map<String, Object> paramap = new HashMap<String, Object>();
        CtripABTestingManager.CtripABTestResultModel model =
                CtripABTestingManager.getInstance().getABTestResultModelByExpCode(key, paramap);
        if (model != null && model.state){
            if (model.expVersion != null) {
                version = model.expVersion;
            }
        }
        return version;
    }

    private static final String AB_TEST_TRAIN = "170505_sch_train";
    /**
     * True only when the experiment resolves to version B, compared case-insensitively. An empty
     * version, which means the experiment is off or missing, gives false.
     */
    public static boolean isTrainABTestVersion(){
        String version = getABTestVersion(AB_TEST_TRAIN);
        LogUtil.d("GlobalSearch", "get ab version--- " + version);
        boolean isVersionB = false;
        if (version != null && version.equalsIgnoreCase("B")){
            isVersionB = true;
        }
        return isVersionB;
    }

    private static final String AB_TEST_HOT = "170824_sch_hot";
    /**
     * Same version-B test as isTrainABTestVersion, but for the hot-search experiment and without
     * the debug log.
     */
    public static boolean isHotSearchVersion(){
        String version = getABTestVersion(AB_TEST_HOT);
        boolean isVersionB = false;
        if (version != null && version.equalsIgnoreCase("B")){
            isVersionB = true;
        }
        return isVersionB;
    }

    /**
     * Treats null and zero-length strings as empty. A string of only spaces counts as not empty.
     */
    public static boolean isStrEmpty(String str){
        boolean empty = false;
        if (str == null || str.length() <= 0) {
            empty = true;
        }
        return empty;
    }

    /**
     * Returns the generic flight inquiry link unless the entity has both a departure and an
     * arrival code. In that case it fills the single-list template with those codes and tomorrow's
     * date. For example, codes AAA and BBB give c2=AAA&c3=BBB, with c4 set to tomorrow as
     * yyyyMMdd.
     */
    public static String genFlightUrl(SearchTrafficEntity entity){
        String url = "ctrip://wireless/flight_inquire";
        String startCode = "";
        String endCode = "";
        String travelTime = "";
        if (entity != null && !isStrEmpty(entity.departureCode) && !isStrEmpty(entity.arrivalCode)) {
            startCode = entity.departureCode;
            endCode = entity.arrivalCode;
            travelTime = getDate(1);

            // Placeholders are swapped by plain text replacement, so the codes go into the link
            // exactly as stored, without URL encoding.
            url = "ctrip://wireless/flight_int_singlelist?c1=1&c8=1&c2={startCode}&c3={arriveCode}&c4={date}";
            url = url.replace("{startCode}", startCode)
                    .replace("{arriveCode}", endCode)
                    .replace("{date}", travelTime);
        }
        return url;
    }

    /**
     * Truncates by display width rather than by character count. Characters in the checked CJK
     * range count 2 units and others count 1. Once the running total reaches 24, the text so far
     * plus "..." is returned. The size argument only decides whether the loop runs at all: the
     * length must exceed size + 1, and the limit of 24 units is fixed. Example: 20 Chinese
     * characters with size 10 reach 24 units at the 12th character, giving those 12 characters
     * plus "...". Text that never reaches 24 units comes back unchanged.
     */
    public static String getWordByLen(String str, int size) {
        String word = str;
        if (str != null && size > 0 && str.length() > size + 1) {
            char[] items = str.toCharArray();
            if (items != null) {
                int count = 0;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < items.length; i++) {
                    char item = items[i];
                    sb.append(item);
                    // Chinese characters count as two display units
                    if (isChineseChar(item)) {
                        count += 2;
                    } else {
                        count += 1;
                    }
                    if (count >= 24) {
                        sb.append("...");
                        word = sb.toString();
                        break;
                    }
                }
            }
        }
        return word;
    }

    /**
     * Tests the char against 0x4E00 to 0x9FBB, a range within the CJK Unified Ideographs block.
     * CJK punctuation and full-width forms fall outside this range and count as one unit in
     * getWordByLen.
     */
    public static boolean isChineseChar(char item) {
        boolean chinese = false;
        if (item >= 0x4E00 && item <= 0x9FBB) {
            chinese = true;
        }
        return chinese;
    }

    /**
     * Prefers id, falls back to oid when id is null or empty, and returns an empty string when
     * both are missing.
     */
    public static String getHotelId(String id, String oid) {
        String hotelId = "";
        if (id != null && id.length() > 0) {
            hotelId = id;
        } else {
            if (oid != null && oid.length() > 0) {
                hotelId = oid;
            }
        }
        return hotelId;
    }

    /**
     * The contains check is case-sensitive, so only URLs holding the exact text hotelId are
     * parsed. The query key is then read as exactly hotelId, and an empty string is returned when
     * it is absent.
     */
    public static String getHotelIdFromUrl(String targetUrl){
        String hotelId = "";
        if (targetUrl != null && targetUrl.length() > 0 && targetUrl.contains("hotelId")) {
            Uri uri = Uri.parse(targetUrl);
            String value = CtripURLUtil.getValueMap(uri).get("hotelId");
            if (value != null && value.length() > 0) {
                hotelId = value;
            }
        }
        return hotelId;
    }

    /**
     * Reads the productid query parameter directly. If that is missing, it Base64-decodes the url
     * parameter, parses the decoded text as a second URL and reads its productid. Any exception
     * from parsing or decoding is logged and leaves the result empty.
     */
    public static String getProductId(String targetUrl){
        String productId = "";
        if (targetUrl != null && targetUrl.length() > 0) {
            try {
                Uri uri = Uri.parse(targetUrl);
                HashMap<String, String> map = CtripURLUtil.getValueMap(uri);
                String value = map.get("productid");
                if (value != null && value.length() > 0) {
                    productId = value;
                } else {
                    // fall back to the product id inside the Base64-encoded "url" parameter
                    String urlBASE64 = map.get("url");
                    if (urlBASE64 != null && urlBASE64.length() > 0){
                        byte[] urlBytes = urlBASE64.getBytes();
                        // Flag 0 is Base64.DEFAULT. Malformed input throws
                        // IllegalArgumentException, which the catch below turns into an empty
                        // result.
                        byte[] urlOutBasic = Base64.decode(urlBytes, 0);
                        String url = new String(urlOutBasic);
                        // Lower-casing lets the nested key match productid in any letter case, but
                        // the returned id is lower-case too. Every '#' is removed so that a
                        // fragment marker does not cut off the query before parsing.
                        url = url.toLowerCase().replaceAll("#", "");
                        Uri uri2 = Uri.parse(url);
                        HashMap<String, String> map2 = CtripURLUtil.getValueMap(uri2);
                        String value2 = map2.get("productid");
                        if (value2 != null && value2.length() > 0){
                            productId = value2;
                        }
                    }
                }
            } catch (Exception e){
                LogUtil.e("GlobalSearch", "error " + e.toString());
            }
        }
        LogUtil.d("GlobalSearch", "product id " + productId);
        return productId;
    }

    /**
     * Builds the hotel list link for a stay from today to tomorrow at the given city and
     * coordinates. Only the position text is URL-encoded, as UTF-8. A null position makes
     * URLEncoder throw, and that exception reaches the caller through the declared throws clause.
     */
    public static String getNearbyHotelUrl(String cityId, double lat, double lon, String position) throws Exception {
        String startTime = getDate(0);
        String endTime = getDate(1);
        String encodePosition = URLEncoder.encode(position, "utf-8");
        String url = "ctrip://wireless/hotel_inland_list" +
                "?c1=" + startTime +
                "&c2=" + endTime +
                "&c3=" + cityId +
                "&c9=2" +
                "&c10=" + lat +
                "&c11=" + lon +
                "&c14=" + encodePosition +
                "&c16=5";
        return url;
    }

    /**
     * Formats the device's current local date shifted by addDays as yyyyMMdd; a negative value
     * moves back. Calendar rolls over month and year boundaries, so adding 1 on the last day of a
     * month yields the first of the next. A new formatter is created on each call, so no formatter
     * instance is shared between threads.
     */
    public static String getDate(int addDays){
        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, addDays);
        Date d = calendar.getTime();
        return sp.format(d);
    }

    /**
     * Returns a new snapshot on each call. Its values do not follow later location updates.
     */
    public static SearchLocation getCacheLocation(){
        SearchLocation searchLocation = new SearchLocation();
        searchLocation.getSystemLocation();
        return searchLocation;
    }

    /**
     * Mutable holder for one location snapshot. Until getSystemLocation fills it, it holds city id
     * "0", empty texts, the domestic country type and -180 for both coordinates.
     */
    public static class SearchLocation {

        public static final int LOCATION_DOMESTIC = 0;
        public static final int LOCATION_OVERSEAS = 1;
        public static final int LOCATION_UNKNOWN = -1;

        public String cityId = "0";
        public String cityName = "";
        public String address = "";
        public int countyType = LOCATION_DOMESTIC;
        public double lon = -180;
        public double lat = -180;
        public long changeTime = 0;

        /**
         * Takes only the first cached city entity. A missing list or a null CityID leaves the id
         * as "0", which isCityValid treats as invalid.
         */
        private void setLocationCityInfo(){
            String cityIdTmp = "";
            CTCtripCity ctCtripCity = CTLocationUtil.getCachedCtripCity();
            if(ctCtripCity != null && ctCtripCity.CityEntities != null && ctCtripCity.CityEntities.size()>0) {
                CTCtripCity.CityEntity cityEntity = ctCtripCity.CityEntities.get(0);
                if (cityEntity != null && cityEntity.CityID != null) {
                    cityIdTmp += cityEntity.CityID;
                }
                if (cityEntity != null && cityEntity.CityName != null){
                    cityName += cityEntity.CityName;
                }
            }
            if (cityIdTmp.length() <= 0){
                cityIdTmp = "0";
            }
            cityId = cityIdTmp;
        }

        public boolean isLocationSuccess(){
            return CTLocationUtil.isValidLocation(lat, lon);
        }

        /**
         * Valid only when cityId parses as a positive int. The default "0", non-numeric ids and
         * numbers beyond int range all give false, because the parse exception is swallowed.
         */
        public boolean isCityValid(){
            boolean isCityValid = false;
            if (cityId != null && cityId.length() > 0){
                try{
                    int id = Integer.parseInt(cityId);
                    if (id > 0){
                        isCityValid = true;
                    }
                } catch (Exception e){

                }
            }
            return isCityValid;
        }

        /**
         * Fills the city first, then the coordinates, address and country type from the cached
         * values. Any country type other than OVERSEA or Domestic maps to LOCATION_UNKNOWN.
         */
        public void getSystemLocation(){
            setLocationCityInfo();
            lat = CTLocationUtil.getCachedLatitude();
            lon = CTLocationUtil.getCachedLongitude();
            address = CTLocationUtil.getCachedFormattedAddress();
            if (CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA){
                countyType = LOCATION_OVERSEAS;
            } else if (CTLocationUtil.getCachedCountryType() == CTCountryType.Domestic){
                countyType = LOCATION_DOMESTIC;
            } else {
                countyType = LOCATION_UNKNOWN;
            }
            if (address == null){
                address = "";
            }
        }

        /**
         * LOCATION_UNKNOWN counts as not domestic, the same as overseas.
         */
        public boolean isInDomestic(){
            return countyType == LOCATION_DOMESTIC;
        }

        /**
         * Returns null when the coordinates fail the validity check, so callers must check for
         * null before using the result.
         */
        public CtripLatLng getLatLng(){
            CtripLatLng cls = null;
            if (isLocationSuccess()){
                cls = new CtripLatLng(lat, lon);
            }
            return cls;
        }

        @Override
        public String toString(){
            return "get location success: " + isLocationSuccess() + " cityId: " + cityId
                    + " lat: " + lat + " lon: " + lon;
        }
    }
}
