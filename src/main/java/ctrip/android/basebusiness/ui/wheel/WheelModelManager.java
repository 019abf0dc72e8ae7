/*
 * Parses a JSON description of a multi-column wheel picker into models and turns it into row lists
 * keyed by the path of row ids chosen in earlier columns. parseWheelData builds the models and
 * sorts the columns by compIndex. getSortWheelRowData gathers each column's rows by list position,
 * then parseSortModelData walks column by column. Along the way an optional sort JSON can reorder
 * or filter rows, pick the default shown id, and give per-row nested sorts. Every key starts from
 * getMarkKey(FIRST_KEY, "") and each level appends SPACE_KEY plus the chosen rid, so child keys
 * always extend their parent's key.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import ctrip.foundation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelModelManager {

    /**
     * Returns null for empty input or when fastjson fails to parse; the error is only printed.
     */
    public static WheelDataModel parseWheelData(final String dataJSON){
        WheelDataModel wheelDataModel = null;
        if (!TextUtils.isEmpty(dataJSON)) {
            try {
                wheelDataModel = JSON.parseObject(dataJSON, new TypeReference<WheelDataModel>() {});
            }catch (Throwable ex){
                ex.printStackTrace();
            }
            // Sorting matters because getSortWheelRowData uses list position as the column level,
            // so position 0 must be the lowest compIndex.
            if (wheelDataModel != null && wheelDataModel.comps != null && !wheelDataModel.comps.isEmpty()){
                Collections.sort(wheelDataModel.comps);
            }
        }

        return wheelDataModel;
    }

    /**
     * Returns null when there are no columns. With a null sortModel, every level keeps the rows in
     * the iteration order of each column's rows map.
     */
    public static HashMap<String, List<WheelRowModel>> getSortWheelRowData(
            WheelDataModel wheelDataModel, JSONObject sortModel) {

        HashMap<String, List<WheelRowModel>> returnMap = null;
        if (wheelDataModel != null && null != wheelDataModel.comps
                && !wheelDataModel.comps.isEmpty()) {

            HashMap<Integer, List<WheelRowModel>> rowWheelMap = new HashMap<Integer, List<WheelRowModel>>();
            List<WheelItemModel> itemModels = wheelDataModel.comps;
            for (int i = 0; i < itemModels.size(); i++) {
                WheelItemModel itemModel = itemModels.get(i);
                if (itemModel != null) {
                    ArrayList<WheelRowModel> rowModels = new ArrayList<WheelRowModel>();
                    HashMap<String, WheelRowModel> rowModelMap = itemModel.rows;
                    for (Map.Entry<String, WheelRowModel> entry : rowModelMap.entrySet()) {
                        WheelRowModel model = entry.getValue();
                        // Stamps each parsed row with its column index and its map key as rid,
                        // which equals relies on; this changes the parsed models themselves.
                        model.combIndex = itemModel.compIndex;
                        model.rid = entry.getKey();
                        rowModels.add(model);
                    }
                    // Keyed by position: a null column leaves its level missing, and the recursion
                    // stops there, so later columns are never emitted.
                    rowWheelMap.put(i, rowModels);
                }
            }
            returnMap = new HashMap<String, List<WheelRowModel>>();
            parseSortModelData(getMarkKey(FIRST_KEY, ""), sortModel, 0, rowWheelMap, returnMap);
        }
        return returnMap;
    }

	/**
	 * Fills returnMap under lastRidKey with this level's rows, then recurses once per row with
	 * that row's key. Recursion ends at the first level with no row list.
	 */
	private static void parseSortModelData(String lastRidKey,
			JSONObject sortModel, final int level,
			HashMap<Integer, List<WheelRowModel>> rowWheelMap,
			HashMap<String, List<WheelRowModel>> returnMap) {
		List<WheelRowModel> rowModelList = rowWheelMap.get(level);
		if((rowModelList != null)) {
			List<WheelRowModel> tempRowModelList = new ArrayList<WheelRowModel>();
			try {
				boolean sortModelNotNull = false;
				// A non-empty "rids" array both orders and filters the rows. Unknown ids are
				// skipped, rows it doesn't name are dropped, and a repeated id adds two copies.
				if (sortModel != null && !sortModel.isNull("rids")) {
					JSONArray rids = sortModel.getJSONArray("rids");
					if (rids != null && rids.length() > 0) {
						sortModelNotNull = true;
						for (int i = 0; i < rids.length(); i++) {
							String ridKey = rids.getString(i);
							for (WheelRowModel rowModel : rowModelList) {
								if (ridKey.equals(rowModel.rid)) {
									// Each parent path gets its own copies, so a the_showId
									// written for one path doesn't appear under another.
									tempRowModelList.add((WheelRowModel) rowModel.clone());
									break;
								}
							}
						}
					}
				}
				if (!sortModelNotNull) {
					for (WheelRowModel rowModel : rowModelList) {
						tempRowModelList.add((WheelRowModel) rowModel.clone());
					}
				}
				for (int i = 0; i < tempRowModelList.size(); i++) {
					WheelRowModel curRowModel = tempRowModelList.get(i);
					// Only the first row of each list carries the_showId: "showId" from the sort
					// object, else its own rid. For example, rids ["b","a"] with no showId gives b
					// first with the_showId "b".
					if (i == 0) {
						if(sortModel != null && !sortModel.isNull("showId")) {
							curRowModel.the_showId = String.valueOf(sortModel.get("showId"));
						}
						if (TextUtils.isEmpty(curRowModel.the_showId)) {
							curRowModel.the_showId = curRowModel.rid;
						}
					}
					List<WheelRowModel> theRowModelList = returnMap
							.get(lastRidKey);
					if(theRowModelList == null) {
						theRowModelList = new ArrayList<WheelRowModel>();
						returnMap.put(lastRidKey, theRowModelList);
					}
					theRowModelList.add(curRowModel);
					String nextKey = getMarkKey(lastRidKey, curRowModel.rid);
					JSONObject nextSortModel = null;
					// "sub" maps a rid to the sort object for the next level. With no match, the
					// child level falls back to all rows in default order.
					if (sortModel != null && !sortModel.isNull("sub")) {
						JSONObject subObject = sortModel.getJSONObject("sub");
						for (Iterator<String> it = subObject.keys(); it
								.hasNext();) {
							String key = it.next();
							if(curRowModel.rid.equals(key)) {
								nextSortModel = subObject.getJSONObject(key);
								break;
							}
						}
					}
					parseSortModelData(nextKey, nextSortModel,level+1, rowWheelMap, returnMap);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Example: getMarkKey(getMarkKey(FIRST_KEY, ""), "a") yields FIRST_KEY + SPACE_KEY + SPACE_KEY
	 * + "a".
	 */
	public static String getMarkKey(final String lastKey,final String nextRid) {
		return lastKey + SPACE_KEY + nextRid;
	}

    /**
     * These are mutable statics, so reassigning either one changes every key built afterwards,
     * including lookups by other code.
     */
    public static String FIRST_KEY = ">>tHERootKey";
    public static String SPACE_KEY = "<|kEy|>";

	public static class WheelDataModel implements Serializable {

		public WheelTextModel tip;

		public WheelTextModel title;

		public List<WheelItemModel> comps;
	}

	public static class WheelTextModel implements Serializable {
		public String textColor;
		public String text;
		public int fontSize;
	}

	public static class WheelItemModel implements Serializable,Comparable<WheelItemModel> {

		public int compIndex;
		public int flex;
		public WheelTextModel title;
		public HashMap<String,WheelRowModel> rows;
		@Override
		public int compareTo(WheelItemModel another) {
			// Orders columns by ascending compIndex.
			return Integer.valueOf(compIndex).compareTo(another.compIndex);
		}
	}

	public static class WheelRowModel implements Serializable,Cloneable{
		public int combIndex;
		public String text;
		public String rid;
		public String the_showId;
		public String getPickerViewText() {
			return text;
		}
		@Override
		public boolean equals(Object o) {
	        if (o != null && o instanceof WheelRowModel) {
	        	WheelRowModel right = (WheelRowModel) o;
	            // A null rid never matches, not even the same object.
	            if ((rid != null) && StringUtil.equals(rid, right.rid) && combIndex == right.combIndex) {
	                return true;
	            }
	        }
	        return false;
	    }
		@Override
		protected Object clone() {
			Object obj = this;
			try {
				obj = super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return obj;
		}
	}
}
