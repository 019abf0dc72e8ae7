/*
 * Persists global-search state in Android SharedPreferences, using a separate preferences file for
 * each kind of data: a per-user keyword history stored as one JSON array string, the last login
 * edit text with a caller-supplied time, departure and arrival traffic cities that expire after
 * thirty days, and recommended-word JSON with a built-in fallback. Every method is static and
 * keeps no in-memory state; the preferences files are the only shared state, and each write
 * commits synchronously. History flows from writeHistory(keyword, ...) through readHistory and
 * jsonToHistory, which keep only entries for the current user ID, then back through
 * writeHistory(list) and historyToJson.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.data.SearchRecData;
import ctrip.android.search.data.SearchTrafficEntity;
import ctrip.business.login.User;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全球搜缓存数据管理器类
 */
public class PreferenceManager {
	/**
	 * Names of the preferences files for login text and traffic cities; the constants that follow
	 * are keys inside those files.
	 */
	private static final String GLOBAL_SEARCH_LOGIN = "login";
	private static final String GLOBAL_SEARCH_TRAFFIC = "searchTraffic_new";
	private static final String GLOBAL_SEARCH_LOGIN_TEXT = "editTextValue";
	private static final String GLOBAL_SEARCH_LOGIN_TIME = "editTextValueTime";
	private static final String GLOBAL_SEARCH_TRAFFIC_TIME = "trafficValueTime";
	private static final String GLOBAL_SEARCH_TRAFFIC_START_CITY = "trafficStartCity";
	private static final String GLOBAL_SEARCH_TRAFFIC_START_CODE = "trafficStartCode";
	private static final String GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CITY = "trafficArrivalCity";
	private static final String GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CODE = "trafficArrivalCode";
	/**
	 * Name of the preferences file for recommended words; the next two constants are its text and
	 * time keys.
	 */
	private static final String GLOBAL_SEARCH_REC_WORD = "recShared";
	private static final String GLOBAL_SEARCH_REC_TEXT = "recSharedValue";
	private static final String GLOBAL_SEARCH_REC_WORD_TIME = "recSharedValueTime";
	/**
	 * Public name of the preferences file that holds the history array, under the key "hitory".
	 */
	public static final String GLOBAL_SEARCH_HISTORY = "global_search_history";
	public static final String GLOBAL_SEARCH_HOT_DEFAULT_VALUE = "{\"head\":{\"auth\":null,\"errcode\":0},\"data\":[{\"keyword\":\"酒店\",\"url\":\"ctrip://wireless/hotel_inquire?c3=2\"},{\"keyword\":\"*机票\",\"url\":\"ctrip://wireless/flight_inquire\"},{\"keyword\":\"*火车票\",\"url\":\"ctrip://wireless/train_inquire\"},{\"keyword\":\"旅游\",\"url\":\"ctrip://wireless/tour_vacation_home?from=globalsearch\"},{\"keyword\":\"攻略\",\"url\":\"ctrip://wireless/destination/toHome\"},{\"keyword\":\"出境WiFi+电话卡\",\"url\":\"ctrip://wireless/h5?url=aHR0cDovL20uY3RyaXAuY29tL3dlYmFwcC9hY3Rpdml0eS93aWZp&type=2\"},{\"keyword\":\"跟团游\",\"url\":\"ctrip://wireless/h5?path=tour&page=index.html#index\"},{\"keyword\":\"自由行\",\"url\":\"ctrip://wireless/h5?path=diyfhxsdp&page=index.html#/webapp/diyfhxsdp/index\"},{\"keyword\":\"周边游\",\"url\":\"ctrip://wireless/h5?page=index.html&path=zhoumoyou\"},{\"keyword\":\"邮轮\",\"url\":\"ctrip://wireless/h5?path=cruise&page=index.html#%2Fwebapp%2Fcruise%2Findex&from_native_page=1\"},{\"keyword\":\"民宿客栈送红包\",\"url\":\"ctrip://wireless/h5?page=index.html#webapp/unusual&path=inn&isHideNavBar=YES\"},{\"keyword\":\"天海邮轮\",\"url\":\"ctrip://wireless/h5?path=cruise&page=index.html#/webapp/cruise/search/c22p1.html\"},{\"keyword\":\"优惠券\",\"url\":\"ctrip://wireless/h5?path=promocode&page=index.html#add&source=2\"},]}";
	/**
	 * Fallback recommended-word JSON with a recResult array, each element holding an itemList of
	 * text/type/url items and a recItem header; getRecWordTextValue returns it when nothing is
	 * stored.
	 */
	private static final String GLOBAL_SEARCH_REC_DEFAULT_VALUE = "{\"recResult\": [{\"itemList\": [{\"text\": \"酒店\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/hotel_inquire?c3=2\"},{\"text\": \"*机票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/flight_inquire\"},{\"text\": \"*火车票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/train_inquire\"},{\"text\": \"旅游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/tour_vacation_home?from=globalsearch\"},{\"text\": \"景点门票\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/ticket_inquire\"},{\"text\": \"攻略\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toHome\"},{\"text\": \"*跟团游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=tour&page=index.html#index\"},{\"text\": \"自由行\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=diyfhxsdp&page=index.html#/webapp/diyfhxsdp/index\"},{\"text\": \"周边游\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?page=index.html&path=zhoumoyou\"},{\"text\": \"团购\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?url=dHVhbi9pbmRleC5odG1sIy93ZWJhcHAvdHVhbi9ob21lP2NpdHlpZD0y&type=1\"},{\"text\": \"邮轮\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=cruise&page=index.html#%2Fwebapp%2Fcruise%2Findex&from_native_page=1\"},{\"text\": \"上海\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=2&districtName=%E4%B8%8A%E6%B5%B7&isFromMainSearch=1\"},{\"text\": \"*上海迪士尼\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toResInfo?name=%E4%B8%8A%E6%B5%B7%E8%BF%AA%E5%A3%AB%E5%B0%BC%E5%BA%A6%E5%81%87%E5%8C%BA&type=1&id=1412255&isFromMainSearch=1\"},{\"text\": \"日本\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=100041&districtName=%E6%97%A5%E6%9C%AC&isFromMainSearch=1\"},{\"text\": \"北京\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=1&districtName=%E5%8C%97%E4%BA%AC&isFromMainSearch=1\"},{\"text\": \"三亚\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/destination/toDestMain?districtId=61&districtName=%E4%B8%89%E4%BA%9A&isFromMainSearch=1\"},{\"text\": \"*泡温泉\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?path=tour&page=index.html#tours?kwd%253D%25E6%25B8%25A9%25E6%25B3%2589%2526salecity%253D2\"},{\"text\": \"出境WiFi+电话卡\",\"type\": \"rec_default_hot\",\"url\": \"ctrip://wireless/h5?url=aHR0cDovL20uY3RyaXAuY29tL3dlYmFwcC9hY3Rpdml0eS93aWZp&type=2\"}],\"recItem\": {\"text\": \"热搜\",\"type\": \"rec_hot_icon\",\"url\": \"\"}}]}";
	/**
	 * Measured in seconds because getTrafficValue compares it against System.currentTimeMillis() /
	 * 1000; 2592000 s is 30 days.
	 */
	private static final long GLOBAL_SEARCH_TRAFFIC_TIMEOUT = 2592000; // 过期时间，默认一个月(秒)
	/**
	 * Default number of entries returned by getHistoryList().
	 */
	public static final int HISTORY_SAVE_NORMAL_COUNT = 5; // 关键词保存的数量
	/**
	 * Bound used by writeHistory(keyword, ...) when it trims the stored history before prepending
	 * a new entry.
	 */
	public static final int HISTORY_SAVE_TOP_COUNT = 10; // 关键词顶部展示保存的数量

