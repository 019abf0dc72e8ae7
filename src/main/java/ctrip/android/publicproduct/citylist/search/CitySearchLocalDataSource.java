/*
 * Keeps a short, newest-first history of chosen locations per type in private SharedPreferences,
 * with each type's list stored as a JSON string under the type key. save reads and decodes the
 * stored list, refreshes or adds the entry, trims it to ten and writes it back. loadHistory and
 * clearAll read or remove the same key.
 */
package ctrip.android.publicproduct.citylist.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.List;

final class CitySearchLocalDataSource {
    private static final String SP_NAME = "public_product_search_city_history";
    private final SharedPreferences mSp;

    CitySearchLocalDataSource(Context context) {
        mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A match is found by CitySearchLocationModel.equals. A matching entry only gets its timestamp
     * refreshed and keeps its place. A new entry gets the current time and goes to the front.
     */
    void save(String type, CitySearchLocationModel citySearchLocationModel) {
        String locationArray = mSp.getString(type, "[]");
        List<CitySearchLocationModel> citySearchLocationModels = CitySearchListParser.decodeCityList(locationArray);
        Collections.reverse(citySearchLocationModels);
        final int size = citySearchLocationModels.size();
        int i;
        for (i = 0; i < size; i++) {
            CitySearchLocationModel historyLocation = citySearchLocationModels.get(i);
            if (historyLocation.equals(citySearchLocationModel)) {
                historyLocation.setCreateAtLocal(System.currentTimeMillis());
                break;
            }
        }
        if (i == size) {
            citySearchLocationModel.setCreateAtLocal(System.currentTimeMillis());
            citySearchLocationModels.add(citySearchLocationModel);
        }

        // The list is reversed back before every save, so stored order stays newest first. New items
        // are added at the end, yet after the reverse they sit at the front.
        Collections.reverse(citySearchLocationModels);
        // Keeps the ten newest entries. For example, ten stored plus one new gives eleven, and the
        // oldest, now last, is dropped.
        if (citySearchLocationModels.size() > 10) {
            citySearchLocationModels = citySearchLocationModels.subList(0, 10);
        }
        String newArray = CitySearchListParser.encodeCityList(citySearchLocationModels);
        SharedPreferences.Editor editor = mSp.edit();
        editor.putString(type, newArray);
        // apply writes asynchronously, so save returns before the data reaches disk.
        editor.apply();
    }

    List<CitySearchLocationModel> loadHistory(String type) {
        // When nothing is stored, "[]" decodes to an empty list.
        String locationArray = mSp.getString(type, "[]");
        return CitySearchListParser.decodeCityList(locationArray);
    }

    /**
     * Removes only the given type's history; other types stay stored.
     */
    void clearAll(String type) {
        SharedPreferences.Editor editor = mSp.edit();
        editor.remove(type);
        editor.apply();
    }
}
