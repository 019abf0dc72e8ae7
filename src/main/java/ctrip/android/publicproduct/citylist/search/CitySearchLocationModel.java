/*
 * Wraps one decoded location record for the city search list. Its fields are exposed through
 * read-only getters, and it adds a local creation time and an optional list of already-decoded
 * parent locations. The creation time is the only mutable state and is what compareTo orders by.
 * equals and hashCode identify a location by global id, geo category id and type. The presenter
 * filters search results by getType and getGeoCategoryId.
 */
package ctrip.android.publicproduct.citylist.search;

import android.support.annotation.NonNull;

import ctrip.business.citymapping.CityMappingLocation;

import java.util.Collections;
import java.util.List;

class CitySearchLocationModel implements Comparable<CitySearchLocationModel> {
    private final CityMappingLocation mCityMappingLocation;
    private final List<CitySearchLocationModel> mDecodedParentList;
    /**
     * Not final so setCreateAtLocal can restamp an existing model; it is left out of equals and
     * hashCode, so restamping never changes a model's identity.
     */
    private long mCreateAtLocal;

    CitySearchLocationModel(CityMappingLocation cityMappingLocation, long createAtLocal, List<CitySearchLocationModel> decodedParentList) {
        mCityMappingLocation = cityMappingLocation;
        mCreateAtLocal = createAtLocal;
        mDecodedParentList = decodedParentList;
    }

    int getGlobalId() {
        return mCityMappingLocation.getGlobalid();
    }

    int getGeoCategoryId() {
        return mCityMappingLocation.getGeocategoryid();
    }

    String getType() {
        return mCityMappingLocation.getType();
    }

    String getName() {
        return mCityMappingLocation.getName();
    }

    String getEName() {
        return mCityMappingLocation.getEname();
    }

    String getNativeName() {
        return mCityMappingLocation.getNativename();
    }

    String getFullName() {
        return mCityMappingLocation.getFullname();
    }

    String getEFullName() {
        return mCityMappingLocation.getEfullname();
    }

    int getIsHKMoTw() {
        return mCityMappingLocation.getIsHKMoTW();
    }

    int getIsMainLand() {
        return mCityMappingLocation.getIsMainLand();
    }

    String getUnionName() {
        return mCityMappingLocation.getUnionname();
    }

    String getEUnionName() {
        return mCityMappingLocation.getEunionname();
    }

    String getNativeFullName() {
        return mCityMappingLocation.getNativefullname();
    }

    String getAliases() {
        return mCityMappingLocation.getAliases();
    }

    String getParentList() {
        return mCityMappingLocation.getParentlist();
    }

    /**
     * Returns an immutable empty list when no parents were given, so callers can iterate without a
     * null check.
     */
    List<CitySearchLocationModel> getDecodedParentList() {
        return mDecodedParentList == null ? Collections.<CitySearchLocationModel>emptyList() : mDecodedParentList;
    }


    void setCreateAtLocal(long createAtLocal) {
        this.mCreateAtLocal = createAtLocal;
    }

    long getCreateAtLocal() {
        return mCreateAtLocal;
    }

    CityMappingLocation getCityMappingLocation() {
        return mCityMappingLocation;
    }

    @Override
    public int compareTo(@NonNull CitySearchLocationModel o) {
        // Orders by creation time, ascending. It uses comparisons instead of subtraction, so large
        // long differences cannot overflow an int result. Equal times compare as 0 even for
        // different locations. Example: times 5 and 9 give -1.
        return mCreateAtLocal == o.mCreateAtLocal ? 0 : mCreateAtLocal > o.mCreateAtLocal ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CitySearchLocationModel that = (CitySearchLocationModel) o;

        if (getGlobalId() != that.getGlobalId()) return false;
        if (getGeoCategoryId() != that.getGeoCategoryId()) return false;
        // Null-safe comparison of type: two null types count as equal, but one null and one
        // non-null do not.
        return getType() != null ? getType().equals(that.getType()) : that.getType() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals checks, each step multiplying by 31, so equal
        // models get equal hash codes; a null type contributes 0.
        int result = getGlobalId();
        result = 31 * result + getGeoCategoryId();
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }
}