	/**
	 * Maps null to "" so that the type and code fields are never null in history maps or cells.
	 */
	private static String getNotNullStr(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 往缓存中添加一条搜索历史记录
	 */
	public static void writeHistory(String keyword, String url, String pType,
			String pCode) {
		// An empty keyword or a null url is ignored; null pType or pCode are stored as "".
		if (keyword == null || keyword.length() == 0 || url == null) {
			return;
		}
		// readHistory returns a mutable list holding only the current user's entries, so the later
		// rewrite stores only those entries.
		List<Map<String, String>> data = readHistory();
		// Drops an earlier entry with the same keyword, so searching a word again moves it to the
		// front instead of adding a duplicate.
		Iterator<Map<String, String>> iterator = data.iterator();
		while (iterator.hasNext()) {
			Map<String, String> obj = iterator.next();
			String word = obj.get("keyword");
			if (word.equals(keyword)) {
				iterator.remove();
				break;
			}
		}
		if (data.size() >= HISTORY_SAVE_TOP_COUNT) {
			for (int i = HISTORY_SAVE_TOP_COUNT - 1; i < data.size(); i++) {
				data.remove(i);
			}
		}
		// The new entry is stamped with the current user ID; without it jsonToHistory would filter
		// the entry out on the next read.
		Map<String, String> dic = new HashMap<String, String>();
		dic.put("userid", User.getUserID());
		dic.put("type", getNotNullStr(pType));
		dic.put("code", getNotNullStr(pCode));
		dic.put("keyword", keyword);
		dic.put("url", url);
		// Inserting at index 0 keeps the list newest first, which getHistoryList relies on when it
		// takes the first count entries.
		data.add(0, dic);
		writeHistory(data);
	}

	public static ArrayList<GlobalSearchListCellData> getHistoryList() {
		return getHistoryList(HISTORY_SAVE_NORMAL_COUNT);
	}

	/**
	 * Stops once the list holds count cells, so with 8 stored entries and count 5 the result holds
	 * entries 0 to 4. The check runs after each add, so a count of 0 or less still yields one cell
	 * when any history exists.
	 */
	public static ArrayList<GlobalSearchListCellData> getHistoryList(int count) {
		ArrayList<GlobalSearchListCellData> list = new ArrayList<GlobalSearchListCellData>();
		List<Map<String, String>> data = readHistory();
		int i = 0;
		for (Map<String, String> obj : data) {
			GlobalSearchListCellData model = new GlobalSearchListCellData();

			model.url = obj.get("url");
			model.keyword = obj.get("keyword");
			model.code = getNotNullStr(obj.get("code"));
			model.type = getNotNullStr(obj.get("type"));
			// 历史记录类型的单元格
			model.typeInt = 3;
			// The cell's position in the history list, stored as an Integer.
			model.extendObject = Integer.valueOf(i);

			list.add(model);
			i++;
			if (list.size() >= count) {
				break;
			}
		}
		return list;
	}

	/**
	 * 写入全部搜索历史记录数据
	 * 
	 * @param history
	 */
	public static void writeHistory(List<Map<String, String>> history) {
		// Overwrites the whole stored array; callers must pass the complete list, not only new
		// entries.
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_HISTORY, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		// Stored instead of the serialized list if historyToJson throws JSONException.
		String value = "[{}]";
		try {
			value = historyToJson(history);
		} catch (JSONException e) {
		}
		mEditor.putString("hitory", value);
		// commit writes synchronously, so a readHistory that follows sees the new value.
		mEditor.commit();
	}

	/**
	 * 读取全部历史记录
	 */
	public static List<Map<String, String>> readHistory() {
		// A missing key yields "", which jsonToHistory turns into an empty list.
		String pValue = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_HISTORY, Context.MODE_PRIVATE)
				.getString("hitory", "");
		List<Map<String, String>> list;
		try {
			list = jsonToHistory(pValue);
		} catch (JSONException e) {
			LogUtil.e("GlobalSearch", "read history " + e.getMessage());
			list = new ArrayList<Map<String, String>>();
		}
		return list;
	}

