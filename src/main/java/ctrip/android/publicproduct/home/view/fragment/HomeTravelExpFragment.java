/*
 * Builds a travel-experience page with a header for one or several trip cities, product blocks,
 * tools, a pocket guide, member rights and food and shopping entries, each shown or hidden by
 * whether the trip status is before (1) or during the trip. newInstance stores the city and status
 * in static fields that every instance shares. onCreateView then inflates the layout and calls
 * getTravelExpPageData, which either parses a response string from the arguments or requests data
 * through HomeTravelExpManager; both callbacks run the same chain of init methods that fill the
 * sections. Tapping another city in the horizontal list, dragging the list, or tapping the
 * next-trip footer goes through setCurrentCityAndReGetData, which delays a reload by 200 ms. A
 * scroll listener on the holder view logs each section once it comes on screen.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeTravelExpManager;
import ctrip.android.publicproduct.home.view.guide.DisCoveryGuideUtil;
import ctrip.android.publicproduct.home.view.model.HomeDesAbroadHotelCouponModel;
import ctrip.android.publicproduct.home.view.model.HomeDesBUSubTitleModel;
import ctrip.android.publicproduct.home.view.model.HomeDesGuideModel;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesDetailHorizontalView;
import ctrip.android.publicproduct.home.view.subview.HomeDesMemberRightsView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverScrollView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverToolView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryBuEntryView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryHolderView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryNecessaryView;
import ctrip.android.publicproduct.home.view.subview.snake.FindCircleView;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.FastBlur;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 去哪-出游体验
 */
@Deprecated
public class HomeTravelExpFragment extends CtripServiceFragment {
    public static String TAG = "HomeTravelExpFragment";
    /**
     * StartPage and SelectCity make getTravelExpPageData parse the response string stored in the
     * arguments; ChangeCity is the inner refresh that sends a new request behind the loading
     * layout.
     */
    enum ServiceType {StartPage, ChangeCity, SelectCity}
    private HomeDiscoverScrollView mScrollView;
    private FrameLayout mStrategyLayout;
    private HomeDiscoveryHolderView mHolderView;
    /**
     * Shared by every instance: 1 means before the trip, 2 during it. It is set by newInstance,
     * defaults to 1, and is read by isPreTravel, getScene and the adapter.
     */
    private static int mCityStatus = 1;
    private ArrayList<HomeDisDesModel> mData;
    /**
     * Holds an adapter position, not a list index: position 0 is a blank head item, so the city at
     * mData index i sits at position i + 1 and is read back as mData.get(mCurrentCityIndex - 1).
     */
    private int mCurrentCityIndex = 1;//RecyclerView的Item锁定为第2个，即每次滑动滑一个Item
    /**
     * Window height taken in onCreateView; the exposure checks compare window-relative bottoms
     * against it.
     */
    private int mScreenHeight;
    private TextView mEndTip;
    private LinearLayout mNextLayout;
    private LinearLayout mProductsLayout;
    /**
     * The destination fields are static, so they are shared across instances and carry values from
     * newInstance into onCreateView; setCurrentCityStatus and the city runnable overwrite them
     * whenever another city is chosen.
     */
    private static long mDesCityID;
    private static String mDesCityName;
    private static int mCountryID, mProvinceID, mSaleCityID;
    private static String mCountryName;
    private static long mSpotID;
    private FrameLayout mLocalTopFl;
    private TextView mNextTip;
    /**
     * Copied from the callback only for StartPage; when true the adapter blanks each city's month.
     */
    private boolean mMissMonth = false;
    private static boolean mLocationSuccess= false;
    private HomeDesMemberRightsView mHomeDesMemberRightsView;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private LinearLayout mDotLine;
    private List<String> mTabIcon;

    private HomeDiscoveryNecessaryView mTravelNecessary;//出游必备

    private HomeDiscoveryBuEntryView mTravelBuView;
    private HomeDiscoverToolView mServiceToolsView;
    private SwitchToDiscoveryListener mSwitchListener;
    private CtripLoadingLayout mInnerLoadingLayout;//异常loadingview

    private HomeTravelExpManager mTravelExpManager;

