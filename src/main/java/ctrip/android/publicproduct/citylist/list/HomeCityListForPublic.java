/*
 * Builds the data behind a city picker screen: options come from the fragment arguments, the
 * entity is set up with domestic and global tabs, and the current city is read from the location
 * cache or by locating once permission is granted. updatePageData fills the shared mHistoryData,
 * mHotData, mListData and mIndexData from history, hot cities and the full city list, and the
 * location callbacks push these lists into mCityView. The tab type set by checkCityLocation (8193
 * or 8194) decides which list type (2 or 1) each later step reads, so it has to be set before the
 * lists are built. A tapped row is cached as history and returned through finishActivity.
 */
package ctrip.android.publicproduct.citylist.list;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.citylist.PublicCityListEntity;
import ctrip.android.publicproduct.citylist.util.CityModeUtils;
import ctrip.android.publicproduct.citylist.util.CityUtil;
import ctrip.android.publicproduct.citylist.util.CtripHotCityForCitySelect;
import ctrip.android.publicproduct.citylist.util.PublicCityModel;
import ctrip.android.publicproduct.citylist.util.PublicCitySelectUtil;
import ctrip.android.publicproduct.citylist.util.PublicDBUtils;
import ctrip.business.citylist.CityModel;
import ctrip.business.citylist.CityModel.CountryEnum;
import ctrip.business.citylist.CityModelForCityList;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeCityListForPublic extends HomeCityListFragment {
    public static final int HOTEL_TYPE_NORMAL = 1;
    public static final int HOTEL_TYPE_SALE = 2;
    public static final int HOTEL_REQUEST_CODE_LOCATE = 100;
    /**
     * Fallback domestic hot cities, used only when no domestic hot list is available; they are
     * paired by index with mCityIds, so both arrays must stay the same length (21 each) and in the
     * same order.
     */
    private String[] mCityNames = new String[]{
            "北京", "上海", "天津", "重庆", "哈尔滨", "青岛",
			"西安", "南京", "杭州", "厦门", "成都", "深圳", "广州", "昆明", "三亚", "长沙", "沈阳","武汉",
			"郑州","济南","大连"
    };
    private int[] mCityIds = new int[]{1, 2, 3, 4, 5, 7, 10, 12, 17, 25, 28, 30, 32, 34, 43, 206, 451, 477, 559, 144, 6};
    /**
     * Fallback overseas hot cities, paired by index with mOverSeasCityIds (21 entries each); only
     * the first name gets the special-region enum when the rows are built.
     */
    private String[] mOverSeasCityNames = new String[]{
            "香港", "首尔", "曼谷", "东京", "新加坡", "普吉岛", "吉隆坡",
            "大阪", "清迈", "洛杉矶", "莫斯科", "巴黎", "济州岛", "马尼拉",
            "巴厘岛", "迪拜", "悉尼", "伦敦", "纽约", "胡志明市",
            "哥打京那巴鲁"};

    private int[] mOverSeasCityIds = new int[]{58, 274, 359, 228, 73, 725, 315,
            219, 623, 347, 366, 192, 737, 364, 723, 220, 501,
            338, 633, 301, 1393};

    public static final String CITY_LIST_DISCOVERY_TYPE = "CITY_LIST_DISCOVERY_TYPE";
    public static final String CITY_LIST_DISCOVERY_SELECT_CITYID = "CITY_LIST_DISCOVERY_SELECT_CITYID";//城市列表点击选择城市
    public static final String CITY_LIST_HOME = "CITY_LIST_HOME";
    /**
     * Read from the arguments in initBusinessData with HOTEL_TYPE_NORMAL as the default.
     */
    protected int mHotelType = HOTEL_TYPE_NORMAL;
    public static final String COUNTRY_TYPE = "COUNTRY_TYPE";
    protected boolean mIsGlobalCity = false;
    public static final String CITY_LIST_HOTEL_TYPE = "CITY_LIST_HOTEL_TYPE";

    /* 下面几个参数,由外部传入 */
    public static final String CITY_LIST_NEED_LOCATION = "CITY_LIST_NEED_LOCATION";//是否需要展示当前定位 默认即需要
    public static final String CITY_LIST_NEED_HISTORY = "CITY_LIST_NEED_HISTORY";// 是否需要展示历史选择
    public static final String CITY_LIST_NEED_HOT = "CITY_LIST_NEED_HOT";// 是否需要展示热门城市
    public static final String CITY_LIST_NEED_SEARCH = "CITY_LIST_NEED_SEARCH";//是否需要展示搜索框
    public static final String CITY_LIST_TITLE = "CITY_LIST_TITLE";// actionbar展示的title
    public static final String CITY_LIST_NEED_ABORD = "CITY_LIST_NEED_ABORD";//是否需要国际和国内切换
    public static final String CITY_LIST_IS_MAINLAND = "CITY_LIST_IS_MAINLAND";//当没有国内国际tab情况下，此参数代表是国际还是国内

    public static final String CITY_LIST_DISCOVRY_HOME = "CITY_LIST_DISCOVRY_HOME";//发现首页，添加城市选择列表
    public static final String CITY_LIST_DISCOVRY_FILTER = "CITY_LIST_DISCOVRY_FILTER";//发现筛选城市
    /**
     * These flags are set only from the arguments in initBusinessData; with no arguments they all
     * stay false, so mIsMainLand false selects the 8194 tab.
     */
    private boolean mNeedLocation;
    private boolean mNeedHistory;
    private boolean mNeedHot;
    private boolean mNeedSearch;
    private String mTitle;
    private boolean mNeedAbord;
    private boolean mIsMainLand;
    /**
     * Starts true and copies mNeedLocation only when arguments exist, so a fragment with no
     * arguments still shows the current-city section.
     */
    private boolean isNeedShowCurrent = true;

    @Override
    protected void initBusinessData() {
        // Each key has its own default: the boolean options default to true and the title and
        // discovery type default to empty strings.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mHotelType = mBundle.getInt(CITY_LIST_HOTEL_TYPE, HOTEL_TYPE_NORMAL);
            mIsGlobalCity = mBundle.getBoolean(COUNTRY_TYPE, false);
            discoveryType = mBundle.getString(CITY_LIST_DISCOVERY_TYPE, "");
            mNeedLocation = mBundle.getBoolean(CITY_LIST_NEED_LOCATION, true);
            isNeedShowCurrent = mNeedLocation;
            mNeedHistory = mBundle.getBoolean(CITY_LIST_NEED_HISTORY, true);
            mNeedHot = mBundle.getBoolean(CITY_LIST_NEED_HOT, true);
            mNeedSearch = mBundle.getBoolean(CITY_LIST_NEED_SEARCH, true);
            mTitle = mBundle.getString(CITY_LIST_TITLE, "");
            mNeedAbord = mBundle.getBoolean(CITY_LIST_NEED_ABORD, true);
            mIsMainLand = mBundle.getBoolean(CITY_LIST_IS_MAINLAND, true);
        }

        // The location listener is registered only when the inherited business type equals 2.
        if (mCurrentType == 2) {
            regLocationListener();
        }


        // An entity set earlier is kept and only reconfigured; a new one is created only when none
        // exists.
        if (mEntity == null) {
            mEntity = new PublicCityListEntity();
        }

        mEntity.setmBusinessType(mCurrentType);


        // Both branches use layout type 4098; without mNeedAbord only the left tab text is set.
        if (mNeedAbord) {
            mEntity.setmTopLayoutType(4098)
                    .setmLeftText("国内城市").setmRightText("国际城市");
        } else {
            mEntity.setmTopLayoutType(4098)
                    .setmLeftText("国内城市");
        }

        if (TextUtils.isEmpty(mTitle)) {
            mEntity.setmTitle("选择城市");
        } else {
            mEntity.setmTitle(mTitle);
        }
        mEntity.setmSearchHint("搜索");

        // When no usable cached city exists (null, or cityID not above zero), permission is
        // checked, and a grant starts locating; the tab type is then fixed from mIsMainLand.
        if (isNeedShowCurrent) {
            getCurrentLocation();
            if (currentLocation == null || currentLocation.cityID <= 0) {
                checkLocationPermission();
            }
        }
        // 根据外传参数，决定国内还是国际的城市列表
        checkCityLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registered after the superclass has built the root view, so this fragment receives the
        // list and search callbacks below.
        mCityView.setmActionListener(this);
        return mRootView;
    }

    /**
     * Uses REQUEST_CODE_LOCATION so the shared permissionListener can tell this request apart in
     * onPermissionsGranted.
     */
    public void checkLocationPermission() {
        checkPermissions(REQUEST_CODE_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }


    public static final int REQUEST_CODE_LOCATION = 16;

    /**
     * The result arrives asynchronously in permissionListener, either directly or via
     * onRequestPermissionsResult.
     */
    private void checkPermissions(int requestCode, String[] permissions) {
        PermissionsDispatcher.checkPermissionsByFragment(this, requestCode, permissionListener, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher is what routes the system result to permissionListener;
        // without it a grant after the dialog would never start locating.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Only a fine-location grant under REQUEST_CODE_LOCATION has an effect; denials and errors are
     * ignored, leaving the list in its unlocated state.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
            switch (requestCode) {
                case REQUEST_CODE_LOCATION: {
                    if (permission != null && permission.length > 0) {
                        // startLocation runs once per matching entry, so a granted array naming
                        // fine location twice would start locating twice.
                        for (int i = 0; i < permission.length; i++) {
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equalsIgnoreCase(permission[i])) {
                                startLocation();
                            }
                        }
                    }

                }
                break;
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permission) {


            // When a rationale is due, the same permissions are requested again under the same
            // request code.
            if (isShowRationale == true) {//需要说明权限时，重新请求权限
                PermissionsDispatcher.requestPermissionsByFragment(HomeCityListForPublic.this, requestCode, permission);
            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMessage, String... permission) {
        }
    };

    @Override
    public void startLocation() {
        // Only the failure and city callbacks refresh the page; coordinate and address results
        // change nothing here.
        CTLocationManager.getInstance(FoundationContextHolder.getApplication()).startLocating(15000, new CTLocationListener() {

            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
            }

            @Override
            public void onGeoAddressSuccess(CTGeoAddress cgeoAddress) {
                super.onGeoAddressSuccess(cgeoAddress);
            }

            @Override
            public void onLocationFail(CTLocation.CTLocationFailType failType) {
                // Rebuilds the lists with the unlocated placeholder row, then pushes list,
                // indexes, highlighted positions and index layout to the view in that order.
                updatePageData(true);
                mCityView.setmListData(mListData);
                mCityView.setmIndexData(mIndexData);
                mCityView.updateListLayout();
                mCityView.setmCurrentIndexs(computeIndex());
                mCityView.initIndexLayout();
            }

            @Override
            public void onLocationCtripCity(CTCtripCity ctripCity) {
                // If the first city entity is missing or lacks an ID or name, currentLocation
                // keeps whatever value it had; a parse failure or null CountryName inside the try
                // sets it to null instead.
                if (ctripCity != null && ctripCity.CityEntities != null && ctripCity.CityEntities.size() > 0 && ctripCity.CityEntities.get(0) != null
                        && !TextUtils.isEmpty(ctripCity.CityEntities.get(0).CityID) && !TextUtils.isEmpty(ctripCity.CityEntities.get(0).CityName)) {
                    try {
                        currentLocation = new CityModel();
                        currentLocation.cityID = Integer.parseInt(ctripCity.CityEntities.get(0).CityID);
                        currentLocation.cityName = ctripCity.CityEntities.get(0).CityName;
                        // Any country name other than the one compared here maps to Global,
                        // including special regions.
                        currentLocation.countryEnum = ctripCity.CountryName.equals("中国") ? CountryEnum.Domestic : CountryEnum.Global;
                    } catch (Exception e) {
                        currentLocation = null;
                    }
                }
                // 重新定位并不重定位国内还是国际
                checkCityLocation();
                // Passing false makes updatePageData show either the located city (currentLocation
                // set) or the locating placeholder (currentLocation null).
                updatePageData(false);
                mCityView.setmListData(mListData);
                mCityView.setmIndexData(mIndexData);
                mCityView.updateListLayout();
                mCityView.setmCurrentIndexs(computeIndex());
                mCityView.initIndexLayout();
                // Unlike the failure path, the tab buttons are refreshed too, since
                // checkCityLocation has just reset the tab type.
                mCityView.setTabButtonType(mEntity.getmTabType());
            }

        });
    }

    @Override
    protected void readDataFromDB() {
        // Loads the list for type 2 then type 1, so both tabs' city lists are requested up front.
        int type = 2;
        PublicCitySelectUtil.getInstance().getCityList(type);
        type = 1;
        PublicCitySelectUtil.getInstance().getCityList(type);
    }

    /**
     * 刷新列表和索引数据
     *
     * @param isLocationFail 定位是否失败
     */
    @Override
    protected void updatePageData(boolean isLocationFail) {
        // Tab 8194 maps to list type 1 and any other tab to type 2; initHotData treats type 1 as
        // the global hot list.
        int type = 2;
        if (mEntity.getmTabType() == 8194) {
            type = 1;
        }

        // Row placed at the top of the list whenever the current section is shown, above the
        // location row.
        CityModelForCityList currentModel = CityUtil.getCurrentEntity(true);

        mHistoryData.clear();
        mHotData.clear();

        // Every branch adds history, hot and the full list in that order, then inserts rows at
        // index 0 in reverse, so the final order is currentModel, location row, history, hot,
        // cities, matching the index labels.
        if (isLocationFail == false) {

            if (currentLocation != null) {
                mShowGpsView = true;

                initHistoryData();
                initHotData(type);

                grepEmptyItemHistoryData();

                mListData.clear();
                mListData.addAll(mHistoryData);
                mListData.addAll(mHotData);

                mListData.addAll(PublicCitySelectUtil.getInstance().getCityList(type));

                mIndexData.clear();
                if (isNeedShowCurrent) {
                    mIndexData.add("当前");
                }
                if (mHistoryData.size() > 0) {
                    mIndexData.add("历史");
                }
                if (mHotData.size() > 0) {
                    mIndexData.add("热门");
                }
                mIndexData.addAll(PublicCitySelectUtil.getInstance().getIndexList(type));

                // A parsed city with ID 0 or below gets no location row, yet the current label is
                // still added when isNeedShowCurrent is set.
                if (currentLocation.cityID > 0) {
                    mListData.add(0, CityUtil.getLocationModel(currentLocation));
                }
                // Inserted after the location row at index 0, so it ends up first and pushes the
                // location row to position 1.
                if (isNeedShowCurrent) {
                    mListData.add(0, currentModel);
                }
            } else {
                mShowGpsView = true;

                initHistoryData();
                initHotData(type);

                grepEmptyItemHistoryData();

                mListData.clear();
                mListData.addAll(mHistoryData);
                mListData.addAll(mHotData);

                mListData.addAll(PublicCitySelectUtil.getInstance().getCityList(type));

                mIndexData.clear();
                if (isNeedShowCurrent) {
                    mIndexData.add("当前");
                }
                if (mHistoryData.size() > 0) {
                    mIndexData.add("历史");
                }
                if (mHotData.size() > 0) {
                    mIndexData.add("热门");
                }
                mIndexData.addAll(PublicCitySelectUtil.getInstance().getIndexList(type));

                // With no located city, the locating placeholder takes the location row's slot at
                // position 1.
                if (isNeedShowCurrent) {
                    mListData.add(0, CityUtil.getLocatingEntity());
                    mListData.add(0, currentModel);
                }
            }

        } else {
            mShowGpsView = true;

            initHistoryData();
            initHotData(type);

            grepEmptyItemHistoryData();

            mListData.clear();
            mListData.addAll(mHistoryData);
            mListData.addAll(mHotData);

            mListData.addAll(PublicCitySelectUtil.getInstance().getCityList(type));

            mIndexData.clear();
            if (isNeedShowCurrent) {
                mIndexData.add("当前");
            }
            if (mHistoryData.size() > 0) {
                mIndexData.add("历史");
            }
            if (mHotData.size() > 0) {
                mIndexData.add("热门");
            }
            mIndexData.addAll(PublicCitySelectUtil.getInstance().getIndexList(type));

            // Same layout as the other branches, with the unlocated placeholder at position 1.
            if (isNeedShowCurrent) {
                mListData.add(0, CityUtil.getUnLocateEntity());
                mListData.add(0, currentModel);
            }
        }
    }

    public void initHistoryData() {
        // The first argument is true only on the 8193 tab, so each tab reads its own history, also
        // keyed by discoveryType.
        ArrayList<CityModel> history = PublicDBUtils.getHistoryCityFromCache(mEntity.getmTabType() == 8193, discoveryType);
        if (history != null && history.size() > 0) {
            CityModel cityModel = new CityModel();
            cityModel.cityName = "历史选择";
            // Header rows use cityID -1; an empty history adds no header at all.
            cityModel.cityID = -1;

            CityModelForCityList model = new CityModelForCityList();
            model.cityModel = cityModel;

            mHistoryData.add(model);

            for (CityModel city : history) {
                model = new CityModelForCityList();
                model.cityModel = city;
                mHistoryData.add(model);
            }
        }
    }

    /**
     * Always adds a header row first, labelled by discoveryType; type 1 reads global hot cities
     * and any other type reads domestic ones.
     */
    public void initHotData(int type) {
        CityModel cityModel = new CityModel();
        if (CITY_LIST_DISCOVRY_HOME.equals(discoveryType)) {
            cityModel.cityName = "热门目的地";
        } else if (CITY_LIST_DISCOVRY_FILTER.equals(discoveryType)) {
            cityModel.cityName = "热门出发地";
        } else {
            cityModel.cityName = "热门城市";
        }
        cityModel.cityID = -1;
        CityModelForCityList model = new CityModelForCityList();
        model.cityModel = cityModel;
        mHotData.add(model);
        // Each source city is copied into a new CityModel, so the rows never share the objects
        // held by the hot-city source.
        if (type == 1) {
            ArrayList<CityModel> cityArray = CtripHotCityForCitySelect.getInstance().getGlobalHotCities();
            if (cityArray != null && cityArray.size() > 0) {
                for (int i = 0; i < cityArray.size(); i++) {
                    cityModel = new CityModel();
                    cityModel.cityName = cityArray.get(i).cityName;
                    cityModel.cityID = cityArray.get(i).cityID;
                    cityModel.countryEnum = cityArray.get(i).countryEnum;
                    cityModel.countryName = cityArray.get(i).countryName;

                    model = new CityModelForCityList();
                    model.cityModel = cityModel;
                    // In the two discovery modes, cities of the country compared here are skipped;
                    // only this global branch copies countryName, which the check needs.
                    if ((CITY_LIST_DISCOVRY_HOME.equals(discoveryType) || CITY_LIST_DISCOVRY_FILTER.equals(discoveryType))
                            && "韩国".equals(cityModel.countryName)) {//目的地热门城市需要剔除掉韩国
                        continue;
                    }
                    mHotData.add(model);
                }
            } else {
                // Used only when the global hot list is null or empty; the names are indexed by
                // the ID array's length, which is why both arrays must match.
                for (int i = 0; i < mOverSeasCityIds.length; i++) {
                    cityModel = new CityModel();
                    cityModel.cityName = mOverSeasCityNames[i];
                    cityModel.cityID = mOverSeasCityIds[i];
                    // Example: the first overseas name gets SpecialRegion and the other 20 get
                    // Global; in the discovery modes two named cities are skipped, leaving 19 rows
                    // after the header.
                    if ("香港".equals(mOverSeasCityNames[i])) {
                        cityModel.countryEnum = CountryEnum.SpecialRegion;
                    } else {
                        cityModel.countryEnum = CountryEnum.Global;
                    }
                    if ((CITY_LIST_DISCOVRY_HOME.equals(discoveryType) || CITY_LIST_DISCOVRY_FILTER.equals(discoveryType))
                            && ("首尔".equals(cityModel.cityName) || "济州岛".equals(cityModel.cityName))) {//本地默认的热门城市，在目的地榜单和目的地筛选没有首尔和济州岛
                        continue;
                    }
                    model = new CityModelForCityList();
                    model.cityModel = cityModel;
                    mHotData.add(model);
                }
            }

        } else {
            // Domestic rows copy name, ID and country enum but not countryName, and no discovery
            // filter applies here.
            ArrayList<CityModel> cityArray = CtripHotCityForCitySelect.getInstance().getDomesticHotCities();
            if (cityArray != null && cityArray.size() > 0) {
                for (int i = 0; i < cityArray.size(); i++) {
                    cityModel = new CityModel();
                    cityModel.cityName = cityArray.get(i).cityName;
                    cityModel.cityID = cityArray.get(i).cityID;
                    cityModel.countryEnum = cityArray.get(i).countryEnum;

                    model = new CityModelForCityList();
                    model.cityModel = cityModel;
                    mHotData.add(model);
                }
            } else {
                // Fallback when the domestic hot list is null or empty: all 21 local cities are
                // added as Domestic.
                for (int i = 0; i < mCityIds.length; i++) {
                    cityModel = new CityModel();
                    cityModel.cityName = mCityNames[i];
                    cityModel.cityID = mCityIds[i];
                    cityModel.countryEnum = CountryEnum.Domestic;

                    model = new CityModelForCityList();
                    model.cityModel = cityModel;
                    mHotData.add(model);
                }
            }
        }
    }

    /**
     * 清除只有标题，没有数据的历史数据
     */
    private void grepEmptyItemHistoryData() {
        // Must run before the index labels are built, since the history label is added only when
        // mHistoryData is still non-empty after filtering.
        if (mHistoryData == null || mHistoryData.isEmpty()) {
            return;
        }
        ArrayList<CityModelForCityList> grepedHistoryData = new ArrayList<CityModelForCityList>();
        for (CityModelForCityList historyItem : mHistoryData) {
            if (historyItem != null && historyItem.cityModel != null && !StringUtil.emptyOrNull(historyItem.cityModel.cityName)) {
                grepedHistoryData.add(historyItem);
            }
        }
        // Example: history holding the header plus one row with an empty name filters down to just
        // the header, which is then cleared, so neither history rows nor the history label appear.
        if (grepedHistoryData.size() == 1 && grepedHistoryData.get(0).cityModel != null && "历史选择".equals(grepedHistoryData.get(0).cityModel.cityName)) {
            //当前历史不包含真正的历史数据，只剩下标题的时候，需要把标题也去掉
            grepedHistoryData.clear();
        }
        mHistoryData.clear();
        mHistoryData.addAll(grepedHistoryData);
    }

    @Override
    protected List<Integer> computeIndex() {
        List<Integer> indexs = new ArrayList<Integer>();
        // Returns an empty list when no city is selected; otherwise every row whose cityID and
        // districtID both match is included, so duplicates such as a hot row and a letter-section
        // row are all highlighted.
        if (mCurrentCityModel != null) {
            CityModel temp;
            for (int i = 0; i < mListData.size(); i++) {
                temp = mListData.get(i).cityModel;
                PublicCityModel.cityModelToHotelCityModel(temp);
                // A match needs the same district too, so two rows of one city with different
                // districts are not both highlighted.
                if (temp != null && mCurrentCityModel.cityModel.cityID == temp.cityID && mCurrentCityModel.cityModel.districtID == temp.districtID) {
                    indexs.add(i);
                }
            }

        }

        return indexs;
    }

    @Override
    public void getCurrentLocation() {
        // Fills currentLocation from the cached city only; if there is no cache or no entities it
        // keeps its previous value.
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if (cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if (cityList != null && cityList.size() != 0) {
                CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                if (mCityEntity != null) {
                    // As in the callback path, a cached entity with an empty or non-numeric CityID
                    // or a null CountryName leaves currentLocation null.
                    try {
                        currentLocation = new CityModel();
                        currentLocation.cityID = Integer.parseInt(mCityEntity.CityID);
                        currentLocation.cityName = mCityEntity.CityName;
                        currentLocation.countryEnum = cc.CountryName.equals("中国") ? CountryEnum.Domestic : CountryEnum.Global;
                    } catch (Exception e) {
                        currentLocation = null;
                    }
                }
            }
        }
    }

    @Override
    public void processListItemClick(CityModelForCityList model, int mTabType) {
        // Hong Kong and Macau rows are switched to SpecialRegion before caching, so history stores
        // them with that enum.
        if ("香港".equals(model.cityModel.cityName) || "澳门".equals(model.cityModel.cityName)) {
            model.cityModel.countryEnum = CityModel.CountryEnum.SpecialRegion;
        }
        CityMappingLocation location;
        // Tab 8193 caches the city with the true flag and finishes with 1; every other tab uses
        // false and 0.
        if (mTabType == 8193) {
            if (model != null && model.cityModel != null && !TextUtils.isEmpty(model.cityModel.cityName)) {
                PublicDBUtils.cacheSelectHistoryCity(model.cityModel.cityID, model.cityModel.cityName, model.cityModel.countryEnum, true, discoveryType);
            }
            location = CityModeUtils.getChangeCityModelToLocation(model);
            // The mapped location is built and returned even when the name is empty and nothing
            // was cached.
            finishActivity(1, location);
        } else {
            if (model != null && model.cityModel != null && !TextUtils.isEmpty(model.cityModel.cityName)) {
                PublicDBUtils.cacheSelectHistoryCity(model.cityModel.cityID, model.cityModel.cityName, model.cityModel.countryEnum, false, discoveryType);
            }
            location = CityModeUtils.getChangeCityModelToLocation(model);
            finishActivity(0, location);
        }

    }

    @Override
    public void processSearchItemClick(CityModel selectedModel) {
    }

    @Override
    public void processSearchViewClick() {
        if (getActivity() != null) {
        }
    }

    @Override
    public int getPosByTouchIndex(int index) {
        // Maps an index-bar position to a list position: index 0 always goes to the top row.
        int pos = 0;
        if (index == 0) {
            pos = 0;
        } else {
            int type = 1;
            if (mEntity.getmTabType() == 8193) {
                type = 2;
            }

            //"当前", "历史", "热门", "A", "B"
            int moreOffsetIndex = 0;
            // Counts how many fixed labels (current, hot, history) precede the letter labels; the
            // order of counting does not matter, only the total.
            if (isNeedShowCurrent) {
                moreOffsetIndex++;
            }
            if (mHotData.size() > 0) {
                moreOffsetIndex++;
            }
            if (mHistoryData.size() > 0) {
                moreOffsetIndex++;
            }

            // Each fixed label is assumed to span two rows. Example: with all three labels
            // present, index 1 gives position 2 and index 2 gives position 4.
            if (index < moreOffsetIndex) {
                pos = index * 2;
            } else {
                // Example: with three fixed labels, index 5 is the third letter, giving
                // getPosition(type, 2) + 6.
                pos = PublicCitySelectUtil.getInstance().getPosition(type, index - moreOffsetIndex) + moreOffsetIndex * 2;
            }
        }

        return pos;
    }

    /**
     * Returns 0 for index 0 or below, and otherwise the negated hot-city offset from
     * getHotCityOffsetIndex.
     */
    private int getOffset(int index) {

        int offsetIndex = 0 + (index > 0 ? -getHotCityOffsetIndex() : 0);

        return offsetIndex;
    }

    @Override
    public String getShowTextByPos(int pos) {

        // The combined name is used unchanged when present, with the plain name as the fallback.
        String showText = mListData.get(pos).cityModel.cityName_Combine;
        if (!TextUtils.isEmpty(showText)) {
            //有前缀'当前城市：'，故不可对'showText'做任何处理
        } else {
            showText = mListData.get(pos).cityModel.cityName;
        }

        // Rows flagged as coming from the located position get the current-city prefix, so the
        // same city elsewhere in the list is shown without it.
        if (mListData.get(pos).isFromPositionLocation) {
            showText = "当前城市：" + showText;
        }

        return showText;
    }

    // 根据外传参数，决定国内还是国际
    private void checkCityLocation() {
        // Tab 8193 when mIsMainLand is true, else 8194; updatePageData, initHistoryData and
        // getPosByTouchIndex all read this value.
        mEntity.setmTabType(mIsMainLand ? 8193 : 8194);
    }


}
