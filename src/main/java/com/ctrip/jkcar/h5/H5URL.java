/*
 * Static helpers for hybrid web pages: path lookups handed to PackageUtil, gateway URLs chosen by
 * environment, and parsing of URL query strings. getQueryMap splits the text after the first '?'
 * into decoded key/value pairs, and getQueryIgnoreCase searches that map. No state is kept between
 * calls, and no method here reads the module-name constants.
 */
package com.ctrip.jkcar.h5;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class H5URL {
	
	
	public static final String H5ModuleName_Pay = "payment2";
	public static final String H5ModuleName_MyInfo = "myinfo";
	public static final String H5ModuleName_Merchant = "topshop";
	public static final String H5ModuleName_Favorite = "favorite";
	public static final String H5ModuleName_Register = "register";
	public static final String H5ModuleName_Invoicemgr = "invoicemgr";
	public static final String H5ModuleName_Deals = "deals";
	public static final String H5ModuleName_Cruise = "cruise";
	public static final String H5ModuleName_Ticket = "ticket";
	public static final String H5ModuleName_Tour = "tour";
	public static final String H5ModuleName_My_Ctrip = "myctrip";
	public static final String H5ModuleName_Lipin = "lipin";
	public static final String H5ModuleName_Insurance = "insurance";
	public static final String H5ModuleName_Cpage = "cpage";
	public static final String H5ModuleName_HISTORY = "history";
	public static final String H5ModuleName_Destionation = "destination";
	public static final String H5ModuleName_H5MyInfo = "h5myinfo";
	public static final String H5ModuleName_Ifinance = "ifinance";
	public static final String H5ModuleName_Groupon = "tuan";
	public static final String H5ModuleName_Diy = "diy";
	public static final String H5ModuleName_CALL_CENTER = "kefu";
	public static final String H5ModuleName_Mice = "mice";
	public static final String H5ModuleName_Wallet = "wallet";
	public static final String H5ModuleName_Message = "message";
	public static final String H5ModuleName_Rewards = "rewards";
	public static final String H5ModuleName_ELECTRONICBILL = "ElectronicBill";
	public static final String H5ModuleName_HHTravel = "hhtravel";
	public static final String H5ModuleName_Hotel = "hotel";
	public static final String H5ModuleName_Food = "food";
	public static final String H5ModuleName_CorpCtrip = "corpctrip";
	public static final String H5ModuleName_MAILSUBSCRIBE = "edmmailsubscribe";
	public static final String H5ModuleName_PromoCode = "promocode";
	public static final String H5ModuleName_TourAssistant = "tourassistant";
	public static final String H5ModuleName_TourVisa = "tourvisa";
	
	public static String getHybridWebappAbsolutePath() {
		return PackageUtil.getHybridWebappAbsolutePath();
	}
	
	public static String getHybridModleFolderPath() {
		return PackageUtil.getHybridModleFolderPath();
	}
	
	public static String getHybridModuleURL(String url) {
		return PackageUtil.getHybridModuleURL(url);
	}
	
	/**
	 * Env is checked for FAT first, then UAT, and production is the fallback. url is appended
	 * verbatim after the trailing slash, so a url that starts with '/' produces a double slash.
	 */
	public static String getGateWayUrl(String url) {
		if (Env.isFAT())
			return "http://m.fat.gateway.example/" + url;
		else if (Env.isUAT())
			return "http://m.uat.gateway.example/" + url;
		else
			return "http://m.gateway.example/" + url;
	}
	
	/**
	 * The test is a case-insensitive substring match over the whole URL, so the value may sit in
	 * the path, query or fragment. For example, "a?Orientation=Left" gives true, and null or empty
	 * input gives false.
	 */
	public static boolean needScreenLandscape(String nativeURL) {
		if (StringUtil.isEmpty(nativeURL))
			return false;
		return nativeURL.toLowerCase().contains("orientation=right") 
				|| nativeURL.toLowerCase().contains("orientation=left");
	}

	/**
	 * Returns a new map, which is empty for null input, input without '?', or a lone "?".
	 * Everything after the first '?' is split on '&', so a '#fragment' stays inside the last
	 * value, and a repeated key keeps its last value.
	 */
	public static Map<String, String> getQueryMap(String url) {
		Map<String, String>map = new HashMap<>();
		if (url == null)
			return map;
		try {
			if (!url.contains("?") || url.length() <= 1) {
				return map;
			}
			String[] querys = null;
			String query = url.substring(url.indexOf("?") + 1, url.length());
			querys = query.split("&");
			for (String param : querys) {
				if (TextUtils.isEmpty(param))
					continue;
				// For "a=1" the index is 1, giving ("a","1"). "=v" gives key null and value "v".
				// "a=" gives ("a", null). "flag" has no '=', so the index is -1, both halves stay
				// null, and the null key maps to null.
				int index = param.indexOf("=");
				String[] pair = new String[2];
				if (index > 0 && index < param.length()) {
					pair[0] = param.substring(0, index);
				}
				if (index + 1 > 0 && index + 1 < param.length()) {
					pair[1] = param.substring(index + 1, param.length());
				}
				// Only values are URL-decoded; keys are kept raw, so "x?q=a%20b" yields q -> "a
				// b". A decode error ends the loop in the catch below, and the pairs parsed before
				// it are still returned.
				map.put(pair[0], pair[1] != null ? URLDecoder.decode(pair[1]) : null);
			}
		} catch (Exception exception) {
			LogUtil.e("error when parse querymap", exception);
		}
		return map;
	}
	
	/**
	 * Keys are scanned in HashMap order and the first case-insensitive match is returned, so the
	 * winner is unspecified when a query has one key in two cases. Returns "" for an empty URL or
	 * no match, but null when the matching key had no value.
	 */
	public static String getQueryIgnoreCase(String key, String url) {
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> map = getQueryMap(url);
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String in = iterator.next();
				if (StringUtil.equalsIgnoreCase(in, key)) {
					return map.get(in);
				}
			}
		}
		return "";
	}
}
