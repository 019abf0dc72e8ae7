/*
 * Builds the discovery tab from response strings handed in through the fragment arguments, and
 * keeps the page at zero alpha until the main response parses. onCreateView binds the views and
 * then runs three steps. The page response goes through HomeDiscoveryManager, the
 * destination-guide response goes through parseHomeBIData, and a configured advertisement is set
 * up. The parse callback fills the title, the user-rights and hottest-discovery views, and the
 * scene switch button, or tells the SwitchToExpListener about a data error. The fields it sets
 * (scene status, sale city, spot and location flag) are later read by click handlers and log
 * calls. One scroll listener on the holder view drives the floating condition bar, the B-variant
 * destination view and one-time exposure logs.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryManager;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.guide.DisCoveryGuideUtil;
import ctrip.android.publicproduct.home.view.model.AlbumAndProductType;
import ctrip.android.publicproduct.home.view.model.FilterCityInfoModel;
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHotArticleModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDisReductionModel;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.model.bimodel.HomeDiscoveryBIModel;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel;
import ctrip.android.publicproduct.home.view.subview.AlbumAndProductView;
import ctrip.android.publicproduct.home.view.subview.DiscoveryADView;
import ctrip.android.publicproduct.home.view.subview.DiscoveryHomeBuEntranceView;
import ctrip.android.publicproduct.home.view.subview.HomeDesMemberRightsView;
import ctrip.android.publicproduct.home.view.subview.HomeDisHotOfWeekView;
import ctrip.android.publicproduct.home.view.subview.HomeDisRecommendView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverScrollView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryHolderView;
import ctrip.android.publicproduct.home.view.subview.HomeFindBuView;
import ctrip.android.publicproduct.home.view.subview.HomeFindDesBView;
import ctrip.android.publicproduct.home.view.subview.HomeFindDesView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.splash.CtripSplashStatus;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能: 发现tab fragment
 */
@Deprecated
public class HomeDiscoveryFragment extends CtripServiceFragment {

    /**
     * Supplies the scene switch button, its label and shadow animations, and the title bar, and
     * delivers scroll events to mScrollListener.
     */
    private HomeDiscoveryHolderView mHolderView;

    private DiscoveryHomeBuEntranceView mEntranceView;
    private DiscoveryADView mDisAdView;
    private Context mContext;
    private View mRootView;
    /**
     * FrameLayout that hosts the DiscoveryADView overlays the advertisement code adds and removes.
     */
    private FrameLayout mDisFragmentRoot;

    private HomeDesMemberRightsView mHomeDesMemberRightsView;

    /**
     * Scene code taken from the title model's cityStatus: 0, 1 and 2 map to inspiration,
     * predeparture and ongoing in getScene, and any other value is logged as its number.
     */
    private int mSceneStatus = 0;
    /**
     * Set in the success callback; read at click time when building the detail Intent and the
     * onSwitchToExp call, so clicks see the most recently parsed values.
     */
    private int mSaleCityID;
    private long mSpotID;
    private boolean mLocationSuccess = false;

    // 专辑和产品
    private AlbumAndProductView mHotelAlbumProductView, mTravelAlbumProductView, mWeekendAlbumProductView;


    private TextView cityName;

    public static final int DISCOVERY_COLLECTION_LOGIN = 0x4002;

    private LinearLayout scroll_linear_view;

    /**
     * Reference view whose window position decides, on each scroll, whether the B-variant view
     * restores its flow view or receives the scroll event.
     */
    private View mHomeFindDesBRefView;
    private HomeFindDesBView mHomeFindDesBView;
    private HomeFindDesView mHomeFindDesView;
    private HomeFindBuView mHomeFindBuView;
    /**
     * Floating copy of the modify-condition bar; the scroll listener shows it only while the
     * A-variant destination view is passing under the top of the screen.
     */
    private FrameLayout mBiCopyTitle;

    /**
     * Shows the title picked in the A-variant view's modify dialog.
     */
    private TextView mDesCityTitle;

    public HomeDiscoveryFragment() {
    }

    @Override
    public void onStart() {
        LogUtil.d("discovery_test", "discovery_fragment_onStart");
        // PageCode is inherited from CtripServiceFragment; it is assigned ahead of the super call
        // so it is already in place while the base class's onStart runs.
        PageCode = "discovery_inspiration";
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d("discovery_test", "discovery_fragment_onStart");
        super.onHiddenChanged(hidden);
        // The guide is shown when the tab becomes visible and hidden when it is hidden.
        DisCoveryGuideUtil.getInstance(getActivity()).guide(!hidden);
        if (!hidden) {
            // When the tab is shown again, the switch shadow animation replays and the switch
            // button is re-armed; its click handler sets isClickedSwitch to true to block repeated
            // switches.
            startSwitchAnim();
            // 手动更换状态
            isClickedSwitch = false;
        }
    }

    public void startSwitchAnim() {
        // Animates only when the switch button is visible; the data callback makes it visible only
        // for scene status 1 or 2.
        if (mHolderView != null && mHolderView.mSwitchBtn.getVisibility() == View.VISIBLE) {
            mHolderView.shadowShowAnimFromRight();
        }
    }