    /**
     * Runs on every scroll of the holder view and logs exposure of three sections. Each check
     * turns a view's window y plus part of its height into a bottom coordinate and compares it
     * with the window height. Each section keeps a flag, so it is logged at most once until a new
     * data load replaces the views or resets the flag.
     */
    HomeDiscoveryHolderView.OnScrollListener mOnScrollListener = new HomeDiscoveryHolderView.OnScrollListener() {
        @Override
        public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            //region 产品模块
            if (mProductsLayout != null && mProductsLayout.getChildCount() > 0) {
                for (int index = 0; index < mProductsLayout.getChildCount(); index++) {
                    // Casts every child; initProductViews only adds HomeDesDetailHorizontalView
                    // instances to this layout.
                    HomeDesDetailHorizontalView pv = (HomeDesDetailHorizontalView) mProductsLayout.getChildAt(index);
                    int[] location = new int[2];
                    pv.getLocationInWindow(location);
                    int locationy = location[1];
                    int vMeasuredHeight = pv.getMeasuredHeight();
                    // Uses the vertical midpoint: a view at window y 1500 with height 400 gives
                    // 1700, which counts as shown on a 1920-pixel window even though its lower
                    // half is still off screen.
                    int pvBottom = locationy + vMeasuredHeight / 2;
                    if (pvBottom < mScreenHeight && !pv.getHasMarkLog()) {//产品模块埋点
                        // Food and Group blocks add an extra trace only when their first product
                        // has type 7 or 8; every other catalog gets only the block and product
                        // traces below.
                        if ("food".equals(pv.getCatalog())) {
                            if (pv.getProducts().size() != 0) {
                                HomeDisProductModel foodModel = pv.getProducts().get(0);
                                if (foodModel.type == 7) {
                                    if (isPreTravel()) {
                                        CtripActionLogUtil.logTrace("o_discovery_predeparture_foodalbum", null);
                                    } else {
                                        CtripActionLogUtil.logTrace("o_discovery_ongoing_foodalbum", null);
                                    }
                                }
                            }
                        } else if ("Group".equals(pv.getCatalog())) {
                            if (pv.getProducts().size() != 0) {
                                HomeDisProductModel foodModel = pv.getProducts().get(0);
                                if (foodModel.type == 8) {
                                    CtripActionLogUtil.logTrace("o_discovery_predeparture_ddxd", null);
                                }
                            }
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("BU", pv.getCatalog());
                        CtripActionLogUtil.logTrace("o_discovery_bu_show", map);//区块曝光
                        if (isPreTravel()) {//产品曝光埋点
                            pv.markProductsShow("o_discovery_predeparture_product");
                        } else {
                            pv.markProductsShow("o_discovery_ongoing_product");
                        }
                        // Marks this view so later scroll events skip it; views created by the
                        // next load start unmarked and are logged again.
                        pv.setHasMarkLog(true);
                    }
                }
            }
            //endregion

            //region 目的地间跳转
            if (mNextLayout != null) {
                int[] location = new int[2];
                mNextLayout.getLocationInWindow(location);
                int locationy = location[1];
                int vMeasuredHeight = mNextLayout.getMeasuredHeight();
                // Uses the full bottom edge, so the whole footer must be above the window bottom
                // before it counts.
                int pvBottom = locationy + vMeasuredHeight;
                // The tag holds the exposure flag, which initBottomGuide resets to false after
                // each load. A missing tag reads as already logged, and a non-Boolean tag is
                // caught and also leaves it as logged.
                boolean result = true;
                try {
                    if (mNextLayout.getTag() != null) {
                        result = (boolean) mNextLayout.getTag();
                    }
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }

                if (pvBottom < mScreenHeight && !result) {
                    // The tag is set before logging, so the trace fires only once per load.
                    mNextLayout.setTag(true);
                    Map<String, Object> map = new HashMap<>();
                    map.put("page", getScene());
                    CtripActionLogUtil.logTrace("o_discovery_local_predeparture_nextdes_show", map);
                }
            }

            // Member rights use the view's own markLogged flag and its full bottom edge.
            if (mHomeDesMemberRightsView != null && !mHomeDesMemberRightsView.isMarkLogged()) {
                //会员权益
                int[] location = new int[2];
                mHomeDesMemberRightsView.getLocationInWindow(location);
                int locationy = location[1];
                int vMeasuredHeight = mHomeDesMemberRightsView.getMeasuredHeight();
                int pvBottom = locationy + vMeasuredHeight;
                if (pvBottom < mScreenHeight) {
                    mHomeDesMemberRightsView.setMarkLogged();
                    if (isPreTravel()) {//会员权益曝光埋点
                        CtripActionLogUtil.logTrace("o_discovery_local_predeparture_members", null);
                    } else {
                        CtripActionLogUtil.logTrace("o_discovery_local_ongoing_members", null);
                    }
                }
            }
            //endregion
        }
    };

    private MyAdapter mAdapter;
    /**
     * Posted with a 200 ms delay by setCurrentCityAndReGetData. It copies the chosen city's ids
     * and names into the static fields, updates the title text and blurred header image, then
     * requests ChangeCity data, so the request is sent for the new city.
     */
    private Runnable mServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the index when it runs, so it reflects the latest choice even when earlier
            // posts were removed; position minus one skips the blank head item.
            HomeDisDesModel model = mData.get(mCurrentCityIndex - 1);
            if (model != null) {
                mDesCityID = model.cityID;
                mDesCityName = model.cityName;
                mCountryID = model.countryID;
                mProvinceID = model.provinceID;
                mCountryName = model.countryName;
                ((TextView) mRootView.findViewById(R.id.mTitlebarText)).setText(model.cityName);
                ImageView titleImage = (ImageView) mRootView.findViewById(R.id.head_img);
                setupTitleImageWithBlur(model.imageUrl, titleImage);
            }
            getTravelExpPageData(HomeTravelExpFragment.ServiceType.ChangeCity);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is attached by the fragment framework.
        mRootView = inflater.inflate(R.layout.activity_home_travel_exp, null);
        mScreenHeight = DeviceUtil.getWindowHeight();
        mInnerLoadingLayout = (CtripLoadingLayout) mRootView.findViewById(R.id.travel_exp_inner_loading);
        mHolderView = (HomeDiscoveryHolderView) mRootView.findViewById(R.id.home_travel_exp_holder);
        mHolderView.setOnHolderScrollListener(mOnScrollListener);
        mScrollView = (HomeDiscoverScrollView) mRootView.findViewById(R.id.scollview);
        mLocalTopFl = (FrameLayout) mRootView.findViewById(R.id.home_find_top_fl);
        mHomeDesMemberRightsView = (HomeDesMemberRightsView) mRootView.findViewById(R.id.home_des_user_rights_view);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mEndTip = (TextView) mRootView.findViewById(R.id.travel_exp_end);
        mNextLayout = (LinearLayout) mRootView.findViewById(R.id.travel_exp_next);
        mNextTip = (TextView) mRootView.findViewById(R.id.travel_exp_next_text);

        // Needs mRootView and mCityStatus already set, because it sets PageCode and may hide the
        // food and shopping entrance.
        setupPageStatus();


