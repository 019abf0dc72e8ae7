/*
 * Gives the presenter one access point that sends keyword searches to the remote source and
 * history loads, clears and saves to the local source. Arguments and results pass through
 * unchanged. History calls carry a type key that is handed straight to the local source.
 */
package ctrip.android.publicproduct.citylist.search;

import java.util.List;

final class CitySearchRepository {

    private final CitySearchRemoteDataSource mRemoteDataSource;
    private final CitySearchLocalDataSource mLocalDataSource;

    CitySearchRepository(CitySearchRemoteDataSource remoteDataSource, CitySearchLocalDataSource localDataSource) {
        this.mRemoteDataSource = remoteDataSource;
        this.mLocalDataSource = localDataSource;
    }

    String search(String key, final CitySearchRemoteDataSource.Callback callback) {
        return mRemoteDataSource.search(key, callback);
    }

    List<CitySearchLocationModel> loadHistory(String type) {
        return mLocalDataSource.loadHistory(type);
    }

    void clearAll(String type) {
        mLocalDataSource.clearAll(type);
    }

    void save(String type, CitySearchLocationModel location) {
        mLocalDataSource.save(type, location);
    }
}
