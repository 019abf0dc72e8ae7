/*
 * Static helpers that turn global-search user actions into action-log events: history, hot,
 * recommended and suggested word clicks, traffic picks, errors and timings. Each writer builds a
 * fresh parameter map and replaces null strings with "" through getNoneNullStr. It then hands a
 * fixed event code and the map to one of the two write overloads, which pass them to
 * CtripActionLogUtil.logCode. Several writers also echo the event to the debug log. No state is
 * kept between calls, so the methods can be called in any order.
 */
package ctrip.android.search.helper;

import android.text.TextUtils;

import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.data.SearchRecData;
import ctrip.android.search.data.SearchTrafficEntity;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TraceUtil {
	/**
	 * Drops the event when code is null or empty; write(String, Map) applies the same guard.
	 */
	public static void write(String code) {
		if (!TextUtils.isEmpty(code)) {
			CtripActionLogUtil.logCode(code);
		}
	}

	public static void write(String code, Map<String, Object> paramMap) {
		if (!TextUtils.isEmpty(code)) {
			CtripActionLogUtil.logCode(code, paramMap);
		}
	}

	/**
	 * Leaves "type" absent rather than blank when type is null, so suggestion events with no type
	 * carry no type key at all.
	 */
	public static void addAutoCompleteType(HashMap<String, Object> params,
			String type) {
		if (type != null) {
			params.put("type", type);
		}
	}
	
	/**
	 * Builds the recommendation event code from the item type, e.g. "hotel" gives "c_hotel" and
	 * null gives "c_".
	 */
	public static String getRecCode(String type) {
		return "c_" + (type == null ? "" : type);
	}

	/**
	 * Logs a history-word click under "c_his". The keyword is put as given and may be null, and
	 * sort is the raw int position, while writeHotWord and writeRecWord send sort as a String.
	 */
	public static void writeHistoryWord(String word, int position, String type,
			String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", word);
		params.put("sort", position);
		LogUtil.d("GlobalSearch", "history click : " + position);
		params.put("type", getNoneNullStr(type));
		params.put("code", getNoneNullStr(code));
		write("c_his", params);
		LogUtil.d("GlobalSearch",
				"history trace type keyword: " + word + " type: " + type
						+ " code: " + code);
	}

	/**
	 * Hot-word click under "c_hot"; sort is sent as a String, e.g. 3 becomes "3".
	 */
	public static void writeHotWord(String value, int sort, String type,
			String code) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", getNoneNullStr(value));
		params.put("sort", String.valueOf(sort));
		params.put("type", getNoneNullStr(type));
		params.put("code", getNoneNullStr(code));
		write("c_hot", params);
		LogUtil.d("GlobalSearch",
				"hot trace type keyword: " + value + " type: " + type
						+ " code: " + code);
	}
	
	/**
	 * item must be non-null because its fields are read directly. The event code comes from
	 * getRecCode(item.type), so each recommendation type is logged under its own code.
	 */
	public static void writeRecWord(String word, int sort, GlobalSearchListCellData item) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", getNoneNullStr(word));
		params.put("sort", String.valueOf(sort));
		params.put("code", getNoneNullStr(item.code));
		params.put("type", getNoneNullStr(item.type));
		params.put("recType", getNoneNullStr(item.recType));
		params.put("reasons", getNoneNullStr(item.reasons));
		params.put("sessionId", getNoneNullStr(item.sessionId));
		params.put("abtestVersion", getNoneNullStr(item.abtestVersion));
		String code = getRecCode(item.type);
		write(code, params);
		LogUtil.d("GlobalSearch",
				"rec trace code " + code + " keyword: " + word + " type: " + code
						+ " code: " + item.code);
	}

	/**
	 * Hot-search entry under "c_searchhot"; unlike writeHotWord, the keyword key is
	 * "searchhotkeyword" and sort stays an int.
	 */
	public static void writeHotSearch(String value, String type, String code,
			int sort) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("searchhotkeyword", getNoneNullStr(value));
		params.put("type", getNoneNullStr(type));
		params.put("code", getNoneNullStr(code));
		params.put("sort", sort);
		write("c_searchhot", params);
	}

	/**
	 * Logs a no-network event under "c_non" with the current local time formatted as "yyyy-MM-dd
	 * HH:mm:ss" under the key "YYYYMMDD", plus the count, user ID and client ID.
	 */
	public static void writeNoNetwork(int count) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// 格式化日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String timestamp = formatter.format(curDate);
		params.put("YYYYMMDD", timestamp);
		params.put("count", count);
		params.put("uid", User.getUserID());
		params.put("clientcode", ClientID.getClientID());
		write("c_non", params);
	}

	public static void writeSuggestWord(String word, String type,
			String inputWord,
			SearchCommonHelper.SearchLocation searchLocation, String hotelId,
			String productId, boolean isSearchBtn, int position, String code) {
		// Falls back to the cached location when the caller passes none, because cityid, lat and
		// lon are read from it below.
		if (searchLocation == null) {
			searchLocation = SearchCommonHelper.getCacheLocation();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		addAutoCompleteType(params, type);
		params.put("keyword", getNoneNullStr(word));
		params.put("inputkeyword", getNoneNullStr(inputWord));
		params.put("code", getNoneNullStr(code));
		params.put("cityid", searchLocation.cityId);
		params.put("lat", String.valueOf(searchLocation.lat));
		params.put("lon", String.valueOf(searchLocation.lon));
		// Only "desthotel" adds hotelid, and only "countrytravel" adds productId after passing it
		// through SearchCommonHelper.getProductId; other types send neither.
		if (type != null) {
			if ("desthotel".equals(type)) {
				params.put("hotelid", hotelId);
			} else if ("countrytravel".equals(type)) {
				params.put("productId",
						SearchCommonHelper.getProductId(productId));
			}
		}
		// A search-button press is logged as "c_sb" with sort 0. A list pick is logged as "c_ac"
		// with a 1-based sort, so position 0 becomes sort 1.
		if (isSearchBtn) {
			params.put("sort", 0);
			write("c_sb", params);
		} else {
			params.put("sort", position + 1);
			write("c_ac", params);
		}
		LogUtil.d("GlobalSearch", "get type " + params.get("type")
				+ " isSearchBtn: " + isSearchBtn + " sort: "
				+ String.valueOf(params.get("sort")) + " "
				+ String.valueOf(params.get("code")));
	}

	/**
	 * Result-page searches reuse the "c_sb" code and are told apart from button presses by the
	 * code value "resultPage".
	 */
	public static void writeResultPage(String searchWord) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("inputkeyword", getNoneNullStr(searchWord));
		params.put("code", "resultPage");
		write("c_sb", params);
	}

	/**
	 * Request timing under "c_req". The keys are capitalised (Keyword, ReqTime, CityId and so on),
	 * unlike the lower-case keys of the other events. productId goes into "Keyword", ReqTime is
	 * sent as a String and RenderTime as a long.
	 */
	public static void writeReqCostTime(String productId, long timeCost,
			SearchCommonHelper.SearchLocation searchLocation, long renderTime) {
		if (searchLocation == null) {
			searchLocation = SearchCommonHelper.getCacheLocation();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Keyword", getNoneNullStr(productId));
		params.put("ReqTime", String.valueOf(timeCost));
		params.put("CityId", searchLocation.cityId);
		params.put("Lat", String.valueOf(searchLocation.lat));
		params.put("Lon", String.valueOf(searchLocation.lon));
		params.put("UserID", User.getUserID());
		params.put("ClientID", ClientID.getClientID());
		params.put("SystemCode", "android");
		params.put("RenderTime", renderTime); // 渲染时间
		write("c_req", params);
	}
	
	/**
	 * Tag click inside the suggestion list. It shares "c_ac" with writeSuggestWord, uses the same
	 * location fallback and 1-based sort, and adds the "tag" key.
	 */
	public static void writeSuggestTagInfo(String item, String type, String word, 
	        SearchCommonHelper.SearchLocation sl,
			int position, String tagStr, String code) {
		
	    if (sl == null) {
	        sl = SearchCommonHelper.getCacheLocation();
	    }

        HashMap<String, Object> params = new HashMap<String, Object>();
        addAutoCompleteType(params, type);
		params.put("keyword", getNoneNullStr(item));
		params.put("inputkeyword", getNoneNullStr(word));
		params.put("cityid", sl.cityId);
		params.put("lat", String.valueOf(sl.lat));
		params.put("lon", String.valueOf(sl.lon));
		params.put("tag", getNoneNullStr(tagStr));
		params.put("sort", position + 1);
		params.put("code", getNoneNullStr(code));
		write("c_ac", params);
		LogUtil.d("GlobalSearch",
				"get tag type " + type + " code: " + code + " word: " + item);
	}
	
	/**
	 * The error code is sent under the key "type" of the "c_search_error" event.
	 */
	public static void writeErrorInfo(String code) {
	    Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", getNoneNullStr(code));
        write("c_search_error", params);
	}
	
	public static void writeTipInfo(String type, String suggestWord) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("type", getNoneNullStr(type));
	    params.put("keyword", getNoneNullStr(suggestWord));
        write("c_search_tip", params);
	}
	
	public static void writeSlideKeyboardHidden() {
	    write("c_keyboard_close");
	}
	
	public static void writeShake() {
	    write("c_sk");
	}
	
	public static void writeRecSearchMoreText(String type, String keyword, String inputKeyword) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("type", getNoneNullStr(type));
	    params.put("keyword", getNoneNullStr(keyword));
	    params.put("inputkeyword", getNoneNullStr(inputKeyword));
	    write("c_rec_search_more", params);
	}
	
	/**
	 * Maps entity.type to an action: 0 is the depart city, 1 the arrive city, 2 a swap of the two
	 * cities and 3 a search with both. Any other value leaves the map empty, and the size check
	 * then skips the write. A null entity logs nothing.
	 */
	public static void writeTraffic(SearchTrafficEntity entity) {
	    if (entity != null) {
	        Map<String, Object> params = new HashMap<String, Object>();
	        switch (entity.type) {
            case 0:
                params.put("type", "departcity");
                params.put("city", entity.getCityModelName(entity.depart));
                break;
            case 1:
                params.put("type", "arrivecity");
                params.put("city", entity.getCityModelName(entity.arrive));
                break;
            case 2:
                params.put("type", "change");
                params.put("from", entity.getCityModelName(entity.depart));
                params.put("to", entity.getCityModelName(entity.arrive));
                break;
            case 3:
                params.put("type", "search");
                params.put("from", entity.getCityModelName(entity.depart));
                params.put("to", entity.getCityModelName(entity.arrive));
                break;
            default:
                break;
            }
	        if (params.size() > 0) {
	            write("c_search_traffic", params);
	        }
	    }
	}
	
	/**
	 * Sends the keyboard top and the traffic panel top positions, with os fixed to "android".
	 */
	public static void writeTrafficKeyboardTop(int keyboardTop, int trafficTop) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("keyhigh", keyboardTop);
	    params.put("traffichigh", trafficTop);
	    params.put("os", "android");
	    write("c_search_exposure", params);
	    LogUtil.d("GlobalSearch", "writeTrafficKeyboardTop keyboard top " + keyboardTop + " traffic top " + trafficTop);
	}
	
	/**
	 * recData must be non-null. Records one impression of the whole recommendation block, with its
	 * session and A/B test version.
	 */
	public static void writeRecTotalInfo(SearchRecData recData) {
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("sessionId", getNoneNullStr(recData.sessionId));
        params.put("abtestVersion", getNoneNullStr(recData.abtestVersion));
        params.put("recoReasons", getNoneNullStr(recData.recoReasons));
	    write("c_rec_total_show", params);
	    LogUtil.d("GlobalSearch", "writeRecTotalInfo: " + recData.abtestVersion + " recoReasons: " + recData.recoReasons);
	}
	
	/**
	 * Logs a click on a corrected word, with the position sent as an int.
	 */
	public static void writeChangeRecWord(String inputWord, String recWord, int position) {
	    Map<String, Object> params = new HashMap<String, Object>();
        params.put("changeword", getNoneNullStr(inputWord));
        params.put("changeclickword", getNoneNullStr(recWord));
        params.put("changewordposition", position);
        write("c_changeword", params);
        LogUtil.d("GlobalSearch", "writeChangeRecWord inputWord: " + inputWord + " changeWord: " + recWord + " position " + position);
	}

	/**
	 * Maps null to "" and returns any other string, including "", unchanged.
	 */
	public static String getNoneNullStr(String emptyStr) {
		return emptyStr == null ? "" : emptyStr;
	}
}
