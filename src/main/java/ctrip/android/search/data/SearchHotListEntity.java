/*
 * Turns a hot-search JSON payload into cells, copying word, type, imageUrl, numText and url from
 * each element of its data array. The result is null for null or empty input, for an empty array
 * and for any parse failure.
 */
package ctrip.android.search.data;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHotListEntity {
    public List<GlobalSearchListCellData> data;

    //解析传入的热门搜索列表
    public static SearchHotListEntity parseHotSearchListData(String json) {
        SearchHotListEntity entity = null;
        if (json != null && json.length() > 0) {
            try {
                // A missing data array makes optJSONArray return null, so jsonArray.length()
                // throws and the catch leaves the result null.
                JSONArray jsonArray = new JSONObject(json).optJSONArray("data");
                List<GlobalSearchListCellData> dataList = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GlobalSearchListCellData historyData = new GlobalSearchListCellData();
                    historyData.word = obj.optString("word");
                    historyData.type = obj.optString("type");
                    historyData.imageUrl = obj.optString("imageUrl");
                    historyData.numText = obj.optString("numText");
                    historyData.url = obj.optString("url");
                    dataList.add(historyData);
                }

                // Only a non-empty list produces an entity; zero elements still yield null.
                if (dataList.size() > 0) {
                    entity = new SearchHotListEntity();
                    entity.data = dataList;
                }
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", "error for parse hot search list json");
                LogUtil.e("GlobalSearch", e);
            }
        }
        return entity;
    }
}
