/*
 * Holds one nearby place shown on the map: id, business type, name, coordinates, distance,
 * description, image and link. It also carries strong and weak tags, a map marker, a highlight
 * flag, and rating, hotel and food details.
 */
package ctrip.android.publicproduct.home.view.model;

import ctrip.business.map.CtripMarker;

import java.util.ArrayList;

/**
 * 地图附近附属点
 *
 */
public class HomeNearbyDataModel {
    public static final String HOTEL = "Hotel";
    public static final String SIGHT = "Sight";
    public static final String RESTAURANT = "Restaurant";
    public static final String ENTERTAINMENT = "Entertainment";
    public static final String SHOPPING = "Shopping";

    public long id = 0;
    public String buType;
    public String name = "";
    /**
     * Null until assigned, so readers must check it before using the coordinates.
     */
    public HomeNearbyCoordModel coord = null;
    public long distance = 0;
    public String feature = ""; // 描述文字，独立区域显示
    public String imgUrl;     // 图片链接
    public String url = "";
    public boolean isLight = false;  // 是否高亮显示
    public CtripMarker marker;

    /**
     * Both tag lists start empty rather than null.
     */
    public ArrayList<String> strongTags = new ArrayList<>();
    public ArrayList<String> weakTags = new ArrayList<>();

    // 点评
    public String rating;
    public String comment;   // 价格、营业信息

    // 酒店
    public String price;     // 酒店 "城市 ● 地址" 信息
    public int star = 0;

    // 美食
    public long saleVolumePerMonth = 0;
}
