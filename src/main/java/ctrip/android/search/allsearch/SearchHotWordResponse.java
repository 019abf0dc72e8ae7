/*
 * Parses the hot word reply JSON into a head with auth and error code plus a list of keyword and
 * URL pairs. The head and the data array are read with throwing getters, so a reply missing either
 * stops parsing; the exception is logged and the partly filled response is still returned.
 */
package ctrip.android.search.allsearch;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHotWordResponse {

	public static class HotwordData{
		public String keyword;
		public String url;
	}

	public static class HotwordHead{
		public String errcode;
		public String auth;
	}

	public static SearchHotWordResponse parse(String json){
		SearchHotWordResponse hwResponse = new SearchHotWordResponse();
		if (json != null) {
			try {
				JSONObject hwJSON = new JSONObject(json);

				//Response的head信息
				JSONObject head = hwJSON.getJSONObject("head");
				hwResponse.head.auth = head.optString("auth");
				// Read from the lowercase "errcode" key.
				hwResponse.head.errcode = head.optString("errcode");
				
				//数据信息
				JSONArray hwData = hwJSON.getJSONArray("data");
				for (int i = 0; i < hwData.length(); i++) {
					JSONObject jsonChild = hwData.getJSONObject(i);

					String word = jsonChild.optString("keyword");
					String url = jsonChild.optString("url");

					HotwordData data = new HotwordData();
					data.keyword = word;
					data.url = url;
					hwResponse.data.add(data);
				}

			} catch (Exception e) {
				LogUtil.d("Something wrong...");
				e.printStackTrace();
			}
		}
		
		return hwResponse;
	}


	public HotwordHead head = new HotwordHead();
	public ArrayList<HotwordData> data = new ArrayList<HotwordData>();


}