	/**
	 * Clears every key in the history preferences file, for all users.
	 */
	public static void clearHistory() {
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_HISTORY, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * The code field is normalized to ""; for the other fields, org.json's put drops a key whose
	 * value is null, and optString then reads it back as "".
	 */
	public static String historyToJson(List<Map<String, String>> history)
			throws JSONException {
		JSONArray array = new JSONArray();
		for (Map<String, String> obj : history) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", obj.get("userid"));
			jsonObject.put("type", obj.get("type"));
			jsonObject.put("keyword", obj.get("keyword"));
			jsonObject.put("url", obj.get("url"));
			jsonObject.put("code", getNotNullStr(obj.get("code")));
			array.put(jsonObject);
		}
		return array.toString();
	}

	/**
	 * Returns an empty list for null or "" input and throws JSONException for text that is not a
	 * JSON array.
	 */
	public static List<Map<String, String>> jsonToHistory(String json)
			throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (json != null && json.length() > 0) {
			JSONArray dataJson = new JSONArray(json);
			for (int i = 0; i < dataJson.length(); i++) {
				JSONObject obj = dataJson.optJSONObject(i);
				// optString returns "" for absent keys, so every map field is non-null.
				String userid = obj.optString("userid");
				String type = obj.optString("type");
				String keyword = obj.optString("keyword");
				String url = obj.optString("url");
				String code = obj.optString("code");
				// Only entries whose userid matches the current user are returned; the others are
				// skipped.
				if (userid.equals(User.getUserID())) {
					Map<String, String> dic = new HashMap<String, String>();
					dic.put("userid", userid);
					dic.put("type", type);
					dic.put("keyword", keyword);
					dic.put("url", url);
					dic.put("code", code);
					list.add(dic);
				}
			}
		}
		return list;
	}

	/**
	 * 写登陆成功后数据
	 * 
	 * @param pValue
	 * @param pTime
	 */
	public static void writeLoginEditTextValue(String pValue, long pTime) {

		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_LOGIN, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		mEditor.putString(GLOBAL_SEARCH_LOGIN_TEXT, pValue);
		mEditor.putLong(GLOBAL_SEARCH_LOGIN_TIME, pTime);
		mEditor.commit();
	}

	/**
	 * 读取登陆数据
	 */
	public static PreManagerData getLoginEditTextValue() {
		// Returns "" and 0 when nothing has been written, so callers must check pTime themselves.
		PreManagerData pmdata = new PreManagerData();
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_LOGIN, Context.MODE_PRIVATE);
		pmdata.pValue = mSharePreference.getString(GLOBAL_SEARCH_LOGIN_TEXT, "");
		pmdata.pTime = mSharePreference.getLong(GLOBAL_SEARCH_LOGIN_TIME, 0);

		return pmdata;
	}

	/**
	 * clear 登陆
	 */
	public static void clearLoginEditTextValue() {
		// Removes both the login text and its time by clearing the login preferences file.
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_LOGIN, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		mEditor.clear();
		mEditor.commit();
	}
	
	/**
	 * 往缓存中存入交通的出发和到达城市
	 * 
	 * @param entity
	 */
	public static void writeTrafficTextValue(SearchTrafficEntity entity) {
		if(entity == null){
			return;
		}
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_TRAFFIC, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		// Tracks whether any side was written; without one, neither the timestamp nor a commit
		// happens and the edits are dropped.
		boolean hasUpdateTime = false;
		if(entity.depart != null && !entity.depart.isEmpty()){
			mEditor.putString(GLOBAL_SEARCH_TRAFFIC_START_CITY, entity.depart.name);
			mEditor.putString(GLOBAL_SEARCH_TRAFFIC_START_CODE, getNotNullStr(entity.depart.code));
			hasUpdateTime = true;
		}
		if(entity.arrive != null && !entity.arrive.isEmpty()){
			mEditor.putString(GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CITY, entity.arrive.name);
			mEditor.putString(GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CODE, getNotNullStr(entity.arrive.code));
			hasUpdateTime = true;
		}
		
		if(hasUpdateTime){
			// Time in seconds, matching GLOBAL_SEARCH_TRAFFIC_TIMEOUT.
			mEditor.putLong(GLOBAL_SEARCH_TRAFFIC_TIME, System.currentTimeMillis() / 1000);
			mEditor.commit();
		}
	}

	/**
	 * 读取交通城市数据，过期则返回null
	 */
	public static SearchTrafficEntity getTrafficValue() {
		// pmdata only carries the stored time here; it is not returned.
		PreManagerData pmdata = new PreManagerData();
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_TRAFFIC, Context.MODE_PRIVATE);
		String startCity = mSharePreference.getString(GLOBAL_SEARCH_TRAFFIC_START_CITY, "");
		String arrivalCity = mSharePreference.getString(GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CITY, "");
		SearchTrafficEntity entity = new SearchTrafficEntity();
		entity.setDepart(startCity, mSharePreference.getString(GLOBAL_SEARCH_TRAFFIC_START_CODE, ""));
		entity.setArrive(arrivalCity, mSharePreference.getString(GLOBAL_SEARCH_TRAFFIC_ARRIVAL_CODE, ""));
		// Defaults to 0 when nothing was ever written, so the expiry check below then always
		// yields null.
		pmdata.pTime = mSharePreference.getLong(GLOBAL_SEARCH_TRAFFIC_TIME, 0);
		long curTime = System.currentTimeMillis() / 1000;
		// Stored at 1,000,000 s, the entry is returned until the current time passes 3,592,000 s
		// and is null after that.
		if(curTime > pmdata.pTime + GLOBAL_SEARCH_TRAFFIC_TIMEOUT){
			entity = null;
		}
		return entity;
	}

	/**
	 * 往缓存中存入推荐词数据
	 * 
	 * @param pValue
	 * @param pTime
	 */
	public static void writeRecWordTextValue(String pValue, long pTime) {
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_REC_WORD, Context.MODE_PRIVATE);
		Editor mEditor = mSharePreference.edit();
		mEditor.putString(GLOBAL_SEARCH_REC_TEXT, pValue);
		mEditor.putLong(GLOBAL_SEARCH_REC_WORD_TIME, pTime);
		mEditor.commit();
	}

	/**
	 * 读取推荐词数据
	 */
	public static PreManagerData getRecWordTextValue() {
		PreManagerData pmdata = new PreManagerData();
		SharedPreferences mSharePreference = FoundationContextHolder.getApplication()
				.getSharedPreferences(GLOBAL_SEARCH_REC_WORD, Context.MODE_PRIVATE);
		pmdata.pValue = mSharePreference.getString(GLOBAL_SEARCH_REC_TEXT, "");
		pmdata.pTime = mSharePreference.getLong(GLOBAL_SEARCH_REC_WORD_TIME, 0);
		// When no text is stored, the built-in default is returned; pTime then stays at the stored
		// value or 0.
		if (pmdata.pValue == null || pmdata.pValue.length() == 0) {
			// 读取默认值
			pmdata.pValue = GLOBAL_SEARCH_REC_DEFAULT_VALUE;
			LogUtil.d("GlobalSearch", "+++ get null rec value");
		}
		return pmdata;
	}

	/**
	 * Plain holder for a stored string and its time; recData is never set by the methods in this
	 * class.
	 */
	public static class PreManagerData {
		public String pValue = "";
		public long pTime = 0l;
		public SearchRecData recData;
	}
}