    @Override
    public void onResume() {
        LogUtil.d("buge_log", "onResume()");
        LogUtil.d("discovery_test", "discovery_fragment_onStart");
        super.onResume();
        // The B-variant destination view gets resume, pause and destroy forwarded here; each call
        // is null-checked.
        if (mHomeFindDesBView != null) {
            mHomeFindDesBView.onViewResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHomeFindDesBView != null) {
            mHomeFindDesBView.onViewPause();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeFindDesBView != null) {
            mHomeFindDesBView.onViewDestory();
        }
    }

    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatusBarHeight;
    ArrayList<HomeDisProductModel> mProducts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Screen size and status bar height are cached once here and used by the scroll listener
        // for its position thresholds.
        mContext = getContext();
        mScreenWidth = DeviceUtil.getWindowWidth();
        mScreenHeight = DeviceUtil.getWindowHeight();
        mStatusBarHeight = DeviceUtil.getStatusBarHeight(getContext());
        FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);

        // Inflated with a null parent, so the root's layout parameters come from the container the
        // fragment manager attaches it to, not from the layout file.
        mRootView = inflater.inflate(R.layout.fragment_home_discovery, null);

        // 数据返回前隐藏页面
        mRootView.setAlpha(0f);

        mHomeFindBuView = (HomeFindBuView) mRootView.findViewById(R.id.home_find_bu_product_view);
        mDisFragmentRoot = (FrameLayout) mRootView.findViewById(R.id.dis_detail_loading);
        mHolderView = (HomeDiscoveryHolderView) mRootView.findViewById(R.id.home_discovery_holder);
        mScrollView = (HomeDiscoverScrollView) mRootView.findViewById(R.id.scollview);
        mHomeDesMemberRightsView = (HomeDesMemberRightsView) mRootView.findViewById(R.id.home_des_user_rights_view);
        mHomeFindDesView = (HomeFindDesView) mRootView.findViewById(R.id.home_find_des_view);

        mHomeFindDesBView = (HomeFindDesBView) mRootView.findViewById(R.id.home_find_des_b_view);
        // initView receives the scroll view, so mScrollView must be looked up before this call.
        mHomeFindDesBView.initView(getContext(), mScrollView);

        mHomeFindDesBRefView = mRootView.findViewById(R.id.home_find_des_b_ref_view);

        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scroll_linear_view = (LinearLayout) mRootView.findViewById(R.id.scroll_linear_view);

        // mScrollListener is an instance-field initializer, so it is already built when the
        // constructor finishes and is non-null here.
        mHolderView.setOnHolderScrollListener(mScrollListener);
        mRootView.findViewById(R.id.mBtnBack).setVisibility(View.GONE);
        mRootView.findViewById(R.id.head_view).setVisibility(View.GONE);

        mModifyBtn = (LinearLayout) mRootView.findViewById(R.id.modify_condition_btn_1);

        // The button opens the A-variant view's condition dialog; choosing a title there updates
        // mDesCityTitle through the listener set in parseHomeBIData.
        mModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeFindDesView.showModifyDialog();
            }
        });

        mDesCityTitle = (TextView) mRootView.findViewById(R.id.find_des_city_title_1);

        mBiCopyTitle = (FrameLayout) mRootView.findViewById(R.id.modify_condition_btn_copy);

        mEntranceView = (DiscoveryHomeBuEntranceView) mRootView.findViewById(R.id.bu_entrance_view);
        // The page response is parsed first so the title and the scene status exist before the
        // destination-guide data and the advertisement are set up.
        mEntranceView.init();

        //初始化数据
        getDisPageData(null);
        //绘制精选目的地

        initDesBIData();

        initConfigAd();
        return mRootView;
    }

    /**
     * Does nothing for a null model. Otherwise it stores the model, fills the slogans and city
     * label, copies cityStatus into mSceneStatus, wires the head and switch clicks, loads the
     * header image and logs one exposure.
     */
    private void initTitle(final HomeDisDesModel titleModel, ArrayList<HomeDisDesModel> titleCityList) {
        if (titleModel != null) {
            mTitleModel = titleModel;
            ((TextView) mRootView.findViewById(R.id.discovery_head_slogan_1)).setText(titleModel.title);
            ((TextView) mRootView.findViewById(R.id.discovery_head_slogan_2)).setText(titleModel.subtitle);

            cityName = (TextView) mRootView.findViewById(R.id.discovery_head_city);
            String cityListString = titleModel.cityName;
            if (StringUtil.emptyOrNull(cityListString)) {
                // INVISIBLE rather than GONE, so an empty city name keeps the header layout in
                // place.
                cityName.setVisibility(View.INVISIBLE);
            } else {
                cityName.setVisibility(View.VISIBLE);
                cityName.setText(cityListString);
            }
            // The data callback reads mSceneStatus right after this method returns to decide how
            // the switch button appears, so it must be assigned here.
            mSceneStatus = titleModel.cityStatus;

            mRootView.findViewById(R.id.head_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    HashMap<String, Object> map = new HashMap<>();
                    map.put("CityID", titleModel.cityID);
                    map.put("scene", getScene());
                    CtripActionLogUtil.logCode("c_discovery_firstcity", map);

                    // In the B variant the head opens the destination main page by districtId;
                    // otherwise it starts HomeDesDetailActivity with the city, country, scene and
                    // location extras.
                    if (HomeABTestUtil.isDisDesEntrance_B()) {
                        CtripH5Manager.openUrl(getContext(), "ctrip://wireless/destination/toDestMain?districtId=" + titleModel.districtId, null);
                    } else {
                        Intent intent = new Intent(getContext(), HomeDesDetailActivity.class);
                        intent.putExtra("desCityID", titleModel.cityID);
                        intent.putExtra("countryID", titleModel.countryID);
                        intent.putExtra("saleCityID", mSaleCityID);

                        intent.putExtra("cityStatus", mSceneStatus);

                        intent.putExtra("desCityName", titleModel.cityName);
                        intent.putExtra("countryName", titleModel.countryName);
                        intent.putExtra("provinceName", titleModel.provinceName);

                        intent.putExtra("locationSuccess", mLocationSuccess);
                        intent.putExtra("spotID", mSpotID);
                        getContext().startActivity(intent);
                    }
                }
            });
            String picUrl = titleModel.imageUrl;

            loadTitleImage(picUrl, (ImageView) mRootView.findViewById(R.id.head_img));
            mHolderView.mSwitchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isClickedSwitch makes the switch fire only once until onHiddenChanged(false)
                    // clears it. Status 1 logs scene and entrance as predeparture, status 2 as
                    // ongoing, and any other status logs an empty map.
                    if (mSwitchToExpListener != null && !isClickedSwitch) {
                        isClickedSwitch = true;
                        mSwitchToExpListener.onSwitchToExp(mSpotID, mSaleCityID, titleModel.cityID, titleModel.cityName, titleModel.countryID, titleModel.countryName, mSceneStatus, mLocationSuccess);
                        Map<String, Object> map = new HashMap<>();
                        if (mSceneStatus == 1) {
                            map.put("scene", "predeparture");
                            map.put("entrance", "predeparture");
                        } else if (mSceneStatus == 2) {
                            map.put("scene", "ongoing");
                            map.put("entrance", "ongoing");
                        }
                        CtripActionLogUtil.logCode("c_discovery_scene", map);
                    }
                }
            });


            // Exposure of the first city is logged each time initTitle runs with a non-null model.
            HashMap<String, Object> map = new HashMap<>();
            map.put("CityID", titleModel.cityID);
            map.put("scene", getScene());
            CtripActionLogUtil.logCode("o_discovery_firstcity", map);
        }
    }

    /**
     * Counts successful loads of the two advertisement images. It is incremented on the UI
     * handler, and the completion that brings it to exactly 2 calls successShowAdBtn. For example,
     * the entry image completes (1), then the activity image completes (2), so the activity
     * callback removes its placeholder and shows the dialog. If the activity image is not
     * configured, the count stops at 1 and no dialog appears.
     */
    private int mAdImgDownSize = 0;

    /**
     * Stops early when there is no advertisement config, when the image or link URL is empty, or
     * when the current time is outside startTime to endTime, both read in yyyyMMddHHmmss form.
     */
    private void initConfigAd() {
        HomeConfigLoader.HomeConfigModel model = HomeConfigLoader.getInstance().mDiscoveryAdModel;
        if (model == null) {
            return;
        }
        if (StringUtil.emptyOrNull(model.viewImageUrl) || StringUtil.emptyOrNull(model.viewLinkedUrl)) {
            return;
        }

        boolean effective = CtripSplashStatus.isEffectiveTime(model.startTime, model.endTime, "yyyyMMddHHmmss");
        if (!effective) {
            return;
        }
        final ImageView adView = (ImageView) mRootView.findViewById(R.id.discovery_config_ad);

        // Both images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // with no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(model.viewImageUrl, adView, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The loader callbacks only post Runnables through UiHandler; all view
                        // changes happen inside those Runnables.
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adView.setVisibility(View.GONE);

                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The entry image counts toward the two-image total before it is
                                // made visible and clickable.
                                mAdImgDownSize++;
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("page", getScene());
                                CtripActionLogUtil.logTrace("o_discovery_inspiration_ads_show", map);
                                adView.setVisibility(View.VISIBLE);
                                adView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The click log reuses the same map, carrying the scene
                                        // under "page", that the show trace was sent with.
                                        CtripActionLogUtil.logCode("c_discovery_inspiration_ads", map);
                                        CtripH5Manager.openUrl(mContext, model.viewLinkedUrl, null);
                                    }
                                });
                                if (mAdImgDownSize == 2) {
                                    successShowAdBtn(adView, model);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adView.setVisibility(View.GONE);

                            }
                        });
                    }
                });
        // The activity dialog needs both an activity image and an activity ID; without them only
        // the entry image is shown.
        if (StringUtil.emptyOrNull(model.activityImageUrl) || StringUtil.emptyOrNull(model.activityID)) {
            return;
        }
        // Hidden placeholder whose image view is the load target for the activity image; it is
        // removed on failure, on cancel, or once both images have loaded.
        mDisAdView = new DiscoveryADView(getActivity());
        mDisFragmentRoot.addView(mDisAdView);
        mDisAdView.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(model.activityImageUrl, mDisAdView.getImgView(), options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed activity image removes the placeholder mDisAdView
                                // and leaves the entry ad view adView as it is.
                                if (mDisAdView != null) {
                                    mDisFragmentRoot.removeView(mDisAdView);
                                }

                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap bitmap) {
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdImgDownSize++;
                                if (mAdImgDownSize == 2) {
                                    if (mDisAdView != null) {
                                        mDisFragmentRoot.removeView(mDisAdView);
                                    }
                                    successShowAdBtn(adView, model);
                                }

                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        UiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mDisAdView != null) {
                                    mDisFragmentRoot.removeView(mDisAdView);
                                }

                            }
                        });
                    }
                });


    }

    /**
     * Shows the activity dialog only when all of these hold: the home ad dialog flag is still
     * false, the activity ID is non-empty, it differs from the ID stored under DIS_AD_ACTIVITYID,
     * and the discovery guide is not showing. The ID and the flag are recorded before the view is
     * built, so a later call for the same activity shows nothing.
     */
    public void successShowAdBtn(View adBtnView, HomeConfigLoader.HomeConfigModel model) {
        if (!HomeIndexUtil.getInstance().hasShowedHomeADDialog
                && !StringUtil.emptyOrNull(model.activityID)
                && !SharedPreferenceUtil.getString("DIS_AD_ACTIVITYID", "").equals(model.activityID)
                && !StringUtil.emptyOrNull(model.activityID)
                && !DisCoveryGuideUtil.getInstance(getActivity()).mIsShown) {
            SharedPreferenceUtil.putString("DIS_AD_ACTIVITYID", model.activityID);
            HomeIndexUtil.getInstance().hasShowedHomeADDialog = true;
            mDisAdView = new DiscoveryADView(getActivity());
            mDisFragmentRoot.addView(mDisAdView);
            // The entry button goes transparent while the dialog is up; when the dialog finishes
            // it is removed, and the button is made visible and opaque again.
            mDisAdView.initData(adBtnView, model, new DiscoveryADView.onFinishListener() {
                @Override
                public void onFinish() {
                    if (mDisAdView != null) {
                        mDisFragmentRoot.removeView(mDisAdView);
                        adBtnView.setVisibility(View.VISIBLE);
                        adBtnView.setAlpha(1);
                    }
                }

                @Override
                public void onEnterAdView() {

                }
            });
            adBtnView.setAlpha(0f);
        }
    }

    /**
     * Maps the scene code to the name used in log maps. For example, 0 gives "inspiration" and an
     * unknown 3 gives "3".
     */
    private String getScene() {
        String scene = "";
        if (mSceneStatus == 0) {
            scene = "inspiration";
        } else if (mSceneStatus == 1) {
            scene = "predeparture";
        } else if (mSceneStatus == 2) {
            scene = "ongoing";
        } else {
            scene = mSceneStatus + "";
        }
        return scene;
    }

    private void loadTitleImage(String imageUrl, ImageView iv) {
        DisImageLoader.displayTitleImage(imageUrl, iv, false, null);
    }

    private void initGlobalFunView() {
        // The global-fun block is shown only in the B group of its AB test.
        mRootView.findViewById(R.id.global_fun_view).setVisibility(HomeABTestUtil.isDisGlobalFun_B() ? View.VISIBLE : View.GONE);
    }

    private void initHotOfWeek(ArrayList<HomeDisReductionModel> reductionModes, ArrayList<HomeDisHotArticleModel> hotArticles) {

        HomeDisHotOfWeekView mHotView = (HomeDisHotOfWeekView) mRootView.findViewById(R.id.hot_article_view);
        // Hands both lists to the hot-of-week view together with the current scene name for its
        // logs.
        mHotView.setData(reductionModes, hotArticles, getScene());
    }

    private ArrayList<HomeDisProductModel> mAlbumInfo;

    private ArrayList<AlbumAndProductType> mHotelAlbumAndProduct;
    private ArrayList<AlbumAndProductType> mTravelAlbumAndProduct;
    private ArrayList<AlbumAndProductType> mWeekendAlbumAndProduct;

    /**
     * Binds the three album and product pagers. The numbers passed are each pager's type code, and
     * every pager is given the shared scroll view.
     */
    private void initFindTripViewPager() {
        // 1:HOTEL
        mHotelAlbumProductView = (AlbumAndProductView) mRootView.findViewById(R.id.hotel_album_and_product_view);
        mHotelAlbumProductView.initFindTripViewPager(mHotelAlbumAndProduct, mScrollView, 1);
        // 3:TRAVEL
        mTravelAlbumProductView = (AlbumAndProductView) mRootView.findViewById(R.id.travel_album_and_product_view);
        mTravelAlbumProductView.initFindTripViewPager(mTravelAlbumAndProduct, mScrollView, 3);
        // 2:WEEKEND
        mWeekendAlbumProductView = (AlbumAndProductView) mRootView.findViewById(R.id.weekend_album_and_product_view);
        mWeekendAlbumProductView.initFindTripViewPager(mWeekendAlbumAndProduct, mScrollView, 2);
    }


    /**
     * Public entry for page data; a null response makes postDiscoveryServices fall back to the
     * "reponseObj" argument.
     */
    public void getDisPageData(String response) {
        postDiscoveryServices(response);
    }

    /*发现目的地数据源*/
    private ArrayList<HomeDisDesModel> mHotInfo;
    private ArrayList<HomeDisDesModel> mDiscAlbums;
    private ArrayList<HomeDisDesModel> mHomeDisDesModelListR;
    private HomeDisDesModel mTitleModel;


    /**
     * Sends a picked destination city to the B or the A destination view, depending on the static
     * AB flag; a view that is still null is skipped.
     */
    public void setDestinationCity(int mDesCityID, String mDesCityName) {
        if (HomeABTestUtil.mHomeFindDes_B) {
            if (mHomeFindDesBView != null) {
                mHomeFindDesBView.selectDesCitySuccess(mDesCityID, mDesCityName);
            }
        } else {
            if (mHomeFindDesView != null) {
                mHomeFindDesView.selectCitySuccess(mDesCityID, mDesCityName);
            }
        }
    }

    /**
     * Only the B-variant view takes a departure city; in the A variant the call has no effect.
     */
    public void setFromCity(int fromCityID, String fromCityName) {
        if (HomeABTestUtil.mHomeFindDes_B) {
            if (mHomeFindDesBView != null) {
                mHomeFindDesBView.selectFromCitySuccess(fromCityID, fromCityName);
            }
        }
    }

    private void initDesBIData() {
        // getArguments() must return a Bundle here; an empty or missing BI string leaves both
        // destination views as the layout set them.
        String biData = getArguments().getString("response_bi_data");
        if (!StringUtil.emptyOrNull(biData)) {
            parseHomeBIData(biData);
        }
    }

    /**
     * Makes parseHomeBIData run at most once. It is set before parsing, so a parse that returns
     * early or throws still blocks later calls.
     */
    private boolean isShowBI = false;
    private HomeDiscoveryBIModel mBiModel;

    /**
     * Parses the destination-guide JSON into mBiModel and then shows one variant of the
     * destination view. Missing topicFilters or regionFilters end the method before any view is
     * shown. Missing numbers become 0, strings become "" and hasNextPage becomes false through the
     * opt getters, and any exception is caught and printed.
     */
    public void parseHomeBIData(final String data) {
        if (isShowBI) {
            return;
        }
        isShowBI = true;
        try {
            JSONObject mDetailContentJson = new JSONObject(data);
            mBiModel = new HomeDiscoveryBIModel();
            //1.被选中topicfilter标签列表
            JSONArray selectedTopicsArrayJson = null;
            // A missing selectedTopics key gives an empty list; selectedRegions has no such
            // default.
            if (mDetailContentJson.opt("selectedTopics") != null) {
                selectedTopicsArrayJson = mDetailContentJson.optJSONArray("selectedTopics");
                mBiModel.selectedTopics = HomeDiscoveryBIManager.parseStringArray(selectedTopicsArrayJson);
            } else {
                mBiModel.selectedTopics = new ArrayList<>();
            }
            //2.topic filter列表
            JSONArray topicFiltersArrayJson = mDetailContentJson.optJSONArray("topicFilters");
            if (topicFiltersArrayJson == null) {
                return;
            }
            mBiModel.topicFilters = HomeDiscoveryBIManager.parseTopicFilters(topicFiltersArrayJson);
            //3.被选中的地区标签列表
            JSONArray selectedRegionsJson = null;
            if (mDetailContentJson.opt("selectedRegions") != null) {
                selectedRegionsJson = mDetailContentJson.optJSONArray("selectedRegions");
                mBiModel.selectedRegions = HomeDiscoveryBIManager.parseStringArray(selectedRegionsJson);
            }
            //4.地区region筛选列表
            JSONArray regionFiltersJson = mDetailContentJson.optJSONArray("regionFilters");
            if (regionFiltersJson == null) {
                return;
            }
            mBiModel.regionFilters = HomeDiscoveryBIManager.parseReginFilters(regionFiltersJson);
            //5. 可选hotelLevel枚举值
            int hotelLevel = mDetailContentJson.optInt("hotelLevel");
            mBiModel.hotelLevel = hotelLevel;
            //6.目的地目录展示列表
            JSONArray destinationModelsJson = mDetailContentJson.optJSONArray("destinations");
            if (destinationModelsJson != null) {
                // The AB flag is passed to the destination parser so the models are built for the
                // variant that will display them.
                if (HomeABTestUtil.mHomeFindDes_B) {
                    mBiModel.destinationModels = HomeDiscoveryBIManager.parseDestination(destinationModelsJson, true);
                } else {
                    mBiModel.destinationModels = HomeDiscoveryBIManager.parseDestination(destinationModelsJson, false);
                }

            }
            //7.Sequence ID用于打点跟踪
            String selectedSequenceId = mDetailContentJson.optString("sequenceId");
            mBiModel.sequenceId = selectedSequenceId;
            //8. from city id
            int fromCityId = mDetailContentJson.optInt("fromCityId");
            mBiModel.fromCityId = fromCityId;
            //9.from城市名称
            String selectedFromCityName = mDetailContentJson.optString("fromCityName");
            mBiModel.fromCityName = selectedFromCityName;
            //10.总数
            int totalCount = mDetailContentJson.optInt("totalCount");
            mBiModel.totalCount = totalCount;
            //11.ExtData JSON内容
            Map<String, String> selectedExtDataMap = HomeDiscoveryBIManager.jsonObjToMap(mDetailContentJson.optJSONObject("extData"));
            mBiModel.extData = selectedExtDataMap;
            //12.当前列表元素数量
            int currentListItemCount = mDetailContentJson.optInt("currentListItemCount");
            mBiModel.currentListItemCount = currentListItemCount;
            //13.总地图元素数量
            int totalMapItemCount = mDetailContentJson.optInt("totalMapItemCount");
            mBiModel.totalMapItemCount = totalMapItemCount;
            //14.是否有下一页
            boolean selectedHasNextPage = mDetailContentJson.optBoolean("hasNextPage");
            mBiModel.hasNextPage = selectedHasNextPage;


            // The B variant appears only when the response passes checkFirstBiResponseValid; the A
            // variant below is shown for any response that got this far.
            if (HomeABTestUtil.mHomeFindDes_B) {
                if (checkFirstBiResponseValid(mBiModel)) {
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("sequenceid", selectedSequenceId);
                    CtripActionLogUtil.logTrace("o_discovery_dest_guide_home", logMap);

                    mHomeFindDesBView.setVisibility(View.VISIBLE);
                    mHomeFindDesBRefView.setVisibility(View.VISIBLE);
                    // The B view's own listener is captured so mScrollListener can forward scroll
                    // events to it.
                    mHomeFindDesBScrollListener = mHomeFindDesBView.getScrollListener();
                    mHomeFindDesBView.init(mBiModel);
                    mHomeFindDesBView.setTitleView(mHolderView.getTitleBarView());
                    mHomeFindDesBView.setOnFlowFilterSelectListener(new HomeFindDesBView.OnFlowFilterSelectListener() {
                        @Override
                        public void onSelected(HomeDiscoveryBIModel biModel) {
                            // After a filter is chosen, the flow view is restored and the page
                            // scrolls so the B view's top sits at the top of the scroll view.
                            mHomeFindDesBView.restoreFlowView(false);
                            mScrollView.scrollTo(0, mHomeFindDesBView.getTop());

                        }
                    });
                }
            } else {
                HashMap<String, String> logMap = new HashMap<>();
                logMap.put("sequenceid", selectedSequenceId);
                CtripActionLogUtil.logTrace("o_discovery_dest_guide_home", logMap);

                mHomeFindDesView.setVisibility(View.VISIBLE);
                mHomeFindDesView.initData(mBiModel, false);

                mHomeFindDesView.setOnFindViewItemClickListener(new HomeFindDesView.onFindViewItemClickListener() {
                    @Override
                    public void onDialogSure(String title) {
                        // The chosen condition title is shown, and the page jumps so the A view
                        // starts at the top.
                        mDesCityTitle.setText(title);

                        mScrollView.scrollTo(0, mHomeFindDesView.getTop());

                    }

                    @Override
                    public void onFindViewClick(DisBIPreviewRequestModel preViewModel, DiscoveryDestinationModel model) {

                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs more than 9 topic filters and at least one destination. A null region list, or one
     * with more than 9 entries, skips the region check; otherwise the list needs more than 4
     * inland and more than 5 other regions. Example: 10 topic filters, null regions and 1
     * destination give true; 9 topic filters give false at once.
     */
    private boolean checkFirstBiResponseValid(HomeDiscoveryBIModel biModel) {
        boolean result = false;
        if (biModel.topicFilters == null || biModel.topicFilters.size() <= 9) {
            return result;
        }
        if (biModel.regionFilters != null && biModel.regionFilters.size() <= 9) {
            int inLand = 0, outLand = 0;
            for (RegionInfoModel regionInfoModel : biModel.regionFilters) {
                if (regionInfoModel.isInlandRegion) {
                    inLand++;
                } else {
                    outLand++;
                }
            }
            if (inLand > 4 && outLand > 5) {

            } else {
                return result;
            }
        }
        if (biModel.destinationModels == null || biModel.destinationModels.size() == 0) {
            return result;
        }
        //返回结果通过筛选
        result = true;
        return result;
    }

    /**
     * A new HomeDiscoveryManager parses each response, and a null response falls back to the
     * "reponseObj" argument. A failed parse, or success with no title model, logs o_discovery_fail
     * with its reason and calls onDataError, leaving the page at zero alpha.
     */
    private void postDiscoveryServices(String response) {
        HomeDiscoveryManager discoveryManager = new HomeDiscoveryManager();
        if (response == null) {
            response = getArguments().getString("reponseObj");
        }
        discoveryManager.parseData(response, new HomeDiscoveryManager.HomeDiscoveryCallBack() {
            @Override
            public void disCallBack(boolean success, boolean locationSuccess, int saleCityID, long spotID, HomeDisDesModel titleModel, ArrayList<HomeDisDesModel> titleCityList,
                                    ArrayList<HomeDisDesModel> hotInfo, ArrayList<HomeDisDesModel> discAlbums, ArrayList<HomeDisDesModel> shortInfo,
                                    ArrayList<HomeDisReductionModel> reductionModes, ArrayList<HomeDisHotArticleModel> hotArticles, ArrayList<HomeDisProductModel> albumInfo,
                                    ArrayList<Integer> tabList, ArrayList<HomeDisProductModel> labelInfo,
                                    ArrayList<FilterCityInfoModel> filterCities, ArrayList<HomeDisProductModel> products,
                                    ArrayList<AlbumAndProductType> hotelAlbumAndProduct,
                                    ArrayList<AlbumAndProductType> travelAlbumAndProduct,
                                    ArrayList<AlbumAndProductType> weekendAlbumAndProduct,
                                    List<HomeDesUserRightsModel> userRightsList,
                                    List<HomeDisHottestDiscoveryModel> hottestDiscoveries) {
                LogUtil.d("Services Test", "Service Back");
                if (success) {
                    if (titleModel == null) {
                        ResponseModel userModel = new ResponseModel();
                        userModel.setErrorCode(10001);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("failreason", "nodata");
                        CtripActionLogUtil.logTrace("o_discovery_fail", hashMap);
                        if (mSwitchToExpListener != null) {
                            mSwitchToExpListener.onDataError();
                        }
                    } else {
                        // These fields must be stored before the views below are filled, because
                        // setData and the click handlers read mSaleCityID and the related fields.
                        mLocationSuccess = locationSuccess;
                        mSaleCityID = saleCityID;
                        mSpotID = spotID;
                        mHotInfo = hotInfo;
                        mDiscAlbums = discAlbums;
                        mHomeDisDesModelListR = shortInfo;
                        mAlbumInfo = albumInfo;
                        mProducts = products;
                        mHomeFindBuView.setData(hottestDiscoveries, mSaleCityID);


                        // initTitle sets mSceneStatus, so it must run before the switch button
                        // branch below.
                        initTitle(titleModel, titleCityList);
                        initGlobalFunView();

                        initUserRightsView(userRightsList);

                        if (mSwitchToExpListener != null) {
                            mSwitchToExpListener.onShowFragment();
                        }
                        // Reveals the page that onCreateView hid; this only happens on the path
                        // with a title model.
                        mRootView.setAlpha(1f);
                        // Status 1 shows the button labeled as upcoming departure and status 2
                        // labeled as travel mode, each with the shadow animation; any other status
                        // hides both the shadow and the button.
                        if (mSceneStatus == 1) {
                            mHolderView.mSwitchBtn.setVisibility(View.VISIBLE);
                            mHolderView.mSwitchText.setText("即将启程");
                            startSwitchAnim();
                        } else if (mSceneStatus == 2) {
                            mHolderView.mSwitchBtn.setVisibility(View.VISIBLE);
                            mHolderView.mSwitchText.setText("旅行模式");
                            startSwitchAnim();
                        } else {
                            mHolderView.shodowHiddenAnim();
                            mHolderView.mSwitchBtn.setVisibility(View.GONE);
                        }
                    }
                } else {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("failreason", "servicefail");
                    CtripActionLogUtil.logTrace("o_discovery_fail", hashMap);
                    ResponseModel userModel = new ResponseModel();
                    userModel.setErrorCode(10001);
                    if (mSwitchToExpListener != null) {
                        mSwitchToExpListener.onDataError();
                    }
                }
            }
        });
    }

    /**
     * Shows only the first rights entry, and only when it has at least one product; an empty list
     * or a productless first entry hides the view. The list itself must not be null.
     */
    private void initUserRightsView(List<HomeDesUserRightsModel> userRightsModels) {
        if (mHomeDesMemberRightsView != null) {
            if (userRightsModels.size() < 1) {
                mHomeDesMemberRightsView.setVisibility(View.GONE);
            } else {
                final HomeDesUserRightsModel userRightsModel = userRightsModels.get(0);
                if (userRightsModel.getHomeDisProductModels().size() < 1) {
                    mHomeDesMemberRightsView.setVisibility(View.GONE);
                } else {
                    mHomeDesMemberRightsView.setVisibility(View.VISIBLE);
                    mHomeDesMemberRightsView.setData(userRightsModel);
                    mHomeDesMemberRightsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripActionLogUtil.logCode("c_discovery_inspiration_members");
                            CtripH5Manager.openUrl(getContext(), userRightsModel.getUrl(), null);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private HomeDiscoverScrollView mScrollView;

    private LinearLayout mModifyBtn;


    /**
     * Only writes start and end debug logs.
     */
    public void onFragmentResult() {
        LogUtil.d("buge_log", "onFragmentResult() start");

        LogUtil.d("buge_log", "onFragmentResult() end");
    }

    /**
     * Host callback for switching to the experience page, for revealing the fragment and for data
     * errors; every call site checks it for null first.
     */
    private SwitchToExpListener mSwitchToExpListener;
    private boolean isClickedSwitch = false;

    /**
     * Package-private listener the hosting code registers through setSwitchToExpListener.
     */
    interface SwitchToExpListener {
        void onSwitchToExp(long spotID, int saleCityID, long desCityID, String desCityName, int countryID, String countryName, int sceneStatus, boolean locationSuccess);

        void onShowFragment();

        void onDataError();
    }

    public void setSwitchToExpListener(SwitchToExpListener switchToExpListener) {
        mSwitchToExpListener = switchToExpListener;
    }

    private final int DOMESTIC_TYPE = 100;
    private final int ABROAD_TYPE = 101;

    private HomeDisRecommendView mRecommendView;
    /**
     * One-shot exposure flags; each is set the first time its view scrolls into the viewport, so
     * its log is sent once per fragment instance.
     */
    private boolean mIsRecommendShow = false;
    private boolean mIsEntranceViewShow = false;

    private Rect mScrollBounds = new Rect();

    /**
     * Scroll listener of the B-variant view, set only when that view is shown; it stays null
     * otherwise.
     */
    private HomeDiscoveryHolderView.OnScrollListener mHomeFindDesBScrollListener;

    /**
     * Runs on every scroll. It updates the floating condition bar, lets the B view react, and
     * sends each exposure log once when its view first counts as visible.
     */
    HomeDiscoveryHolderView.OnScrollListener mScrollListener = new HomeDiscoveryHolderView.OnScrollListener() {
        @Override
        public void onScrollChange(int l, int t, int oldl, int oldt) {
            // 精选目的地滚出顶部时显示悬浮的修改条件按钮
            if (mHomeFindDesView.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                // The floating bar appears once the A view's top, less 13dp and the status bar, is
                // above the window top. Example: top 80px, 13dp of 39px and a 60px status bar give
                // -19, so the bar shows.
                mHomeFindDesView.getLocationInWindow(location);
                int locationY = location[1];
                if (locationY - DeviceInfoUtil.getPixelFromDip(13f) - mStatusBarHeight < 0) {
                    mBiCopyTitle.setVisibility(View.VISIBLE);
                } else {
                    mBiCopyTitle.setVisibility(View.GONE);
                }
                // After the A view's top has left the window, the bar is hidden again once the
                // view's bottom, less the status bar, the bar's height, 10px and 50dp, goes below
                // zero, meaning the view is almost gone.
                if (locationY < 0) {
                    int bottomLY = mHomeFindDesView.getHeight() + locationY - mStatusBarHeight
                            - mBiCopyTitle.getHeight() - 10 - DeviceInfoUtil.getPixelFromDip(50f);
                    LogUtil.d("buge", bottomLY + "");
                    if (bottomLY < 0) {
                        mBiCopyTitle.setVisibility(View.GONE);
                    }
                }
            }
            if (HomeABTestUtil.mHomeFindDes_B) {
                int[] location = new int[2];
                mHomeFindDesBRefView.getLocationInWindow(location);
                int locationY = location[1];
                // Above the threshold of status bar plus 130dp plus the B map height, the flow
                // view is restored with the scroll offset; below it, the event is forwarded to the
                // B view's own listener.
                if (locationY < mStatusBarHeight + ResoucesUtils.getPixelFromDip(mContext, 130f) + mHomeFindDesBView.getMapViewHeight()) {
                    mHomeFindDesBView.restoreFlowView(true, t);
                } else if (mHomeFindDesBScrollListener != null) {
                    mHomeFindDesBScrollListener.onScrollChange(l, t, oldl, oldt);
                }
            }
            // 会员权益模块完整露出时打点一次
            if (mHomeDesMemberRightsView != null && !mHomeDesMemberRightsView.isMarkLogged()) {
                int[] location = new int[2];
                mHomeDesMemberRightsView.getLocationInWindow(location);
                int locationY = location[1];
                int viewHeight = mHomeDesMemberRightsView.getMeasuredHeight();
                int viewBottom = locationY + viewHeight;
                // The view counts as fully visible when its bottom in the window is above the
                // screen height; setMarkLogged makes the trace fire only once.
                if (viewBottom < mScreenHeight) {
                    mHomeDesMemberRightsView.setMarkLogged();
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_members", null);
                }
            }
            // 专辑列表完整露出时打点一次
            if (mHomeFindBuView != null && !mHomeFindBuView.isMarkLogged()) {
                int[] location = new int[2];
                mHomeFindBuView.getLocationInWindow(location);
                int locationY = location[1];
                int viewHeight = mHomeFindBuView.getMeasuredHeight();
                int viewBottom = locationY + viewHeight;
                // Same full-visibility rule as the member rights view, kept once-only by the
                // view's own mark.
                if (viewBottom < mScreenHeight) {
                    mHomeFindBuView.setMarkLogged();
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_albumlist", null);
                }
            }
            // The entrance counts as shown once scrollY passes its Y minus the viewport height,
            // that is, when its top enters the bottom of the viewport. One trace is then sent for
            // each of the four business types.
            if (mEntranceView != null && !mIsEntranceViewShow
                    && mScrollView.getScrollY() > mEntranceView.getY() - mScrollView.getHeight()) {
                mIsEntranceViewShow = true;
                HashMap<String, String> map = new HashMap<>();
                map.put("businesstype", "vtm");
                CtripActionLogUtil.logTrace("o_discovery_inspiration_bu", map);
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("businesstype", "csplatform");
                CtripActionLogUtil.logTrace("o_discovery_inspiration_bu", map1);
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("businesstype", "dingzhi");
                CtripActionLogUtil.logTrace("o_discovery_inspiration_bu", map2);
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("businesstype", "inttrain");
                CtripActionLogUtil.logTrace("o_discovery_inspiration_bu", map3);
            }
            int[] recommendLocation = new int[2];
            int recommendY = recommendLocation[1] - mStatusBarHeight;
            // Uses the same viewport-entry rule as the entrance view and fires once per instance,
            // and only when mRecommendView is set.
            if (mRecommendView != null && !mIsRecommendShow
                    && mScrollView.getScrollY() > mRecommendView.getY() - mScrollView.getHeight()) {
                mIsRecommendShow = true;
                CtripActionLogUtil.logTrace("o_discovery_inspiration_product_show", null);
            }
        }
    };
}
