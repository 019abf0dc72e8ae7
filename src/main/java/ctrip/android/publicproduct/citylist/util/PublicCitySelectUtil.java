package ctrip.android.publicproduct.citylist.util;

import ctrip.android.bus.Bus;
import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModelForCityList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * desc   controller of the A-Z city list, gets the hotel city data through Bus and caches the list and its index
 */
public class PublicCitySelectUtil {
    //cache of total list
    public HashMap<Integer, ArrayList<CityModelForCityList>> cacheMap = new HashMap<Integer, ArrayList<CityModelForCityList>>();
    //cache of indexMap ,for the touch
    public HashMap<Integer, HashMap<String, Integer>> indexCacheMap = new HashMap<Integer, HashMap<String, Integer>>();
    //cache of indexStrings Array
    public HashMap<Integer, ArrayList<String>> indexStrCacheMap = new HashMap<Integer, ArrayList<String>>();
    //indexStrings Array for compare, A-Z
    private String[] indexs = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    /**
     * Lazy singleton with no synchronization; calls are expected on one thread, or two instances
     * with separate caches could be created.
     */
    public static PublicCitySelectUtil citySelectUtil;

    /**
     * get the instance of the city list util, ensure that there is only one
     *
     * @return the single instance of PublicCitySelectUtil
     */
    public static PublicCitySelectUtil getInstance() {
        if (citySelectUtil == null) {
            citySelectUtil = new PublicCitySelectUtil();
        }
        return citySelectUtil;
    }

    private PublicCitySelectUtil() {

    }

    /**
     * rebuild the A-Z city list for the given type and refresh the caches
     *
     * @param type the CITY_LIST_TYPE, 1 for overseas hotel cities, 2 for all hotel cities
     * @return the totalList(model Version-->A-Z)
     */
    public ArrayList<CityModelForCityList> updateCityList(int type) {
        ArrayList<CityModelForCityList> newCityList = new ArrayList<CityModelForCityList>();
        ArrayList<String> indexStrs = new ArrayList<String>();
        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        // The created object is discarded and has no effect.
        new CityModelForCityList();
        switch (type) {
            // intl
            case 1:
                newCityList.clear();
                //get the overseas hotel cities grouped by index letter
                @SuppressWarnings("unchecked")
                HashMap<String, ArrayList<CityModelForCityList>> hotelGlobalCityMap = (HashMap<String, ArrayList<CityModelForCityList>>) Bus
                        .callData(null, "hotel/db/get_overseas_hotel_city");

                // Keys are visited in A-Z order, so the list and its index come out alphabetical;
                // any map key outside A-Z is skipped.
                for (String key : indexs) {
                    if (hotelGlobalCityMap != null && hotelGlobalCityMap.size() > 0) {

                        ArrayList<CityModelForCityList> list = hotelGlobalCityMap.get(key);
                        if (list != null && !list.isEmpty()) {
                            // Each non-empty letter group is preceded by a label row (cityID -1)
                            // carrying the letter, e.g. label "A" then the A cities.
                            if (list != null && !list.isEmpty() && !"-1".equals(key)) {
                                newCityList.add(PublicCitySelectUtil.getLabelModel(key));
                                newCityList.addAll(list);
                            }
                        }
                    }
                }
                break;

            //domestic
            case 2:
                newCityList.clear();
                //get all hotel cities grouped by index letter
                @SuppressWarnings("unchecked")
                HashMap<String, ArrayList<CityModelForCityList>> hotelCityMap = (HashMap<String, ArrayList<CityModelForCityList>>) Bus
                        .callData(null, "hotel/db/get_all_hotel_city");

                // With no data the empty list returns before caching, so the next getCityList call
                // queries again.
                if (hotelCityMap == null || hotelCityMap.isEmpty()) {
                    return newCityList;
                }

                //diverse  the list for region  to the new List
                for (String key : indexs) {
                    ArrayList<CityModelForCityList> list = hotelCityMap.get(key);
                    if (list != null && !list.isEmpty() && !"-1".equals(key)) {
                        newCityList.add(PublicCitySelectUtil.getLabelModel(key));
                        newCityList.addAll(list);
                    }
                }
        }

        //A->Z
        if (newCityList.size() > 0) {
            //cache the total list
            cacheMap.put(type, newCityList);

            // Label rows are found by cityID -1; a real city with that ID would be taken as a
            // label.
            for (int i = 0; i < newCityList.size(); i++) {
                CityModel model = newCityList.get(i).cityModel;
                if (model != null && model.cityID == -1) {
                    //value is the real cityList position for the indexMap
                    hashMap.put(model.cityName, i);
                    indexStrs.add(model.cityName);
                }
            }

            // The index caches are only replaced when at least one label exists, so an empty
            // result keeps the older index.
            if (!hashMap.isEmpty()) {
                indexCacheMap.put(type, hashMap);
                indexStrCacheMap.put(type, indexStrs);
            }
        }
        return newCityList;
    }

    /**
     * get the totalList for city from the cache, or build it if it is not cached yet
     *
     * @param type the CITY_LIST_TYPE, decide which one should get
     * @return ArrayList<CityModelForCityList> UI_data_model
     */
    public ArrayList<CityModelForCityList> getCityList(int type) {
        // Once a list is cached, this returns the same list object; updateCityList must be called
        // to refresh it.
        if (cacheMap.containsKey(type) && cacheMap.get(type) != null) {
            return cacheMap.get(type);
        }
        return updateCityList(type);
    }

    /**
     * get the position for the totalList(A-Z)
     *
     * @param type     the CITY_LIST_TYPE, decide which one should get
     * @param position the position of the index list, decide which one should be return
     * @return the int of position for total list, -1 if not found
     */
    public int getPosition(int type, int position) {
        if (indexCacheMap.containsKey(type) && indexCacheMap.get(type) != null) {
            // A negative position is not checked and would throw from get.
            if (position < indexStrCacheMap.get(type).size()) {
                String str = indexStrCacheMap.get(type).get(position);
                return indexCacheMap.get(type).get(str);
            }
        }
        return -1;
    }

    /**
     * get the index strings for the index list
     *
     * @param type the CITY_LIST_TYPE, decide which one should get
     * @return the index strings, empty if not cached
     */
    public ArrayList<String> getIndexList(int type) {
        ArrayList<String> indexStrs = new ArrayList<String>();
        if (indexStrCacheMap.containsKey(type) && indexStrCacheMap.get(type) != null) {
            return indexStrCacheMap.get(type);
        }
        return indexStrs;
    }

    /**
     * get the model for the A-Z label
     *
     * @param index it means that the key of cityList
     * @return the label model of CityModelForCityList
     */
    public static CityModelForCityList getLabelModel(String index) {
        // cityID -1 marks this row as a letter label; updateCityList relies on it to build the
        // index.
        CityModelForCityList cc = new CityModelForCityList();
        cc.cityModel = new CityModel();
        cc.cityModel.cityName = index;
        cc.cityModel.cityName_Combine = index;
        cc.cityModel.cityID = -1;//当cityId为-1时，该项为标签
        return cc;
    }
}
