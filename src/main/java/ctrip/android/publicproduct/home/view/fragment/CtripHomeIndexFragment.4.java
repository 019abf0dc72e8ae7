package ctrip.android.publicproduct.home.view.fragment;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.PublicCtripCitySelectModel;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.advs.CtripHomeAdsManager;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemView;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemViewWithLoading;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import java.util.HashMap;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {
    public View mHomeIndex;
    private boolean mIsFromCityListResume = false;
    public HomeSubjectItemViewWithLoading mSubjectItemView1_5_c;
    public HomeSubjectItemView mHomeLocalItemView1_6;
    public View mEnhanceLayout;
    private HomeSubjectItemView mArroundTripView;
    private TextView mPlayLocalCityText;
    private ImageView mPlayLocalLoadingIcon;
    private CityMappingLocation mLocalCity;

    /**
     * Inflates the enhance ViewStub once and wires its cards to one shared click listener. It
     * returns false when the stub is gone, which happens when it was already inflated or this
     * layout variant has no stub, so callers can tell no views were set up.
     */
    private boolean initEnhanceLayout() {
        boolean isSuccess = true;
        ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_enhance_layout);
        if (stub == null) {
            isSuccess = false;
        } else {
            stub.inflate();
            mEnhanceLayout = mHomeIndex.findViewById(R.id.home_enhance_content);

            View.OnClickListener mEnhanceClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    String btnCode = "";
                    String defUrl = "";
                    int openUrlKey = -1;
                    if (viewId == R.id.home_enhance_subject_1_1) {
                        btnCode = "c_lbs_ticket";
                        openUrlKey = 52;
                        if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                            defUrl = "/ticket/index.html#/ticket?from=ctripindex";
                        } else {
                            defUrl = "/destination/ttd/index.html#sight/0.html?navBarStyle=white";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_2) {
                        btnCode = "c_lbs_nearby_hotel";
                        openUrlKey = 53;
                    } else if (viewId == R.id.home_enhance_subject_1_3) {
                        btnCode = "c_lbs_cuisine";
                        openUrlKey = 54;
                        if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                            defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                        } else {
                            defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_4) {
                        btnCode = "c_lbs_oneday";
                        openUrlKey = 55;
                        defUrl = "/activity/index.html#/daytour";
                    } else if (viewId == R.id.home_enhance_subject_1_4_c) {
                        btnCode = "c_lbs_shopping";
                        openUrlKey = 59;
                        if (Env.isTestEnv()) {
                            defUrl = "http://m.uat.qa.travel.example/webapp/you/shops/0-dist-1.html?navBarStyle=white";
                        } else {
                            defUrl = "https://m.travel.example/webapp/you/shops/0-dist-1.html?navBarStyle=white";
                        }
                    } else if (viewId == R.id.home_enhance_subject_1_5) {
                        btnCode = "c_lbs_season";
                        openUrlKey = 56;
                        // Fallbacks used when no cached city, no entity, or a null name or id is
                        // available. Only the first CityEntity is read.
                        String cityName = "上海";
                        String cityID = "2";
                        CTCtripCity currentCity = CTLocationUtil.getCachedCtripCity();
                        if (null != currentCity && null != currentCity.CityEntities && currentCity.CityEntities.size() > 0) {
                            CTCtripCity.CityEntity cityEntity = currentCity.CityEntities.get(0);
                            if (null != cityEntity) {
                                if (null != cityEntity.CityName) {
                                    cityName = cityEntity.CityName;
                                }
                                if (null != cityEntity.CityID) {
                                    cityID = cityEntity.CityID;
                                }
                            }
                        }
                        // Example: a cached city with name "上海" and id "2" gives
                        // "/activity/index.html#/dest/ct-上海-2?pshowcates=219&showlocation=true&from=ctripindex".
                        defUrl = "/activity/index.html#/dest/ct-" + cityName + "-" + cityID + "?pshowcates=219&showlocation=true&from=ctripindex";
                    } else if (viewId == R.id.home_enhance_subject_1_5_c) {
                        openUrlKey = 60;
                        defUrl = "/destination/asks/index.html#?accessType=onStreet";
                    }
                    CtripActionLogUtil.logCode(btnCode);
                    //横置卡片点击缺省页处理
                    if ("C".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                        if (openUrlKey == 60) {
                            // A loading state of 0 means the card is still loading, so a tap does
                            // nothing. -1 or an empty link opens the default asks page; any other
                            // state opens the card's own link and logs its title.
                            if (null != mSubjectItemView1_5_c && 0 != mSubjectItemView1_5_c.mLoadingViewState) {
                                if (TextUtils.isEmpty(mSubjectItemView1_5_c.getLinkUrl()) || -1 == mSubjectItemView1_5_c.mLoadingViewState) {
                                    Bus.callData(getActivity(), "destination/streetGoto", defUrl);
                                    CtripActionLogUtil.logCode("c_lbs_qaa");
                                } else {
                                    Bus.callData(getActivity(), "destination/streetGoto", mSubjectItemView1_5_c.getLinkUrl());
                                    btnCode = "c_lbs_dyna";
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("Name", mSubjectItemView1_5_c.getTitle());
                                    CtripActionLogUtil.logCode(btnCode, map);
                                }
                            }
                        } else {
                            // Key 53 has no H5 default. When no configured URL opens, it always
                            // falls back to the native nearby-hotel list, in both layout branches.
                            if (53 == openUrlKey) {
                                if (!HomeIndexUtil.openUrl(openUrlKey)) {
                                    Bus.callData(getActivity(), "hotel/nearlist");
                                }
                            } else {
                                if (!HomeIndexUtil.openUrlByBus(openUrlKey, "destination/streetGoto")) {
                                    Bus.callData(getActivity(), "destination/streetGoto", defUrl);
                                }
                            }
                        }
                    } else {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            if (53 == openUrlKey) {
                                Bus.callData(getActivity(), "hotel/nearlist");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), defUrl, null);
                            }
                        }
                    }
                }
            };

            HomeSubjectItemView view11 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_1);
            view11.setOnClickListener(mEnhanceClick);
            mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_2).setOnClickListener(mEnhanceClick);
            mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_3).setOnClickListener(mEnhanceClick);
            HomeSubjectItemView view14 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_4);
            view14.setOnClickListener(mEnhanceClick);
            HomeSubjectItemView view15 = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_5);
            view15.setOnClickListener(mEnhanceClick);
            mSubjectItemView1_5_c = (HomeSubjectItemViewWithLoading) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_5_c);
            mSubjectItemView1_5_c.setOnClickListener(mEnhanceClick);

            HomeSubjectItemView view14_c = (HomeSubjectItemView) mEnhanceLayout.findViewById(R.id.home_enhance_subject_1_4_c);
            view14_c.setOnClickListener(mEnhanceClick);

            // Variant "C" swaps the 1_4 and 1_5 cards for their "_c" versions. The 1_5_c card
            // starts loading only when the network is up; otherwise it shows the failed state at
            // once, so taps take the default-URL path.
            if ("C".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                view11.setTitle("景点");
                view14.setVisibility(View.GONE);
                view15.setVisibility(View.GONE);
                view14_c.setVisibility(View.VISIBLE);
                mSubjectItemView1_5_c.setVisibility(View.VISIBLE);

                boolean isNetWorkAvailable = NetworkStateUtil.checkNetworkState();
                if (!isNetWorkAvailable) {
                    mSubjectItemView1_5_c.loadFailed();
                } else {
                    mSubjectItemView1_5_c.setItemBackground(Color.parseColor("#f1f1f1"));
                    mSubjectItemView1_5_c.startLoading();
                }
            } else {
                // Variant "B" sets the visibility explicitly. Any other value keeps whatever the
                // inflated layout declares.
                if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                    view11.setTitle("门票");
                    view14.setVisibility(View.VISIBLE);
                    view15.setVisibility(View.VISIBLE);
                    view14_c.setVisibility(View.GONE);
                    mSubjectItemView1_5_c.setVisibility(View.GONE);
                }
            }

            // The cast relies on the inflated content sitting in a FrameLayout. The top margin
            // pushes the cards below the banner.
            FrameLayout.LayoutParams enhanceParams = (FrameLayout.LayoutParams) mEnhanceLayout.getLayoutParams();
            enhanceParams.topMargin = CtripHomeAdsManager.nBannerHeight_b;
            mEnhanceLayout.setLayoutParams(enhanceParams);
        }
        return isSuccess;
    }

    /**
     * Inflates the local-play layout and starts city resolution. It returns false when the stub is
     * missing. mEnhanceLayout is reused here to point at this layout's content view.
     */
    private boolean initHomeLocalLayout() {
        boolean isSuccess = true;
        ViewStub localStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_local_layout);
        if (localStub == null) {
            isSuccess = false;
        } else {
            localStub.inflate();
            mEnhanceLayout = mHomeIndex.findViewById(R.id.home_enhance_content);

            mArroundTripView = (HomeSubjectItemView) mHomeIndex.findViewById(R.id.home_local_subject_1_3);

            //玩乐定位
            mPlayLocalLoadingIcon = (ImageView) mHomeIndex.findViewById(R.id.home_local_load_view);
            mPlayLocalCityText = (TextView) mHomeIndex.findViewById(R.id.home_local_city_text);

            mHomeLocalItemView1_6 = (HomeSubjectItemView) mHomeIndex.findViewById(R.id.home_local_subject_1_6);


            //初始化首页玩乐定位业务
            mLocalCity = HomeIndexUtil.getCityinfoFromCityMap();
            // No mapped city yet, so the location state decides the UI. INIT shows the locating
            // animation; SUCCESS, FAILED and NOPERMISSION let HomeIndexUtil fill the city in.
            if (null == mLocalCity) {
                if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_INIT) {
                    setPlayLocating();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_SUCCESS) {
                    HomeIndexUtil.getInstance().setPlayLocationSuccess();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_FAILED) {
                    HomeIndexUtil.getInstance().setHomePlayLocalLocation();
                } else if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_NOPERMISSION) {
                    HomeIndexUtil.getInstance().setHomePlayLocalLocation();
                }
            } else {
                // A mapped city already exists, so it is shown without the flip animation, as a
                // first load.
                HomeIndexUtil.getInstance().setLocationSuccessState();
                setPlayLocalCity(mLocalCity, true);
            }

            // Timeout guard: if location is still INIT after 5000 ms, it is marked failed so the
            // city label does not stay on "locating" forever.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HomeIndexUtil.getInstance().getLocationState() == HomeIndexUtil.LOCATION_INIT) {
                        HomeIndexUtil.getInstance().setLocationFailed(null, true);
                    }
                }
            }, 5000);

            View.OnClickListener localLayoutClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int viewId = view.getId();
                    String btnCode = "";
                    String defUrl = "";
                    int openUrlKey = -1;

                    if (viewId == R.id.home_local_subject_1_1) {
                        btnCode = "c_lbs_ticket";
                        openUrlKey = 61;
                        defUrl = "/destination/ttd/index.html#sight/0.html?isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_3) {
                        // When mArroundTripView is null, btnCode stays empty and the key stays -1.
                        // The code below then logs an empty code and tries key -1 with an empty
                        // defUrl.
                        if (null != mArroundTripView) {
                            // The card's face decides the target. The front side is the
                            // around-trip entry; the back side, flipped by setPlayLocalCity for
                            // non-mainland cities, is the one-day entry.
                            if (!mArroundTripView.getIsBackSide()) {
                                btnCode = "c_lbs_travel_around";
                                openUrlKey = 63;
                            } else {
                                btnCode = "c_lbs_oneday";
                                openUrlKey = 64;
                                defUrl = "/activity/index.html#/daytour?origin=yitiaojie";
                            }
                        }
                    } else if (viewId == R.id.home_local_subject_1_4) {
                        btnCode = "c_lbs_cuisine";
                        openUrlKey = 65;
                        defUrl = "/food/index.html#foods/address.html?new=1&isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_5) {
                        btnCode = "c_lbs_guide";
                        openUrlKey = 66;
                        defUrl = "/destination/localraiders/index.html#localraiders/0.html?isHideNavBar=YES";
                    } else if (viewId == R.id.home_local_subject_1_6) {
                        // This card may carry its own link from loaded data. defUrl and key 94 are
                        // used only when that link is empty, or when CtripH5Manager.openUrl
                        // reports it did not open.
                        btnCode = "c_lbs_qaa";
                        openUrlKey = 94;
                        defUrl = "/destination/asks/index.html#?accessType=onStreet";

                        //优先打开卡片自带的链接，打开成功则只打点
                        if (null != mHomeLocalItemView1_6) {
                            if (!TextUtils.isEmpty(mHomeLocalItemView1_6.getLinkUrl())) {
                                if (CtripH5Manager.openUrl(getActivity(), mHomeLocalItemView1_6.getLinkUrl(), null)) {
                                    // Default data logs the same code as the fallback path. Loaded
                                    // data logs "c_lbs_variable" with the card title, so the two
                                    // sources can be told apart.
                                    if (mHomeLocalItemView1_6.isIsDefaultData()) {
                                        CtripActionLogUtil.logCode("c_lbs_qaa");
                                    } else {
                                        String name = mHomeLocalItemView1_6.getTitle();
                                        btnCode = "c_lbs_variable";
                                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                                        hashMap.put("name", name);
                                        CtripActionLogUtil.logCode(btnCode, hashMap);
                                    }
                                    // Returning here skips the generic "c_lbs_qaa" log and
                                    // fallback below, so a successful custom link is logged
                                    // exactly once.
                                    return;
                                }
                            }
                        }
                    }

                    CtripActionLogUtil.logCode(btnCode);
                    // Key 63 falls back to the native "tour/vacation_around" route, not an H5
                    // page, because its branch never sets defUrl and opening an empty URL would go
                    // nowhere.
                    if (63 == openUrlKey) {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            Bus.callData(getActivity(), "tour/vacation_around");
                        }
                    } else {
                        if (!HomeIndexUtil.openUrl(openUrlKey)) {
                            CtripH5Manager.openUrl(getActivity(), defUrl, null);
                        }
                    }
                }
            };
            mHomeIndex.findViewById(R.id.home_local_subject_1_1).setOnClickListener(localLayoutClick);
            mArroundTripView.setOnClickListener(localLayoutClick);
            mHomeLocalItemView1_6.setOnClickListener(localLayoutClick);
            mHomeIndex.findViewById(R.id.home_local_subject_1_4).setOnClickListener(localLayoutClick);
            mHomeIndex.findViewById(R.id.home_local_subject_1_5).setOnClickListener(localLayoutClick);

            //切换城市
            mHomeIndex.findViewById(R.id.home_local_playfun_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_lbs_city");
                    // 当前为城市级别时，带上其城市id打开城市列表
                    if (mLocalCity != null && mLocalCity.getGeocategoryid() == CTCityMappingUtils.CITY) {
                        PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder();
                        PublicCtripCitySelectModel model = builder.creat();
                        boolean filterDomesticCity = (mLocalCity.getIsMainLand() == 1 || mLocalCity.getIsMainLand() == 1);
                        PublicCityManager.goCityList((CtripBaseActivity) getContext(), model, "CITY_LIST_HOME", mLocalCity.getGlobalid(), filterDomesticCity);
                    } else {
                        PublicCtripCitySelectModel.CitySelectExchangeModelBuilder builder = new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder();
                        PublicCtripCitySelectModel model = builder.creat();
                        PublicCityManager.goCityList((CtripBaseActivity) getContext(), model, "CITY_LIST_HOME", -1, true);
                    }
                }
            });

            // The margin is the banner height minus its offset, so the cards overlap the banner's
            // bottom by nBannerOffset_g pixels.
            FrameLayout.LayoutParams localParams = (FrameLayout.LayoutParams) mEnhanceLayout.getLayoutParams();
            localParams.topMargin = CtripHomeAdsManager.nBannerHeight_g - CtripHomeAdsManager.nBannerOffset_g;


            mEnhanceLayout.setLayoutParams(localParams);
        }
        return isSuccess;
    }

    /**
     * Re-checks the city on resume. A mapped city wins, then the public city cache. Otherwise the
     * state resets to INIT so the locating flow can run again.
     */
    public void resumeCheckHomeCity() {
        CityMappingLocation city = HomeIndexUtil.getCityinfoFromCityMap();
        if (city != null) {
            HomeIndexUtil.getInstance().setLocationSuccess();
            setPlayLocalCity(city);
        } else if (HomeIndexUtil.getInstance().isPublicCityCacheExist()) {
            HomeIndexUtil.getInstance().setPlayLocationSuccess();
        } else {
            HomeIndexUtil.getInstance().mLocationState = HomeIndexUtil.LOCATION_INIT;
        }
    }

    /**
     * This sets mIsFromCityListResume before anything else. The mapping is stored only when a city
     * was chosen; a null city still reaches setPlayLocalCity, which shows the failed state.
     */
    public void setSelectCitySuccess(CityMappingLocation cityMappingInfo) {
        mIsFromCityListResume = true;
        HomeIndexUtil.getInstance().mLocationState = HomeIndexUtil.LOCATION_SUCCESS;

        if (cityMappingInfo != null) {
            CTCityMappingUtils.setCityMapping(cityMappingInfo.getGlobalid(), cityMappingInfo.getGeocategoryid(), cityMappingInfo.getType(), "home");
        }

        //更新玩乐数据
        setPlayLocalCity(cityMappingInfo);
    }


    public void setPlayLocalCity(CityMappingLocation location) {
        setPlayLocalCity(location, false);
    }

    /**
     * A null location or one with an empty name shows the failed state and leaves the subject data
     * unloaded. The label views are touched only when the local layout has been inflated.
     */
    public void setPlayLocalCity(CityMappingLocation location, boolean isFirstLoad) {
        if (location == null) {
            setPlayLocationFailed();
            return;
        }
        // mLocalCity is assigned before the name check, so a nameless location still replaces the
        // previous city used by the city-list click.
        mLocalCity = location;
        if (TextUtils.isEmpty(mLocalCity.getName())) {
            setPlayLocationFailed();
            return;
        }
        if (mPlayLocalLoadingIcon != null && mPlayLocalCityText != null) {
            mPlayLocalLoadingIcon.clearAnimation();
            mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_havefun_icon_location);
            mPlayLocalCityText.setText(mLocalCity.getName());
        }

        //加载玩乐定位数据
        HomeIndexUtil.getInstance().startLoadHomeLocalSubject(mLocalCity, isFirstLoad);
        //全球切换卡片
        if (!isFirstLoad) {
            if (null != mArroundTripView) {
                if (!mArroundTripView.getIsBackSide()) {
                    // The card flips only when its current face does not match the region. A
                    // non-mainland city (0) on the front shows the one-day face; a mainland city
                    // (1) on the back returns to the around-trip face.
                    if (0 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransAnimator(R.drawable.home_local_oneday_trip, "一日游", true);
                    }
                } else {
                    if (1 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransAnimator(R.drawable.home_local_around, "周边游", false);
                    }
                }
            }
        } else {
            if (null != mArroundTripView) {
                if (!mArroundTripView.getIsBackSide()) {
                    if (0 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransNoAnim(R.drawable.home_local_oneday_trip, "一日游", true);
                    }
                } else {
                    if (1 == mLocalCity.getIsMainLand()) {
                        mArroundTripView.startTransNoAnim(R.drawable.home_local_around, "周边游", false);
                    }
                }
            }
        }


    }

    /**
     * The failure label depends on why location failed. NOPERMISSION shows the failed icon with
     * "未开启定位"; every other state invites a manual pick with "请选择".
     */
    public void setPlayLocationFailed() {
        if (HomeIndexUtil.getInstance().mLocationState == HomeIndexUtil.LOCATION_NOPERMISSION) {
            if (mPlayLocalLoadingIcon != null && mPlayLocalLoadingIcon != null) {
                mPlayLocalLoadingIcon.clearAnimation();
                mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_load_failed);
                mPlayLocalCityText.setText("未开启定位");
            }
        } else {
            if (mPlayLocalLoadingIcon != null && mPlayLocalLoadingIcon != null) {
                mPlayLocalLoadingIcon.clearAnimation();
                mPlayLocalLoadingIcon.setImageResource(R.drawable.home_local_havefun_icon_location);
                mPlayLocalCityText.setText("请选择");
            }
        }
    }
}
