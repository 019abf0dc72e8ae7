/*
 * Turns the JSON reply of an autocomplete search into a SearchAutoResponse. parse fills the result
 * page URL, highlight words, head and recommended words, then builds one AutoCompleteData per
 * entry of the data array with its tags, search texts, child tags, more link and child products.
 * All parsing runs in one try block, so the first failing step stops it and the caller still gets
 * whatever was filled before. Top-level entries and their child products share one running view
 * index, so nested products are numbered in the same sequence as the entries.
 */
package ctrip.android.search.allsearch;

import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.android.search.helper.SearchIconHelper;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAutoResponse {

	public static class SearchText{
		public String word;

		public SearchText(String word) {
			this.word = word;
		}
	}

	public static class RecWord{
		public String word;
		public int position;
	}

    public static class TagInfo{
        public String word;
		public String historyWord;
		public String url;
		/**
		 * Position of this tag within its own tag array.
		 */
		public int index;		//在标签列表中的位置
		/**
		 * Position of the owning entry in the JSON data array, which differs from
		 * AutoCompleteData.index once child products are counted.
		 */
		public int parentIndex;	//对应AutoCompleteData的位置

        public TagInfo(){}

		public TagInfo(String word, int index, int parentIndex){
			this.word = word;
			this.index = index;
			this.parentIndex = parentIndex;
		}
    }

    public static class More{
        public boolean show;
        public String text;
    }

	/**
	 * 解析联想搜索返回的json，出错时返回已解析的部分
	 **/
	public static SearchAutoResponse parse(String json) {
		SearchAutoResponse response = new SearchAutoResponse();
		// A null json yields an empty response with non-null lists, never null.
		if (json != null) {
			try {
				JSONObject slRS = new JSONObject(json);

				String resultPageUrl = slRS.optString("resultPageUrl");
				response.resultPageUrl = resultPageUrl;

				JSONArray highLightArray = slRS.optJSONArray("highLights");
				if (highLightArray != null && highLightArray.length() > 0) {
					for (int i=0; i<highLightArray.length(); ++i) {
						String hlWord = highLightArray.getString(i);
						response.highLights.add(hlWord);
					}
				}

				//Response的head信息
				JSONObject head = slRS.optJSONObject("head");
				// head comes from optJSONObject, so a reply without it makes this line throw; the
				// catch then returns with only resultPageUrl and highLights filled.
				response.head.auth = head.optString("auth");
				response.head.errcode = head.optString("errCode");
				response.head.redirect = head.optString("redirect");

				//获取推荐词信息
				JSONArray rwData = slRS.optJSONArray("recWords");
				// Falls back to the all-lowercase key when the camel-case array is missing or
				// empty.
				if(rwData == null || rwData.length() <= 0){
					rwData = slRS.optJSONArray("recwords");
				}

				if (rwData != null) {
					for (int k=0; k<rwData.length(); ++k) {
						JSONObject obj = rwData.getJSONObject(k);
						String word = obj.optString("word");
						// Entries with an empty word are skipped, so recwords can be shorter than
						// the JSON array.
						if (word != null && word.length() > 0) {
							RecWord recword = new RecWord();
							recword.word = word;
							response.recwords.add(recword);
						}
					}
				}

				//数据信息
				JSONArray dataJSONArray = slRS.optJSONArray("data");
				// Counts every view row, top-level entries and child products alike, and feeds
				// AutoCompleteData.index.
				int viewIndex = 0;
				for (int i = 0; i < dataJSONArray.length(); i++) {
					JSONObject jsonChild = dataJSONArray.getJSONObject(i);
					String word = jsonChild.optString("word");
					String type = jsonChild.optString("type");
					String districtname = jsonChild.optString("districtName");
					String url = jsonChild.optString("url");
					String imageurl = jsonChild.optString("imageUrl");
					String width = jsonChild.optString("width");
					String height = jsonChild.optString("height");
					String price = jsonChild.optString("price");
					String star = jsonChild.optString("star");
					String departurecity = jsonChild.optString("departureCity");
					String arrivalcity = jsonChild.optString("arrivalCity");
					String departureairport = jsonChild.optString("departureAirport");
					String arrivalairport = jsonChild.optString("arrivalAirport");
					String departuretime = jsonChild.optString("departureTime");
					String arrivaltime = jsonChild.optString("arrivalTime");

					AutoCompleteData data = new AutoCompleteData();
					data.word = word;
					data.type = type;
					data.districtname = districtname;
					data.url = url;
					data.imageurl = imageurl;
					data.width = width;
					data.height = height;

					data.address = jsonChild.optString("address");
					data.typeDescription=jsonChild.optString("typeDescription");
					data.distance=jsonChild.optString("distance");
					data.zonename=jsonChild.optString("zoneName");
					data.numText=jsonChild.optString("numText");
					data.score=jsonChild.optString("score");
					data.code=jsonChild.optString("code");
					data.comment=jsonChild.optString("comment");


					if(price != null){
						data.price = price;
					}
					if(star != null){
						data.star = star;
					}
					if(departurecity != null){
						data.departurecity = departurecity;
					}
					if(arrivalcity != null){
						data.arrivalcity = arrivalcity;
					}
					if(departureairport != null){
						data.departureairport = departureairport;
					}
					if(arrivalairport != null){
						data.arrivalairport = arrivalairport;
					}
					if(departuretime != null){
						data.departuretime = departuretime;
					}
					if(arrivaltime != null){
						data.arrivaltime = arrivaltime;
					}

					boolean isRecSearchTexts = SearchIconHelper.isRecSearchTexts(type);

					//标签信息
					JSONArray tagList = jsonChild.optJSONArray("tagList");
					// For recommended-search-text types the tag array is not stored as tagList; it
					// is parsed below as searchTexts instead.
					if (tagList != null && tagList.length() > 0 && !isRecSearchTexts) {
						List<TagInfo> tagInfoList = new ArrayList<TagInfo>(tagList.length());
						for (int j = 0; j < tagList.length(); j++) {
							JSONObject jsonTag = tagList.getJSONObject(j);

							TagInfo tagInfo = new TagInfo();
							tagInfo.word = jsonTag.optString("word");
							tagInfo.historyWord = jsonTag.optString("historyWord");
							tagInfo.url = jsonTag.optString("url");

							tagInfoList.add(tagInfo);
						}

						data.tagList = tagInfoList;
					}

					//推荐词信息
					JSONArray childTagList = jsonChild.optJSONArray("childTagList");
					// For recommended-search-text types the tagList array replaces childTagList,
					// and the resulting list goes to searchTexts instead of childTag.
					if(isRecSearchTexts){
						childTagList = tagList;
					}

					if (childTagList != null && childTagList.length() > 0) {
						List<TagInfo> childTagInfoList = new ArrayList<TagInfo>(childTagList.length());
						for (int j = 0; j < childTagList.length(); j++) {
							JSONObject jsonTag = childTagList.getJSONObject(j);

							TagInfo tagInfo = new TagInfo();
							tagInfo.word = jsonTag.optString("word");
							tagInfo.historyWord = jsonTag.optString("historyWord");
							tagInfo.url = jsonTag.optString("url");
							// parentIndex uses the JSON position i, not viewIndex. Example: entry
							// 0 has two child products, so entry 1 gets view index 3 while its
							// tags get parentIndex 1.
							tagInfo.parentIndex = i;
							tagInfo.index = j;

							childTagInfoList.add(tagInfo);
						}
						if(isRecSearchTexts){
							data.searchTexts = childTagInfoList;
						} else {
							data.childTag = childTagInfoList;
						}

					}

					//更多信息
					JSONObject more = jsonChild.optJSONObject("more");
					if(more != null){
						More moreBean = new More();
						moreBean.text = more.optString("text");
						moreBean.show = more.optBoolean("show");
						data.more = moreBean;
					}

					// The parent takes its index before its child products, so the rows run
					// parent, children, next parent.
					data.index = viewIndex;
					viewIndex++;
					// Only the first entry hides its divider, except that recommended-search-text
					// entries always hide it.
					if(i == 0){
						data.isLineHidden = true;
					} else {
						data.isLineHidden = false;
					}

					if(isRecSearchTexts) {
						data.isLineHidden = true;
					}

					// Added before its child products are parsed, so an error in the product list
					// still keeps this entry.
					response.data.add(data);

					//子产品信息
					JSONArray childProductList = jsonChild.optJSONArray("childProductList");

					// Child products stay nested in childProducts and are not added to
					// response.data, though they consume view indexes.
					if (childProductList != null && childProductList.length() > 0) {
						List<AutoCompleteData> childProducts = new ArrayList<>(childProductList.length());
						for (int j = 0; j < childProductList.length(); j++) {
							JSONObject jsonTag = childProductList.getJSONObject(j);

							AutoCompleteData productChild = new AutoCompleteData();
							productChild.word = jsonTag.optString("word");
							productChild.url = jsonTag.optString("url");
							productChild.price = jsonTag.optString("price");
							productChild.address = jsonTag.optString("address");
							productChild.districtname = jsonTag.optString("districtName");
							productChild.zonename = jsonTag.optString("zoneName");
							productChild.typeDescription = jsonTag.optString("typeDescription");
							productChild.type = jsonTag.optString("type");
							productChild.code = jsonTag.optString("code");
							productChild.comment = jsonTag.optString("comment");
							productChild.isChildProduct = true;

							// Only the first product of each group hides its divider; the others
							// keep the default false.
							if(j == 0) {
								productChild.isLineHidden = true; // 去掉第一条下划线
							}

							productChild.index = viewIndex;
							viewIndex++;
							childProducts.add(productChild);
						}

						data.childProducts = childProducts;
					}


				}
			} catch (Exception e) {
				// Errors are only logged; the partly filled response is returned below.
				LogUtil.d("GlobalSearch", "parse error " + e.toString());
			}

		}

		return response;
	}

	public String resultPageUrl;
	public AutoCompleteHead head = new AutoCompleteHead();
	public List<AutoCompleteData> data = new ArrayList<>();
	public List<RecWord> recwords = new ArrayList<>();
	public List<String> highLights = new ArrayList<>();

	/**
	 * Reads a key and, when its value is empty per SearchCommonHelper.isStrEmpty, retries the
	 * lowercased key, so "districtName" falls back to "districtname". If both are empty the first
	 * result is returned.
	 */
	public static String getJsonStr(JSONObject jsonObject, String key){
		String jsonStr = jsonObject.optString(key);
		if(SearchCommonHelper.isStrEmpty(jsonStr)){
			String lowerStr = jsonObject.optString(key.toLowerCase());
			if(!SearchCommonHelper.isStrEmpty(lowerStr)){
				jsonStr = lowerStr;
			}
		}

		return jsonStr;
	}

	public static class AutoCompleteHead {
		/**
		 * Filled from the "errCode" key of the reply head.
		 */
		public String errcode;
		public String redirect;
		public String auth;
	}

	public static class AutoCompleteData {

		//查询结果
		public String word;
		public String type;
		public String districtname;
		public String url;
		public String imageurl;
		public String width;
		public String height;

		//价格、星级及航班信息
		public String price;
		public String star;
		public String departurecity;
		public String arrivalcity;
		public String departureairport;
		public String arrivalairport;
		public String departuretime;
		public String arrivaltime;

		public String address;
		public String typeDescription;
		public String zonename;
		public String numText;
		public String distance;//距离
		public String code;
		public String score;
		public String comment;

		//标签
		public List<TagInfo> tagList;
		public List<TagInfo> searchTexts;
		public List<TagInfo> childTag;
		/**
		 * Products nested under this entry; each has isChildProduct set and its own running index.
		 */
		public List<AutoCompleteData> childProducts;


		//更多
		public More more;

		//控制
		public boolean isChildProduct;
		/**
		 * True for the first entry, every recommended-search-text entry and the first child
		 * product of each group.
		 */
		public boolean isLineHidden;
		/**
		 * Position among all rendered rows, counting child products, starting at 0.
		 */
		public int index;
	}

}
