/*
 * Parses a recommendation JSON payload into session metadata, an optional depart/arrive city pair
 * and a list of group cells, each holding its own child cells. Every child copies the top-level
 * sessionId and abtestVersion so it can be used on its own. parse always returns a non-null object
 * whose recDataList is non-null, even when json is null or malformed.
 */
package ctrip.android.search.data;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRecData {

    public String startCity;
    public String arrivalCity;
    public String sessionId;
    public String abtestVersion;
    public String recoReasons;


    public List<GlobalSearchListCellData> recDataList;


    /**
     * With this constructor recDataList stays null until assigned.
     */
    public SearchRecData(String startCity, String arrivalCity) {
        this.startCity = startCity;
        this.arrivalCity = arrivalCity;
    }

    public SearchRecData() {
    }

    // 解析推荐数据
    public static SearchRecData parse(String json) {
        SearchRecData recData = new SearchRecData();
        List<GlobalSearchListCellData> mlist = new ArrayList<GlobalSearchListCellData>();
        // The list is attached before parsing, so both partial results and the clearing in the
        // catch are seen through recData.
        recData.recDataList = mlist;

        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                // In org.json optString never returns null, so these fields are non-null after a
                // successful read of the object.
                String sessionId = obj.optString("sessionId");
                String abTest = obj.optString("abtestVersion");
                String reason = obj.optString("recoReasons");

                recData.sessionId = sessionId;
                recData.abtestVersion = abTest;
                recData.recoReasons = reason;

                // recTraffic is optional; without it startCity and arrivalCity stay null.
                JSONObject traffic = obj.optJSONObject("recTraffic");
                if (traffic != null) {
                    String departCity = traffic.optString("startCity");
                    String arriveCity = traffic.optString("arrivalCity");

                    recData.startCity = departCity;
                    recData.arrivalCity = arriveCity;
                }

                JSONArray list = obj.optJSONArray("recResult");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        GlobalSearchListCellData data = new GlobalSearchListCellData();
                        JSONObject obj1 = list.getJSONObject(i);
                        // Entries without a recItem are skipped, so mlist can be shorter than
                        // recResult.
                        if (obj1.has("recItem")) {
                            JSONObject rec = obj1.getJSONObject("recItem");
                            data.keyword = rec.optString("text");
                            data.type = rec.optString("type");
                            data.url = rec.optString("url");
                            data.code = rec.optString("code");
                            // A group with no "itemList" is kept with an empty item list.
                            JSONArray items = obj1.optJSONArray("itemList");
                            List<GlobalSearchListCellData> itemLists = new ArrayList<GlobalSearchListCellData>();
                            for (int y = 0; items != null && y < items.length(); y++) {
                                GlobalSearchListCellData setting = new GlobalSearchListCellData();
                                JSONObject sets = items.getJSONObject(y);
                                setting.keyword = sets.optString("text");
                                if (setting.keyword != null) setting.keyword = setting.keyword.trim();//去除首尾空白
                                setting.type = sets.optString("type");
                                setting.url = sets.optString("url");
                                setting.historyWord = sets.optString("historyWord");
                                setting.code = sets.optString("code");
                                setting.recType = sets.optString("recType");
                                setting.reasons = sets.optString("reasons");// 理由显示
                                // Children inherit the top-level tracking values; the group cell
                                // itself does not get them.
                                setting.sessionId = sessionId;
                                setting.abtestVersion = abTest;
                                itemLists.add(setting);
                            }
                            data.itemCells = itemLists;
                            mlist.add(data);
                        }
                    }
                } else {
                    // A missing recResult returns early, with metadata set and an empty list.
                    return recData;
                }
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", "parse json error");
                e.printStackTrace();
                // Any failure, such as a non-object element in recResult, discards every cell
                // parsed so far, while metadata fields already assigned are kept.
                mlist.clear();
            }
        }
        return recData;
    }


}
