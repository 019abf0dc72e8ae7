/*
 * Maps search result type strings to a raw icon resource and a tint color. getIconSrcId walks an
 * ordered if/else chain, so a type takes the first branch that lists it, and null or unknown types
 * get the district icon. getIconColor derives the color mostly from the icon that getIconSrcId
 * picked. It has special cases for "default", the sport types and the recommended-search type, and
 * falls back to a fixed blue. getRecIconSrcId and getRecIconColor form a smaller pair for
 * recommendation entries, keyed by rec_* names and two channel types.
 */
package ctrip.android.search.helper;

import android.graphics.Color;

import ctrip.android.search.R;

public class SearchIconHelper {
    public static final String TYPE_REC_SEARCH_TEXTS = "recSearchWords";
    /**
     * Branch order matters: a type listed in more than one branch takes the earliest one. Hotel,
     * vacation, port and recommended-search types are tested through the helper predicates below.
     * All comparisons are exact and case-sensitive, so "Hotel" falls through to the district icon.
     */
    public static int getIconSrcId(String type){
        int id = R.raw.search_icon_district_svgz;
        // This null check must come first, because most of the later branches and helper
        // predicates call type.equals directly.
        if (type == null){
            id = R.raw.search_icon_district_svgz;
        } else if (type.equals("default")){
            id = R.raw.search_icon_historicalrecords_svgz;
        } else if (type.equals("cm")){
            id = R.raw.search_icon_sale_ad_svgz;
        } else if (type.equals("hotdistrict") || type.equals("district") ||
                type.equals("ttdlist") || type.equals("ldttdlist")) {
            // /区市县  商圈 通用icon
            id = R.raw.search_icon_district_svgz;
        } else if (type.equals("sight") || type.equals("poi") || type.equals("synsight") || type.equals("syssight")){
            // 景点 icon
            id = R.raw.search_icon_sight_svgz;
        } else if (isHotelType(type)){
            // 酒店 icon
            id = R.raw.search_icon_hotel_svgz;
        } else if (type.equals("channelplane") || type.equals("channelplanesearch") || type.equals("airport") ||
                type.equals("flightschedule") || type.equals("flighthome") || type.equals("flightlist")){
            // 机票 icon
            id = R.raw.search_icon_plane_svgz;
        } else if (type.equals("channelticket") || type.equals("channelticketsearch") || type.equals("ticket") ||
                type.equals("ldticketlist")){
            // 门票 icon
            id = R.raw.search_icon_ticket2_svgz;
        } else if (type.equals("channeltrain") || type.equals("channeltrainsearch") || type.equals("trainstation") ||
                type.equals("train") || type.equals("intltrainsearch")){
            // 火车 icon
            id = R.raw.search_icon_train_svgz;
        } else if (isVacation(type)){
            // 度假 icon
            id = R.raw.search_icon_travel_svgz;
        } else if (type.equals("hhtravel") || type.equals("hhtravelrec")) {
            // 行程 icon
            id = R.raw.search_icon_top_svgz;
        } else if (type.equals("channelgroup") || type.equals("channelgroupsearch")) {
            // 团购 代金券 icon
            id = R.raw.search_icon_group_svgz;
        } else if ("channelgs".equals(type) || "travelnotelist".equals(type)) {
            // 游记 icon
            id = R.raw.search_icon_channelgs2_svgz;
        } else if ("guides".equals(type)) {
            //攻略
            id = R.raw.search_icon_search_strategy;
        } else if ("asklist".equals(type) || "toask".equals(type)) {
            // 问答 icon
            id = R.raw.search_icon_search_asklist;
        } else if (type.equals("food") || "sightrestaurant".equals(type) || "ldfoodlist".equals(type) || "foodlist".equals(type)) {
            // 美食 icon
            id = R.raw.search_icon_food_svgz;
        } else if (type.equals("shop") ||  type.equals("ypscproduct") || type.equals("ypsccategory")) {
            // 购物 icon
            id = R.raw.search_icon_shop_svgz;
        } else if (type.equals("entertainment") || type.equals("huodong")) {
            //娱乐  活动结果页
            id = R.raw.search_icon_entertainment_svgz;
        } else if (isPort(type)){
            // 邮轮 主题游 icon
            id = R.raw.search_icon_liner_svgz;
        } else if (type.equals("channelbus") || type.equals("channelbussearch") || type.equals("busstation") ||
                type.equals("busstationsearch") || type.equals("car") || type.equals("citycar") ||
                type.equals("airportbus") || type.equals("trainstationbus") || type.equals("citybus")){
            // 汽车 用车 icon
            id = R.raw.search_icon_car_svgz;
        } else if (type.equals("globalshopbrand") || type.equals("globalshopstore") ||
                type.equals("globalshopstorelist") || type.equals("globalshoplist") || type.equals("globalshop")){
            // 全球购 icon
            id = R.raw.search_icon_global_shop_store;
        } else if (isRecSearchTexts(type)) {
            // Matches only the exact TYPE_REC_SEARCH_TEXTS value; getIconColor gives it the grey
            // tint.
            id = R.raw.search_icon_seach;
        } else if ("channelsport".equals(type) || "channelsportlist".equals(type)) {
            //运动
            id = R.raw.search_icon_sport;
        }
        return id;
    }

    /**
     * Null-safe, unlike the other type predicates in this class, which need a non-null type.
     */
    public static boolean isRecSearchTexts(String type){
        return type != null && type.equals(TYPE_REC_SEARCH_TEXTS);
    }

    /**
     * Needs a non-null type. True for sight and poi.
     */
    public static boolean isSightType(String type){
        return type.equals("sight") || type.equals("poi") || type.equals("poi");
    }

