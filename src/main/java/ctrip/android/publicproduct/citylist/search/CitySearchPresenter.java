/*
 * Drives the city search screen: it reads display flags and a history key from the launch bundle,
 * shows saved history, runs delayed remote searches, filters the results and pushes them to the
 * view. All view updates and search runs go through a main-looper Handler. mSearchText and
 * mHttpTag hold the latest query and the tag of its in-flight request, so a newer query can cancel
 * the older one. start must run first, since it sets the mType and mMask that history calls and
 * result filtering read.
 */
package ctrip.android.publicproduct.citylist.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CitySearchPresenter {
    /**
     * Bit positions in mMask. Bit n accepts geo category id n + 1, so country is category 1,
     * province 2, city 3, and the location bit starts the 4 to 6 range.
     */
    private static final int BIT_COUNTRY = 0x00;
    private static final int BIT_PROVINCE = 0x01;
    private static final int BIT_CITY = 0x02;
    private static final int BIT_LOCATION = 0x03;

    private final CitySearchRepository mRepository;
    private final CitySearchFragmentV2 mView;
    private final Handler mMainHandler;
    private String mType;
    private String mSearchText;
    private String mHttpTag;
    /**
     * Stays 0 if start gets a null bundle, in which case isShowInList rejects every result.
     */
    private int mMask = 0;


    CitySearchPresenter(CitySearchRepository repository, CitySearchFragmentV2 view) {
        this.mRepository = repository;
        this.mView = view;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    void start(Bundle bundle) {
        if (bundle != null) {
            // Key used to load, save and clear history; defaults to the string "null" when absent,
            // not to a null reference.
            mType = bundle.getString("type", "null");
            boolean isShowCountry = bundle.getBoolean("showCountry", true);
            boolean isShowProvince = bundle.getBoolean("showProvince", true);
            boolean isShowCity = bundle.getBoolean("showCity", true);
            boolean isShowLocation = bundle.getBoolean("showLocation", true);

            if (isShowCountry) {
                mMask |= (1 << BIT_COUNTRY);
            }

            if (isShowProvince) {
                mMask |= (1 << BIT_PROVINCE);
            }

            if (isShowCity) {
                mMask |= (1 << BIT_CITY);
            }

            // locations cover the three geo categories starting at BIT_LOCATION
            if (isShowLocation) {
                // With every flag left at its true default, mMask ends as binary 111111, that is
                // 63.
                mMask |= (1 << BIT_LOCATION) | (1 << (BIT_LOCATION + 1)) | (1 << (BIT_LOCATION + 2));
            }
        }

        List<CitySearchLocationModel> citySearchLocationModels = mRepository.loadHistory(mType);
        mView.showLocationList(citySearchLocationModels, true);
    }

    void clearSearchHistory() {
        mRepository.clearAll(mType);
        mView.showLocationList(Collections.<CitySearchLocationModel>emptyList(), true);
    }

    private boolean isShowInList(CitySearchLocationModel locationModel) {
        boolean result = false;
        if ("base".equals(locationModel.getType())) {
            int geoCategoryId = locationModel.getGeoCategoryId();
            // Maps a category id to its bit: id 3 gives 1 << 2 = 4, which passes only if showCity
            // set that bit. Items whose type is not "base" are dropped whatever the mask.
            int geoCategoryMask = 1 << (geoCategoryId - 1);
            result = (geoCategoryMask & mMask) != 0x00;
        }
        return result;
    }


    void search(String text) {
        // Runs a search without delay. Empty text or a repeat of the current query is ignored, and
        // any pending run or in-flight request is cancelled before the new run is posted.
        if(!TextUtils.isEmpty(text) && !text.equals(mSearchText)) {
            mSearchText = text;
            mMainHandler.removeCallbacks(searchRunnable);
            if (mHttpTag != null) {
                HomeHttpUtil.getHttpClient().cancelRequest(mHttpTag);
            }
            mMainHandler.post(searchRunnable);
        }
    }
    /**
     * Cancels the pending run and the in-flight request first, so only the newest text is
     * searched. Each call reposts with a 1000 ms delay, so edits less than a second apart keep
     * postponing the search. Empty text goes back to the history list instead.
     */
    void searchTextChanged(final String text) {
        mSearchText = text;
        mMainHandler.removeCallbacks(searchRunnable);
        if (mHttpTag != null) {
            HomeHttpUtil.getHttpClient().cancelRequest(mHttpTag);
        }
        if (TextUtils.isEmpty(text)) {
            List<CitySearchLocationModel> citySearchLocationModels = mRepository.loadHistory(mType);
            mView.showLocationList(citySearchLocationModels, true);
        } else {
            mView.showClearSearchTextBtn();
            mMainHandler.postDelayed(searchRunnable, 1000);
        }
    }

    private Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the main looper because it is only ever posted to mMainHandler. The returned
            // tag is kept so search and searchTextChanged can cancel the request.
            mView.showLoading();
            mHttpTag = mRepository.search(mSearchText, new CitySearchRemoteDataSource.Callback() {
                @Override
                public void onSuccess(List<CitySearchLocationModel> citySearchLocationModels) {
                    // Filtering happens inside the callback. The view is then updated through
                    // mMainHandler, so it is touched only on the main looper whatever thread
                    // delivers the response.
                    final List<CitySearchLocationModel> filterResults = new ArrayList<>();
                    for (CitySearchLocationModel model : citySearchLocationModels) {
                        if (isShowInList(model)) {
                            filterResults.add(model);
                        }
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty filtered list is logged with the same failure event as a
                            // network error, so a search whose results were all filtered out
                            // counts as failed.
                            if (filterResults.isEmpty()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("keywords", mSearchText);
                                CtripActionLogUtil.logTrace("request_global_cityinfo_fail", map);
                                mView.showNoResult();
                            } else {
                                Map<String, Object> map = new HashMap<>();
                                map.put("keywords", mSearchText);
                                CtripActionLogUtil.logTrace("request_global_cityinfo_ok", map);
                                mView.showLocationList(filterResults, false);
                            }
                        }
                    });
                }

                @Override
                public void onError() {
                    // mSearchText is read when the callback fires, so the logged keyword is the
                    // current query, which may already differ from the one this request carried.
                    Map<String, Object> map = new HashMap<>();
                    map.put("keywords", mSearchText);
                    CtripActionLogUtil.logTrace("request_global_cityinfo_fail", map);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mView.showError();
                        }
                    });
                }
            });
            // These usage and trace events are logged right after the request is started, before
            // any response arrives.
            Map<String, Object> map = new HashMap<>();
            map.put("keywords", mSearchText);
            CtripActionLogUtil.logCode("choose_city_search", map);

            Map<String, Object> traceMap = new HashMap<>();
            traceMap.put("keywords", mSearchText);
            CtripActionLogUtil.logTrace("request_global_cityinfo", traceMap);
        }
    };


    void locationSelected(CitySearchLocationModel citySearchLocationModel) {
        // Saves the picked location under the same type key that start and clearSearchHistory use.
        mRepository.save(mType, citySearchLocationModel);
    }
}