        // Retrying from the error state always goes through the request path.
        mInnerLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTravelExpPageData(HomeTravelExpFragment.ServiceType.ChangeCity);
            }
        });
        // Starts with the loading process hidden; the request path shows it again while loading.
        mInnerLoadingLayout.removeProcess();

        // The arguments Bundle must exist here. A stored response string is parsed directly as
        // StartPage; otherwise data is requested for the static city fields.
        if (getArguments().getString("reponseObj") != null) {//有外部传入的数据时直接解析，避免重复请求
            getTravelExpPageData(HomeTravelExpFragment.ServiceType.StartPage);
        } else {
            getTravelExpPageData(HomeTravelExpFragment.ServiceType.ChangeCity);
        }

        // isClickedSwitch lets the button fire once; onHiddenChanged clears it when the fragment
        // is shown again. With no listener set the click does nothing, and a status other than 1
        // or 2 is logged without a scene entry.
        mHolderView.mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwitchListener != null) {
                    if (!isClickedSwitch) {
                        isClickedSwitch = true;
                        mSwitchListener.onSwitchToDis();
                        Map<String, Object> map = new HashMap<>();
                        map.put("entrance", "inspiration");
                        if (mCityStatus == 1)
                            map.put("scene", "predeparture");
                        else if (mCityStatus == 2)
                            map.put("scene", "ongoing");
                        CtripActionLogUtil.logCode("c_discovery_scene", map);
                    }
                }
            }
        });

        // Opens a relative page URL whose buType depends on isAbroad and whose city id and name
        // are the static values current at click time.
        mLocalTopFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String buType = "";
                if (isAbroad()) {
                    buType = "GHTL-GTTD-GACT-IVAC";
                } else {
                    buType = "GHTL-GTTD-GACT-DVAC";
                }
                String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&buType=" + buType
                        + "&cityId=" + mDesCityID + "&cityName=" + mDesCityName + "&from=discovery";
                CtripH5Manager.openUrl(getActivity(), url, null);
                if (isPreTravel()) {
                    CtripActionLogUtil.logCode("c_discovery_inspiration_destination_ddbd", null);
                } else {
                    CtripActionLogUtil.logCode("c_discovery_inspiration_ongoing_ddbd", null);
                }
            }
        });

        // Logs the header exposure once each time the view is created.
        if (isPreTravel()) {
            CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_ddbd", null);
        } else {
            CtripActionLogUtil.logTrace("o_discovery_inspiration_ongoing_ddbd", null);
        }
        return mRootView;
    }

    /**
     * Any country id other than 1 counts as abroad. For country 1, only the three province ids
     * held in the local constants count as abroad; countryID 1 with provinceID 2 returns false.
     */
    private boolean isAbroad() {
        int PROVINCE_ID_HONGKONG = 32;
        int PROVINCE_ID_MACAO = 33;
        int PROVINCE_ID_TAIWAN = 53;
        if (mCountryID == 1) {
            if (mProvinceID == PROVINCE_ID_HONGKONG || mProvinceID == PROVINCE_ID_MACAO || mProvinceID == PROVINCE_ID_TAIWAN) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes every argument into static fields before creating the fragment, so the latest call
     * wins for all instances. It attaches no arguments Bundle, and onCreateView expects the caller
     * to set one. mProvinceID is not among the arguments and keeps its current value until a city
     * model supplies one.
     */
    public static HomeTravelExpFragment newInstance(long spotID, int saleCityID, long desCityID, String desCityName,
                                                    int countryID, String countryName, int cityStatus, boolean locationSuccess) {
        mSpotID = spotID;
        mSaleCityID = saleCityID;
        mDesCityID = desCityID;
        mDesCityName = desCityName;
        mCountryID = countryID;
        mCountryName = countryName;
        mCityStatus = cityStatus;
        mLocationSuccess = locationSuccess;
        return new HomeTravelExpFragment();
    }

    private void setupPageStatus() {
        // PageCode follows the status. During the trip the food and shopping entrance is hidden,
        // and initFoodAndShoppingEntrance fills it only before the trip.
        if (!isPreTravel()) {
            PageCode = "discovery_local_ongoing";
            mRootView.findViewById(R.id.travel_exp_food_shopping_entrance).setVisibility(View.GONE);
        } else {
            PageCode = "discovery_local_predeparture";
        }
    }
    /**
     * 加载标题图并设置模糊效果
     *
     * @param url  url
     * @param view view
     */
    private void setupTitleImageWithBlur(String url, final ImageView view) {
        // Only the completion callback acts: it blurs the loaded bitmap through FastBlur with 2
        // and hands the result to the holder view. Start, failure and cancel do nothing, so the
        // holder's title image is left unchanged in those cases.
        DisImageLoader.displayTitleImage(url, view, true, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mHolderView.setTitleImage(FastBlur.fastblur(loadedImage, 2));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }
    /**
     * 设置当前城市并重新获取数据
     *
     * @param cityIndex 城市标题index
     */
    private void setCurrentCityAndReGetData(int cityIndex) {
        // Choosing the current position returns early, so repeated snaps to the same city neither
        // reload nor log.
        if (mCurrentCityIndex == cityIndex) {
            return;
        }
        mCurrentCityIndex = cityIndex;
        // Removing before posting coalesces rapid choices: if positions 2 and then 3 are chosen
        // within 200 ms, only one reload runs, for position 3.
        UiHandler.removeCallback(mServiceRunnable);
        UiHandler.postDelayed(mServiceRunnable, 200);
        if (isPreTravel()) {
            CtripActionLogUtil.logCode("c_discovery_local_predeparture_changedestination");
        } else {
            CtripActionLogUtil.logCode("c_discovery_local_ongoing_changedestination");
        }

    }
    /**
     * 修改参数重新获取数据
     *
     * @param model 城市对象
     */
    private void reGetDataAfterSelectCity(HomeDisDesModel model) {
        // Updates the static city fields, then reloads as SelectCity, which takes the parsing path
        // of getTravelExpPageData.
        setCurrentCityStatus(model);
        getTravelExpPageData(HomeTravelExpFragment.ServiceType.SelectCity);
        CtripActionLogUtil.logCode("c_discovery_local_ongoing_changelocation");
    }

    /**
     * 更新fragment中保存的城市信息
     *
     * @param model 城市对象
     */
    private void setCurrentCityStatus(HomeDisDesModel model) {
        // A null model leaves every city field unchanged; saleCityID and spotID are not touched
        // here and come from the data callbacks.
        if (model != null) {
            mDesCityID = model.cityID;
            mDesCityName = model.cityName;
            mCountryID = model.countryID;
            mProvinceID = model.provinceID;
            mCountryName = model.countryName;
        }
    }
    /**
     * 获取页面数据
     */
    public void getTravelExpPageData(final HomeTravelExpFragment.ServiceType type) {
        // Cancels the previous manager's service before replacing the manager, so only the newest
        // request is meant to deliver a callback.
        if (mTravelExpManager != null) {
            mTravelExpManager.cancelService();
        }
        // StartPage and SelectCity scroll back to the top, reset the title bar alpha to 0 and
        // parse the stored string. Both branches then run the same init chain, whose order
        // matters: initTitleCityList sets mData and mCurrentCityIndex before initBottomGuide reads
        // them.
        if (!isInnerRefresh(type)) {//非内部刷新：解析传入的数据
            if (mScrollView.getScrollY() != 0) {
                mScrollView.scrollTo(0, 0);
                mHolderView.setTitleBarAlpha(0);
            }
            // The same stored string is parsed for SelectCity as for StartPage.
            String obj = getArguments().getString("reponseObj");
            mTravelExpManager = new HomeTravelExpManager();
            mTravelExpManager.parseData(obj, new HomeTravelExpManager.HomeTravelExpCallBack() {
                @Override
                public void desDetailCallBack(boolean isSuccess, int saleCityID, long spotID, ArrayList<HomeDisDesModel> titleCity,
                                              ArrayList<HomeDesProductsModel> products, HomeDesAbroadHotelCouponModel couponModel,
                                              ArrayList<String> serviceList, ArrayList<HomeDesGuideModel> guides,
                                              String foodImageUrl, String shoppingSubTile, String buyingListsUrl, boolean isMissMonth,
                                              HomeDesBUSubTitleModel buSubTitle, List<HomeDesUserRightsModel> userRightsViewModelList) {
                    // On success the title area is rebuilt from titleCity: more than one city
                    // builds the horizontal list, and exactly one builds the single-city header
                    // and stores it as the current city.
                    if (isSuccess) {
                        if (type == HomeTravelExpFragment.ServiceType.StartPage) {
                            mMissMonth = isMissMonth;
                        }
                        mSpotID = spotID;
                        mSaleCityID = saleCityID;
                        if (!isInnerRefresh(type)) {
                            if (titleCity != null && titleCity.size() > 0) {
                                if (isShowCityList(titleCity)) {
                                    initTitleCityList(titleCity);
                                } else {
                                    HomeDisDesModel model = titleCity.get(0);
                                    initTitleCity(model);
                                    setCurrentCityStatus(model);
                                }
                            } else {
                                new ResponseModel().setErrorCode(10001);
                            }
                        } else {
                            mInnerLoadingLayout.removeProcess();
                        }
                        // The product, tool, pocket guide and member rights sections are cleared
                        // or hidden when their data is empty, so they do not keep content from an
                        // earlier city.
                        initBuEntryView(buSubTitle, buyingListsUrl);
                        initTravelNecessary(buyingListsUrl, shoppingSubTile);
                        initProductViews(products, couponModel);
                        initServiceTools(serviceList, buyingListsUrl);
                        initStrategyLayout(guides);
                        initBottomGuide();
                        initUserRightsView(userRightsViewModelList);
                        initFoodAndShoppingEntrance(foodImageUrl, shoppingSubTile, buyingListsUrl);
                        // Only the parsing path tells the host that content is ready; a failed
                        // parse reports onDataError instead.
                        if (mSwitchListener != null) {
                            mSwitchListener.onShowFragment();
                        }
                        mHolderView.setVisibility(View.VISIBLE);
                        startSwitchAnim();
                    } else {
                        if (mSwitchListener != null) {
                            mSwitchListener.onDataError();
                        }
                    }
                }
            });

        } else {//内部刷新：重新请求数据
            // ChangeCity shows the loading process and requests data for the static city fields
            // and status. The title area is left as it is, and the process is removed on success.
            mInnerLoadingLayout.showProcess();
            mTravelExpManager = new HomeTravelExpManager();
            mTravelExpManager.sendGetTravelExpData(mDesCityID, mDesCityName, mCountryID, mCountryName, mCityStatus, new HomeTravelExpManager.HomeTravelExpCallBack() {
                @Override
                public void desDetailCallBack(boolean isSuccess, int saleCityID, long spotID, ArrayList<HomeDisDesModel> titleCity,
                                              ArrayList<HomeDesProductsModel> products, HomeDesAbroadHotelCouponModel couponModel,
                                              ArrayList<String> serviceList, ArrayList<HomeDesGuideModel> guides, String foodImageUrl,
                                              String shoppingSubTile, String buyingListsUrl, boolean isMissMonth, HomeDesBUSubTitleModel buSubTitle,
                                              List<HomeDesUserRightsModel> userRightsViewModelList) {
                    if (isSuccess) {
                        if (type == HomeTravelExpFragment.ServiceType.StartPage) {
                            mMissMonth = isMissMonth;
                        }
                        mSpotID = spotID;
                        mSaleCityID = saleCityID;
                        if (!isInnerRefresh(type)) {
                            if (titleCity != null && titleCity.size() > 0) {
                                if (isShowCityList(titleCity)) {
                                    initTitleCityList(titleCity);
                                } else {
                                    HomeDisDesModel model = titleCity.get(0);
                                    initTitleCity(model);
                                    setCurrentCityStatus(model);
                                }
                            } else {
                                new ResponseModel().setErrorCode(10001);
                            }
                        } else {
                            mInnerLoadingLayout.removeProcess();
                        }
                        initBuEntryView(buSubTitle, buyingListsUrl);
                        initTravelNecessary(buyingListsUrl, shoppingSubTile);
                        initProductViews(products, couponModel);
                        initServiceTools(serviceList, buyingListsUrl);
                        initStrategyLayout(guides);
                        initBottomGuide();
                        initUserRightsView(userRightsViewModelList);
                        initFoodAndShoppingEntrance(foodImageUrl, shoppingSubTile, buyingListsUrl);
                        mHolderView.setVisibility(View.VISIBLE);
                    } else {// 显示错误信息
                        // On failure the loading layout shows an error from a response model with
                        // code 10001, and its refresh click set in onCreateView retries the
                        // request.
                        ResponseModel model = new ResponseModel();
                        model.setErrorCode(10001);
                        if (isInnerRefresh(type)) {
                            mInnerLoadingLayout.showErrorInfo(model);
                        }
                    }
                }
            });
        }
    }

    /**
     * 会员权益显示逻辑
     *
     * @param userRightsModels
     */
    private void initUserRightsView(List<HomeDesUserRightsModel> userRightsModels) {
        // Expects a non-null list. Only the first model is used, and the section is hidden when
        // there is no model or the model has no products.
        if (mHomeDesMemberRightsView != null) {
            if (userRightsModels.size() < 1) {//即无rights
                mHomeDesMemberRightsView.setVisibility(View.GONE);
            } else {
                final HomeDesUserRightsModel userRightsModel = userRightsModels.get(0);
                if (userRightsModel.getHomeDisProductModels().size() < 1) {
                    //即有list的model,但是无列表详细内容
                    mHomeDesMemberRightsView.setVisibility(View.GONE);
                } else {
                    mHomeDesMemberRightsView.setVisibility(View.VISIBLE);
                    mHomeDesMemberRightsView.setData(userRightsModel);
                    // The click logs by status and opens the first model's URL.
                    mHomeDesMemberRightsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isPreTravel()) {
                                CtripActionLogUtil.logCode("c_discovery_local_predeparture_members");
                            } else {
                                CtripActionLogUtil.logCode("c_discovery_local_ongoing_members");
                            }
                            CtripH5Manager.openUrl(getContext(), userRightsModel.getUrl(), null);
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据状态码，判断是否是内部控制刷新
     *
     * @param type 类型
     * @return 是否是内部控制的"重试"
     */
    private boolean isInnerRefresh(ServiceType type) {
        // Only ChangeCity counts as an inner refresh.
        return type != ServiceType.StartPage && type != ServiceType.SelectCity;
    }

    /**
     * 判断当前是否处于出游前
     */
    private boolean isPreTravel() {
        // Any status other than 1 is treated as during the trip here, while getScene and the
        // pocket guide click test for 2 explicitly.
        return mCityStatus == 1;
    }

    /**
     * 加载"横向"筛选框
     *
     * @param titleCityList citiesList
     */
    private void initTitleCityList(ArrayList<HomeDisDesModel> titleCityList) {
        // Keeps the caller's list as mData; the adapter and the bottom guide read this same list.
        mData = titleCityList;
        if (mData == null || mData.size() == 0) {
            return;
        }
        // Resets to position 1, the first city, because position 0 is the blank head item.
        mCurrentCityIndex = 1;
        HomeDisDesModel model = mData.get(mCurrentCityIndex - 1);
        initTitleBar(model.cityName);

        ImageView titleImage = (ImageView) mRootView.findViewById(R.id.head_img);
        setupTitleImageWithBlur(model.imageUrl, titleImage);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.id_recycler_view_horizontal);
        mDotLine = (LinearLayout) mRootView.findViewById(R.id.travel_exp_title_dot_line);
        //显示目的地选择横向栏
        mDotLine.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        //按屏幕宽度设置高度，height / width = 338 / 720
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.width = DeviceUtil.getWindowWidth();
        // Height keeps a 338:720 ratio to window width; a 1080-pixel window gives 1080 * 338 / 720
        // = 507 pixels.
        params.height = DeviceUtil.getWindowWidth() * 338 / 720;
        mRecyclerView.setLayoutParams(params);

        setCurrentCityStatus(model);

        //设置方向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new MyAdapter(getContext(), mData);
        // Tapping a different city reloads through the delayed path.
        OnItemSelectListener mItemSelectListener = new OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, HomeDisDesModel text) {
                if (mCurrentCityIndex != position) {
                    setCurrentCityAndReGetData(position);
                }
            }
        };
        // A drag sets isDrag, and when the list next goes idle the nearest item snaps to the
        // center. A scroll that settles without a drag is not snapped, and the snap's own smooth
        // scroll does not snap again because isDrag is cleared first.
        RecyclerView.OnScrollListener mRecyclerScrollListener = new RecyclerView.OnScrollListener() {
            boolean isDrag = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:// 滚动停止的时候
                        if (isDrag) {
                            isDrag = false;
                            scrollToCenter();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:// 拖动的时候
                        isDrag = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Recomputes the item scaling on every scroll step.
                executeScaleAnimation();
            }
        };

        mAdapter.setOnItemClickListener(mItemSelectListener);
        mRecyclerView.setOnScrollListener(mRecyclerScrollListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    //滑动使可滑动Item显示在中心
    private void scrollToCenter() {
        int sd = scrollDistance (mRecyclerView);
        mRecyclerView.smoothScrollBy(sd, 0);
    }

    /**
     * Finds the visible child whose horizontal center is nearest the window center and returns its
     * signed offset for smoothScrollBy. On a 1080-pixel window (center 540), a child at x 600 with
     * width 200 has its center at 700 and gives +160, moving the content left by 160. It also
     * makes that child's adapter position the current city, so snapping changes the city.
     */
    private int scrollDistance (ViewGroup vg) {
        int count = vg.getChildCount(); // 如果该ViewGroup中所含childview不多，可以全部拿到
        int minDistance = Integer.MAX_VALUE; // 存储距离屏幕中心的最小距离
        int screenCenterX = DeviceUtil.getWindowWidth() / 2; // 得到手机屏幕水平中心点x坐标


        int[] location = new int[2];
        int index = -1;
        for (int i = 0; i < count; ++i) {
            View view = vg.getChildAt(i);
            int width = view.getWidth();
            view.getLocationOnScreen(location);
            int x = location[0] + width / 2 - screenCenterX;
            // Compares absolute values but keeps the signed offset for the scroll direction; on a
            // tie the earlier child wins.
            if (Math.abs(minDistance) > Math.abs(x)) {
                minDistance = x;
                index = i;
            }
        }
        int pos = mRecyclerView.getChildAdapterPosition(vg.getChildAt(index));
        setCurrentCityAndReGetData(pos);
        return minDistance;
    }

    /**
     * Scales the title of items near the window center. Within 100 dp, scale = 1.5 - 0.5 *
     * distance / 100 dp and the circle offset = 1 - distance / 100 dp, so a centered item gets 1.5
     * and 1, and one 50 dp away gets 1.25 and 0.5. Items farther away are reset to 1 and 0.
     */
    private void executeScaleAnimation() {//放大动画
        int count = mRecyclerView.getChildCount(); // 如果该ViewGroup中所含childview不多，可以全部拿到
        int screenCenterX = DeviceUtil.getWindowWidth() / 2; // 得到手机屏幕水平中心点x坐标
        int[] location = new int[2];
        int maximumDistance = DeviceInfoUtil.getPixelFromDip(100);

        for (int i = 0; i < count; ++i) {
            // The blank head and foot items are plain Views and are skipped; city items are
            // recognised by child 1 being the circle view and child 2 the title.
            if (mRecyclerView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) mRecyclerView.getChildAt(i);//head_item

                if (vg.getChildAt(2).getId() == R.id.tvTitle && vg.getChildAt(1).getId() == R.id.circleView) {
                    int width = vg.getWidth();
                    vg.getLocationOnScreen(location);
                    float distance = Math.abs(location[0] + width / 2 - screenCenterX);
                    if (distance < maximumDistance) {
                        float scale = 1.5f - .5f * distance / maximumDistance;
                        vg.getChildAt(2).setScaleX(scale);
                        vg.getChildAt(2).setScaleY(scale);
                        vg.getChildAt(2).setPivotX(vg.getChildAt(2).getWidth() / 2);
                        // Pivot at the bottom center, so the scaled title grows upward and
                        // sideways from its bottom edge.
                        vg.getChildAt(2).setPivotY(vg.getChildAt(2).getHeight());

                        float offset = 1.0f - distance / maximumDistance;
                        ((FindCircleView) vg.getChildAt(1)).setAnimationOffset(offset);
                    } else {//重置
                        vg.getChildAt(2).setScaleX(1.0f);
                        vg.getChildAt(2).setScaleY(1.0f);
                        vg.getChildAt(2).setPivotX(vg.getChildAt(2).getWidth() / 2);
                        vg.getChildAt(2).setPivotY(vg.getChildAt(2).getHeight());
                        ((FindCircleView) vg.getChildAt(1)).setAnimationOffset(0.0f);
                    }

                }
            }
        }
    }

    /**
     * 是否加载目的地筛选栏
     *
     * @param titleCityList titleCityList
     * @return 是否有多个城市
     */
    private boolean isShowCityList(ArrayList<HomeDisDesModel> titleCityList) {
        // More than one city shows the horizontal list; exactly one uses the single-city header.
        return titleCityList.size() > 1;
    }

    /**
     * 初始化标题栏和单城市头部
     *
     * @param model model
     */
    private void initTitleCity(HomeDisDesModel model) {
        if (model != null) {
            initTitleBar(model.cityName);

            ImageView titleImage = (ImageView) mRootView.findViewById(R.id.head_img);
            // The single-city header loads the image without blur, unlike the list path, which
            // blurs it for the holder view.
            DisImageLoader.displayImage(model.imageUrl, titleImage);

            mRootView.findViewById(R.id.travel_exp_single_city).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.travel_exp_head_title)).setText(model.cityName);

            // The month line shows only before the trip and only when the model has a month.
            if (isPreTravel() && ! StringUtil.emptyOrNull(model.month)) {//出游中没有出游时间
                mRootView.findViewById(R.id.travel_exp_head_month).setVisibility(View.VISIBLE);
                ((TextView) mRootView.findViewById(R.id.travel_exp_head_month)).setText(model.month);//title下方日期
            } else {
                mRootView.findViewById(R.id.travel_exp_head_month).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置Titlebar文本
     *
     * @param titleName title
     */
    private void initTitleBar(String titleName) {
        ((TextView) mRootView.findViewById(R.id.mTitlebarText)).setText(titleName);
    }

    /**
     * 加载BU入口内容
     *
     * @param buSubTitle subtitle
     */
    private void initBuEntryView(HomeDesBUSubTitleModel buSubTitle, String buyingUrl) {
        // The BU entry view is shown only during the trip and is built from the current static
        // city fields.
        mTravelBuView = (HomeDiscoveryBuEntryView) mRootView.findViewById(R.id.travel_exp_bu_view);
        if (isPreTravel()) {
            mTravelBuView.setVisibility(View.GONE);
        } else {
            mTravelBuView.setVisibility(View.VISIBLE);
            mTravelBuView.initData(buSubTitle, mDesCityID, mDesCityName, mCountryID, isPreTravel(), mSpotID, buyingUrl);
        }
    }

    /**
     * 加载出游必备内容
     */
    private void initTravelNecessary(String buyUrl, String buyingSubTitle) {
        // The necessary-items view is the reverse: it is shown only before the trip.
        mTravelNecessary = (HomeDiscoveryNecessaryView) mRootView.findViewById(R.id.travel_exp_necessary);
        if (isPreTravel()) {
            mTravelNecessary.setVisibility(View.VISIBLE);
            mTravelNecessary.initData(mCountryID, mProvinceID, mDesCityName, buyUrl, buyingSubTitle);
        } else {
            mTravelNecessary.setVisibility(View.GONE);
        }
    }

    /**
     * 产品list
     *
     * @param products 产品
     * @param model    优惠券
     */
    private void initProductViews(ArrayList<HomeDesProductsModel> products, HomeDesAbroadHotelCouponModel model) {
        // Empty or null products clear views left by an earlier load; mProductsLayout is looked up
        // only when products exist, so an empty first load has nothing to clear.
        if (products == null || products.size() == 0) {
            clearProductViews();
            return;
        }
        mProductsLayout = (LinearLayout) mRootView.findViewById(R.id.travel_exp_products);
        clearProductViews();
        if(model != null){
            model.isPredeparture = true;
        }
        // Creates one view per product, each given the current city fields; these new views are
        // unmarked, so the scroll listener logs them again.
        for (int i = 0; i < products.size(); i++) {
            HomeDesDetailHorizontalView productView = new HomeDesDetailHorizontalView(getContext(), null);
            productView.initViewWithMargin(products.get(i), null,
                    model, mCityStatus, mDesCityName, mDesCityID, mCountryID, mSaleCityID, mSpotID, true);
            mProductsLayout.addView(productView);
        }

    }

    private void clearProductViews() {
        if (mProductsLayout != null && mProductsLayout.getChildCount() > 0) {
            mProductsLayout.removeAllViews();
        }
    }

    /**
     * 美食和购物的入口
     *
     * @param foodSubtitle 美食副标题
     * @param cash         购物副标题
     * @param actionUrl    链接
     */
    private void initFoodAndShoppingEntrance(String foodSubtitle, String cash, final String actionUrl) {

        // Fills the two tiles only before the trip; during the trip setupPageStatus has hidden
        // their container. Each tile is (window width - 45 dp) / 2 wide, e.g. (1080 - 135) / 2 =
        // 472 pixels when 45 dp converts to 135 pixels, and scaleView receives 0.5714286 as its
        // factor.
        if (isPreTravel()) {
            View food = mRootView.findViewById(R.id.travel_exp_food);
            View shopping = mRootView.findViewById(R.id.travel_exp_shopping);
            int width = (DeviceUtil.getWindowWidth() - DensityUtil.dip2px(getContext(), 45)) / 2;
            HomeViewUtil.scaleView(food, width, 0.5714286f);
            HomeViewUtil.scaleView(shopping, width, 0.5714286f);
            food.setBackgroundResource(R.drawable.home_travel_exp_food);
            ((TextView) food.findViewById(R.id.item_title)).setText("美食");
            if (StringUtil.emptyOrNull(foodSubtitle)) {
                food.findViewById(R.id.item_subtitle).setVisibility(View.GONE);
            } else {
                food.findViewById(R.id.item_subtitle).setVisibility(View.VISIBLE);
                ((TextView) food.findViewById(R.id.item_subtitle)).setText(foodSubtitle);
            }
            food.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The food URL is built at click time from mSpotID, so it uses the spot id
                    // from the latest load.
                    final String foodUrl = "/food/index.html#restaurant/" + mSpotID + "-1.html";
                    CtripH5Manager.openUrl(getContext(), foodUrl, null);
                    CtripActionLogUtil.logCode("c_discovery_local_predeparture_food");
                }
            });
            shopping.setBackgroundResource(R.drawable.home_travel_exp_shopping);
            ((TextView) shopping.findViewById(R.id.item_title)).setText("购物");
            if (StringUtil.emptyOrNull(cash)) {
                shopping.findViewById(R.id.item_subtitle).setVisibility(View.GONE);
            } else {
                shopping.findViewById(R.id.item_subtitle).setVisibility(View.VISIBLE);
                ((TextView) shopping.findViewById(R.id.item_subtitle)).setText(cash);
            }
            shopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CtripH5Manager.openUrl(getContext(), actionUrl, null);
                    Map<String, Object> map = new HashMap<>();
                    map.put("BU", mCountryID);
                    CtripActionLogUtil.logCode("c_discovery_local_predeparture_shopping", map);
                }
            });
        }
    }

    /**
     * 加载服务工具
     *
     * @param traServiceList traServiceList
     */
    private void initServiceTools(ArrayList<String> traServiceList, String buyingType) {
        // Fewer than two tools hide both the section title and the tools view.
        mServiceToolsView = (HomeDiscoverToolView) mRootView.findViewById(R.id.travel_exp_tools);
        View buListTitle = mRootView.findViewById(R.id.travel_exp_tools_title);
        //工具不足两个时不展示
        if (traServiceList == null || traServiceList.size() <= 1) {
            buListTitle.setVisibility(View.GONE);
            mServiceToolsView.setVisibility(View.GONE);
            return;
        }
        buListTitle.setVisibility(View.VISIBLE);
        mServiceToolsView.setVisibility(View.VISIBLE);
        mServiceToolsView.initData(traServiceList, mDesCityID, mDesCityName, mCountryID, isPreTravel(), mSpotID, buyingType);
    }

    /**
     * 出游口袋书加载
     *
     * @param guide guide
     */
    private void initStrategyLayout(ArrayList<HomeDesGuideModel> guide) {
        mStrategyLayout = (FrameLayout) mRootView.findViewById(R.id.strategy_layout);
        // Only the first guide is used; an empty list or a null first entry hides the layout.
        if (guide == null || guide.size() <= 0) {
            mStrategyLayout.setVisibility(View.GONE);
            return;
        }
        mStrategyLayout.setVisibility(View.VISIBLE);
        final HomeDesGuideModel model = guide.get(0);
        if (model == null) {
            mStrategyLayout.setVisibility(View.GONE);
        } else {
            ((TextView) mStrategyLayout.findViewById(R.id.strategy_title)).setText(model.title);
            ((TextView) mStrategyLayout.findViewById(R.id.strategy_subtitle)).setText(model.subTitle);
            ImageView img = (ImageView) mStrategyLayout.findViewById(R.id.strategy_image);

            // Width is the screen width minus 36 dp, with 0.30864197 passed to scaleView as its
            // factor.
            HomeViewUtil.scaleView(mStrategyLayout, DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(), 36), 0.30864197f);
            DisImageLoader.displayImage(model.imageUrl, img);
            mStrategyLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    CtripH5Manager.openUrl(getContext(), model.linkUrl, null);
                    if (mCityStatus == 1) {
                        CtripActionLogUtil.logCode("c_discovery_local_predeparture_pocket");
                    } else if (mCityStatus == 2) {
                        CtripActionLogUtil.logCode("c_discovery_local_ongoing_pocket");
                    }
                }
            });
        }
    }

    /**
     * 初始化底部切换到下一城市的引导，没有下一城市时显示结束提示
     */
    private void initBottomGuide() {
        // The footer appears only when there are several cities and the current position is before
        // the last one. With three cities at position 1, mData.get(1) is the second city, at
        // position 2; at position 3 the end tip shows instead.
        if (mData != null && mData.size() > 1 && mCurrentCityIndex < mData.size()) {
            mNextTip.setText("查看下一段行程：" + mData.get(mCurrentCityIndex).cityName);
            mNextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("page", getScene());
                    CtripActionLogUtil.logCode("c_discovery_local_predeparture_nextdes", map);
                    // Scrolls the list by one item width, moves the position forward by one
                    // through the delayed reload, then returns the page to the top.
                    mRecyclerView.smoothScrollBy(getResources().getDimensionPixelSize(R.dimen.home_travel_head_item_width), 0);
                    setCurrentCityAndReGetData(mCurrentCityIndex + 1);
                    //滑动回顶部
                    mScrollView.scrollTo(0, 0);
                }
            });
            mNextLayout.setVisibility(View.VISIBLE);
            mEndTip.setVisibility(View.GONE);
        } else {
            mNextLayout.setVisibility(View.GONE);
            mEndTip.setVisibility(View.VISIBLE);
        }
        // Resets the exposure flag read by the scroll listener, so the footer is logged again
        // after each load.
        mNextLayout.setTag(false);//重置曝光埋点标记
    }

    public void setSwitchListener(SwitchToDiscoveryListener switchListener) {
        this.mSwitchListener = switchListener;
    }

    /**
     * Blocks repeated switch clicks until the fragment is shown again.
     */
    private boolean isClickedSwitch = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Turns the discovery guide on while the fragment is visible and off while it is hidden.
        DisCoveryGuideUtil.getInstance(getActivity()).guide(!hidden);
        if (!hidden) {
            startSwitchAnim();
            isClickedSwitch = false;
        }
    }
    @Override
    public void onDestroyView() {
        // Removes a pending city reload so it cannot run after the views are gone, and asks the
        // manager to cancel its request.
        UiHandler.removeCallback(mServiceRunnable);
        if (mTravelExpManager != null) {
            mTravelExpManager.cancelService();
        }
        super.onDestroyView();
    }

    //启动目的地类别入口切换动画
    public void startSwitchAnim() {
        // Runs only while the switch button is visible.
        if (mHolderView != null && mHolderView.mSwitchBtn.getVisibility() == View.VISIBLE) {
            mHolderView.shadowShowAnimFromLeft();
        }
    }

    /**
     * 获取场景埋点
     *
     * @return 场景
     */
    private String getScene() {
        // Status 1 gives predeparture, 2 gives ongoing, and any other value gives its number as
        // text, e.g. 3 gives "3".
        return mCityStatus == 1 ? "predeparture" : (mCityStatus == 2) ? "ongoing" : "" + mCityStatus;
    }

    /**
     * Host callbacks: onSwitchToDis comes from the switch button, onShowFragment after a
     * successful parse, and onDataError when parsing fails.
     */
    interface SwitchToDiscoveryListener {
        void onSwitchToDis();

        void onDataError();

        void onShowFragment();
    }

    //点击事件回调接口
    public interface OnItemSelectListener {

        void onItemSelected(View view, int position, HomeDisDesModel text);
    }


    /**
     * Wraps the city list with a blank item at each end so the first and last cities can scroll to
     * the center; every adapter position is therefore the list index plus one.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private ArrayList<HomeDisDesModel> mCityList;
        private Context mContext;
        private int itemWidth;
        private LayoutInflater mInflater;

        //首尾各加一个空白item，使首尾城市也能滑到屏幕中心
        public static final int NORMAL_ITEM = 0;
        public static final int HEAD_OR_FOOT_ITEM = 1;

        private OnItemSelectListener mOnItemSelectListener;

        public void setOnItemClickListener(OnItemSelectListener listener) {
            this.mOnItemSelectListener = listener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            TextView tvMonth;

            public ViewHolder(View view) {
                super(view);
            }
        }

        public MyAdapter(Context context, ArrayList<HomeDisDesModel> cityList) {
            mInflater = LayoutInflater.from(context);
            mCityList = cityList;
            mContext = context;
            itemWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.home_travel_head_item_width);
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 cities the count is 5: positions 1 to 3 are cities, and 0 and 4 are blanks.
            if (position > 0 && position < mCityList.size() + 1) {
                return NORMAL_ITEM;
            } else {
                return HEAD_OR_FOOT_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            return mCityList.size() + 2;//首尾2个空白item
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (viewType == NORMAL_ITEM) {
                View view = mInflater.inflate(R.layout.home_travel_exp_head_item, parent, false);
                holder = new ViewHolder(view);
                holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            } else if (viewType == HEAD_OR_FOOT_ITEM) {
                //数据为空的空格
                View view = new View(mContext);
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // Spacer width is half the leftover width, rounded up: a 1080-pixel screen with
                // 301-pixel items gives 779 / 2 + 1 = 390. Its height is 2 pixels.
                view.setLayoutParams(new ViewGroup.LayoutParams((dm.widthPixels - itemWidth) / 2 + (dm.widthPixels - itemWidth) % 2, 2));
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            if (viewHolder.getItemViewType() == NORMAL_ITEM) {
                // Maps the adapter position back to a list index by subtracting the head item.
                final HomeDisDesModel model = mCityList.get(position - 1);
                if (model != null) {
                    // The month is blank when the response marked months as missing, or during the
                    // trip (status 2).
                    if (!mMissMonth && mCityStatus != 2)
                        viewHolder.tvMonth.setText(model.month);
                    else
                        viewHolder.tvMonth.setText("");
                    viewHolder.tvTitle.setText(model.cityName);
                    if (mOnItemSelectListener != null) {
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Scrolls by the position difference times the item width, e.g.
                                // tapping position 3 while at 1 scrolls two item widths, then
                                // reports the tap; the listener reloads only when the position
                                // differs.
                                if (position > 0 && position < mCityList.size() + 1) {
                                    mRecyclerView.smoothScrollBy((position - mCurrentCityIndex) * itemWidth, 0);
                                    mOnItemSelectListener.onItemSelected(viewHolder.itemView, position, model);
                                }
                            }
                        });
                    }
                }


            }
        }
    }
}