    /**
     * Exact, case-sensitive match against the hotel type names, and the type must not be null.
     * Adding a name here changes the icon, and through getIconColor also the tint, to the hotel
     * red.
     */
    public static boolean isHotelType(String type){
        return type.equals("hotelbrand") ||
                type.equals("hotel") ||
                type.equals("poihotel") ||
                type.equals("zonehotel") ||
                type.equals("locationhotel") ||
                type.equals("channelhotel") ||
                type.equals("channelhotelsearch") ||
                type.equals("channelhotellistsearch") ||
                type.equals("hoteldist") ||
                type.equals("hotelpoi") ||
                type.equals("hotellist") ||
                type.equals("airporthotel") ||
                type.equals("trainhotel") ||
                type.equals("desthotel") || type.equals("s_hotellist");
    }

    /**
     * Needs a non-null type. A match gives the travel icon and, through getIconColor, the green
     * tint shared with the port types.
     */
    public static boolean isVacation(String type){
        return type.equals("channeltravel") ||
                type.equals("channeltravelsearch") ||
                type.equals("visa") ||
                type.equals("grouptravel") ||
                type.equals("flighthotel") ||
                type.equals("sighthotel") ||
                type.equals("travelgroup") ||
                type.equals("countrytravel") ||
                type.equals("sighttravel") ||
                type.equals("regiontravelsearch") ||
                type.equals("regiontravelgroup") ||
                type.equals("visadetail") ||
                type.equals("regionflighthotel") ||
                type.equals("regiongroup") ||
                "vacation".equals(type) || "tourguide".equals(type);
    }

    /**
     * Needs a non-null type. A match gives the liner icon, which getIconColor tints green like the
     * vacation icon.
     */
    public static boolean isPort(String type){
        return type.equals("port") || type.equals("cruise") || type.equals("boatticket") ||
                "cruisesearch".equals(type) || "ship".equals(type);
    }

    /**
     * The color follows the icon chosen, so a type added to an existing icon branch picks up that
     * icon's color automatically. The type must be non-null, because it is compared with
     * type.equals right after the icon lookup. Example: "hotel" gets the hotel icon and
     * rgb(249,103,103). "channelsport" gets the sport icon, which no icon test here lists, so it
     * reaches its own sport check.
     */
    public static int getIconColor(String type){
        int id = getIconSrcId(type);
        // Tested before the icon checks so that "default" gets grey instead of falling through to
        // the fallback blue; the history icon has no branch of its own.
        if (type.equals("default")){
            return Color.rgb(204,204,204);
        } else if (id == R.raw.search_icon_hotel_svgz ||
                id == R.raw.search_icon_group_svgz){
            return Color.rgb(249,103,103); // 酒店、团购 249,103,103
        } else if (id == R.raw.search_icon_travel_svgz ||
                id == R.raw.search_icon_liner_svgz){
            return Color.rgb(71,190,18); // 度假、邮轮 71,190,18
        } else if (id == R.raw.search_icon_sale_ad_svgz ||
                id == R.raw.search_icon_entertainment_svgz){
            return Color.rgb(86,139,242); // cm、娱乐 86,139,242
        } else if (id == R.raw.search_icon_global_shop_store ||
                id == R.raw.search_icon_shop_svgz){
            return Color.rgb(66,207,196); // 全球购、购物 66,207,196
        } else if (id == R.raw.search_icon_plane_svgz ||
                id == R.raw.search_icon_train_svgz ||
                id == R.raw.search_icon_car_svgz){
            return Color.rgb(9, 159, 222); // 机票、火车、汽车 9, 159, 222
        } else if ("channelsport".equals(type) || "channelsportlist".equals(type)) {
            //运动
            return Color.rgb(90, 172, 226);
        } else if (isRecSearchTexts(type)){
            return Color.rgb(153, 153, 153);
        }
        // The district, sight, ticket, itinerary, travel-note, guide, question, food and sport
        // icons reach this fallback, as do any types the earlier branches miss.
        return Color.rgb(35, 160, 238);
    }

    /**
     * Recognises only the three rec_* groups and the channelhotel and channeltravel types. Null
     * and anything else give the district icon.
     */
    public static int getRecIconSrcId(String type){
        int id = R.raw.search_icon_district_svgz;
        if (type == null){
            id = R.raw.search_icon_district_svgz;
        } else if ("rec_hotel_icon".equals(type) || "channelhotel".equals(type)){
            // 推荐酒店 icon
            id = R.raw.search_icon_hotel_svgz;
        } else if ("rec_vacation_icon".equals(type) || "channeltravel".equals(type)){
            // 推荐度假 icon
            id = R.raw.search_icon_travel_svgz;
        } else if ("rec_flight_icon".equals(type) || "rec_traffic_icon".equals(type)){
            // 推荐机票 icon
            id = R.raw.search_icon_plane_svgz;
        }
        return id;
    }

    /**
     * Uses the same branches as getRecIconSrcId. The flight entry gets rgb(74,154,247), which
     * differs from the rgb(9,159,222) that getIconColor gives the same plane icon. Null and
     * unknown types get rgb(86,139,242).
     */
    public static int getRecIconColor(String type){
        if (type == null){
            return Color.rgb(86,139,242);
        } else if ("rec_hotel_icon".equals(type) || "channelhotel".equals(type)){
            // 推荐酒店 icon
            return Color.rgb(249,103,103);
        } else if ("rec_vacation_icon".equals(type) || "channeltravel".equals(type)){
            // 推荐度假 icon
            return Color.rgb(71,190,18);
        } else if ("rec_flight_icon".equals(type) || "rec_traffic_icon".equals(type)){
            // 推荐机票 icon
            return Color.rgb(74,154,247);
        }
        return Color.rgb(86,139,242);
    }
}
