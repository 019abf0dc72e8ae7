/*
 * Builds the destination module's grid of global service entries from four parallel static arrays
 * of icons, titles, links and action codes. getDatas packs slot i of each array into one
 * HomeDisGlobalFunModel and caches the resulting list in a static field, so later calls return the
 * same list object. The hotel entry's link gets stay dates at read time in
 * HomeDisGlobalFunModel.getUrl, which finds that entry by its title.
 */
package ctrip.android.publicproduct.home.view.model;

import ctrip.android.publicproduct.R;

import java.util.ArrayList;

/**
 * 目的地模块 标志位
 * 
 */
public class HomeDisGlobalFun {
	// 图片资源
	private static int[] icons = new int[] { R.raw.common_dis_global_fun_inter_plane,
			R.raw.common_dis_global_fun_abroad_hotel,
			R.raw.common_dis_global_fun_tour_abroad,
			R.raw.common_dis_global_fun_abroad_car,
			R.raw.common_dis_global_fun_scenic_play,
			R.raw.common_dis_global_fun_abroad_transfer,
			R.raw.common_dis_global_fun_visa_insurance,
			R.raw.common_dis_global_fun_wifi_phone_card,
			R.raw.common_dis_global_fun_global_shopping,
			R.raw.common_dis_global_fun_exchange };
	// 页面标题
	public static final String TITLE_PLANE = "国际机票";
	/**
	 * HomeDisGlobalFunModel.getUrl compares an entry's title against this constant to decide
	 * whether to append stay dates, so the hotel slot in titles must keep using it.
	 */
	public static final String TITLE_HOTEL = "海外酒店";
	public static final String TITLE_TOUR = "出境游";
	public static final String TITLE_CAR = "海外用车";
	public static final String TITLE_SCENIC_PLAY = "景点玩乐";
	public static final String TITLE_TRANSFER = "海外接送机";
	public static final String TITLE_VISA_INSURANCE = "保险·签证";
	public static final String TITLE_WIFI_CARD = "WiFi·电话卡";
	public static final String TITLE_SHOPPING = "全球购";
	public static final String TITLE_EXCHANGE = "外币兑换";
	// 页面标题
	private static String[] titles = new String[] { 
			TITLE_PLANE,
			TITLE_HOTEL, 
			TITLE_TOUR, 
			TITLE_CAR, 
			TITLE_SCENIC_PLAY,
			TITLE_TRANSFER, 
			TITLE_VISA_INSURANCE, 
			TITLE_WIFI_CARD,
			TITLE_SHOPPING, 
			TITLE_EXCHANGE};
	// 页面跳转
	private static String[] urls = new String[] { 
			"ctrip://wireless/flight_inland_inquire", 
			"ctrip://wireless/hotel_inquire",
			"/tour/index.html#international",
			"https://m.travel.example/webapp/cars/mkt/cross?city=&channel=2", 
			"http://m.travel.example/webapp/attractions/index.html", 
			"https://m.travel.example/webapp/carch/och/quick?s=car_back&channelid=493",
			"/tourvisa/index.html#entry",
			"/activity/index.html#/wifi",
			"/shopping/index.html#index",
			"https://m.travel.example/webapp/forex/index?bid=9&1=1"
			};
	//actionCode
	private static String[] actionsCode = new String[]{"c_discovery_inspiration_intflight",
		"c_discovery_inspiration_inthotel",
		"c_discovery_inspiration_intvacation",
		"c_discovery_inspiration_intcar",
		"c_discovery_inspiration_intticket",
		"c_discovery_inspiration_intjsj",
		"c_discovery_inspiration_visa",
		"c_discovery_inspiration_wifi",
		"c_discovery_inspiration_globalshopping",
		"c_discovery_inspiration_exchange"};

	private static ArrayList<HomeDisGlobalFunModel> models;

	public static ArrayList<HomeDisGlobalFunModel> getDatas() {
		// A null or emptied cache is rebuilt from the arrays; a non-empty one is returned as is,
		// even if a caller has altered its contents.
		if (models == null || models.size() == 0) {
			models = new ArrayList<HomeDisGlobalFunModel>();
			// The loop bound comes from icons, so titles, urls and actionsCode must hold at least
			// as many items or indexing them throws ArrayIndexOutOfBoundsException.
			for (int i = 0, size = icons.length; i < size; i++) {
				HomeDisGlobalFunModel model = new HomeDisGlobalFunModel();
				model.setIcon(icons[i]);
				model.setTitle(titles[i]);
				model.setUrl(urls[i]);
				model.setActionsCode(actionsCode[i]);
				models.add(model);
			}
		}
		return models;
	}
}
