/*
 * A singleton that loads nations from the database grouped by key and flattens them into one list,
 * with a header row (nationID -1) before each non-empty group. It also records each header's label
 * and row position for the letter index. Each getInstance call reloads this data, replacing the
 * list, the labels and the map, and the view reads them through the getters. Search queries go
 * straight to the database and do not touch this data.
 */
package ctrip.base.ui.nation;

import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.database.NationDBUtil;
import ctrip.business.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NationalityViewHelper {
    private static NationalityViewHelper nationalityViewHelper;
    private ArrayList<OtherNationDataSynchronizeModel> nations;
    private ArrayList<String> nationIndex = new ArrayList<String>();
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    private static int hotNum = 0;
    /**
     * Group keys in display order. The "-1" group comes first and is labelled 热门 in the flattened
     * list.
     */
    private String[] indexs = { "-1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private NationalityViewHelper() {

    }

    /**
     * Passing true drops the current instance so a fresh one is created; in both cases the data is
     * reloaded.
     */
    public static NationalityViewHelper getInstance(boolean clean) {
        if (clean) {
            nationalityViewHelper = null;
        }
        return getInstance();
    }

    public static NationalityViewHelper getInstance() {
        if (null == nationalityViewHelper) {
            nationalityViewHelper = new NationalityViewHelper();
        }
        // Reloads on every call, even for an existing instance, so callers always get the database
        // contents as they are at that moment.
        nationalityViewHelper.getAllNationList();
        return nationalityViewHelper;
    }

    /**
     * 获取所有的国家
     */
    private void getAllNationList() {
        HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> mapNationlist = new HashMap<String, ArrayList<OtherNationDataSynchronizeModel>>();
        mapNationlist = NationDBUtil.getAllNations();
        // New collections replace the old ones rather than clearing them, so lists handed out
        // earlier keep their contents.
        nations = new ArrayList<OtherNationDataSynchronizeModel>();
        nationIndex = new ArrayList<String>();
        indexMap = new HashMap<String, Integer>();
        nations = getAllNations(mapNationlist);
    }

    /**
     * 按照字母A-Z顺序整理国家
     */
    private ArrayList<OtherNationDataSynchronizeModel> getAllNations(
            HashMap<String, ArrayList<OtherNationDataSynchronizeModel>> mapNationlist) {
        OtherNationDataSynchronizeModel nation;
        nation = new OtherNationDataSynchronizeModel();
        ArrayList<OtherNationDataSynchronizeModel> arrayList = new ArrayList<OtherNationDataSynchronizeModel>();
        // Walks the keys in a fixed order, so groups always appear as the "-1" group and then A to
        // Z, whatever the map's own ordering. Keys with no nations get no header.
        for (String index : indexs) {
            ArrayList<OtherNationDataSynchronizeModel> list = mapNationlist.get(index);
            if (null == list || list.isEmpty()) {
                continue;
            }
            OtherNationDataSynchronizeModel tempNation = new OtherNationDataSynchronizeModel();
            if ("-1".equals(index)) {
                index = "热门";
            }
            tempNation.nationName = index;
            tempNation.nationID = -1;
            arrayList.add(tempNation);
            arrayList.addAll(list);
        }
        if (arrayList.size() >= 0) {
            // A second pass records each header's row index. For example, a first group of 5
            // nations followed by A puts 热门 at 0 and A at 6.
            for (int index = 0; index < arrayList.size(); index++) {
                nation = arrayList.get(index);
                if (nation != null && nation.nationID == -1) {
                    if (nation.nationName.contains("热门")) {
                        indexMap.put("热门", index);
                        nationIndex.add("热门");
                    } else {
                        indexMap.put(nation.nationName, index);
                        nationIndex.add(nation.nationName);
                    }
                }
            }
        }
        return arrayList;
    }

    public ArrayList<String> getNationIndex() {
        return nationIndex;
    }

    public ArrayList<OtherNationDataSynchronizeModel> getNations() {
        return nations;
    }

    public ArrayList<OtherNationDataSynchronizeModel> getResultNation(String str) {

        ArrayList<OtherNationDataSynchronizeModel> nationList = new ArrayList<OtherNationDataSynchronizeModel>();

        nationList = NationDBUtil.getNationResult(str);
        // A null database result becomes an empty list, so the adapter can take the result
        // directly.
        if (nationList == null) {
            nationList = new ArrayList<OtherNationDataSynchronizeModel>();
        }
        return nationList;

    }

    public HashMap<String, Integer> getIndexMap() {
        return indexMap;
    }

    /**
     * 按国家name的首字母为国家列表添加分组标题
     */
    private void addNationFirstLetter(ArrayList<OtherNationDataSynchronizeModel> list) {
        int pos = 0;
        int size = list.size();
        nations = new ArrayList<OtherNationDataSynchronizeModel>();
        ArrayList<OtherNationDataSynchronizeModel> addList = new ArrayList<OtherNationDataSynchronizeModel>();
        this.nationIndex.clear();
        this.nationIndex.add("热门");
        indexMap.clear();
        for (int j = 0; j < nationIndex.size(); j++) {
            OtherNationDataSynchronizeModel model = new OtherNationDataSynchronizeModel();
            model.nationName = nationIndex.get(j);
            model.nationID = -1;
            nations.add(model);
            if (nationIndex.get(j).contains("热门")) {
                indexMap.put("热门", pos + j);
            } else {
                indexMap.put(nationIndex.get(j), pos + j);
            }
            for (int i = pos; i < size; i++) {
                OtherNationDataSynchronizeModel cm = list.get(i);
                String fl = cm.firstLetterEN;
                if (j == 0) {
                    if (i >= hotNum) {
                        pos = i;
                        break;
                    }
                    addList.add(cm);
                } else {
                    if (!fl.equalsIgnoreCase(nationIndex.get(j))) {
                        pos = i;
                        break;
                    }
                    addList.add(cm);
                }
            }

            if (addList.size() > 0) {
                nations.addAll(ListUtil.cloneList(addList));
                addList.clear();
            } else {
                indexMap.remove(nationIndex.get(j));
                nations.remove(model);
            }
        }
    }
}
