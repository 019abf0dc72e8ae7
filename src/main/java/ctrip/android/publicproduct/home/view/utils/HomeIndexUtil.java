/*
 * Singleton helper that the home index fragment registers itself with and then drives. It applies
 * downloaded home configuration to the fragment's views. It stores per-block link URLs and log
 * codes in static arrays that tap handlers read back by block index, and keeps "new" badge flags
 * and a system-notice choice in one shared-preferences file. It also sends the home page's network
 * requests through manager objects and passes each callback back to the main thread before views
 * are touched. A location state field moves from initial to success, failure or no-permission, and
 * that state decides which city the fragment is given; many instance methods do nothing until
 * setHomeFragment has been called.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.sender.CtripHomeADDialogManager;
import ctrip.android.publicproduct.home.sender.CtripHomeExtensionManager;
import ctrip.android.publicproduct.home.sender.CtripHomeGeneralLBSManager;
import ctrip.android.publicproduct.home.sender.CtripHomeHotSaleManager;
import ctrip.android.publicproduct.home.sender.CtripHomeRefreshABManager;
import ctrip.android.publicproduct.home.sender.CtripHomeSystemNotifyManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryStatusManager;
import ctrip.android.publicproduct.home.sender.HomeInnovationManager;
import ctrip.android.publicproduct.home.sender.HomeLBSConfigManager;
import ctrip.android.publicproduct.home.sender.HomeRankingManager;
import ctrip.android.publicproduct.home.sender.HomeSpecialSaleManager;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.android.publicproduct.home.view.model.HomeDisDesModel;
import ctrip.android.publicproduct.home.view.model.HomeInnovationModel;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleHotelModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSpecialSaleModel;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemView;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.home.view.subview.homeview.CtripHomeAdDialog;
import ctrip.android.publicproduct.home.view.subview.turner.PageTurnerView;
import ctrip.android.publicproduct.secondhome.flowview.adapter.HomeFlowAdapter;
import ctrip.android.publicproduct.secondhome.flowview.manager.CtripFlowDataManager;
import ctrip.android.publicproduct.secondhome.flowview.manager.CtripLocalDymicBtnManager;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowRequestModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.splash.CtripSplashStatus;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.util.threadUtils.UiHandler;
import ctrip.foundation.FoundationContextHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mixes static state shared with other home classes (the block link and log arrays, the hot-event
 * arrays) with instance state reached through getInstance. The static arrays are not tied to any
 * one fragment, so values written for one fragment stay in place after it is replaced.
 */
public class HomeIndexUtil {
    private static final int BUSINESSTYPE = 121;
    public static final String HOME_LATITUDE_SETTING = "HOME_LATITUDE_SETTING";
    public static final String HOME_LONGITUDE_SETTING = "HOME_LONGITUDE_SETTING";
    /**
     * Threshold compared with the result of StringUtil.getDistance in checkoutMoveDistance, in
     * whatever unit that method returns.
     */
    public static final int MAX_MOVE_DISTANCE = 30;
    /**
     * Same file name that the flag and notice methods below spell out as a literal, so a rename
     * has to touch both places.
     */
    public static final String NEWFLAGSAVEFILE = "newFlagStatus";
    /**
     * Millisecond durations: 86400000 = 24 × 3600000, 3600000 = 60 × 60000, 604800000 = 7 ×
     * 86400000, and 300000 = 5 × 60000. getHomeSaleData uses the five-minute value and
     * sendGetDisStatus the one-minute value.
     */
    public static final long TIME_1_DAY = 86400000;
    public static final long TIME_1_HOUR = 3600000;
    public static final long TIME_1_MIN = 60000;
    public static final long TIME_1_WEEK = 604800000;
    public static final long TIME_5_MINS = 300000;
    public static final String mDiscoveryGuideImg = "https://images4.imgcdn.example/target/zc0l0k000000b395h4380.png";
    /**
     * Number of hot-event slots. It sizes the three slot arrays below and the loop in
     * loadAllHotImg, and it is the success count loadHotEventImg waits for before the hot-event
     * section is built.
     */
    public static final int mHotTotalCount = 7;
    private static HomeIndexUtil mHomeIndexUtil = null;
    /**
     * Application context taken when the class is initialized; used for opening links and for
     * calls that need no activity.
     */
    public static final Context mContext = FoundationContextHolder.getApplication();
    /**
     * Link for the scan icon, replaced each time refreshHomeScanIcon finishes loading an image.
     */
    public static String mHomeScanUrl = "";
    /**
     * Server hot-event positions start at 1. Position p is stored at array index p − 1, so
     * position 1 fills slot 0 and position 7 fills slot 6.
     */
    public static int mHotIdsOffset = 1;
    /**
     * Per-slot event IDs from the server; null until updateHotEventData writes them.
     */
    public static String[] mEventsID = new String[7];
    /**
     * Off-screen image views used only as load targets. Each slot is set back to null once its
     * bitmap arrives, and the bitmap is kept in mHotBitmap.
     */
    public static ImageView[] mHotImageView = new ImageView[7];
    public static Bitmap[] mHotBitmap = new Bitmap[7];
    /**
     * Default links and images for each hot-event slot. updateHotEventData replaces a slot only
     * when the server sends a non-empty value, so slots the server leaves out keep these defaults.
     */
    public static String[] hotEventLinks = { "https://pages.travelsite.example/marketing/2017/06/TicketView/index.html?SceneCode=S0009", "https://contents.travelsite.example/activitysetupapp/mkt/index/cjqyhb1705?pushcode=qy_8&disable_webview_cache_key=1", "ctrip://wireless/h5?page=index.html#/index&path=ticket&type=1", "ctrip://wireless/h5?path=signchannelapp&page=index.html#index", "https://m.travelsite.example/webapp/vipwelfare/RightsInterest/Index?rightpage=14", "https://pages.travelsite.example/commerce/promote/201703/other/ypcx/index.html?disable_webview_cache_key=1", "https://contents.travelsite.example/activitysetupapp/mkt/index/moreact?popup=close&from=https%3A%2F%2Fm.travelsite.example%2Fhtml5%2F" };
    public static String[] mHotEventImg = { "http://images4.imgcdn.example/target/zc020i0000009fsyo72C8.png", "http://images4.imgcdn.example/target/zc0g0i0000009fvbaA666.png", "http://images4.imgcdn.example/target/zc0i0i0000009fp077B7E.png", "http://images4.imgcdn.example/target/zc0n0i0000009fus5C105.png", "http://images4.imgcdn.example/target/zc0v0i0000009fwnfB030.png", "http://images4.imgcdn.example/target/zc0t0i0000009fpu498E1.png", "" };
    /**
     * Last successful ad-popup response, stored before the image preload starts.
     */
    public CtripHomeADDialogManager.HomeADActivityModel mAdActivityModel;
    private CtripHomeIndexFragment mHomeFragment;
    /**
     * Tab colours and bitmaps. Indexes 0 to mHomeTabCount − 1 hold the normal state and the next
     * mHomeTabCount hold the selected state; both arrays are allocated on the first
     * setHomeTabsData call.
     */
    public String[] mHomeTabColors;
    public Bitmap[] mHomeTabs;

    /**
     * Bitmap from the non-startup call of refreshHomeHotelIcon, shown later if the hotel bus call
     * returns 1 or -1.
     */
    private Bitmap mHotelDynamicBitmap;
    public long mLbsActivityId;

    /**
     * Indexed like HomeConfigLoader.blockNames. updateHomePage writes the link, and for some
     * blocks a log code, at the block's index; openUrl, openUrlByBus and logCodeByConfigCode read
     * them back. Entries stay null until their block is configured.
     */
    public static String[] blockLinkUrl = new String[HomeConfigLoader.blockNames.length];
    public static String[] blockLogData = new String[HomeConfigLoader.blockNames.length];

    /**
     * Time of the last throttled sale request and time of the last successful discovery-status
     * request. Both start at 0, so the first check always passes.
     */
    private long mGetSaleDataTime = 0;
    private long mGetDisStatusTime = 0;
    /**
     * Discovery status from the last successful response, kept together with its weight. It is -1
     * until then, which getScene maps to an empty string.
     */
    private int mCurrentStatus = -1;
    private double mWeight = -1;
    /**
     * Number of bottom tabs. The tab arrays are twice this size so they can hold both normal and
     * selected images.
     */
    public int mHomeTabCount = 5;
    public int mDynamicTabs = 0;

    /**
     * Bound to the main looper, so callbacks that arrive on worker threads can post their view
     * work to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Count of hot-event images that finished loading successfully.
     */
    private int mHotSucceedCount = 0;
    public boolean hasShowedHomeADDialog = false;
    public boolean isFirstOpenApp = false;
    /**
     * Holds one of the LOCATION_* values declared near the end of the class; it starts at
     * LOCATION_INIT (0).
     */
    public int mLocationState = 0;
    /**
     * City, country and province last captured by refreshHomeLocalCity; setPlayLocationSuccess
     * uses them as its second fallback.
     */
    public CTCtripCity.CityEntity mHomeLocalCity = null;
    public String mLocatCountryName = "";
    public String mLocatProviceName = "";
    /**
     * Set once the first flow request model has been filled with a city. This stops
     * startRequestFlowData from resetting the model to page 0 again.
     */
    public boolean mFlowInitServiceIsSend = false;
    public String mTrainTitle = "";

    /**
     * Location of the last local button that loaded successfully. A new request is skipped when
     * the incoming location has the same global ID and geo category, and the field goes back to
     * null when the default button is shown.
     */
    private CityMappingLocation mLocalStreetBtnLocation = null;
    /**
     * Shared request model for the flow list; setRequestModel changes it in place rather than
     * replacing it.
     */
    public HomeFlowRequestModel mFlowRequestModel = new HomeFlowRequestModel();
    /**
     * Two completion flags for refreshHomeHotelIcon. The hotel bus call is made only once both are
     * true, whichever call arrives first.
     */
    private boolean mStartUpServerFinished = false;
    private boolean mHomeDynamicFinished = false;

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private HomeIndexUtil() {
    }

    public void setHomeFragment(CtripHomeIndexFragment fragment) {
        this.mHomeFragment = fragment;
    }

    /**
     * Reads the "IsNewUser" preference, which defaults to true when the key has never been
     * written. The result goes into the shared instance and is later passed to the ad-popup
     * request.
     */
    public void checkIsFirstOpenApp() {
        getInstance().isFirstOpenApp = SharedPreferenceUtil.getBoolean("IsNewUser", true);
    }

    /**
     * Handles a tap on a block. It hides the view's "new" badge after 500 ms, marks the badge as
     * seen on a worker thread, then opens the block's stored link. index must be valid for both
     * blockNames and blockLinkUrl.
     */
    public static boolean openUrlAndSetNewFlag(final View homeIndex, final int id, int index) {
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PageTurnerView) homeIndex.findViewById(id)).setNewFlagStatus(false);
            }
        }, 500);
        saveNewFlagStatus(HomeConfigLoader.blockNames[index]);
        // An empty or null link returns false without opening anything; the badge is cleared
        // either way.
        return StringUtil.emptyOrNull(blockLinkUrl[index]) ? false : CtripH5Manager.openUrl(mContext, blockLinkUrl[index], null);
    }

    public static boolean openUrl(int index) {
        return (index >= 0) && (index < blockLinkUrl.length) && (isEffectiveUrl(blockLinkUrl[index])) ? CtripH5Manager.openUrl(mContext, blockLinkUrl[index], null) : false;
    }

    /**
     * Sends the block's stored log code if there is one. Only the updateHomePage branches for
     * blocks 83 to 92 copy serviceLogData, so other indexes return false.
     */
    public static boolean logCodeByConfigCode(int index) {
        boolean logged = false;
        if ((index >= 0) && (index < blockLogData.length) && (!TextUtils.isEmpty(blockLogData[index]))) {
            CtripActionLogUtil.logCode(blockLogData[index]);
            logged = true;
        }
        return logged;
    }

    /**
     * Like openUrl, but passes the link to the named bus entry instead of opening it. It returns
     * true as soon as the call is made and does not report the bus result.
     */
    public static boolean openUrlByBus(int index, String busName) {
        if ((index >= 0) && (index < blockLinkUrl.length) && (isEffectiveUrl(blockLinkUrl[index]))) {
            Bus.callData(mContext, busName, new Object[] { blockLinkUrl[index] });
            return true;
        }
        return false;
    }

    /**
     * Non-negative remainder for cyclic indexing; n must be positive. Negative values are shifted
     * by one first, so an exact multiple still maps to 0. With n = 7: -1 gives 7 − 0 − 1 = 6, -7
     * gives 7 − 6 − 1 = 0, -8 gives 7 − 0 − 1 = 6, and 9 gives 2.
     */
    public static int modulo(int value, int n) {
        int result;
        if (value >= 0) {
            result = value % n;
        } else {
            result = n - Math.abs((value + 1) % n) - 1;
        }
        return result;
    }

    /**
     * Marks a block's badge as seen by writing false under its name. The write runs on a
     * background thread, so the tap handler does not wait on preferences.
     */
    public static void saveNewFlagStatus(final String viewName) {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = FoundationContextHolder.getApplication()
                        .getApplicationContext().
                        getSharedPreferences("newFlagStatus", 0);
                // apply() queues the disk write; later reads in this process see the value at
                // once.
                sp.edit().putBoolean(viewName, false).apply();
            }
        });
    }

    /**
     * Writes any value directly on the caller's thread. It also uses apply, so the disk write
     * still happens later.
     */
    public static void setNewFlagStatus(String viewName, boolean showNew) {
        SharedPreferences sp = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("newFlagStatus", 0);
        sp.edit().putBoolean(viewName, showNew).apply();
    }

    /**
     * A badge shows only when its stored flag is true and the window stored under "StartTime" +
     * name and "ServerTime" + name is current according to the shared splash-status time check. A
     * block that was never stored reads as false.
     */
    public static boolean getNewFlagStatus(String viewName) {
        SharedPreferences sp = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("newFlagStatus", 0);
        boolean bolShowTagValue = sp.getBoolean(viewName, false);
        String StartTime = sp.getString("StartTime" + viewName, "");
        String lastEndTime = sp.getString("ServerTime" + viewName, "");
        boolean isTimeEffect = CtripSplashStatus.isEffectiveTime(StartTime, lastEndTime, "yyyyMMddHHmmss");
        return (bolShowTagValue) && (isTimeEffect);
    }

    /**
     * Records the notice choice for one start time. commit() blocks until the write is done, so it
     * runs on the worker thread rather than the caller's.
     */
    public void saveSystemNotify(final String startTime, final boolean isNeedShow) {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("newFlagStatus", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("ShowSystemNotify", isNeedShow);
                editor.putString("SystemNotifyStartTime", startTime);
                editor.commit();
            }
        });
    }

    /**
     * Decides whether a type-2 notice should show. A start time equal to the stored one returns
     * the stored choice, which is false after the user closed it. A new start time is saved as
     * "show" and returns true, so each new notice shows until dismissed. Null input returns false
     * without reading preferences.
     */
    public boolean getNeedShow(String startTimeFromserver) {
        boolean result = false;
        if (startTimeFromserver != null) {
            SharedPreferences sp = FoundationContextHolder.getApplication().getApplicationContext().getSharedPreferences("newFlagStatus", 0);
            String startTime = sp.getString("SystemNotifyStartTime", "");
            if (startTimeFromserver.equals(startTime)) {
                result = sp.getBoolean("ShowSystemNotify", false);
            } else {
                // The save runs on a worker thread, and the method returns true without waiting
                // for it.
                saveSystemNotify(startTimeFromserver, true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Refreshes the "new" badge of each business button from the stored flags. Both the set of
     * views and the block indexes depend on the layout: variant "G" reads blocks 68 to 82 and the
     * other layouts read lower indexes, so one view ID maps to a different block name per layout.
     */
    public void updateNewFlags(View homeIndex) {
        if (homeIndex != null) {
            if ("G".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_hotel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[68]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_globaltop)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[69]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_salehotel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[70]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_groupon)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[71]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_apartment)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[72]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_flight)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[73]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_train)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[74]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_global_flight)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[75]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_bus)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[76]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_car)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[77]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_travel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[78]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_tickets)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[79]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_local)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[80]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_cruise)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[81]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_customized)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[82]));
            } else {
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_hotel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[0]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_flight)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[1]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_train)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[2]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_groupon)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[3]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_car)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[4]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_bus)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[5]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_travel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[9]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_local)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[10]));
                // These two views exist only in the non-phone layout; updateHomePage applies the
                // same check.
                if (!HomeABTestUtil.mDevicePhone) {
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_scarebuying)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[13]));
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_hotevent)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[14]));
                }
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_customized)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[24]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_globaltop)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[15]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_salehotel)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[16]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_apartment)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[17]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_global_flight)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[18]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_cruise)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[19]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_wealth)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[11]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_visa)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[20]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_travelwifi)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[21]));
                ((PageTurnerView) homeIndex.findViewById(R.id.home_index_globalshop)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[23]));
                // Layout "F" replaces the tickets and foods buttons with the spot button (block
                // 57) and takes the weekend badge from block 93 instead of block 6.
                if (!"F".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_tickets)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[7]));
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_foods)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[8]));
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_weekend)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[6]));
                } else {
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_spot_b)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[57]));
                    ((PageTurnerView) homeIndex.findViewById(R.id.home_index_weekend)).setNewFlagStatus(getNewFlagStatus(HomeConfigLoader.blockNames[93]));
                }
            }
        }
    }

    /**
     * Applies one configured block to the fragment's view. The name is compared with
     * HomeConfigLoader.blockNames in branch order, and the first match decides which view gets the
     * title, bitmaps and badge and which blockLinkUrl slot gets the link. Unknown names, a missing
     * view or a null model are ignored. It touches views, so it has to run on the main thread.
     */
    public void updateHomePage(String viewName, HomeConfigLoader.HomeConfigModel homepageModel, Bitmap backgroundBitmap, Bitmap foregroundBitmap) {
        LogUtil.d("HomeConfigLoader", "updateHomePage" + viewName);
        View homeIndex = this.mHomeFragment.getView();
        if ((homeIndex != null) && (homepageModel != null)) {
            String viewTitle = homepageModel.viewTitle;
            String linkedUrl = homepageModel.viewLinkedUrl;
            String logData = homepageModel.serviceLogData;
            boolean isSpecial = homepageModel.isSpecial;
            // Block names 9, 67 and 78 all configure the same travel view; which of them is used
            // depends on the layout variant.
            if (viewName.equals(HomeConfigLoader.blockNames[9])) {
                setHomeBuConfig(homeIndex, R.id.home_index_travel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[9] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[0])) {
                setHomeBuConfig(this.mHomeFragment.getView(), R.id.home_index_hotel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[0] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[1])) {
                setHomeBuConfig(homeIndex, R.id.home_index_flight, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[1] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[2])) {
                setHomeBuConfig(homeIndex, R.id.home_index_train, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[2] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[3])) {
                setHomeBuConfig(homeIndex, R.id.home_index_groupon, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[3] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[4])) {
                setHomeBuConfig(homeIndex, R.id.home_index_car, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[4] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[5])) {
                setHomeBuConfig(homeIndex, R.id.home_index_bus, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[5] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[6])) {
                setHomeBuConfig(homeIndex, R.id.home_index_weekend, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[6] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[7])) {
                setHomeBuConfig(homeIndex, R.id.home_index_tickets, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[7] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[8])) {
                setHomeBuConfig(homeIndex, R.id.home_index_foods, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[8] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[10])) {
                setHomeBuConfig(homeIndex, R.id.home_index_local, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[10] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[11])) {
                setHomeBuConfig(homeIndex, R.id.home_index_wealth, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[11] = linkedUrl;
            } else if ((viewName.equals(HomeConfigLoader.blockNames[13])) && (!HomeABTestUtil.mDevicePhone)) {
                homeIndex.findViewById(R.id.home_index_scarebuying).setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                blockLinkUrl[13] = linkedUrl;
            } else if ((viewName.equals(HomeConfigLoader.blockNames[14])) && (!HomeABTestUtil.mDevicePhone)) {
                homeIndex.findViewById(R.id.home_index_hotevent).setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                blockLinkUrl[14] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[15])) {
                setHomeBuConfig(homeIndex, R.id.home_index_globaltop, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[15] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[16])) {
                setHomeBuConfig(homeIndex, R.id.home_index_salehotel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[16] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[17])) {
                setHomeBuConfig(homeIndex, R.id.home_index_apartment, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[17] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[18])) {
                setHomeBuConfig(homeIndex, R.id.home_index_global_flight, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[18] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[19])) {
                setHomeBuConfig(homeIndex, R.id.home_index_cruise, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[19] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[20])) {
                setHomeBuConfig(homeIndex, R.id.home_index_visa, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[20] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[21])) {
                setHomeBuConfig(homeIndex, R.id.home_index_travelwifi, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[21] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[22])) {
                // The selling block is stored and built only when it has a link; an empty link
                // leaves both the slot and the section untouched.
                if (!TextUtils.isEmpty(linkedUrl)) {
                    blockLinkUrl[22] = linkedUrl;
                    this.mHomeFragment.initHomeSelling(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[23])) {
                setHomeBuConfig(homeIndex, R.id.home_index_globalshop, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[23] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[25])) {
                // Tab blocks. The last argument marks a normal-state image (blocks 25 to 28 and
                // 46) or a selected-state image (blocks 29 to 32 and 47); setHomeTabsData stores
                // them in the two halves of the tab arrays.
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, true);
            } else if (viewName.equals(HomeConfigLoader.blockNames[26])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, true);
            } else if (viewName.equals(HomeConfigLoader.blockNames[27])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, true);
            } else if (viewName.equals(HomeConfigLoader.blockNames[28])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, true);
            } else if (viewName.equals(HomeConfigLoader.blockNames[29])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, false);
            } else if (viewName.equals(HomeConfigLoader.blockNames[30])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, false);
            } else if (viewName.equals(HomeConfigLoader.blockNames[31])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, false);
            } else if (viewName.equals(HomeConfigLoader.blockNames[32])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, false);
            } else if (viewName.equals(HomeConfigLoader.blockNames[46])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, true);
            } else if (viewName.equals(HomeConfigLoader.blockNames[47])) {
                setHomeTabsData(viewName, backgroundBitmap, homepageModel.themeColor, false);
            } else if (viewName.equals(HomeConfigLoader.blockNames[41])) {
                // Holiday attachment images. The fragment prepares its holiday pictures first, and
                // the left image is set only when both the view and the bitmap exist; block 42
                // does the same for the right image.
                this.mHomeFragment.initHolidayPic();
                ImageView leftView = (ImageView) homeIndex.findViewById(R.id.home_index_ad_attachment_left);
                if ((leftView != null) && (backgroundBitmap != null)) {
                    leftView.setImageBitmap(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[42])) {
                this.mHomeFragment.initHolidayPic();
                ImageView rightView = (ImageView) homeIndex.findViewById(R.id.home_index_ad_attachment_right);
                if ((rightView != null) && (backgroundBitmap != null)) {
                    rightView.setImageBitmap(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[43])) {
                // The tab-bar ad needs the test flag, a link and an image. The link is stored
                // before the activity type is checked, so the slot is filled even if the activity
                // cannot show the ad.
                if ((HomeABTestUtil.mHomeTabAdShow) && (!StringUtil.emptyOrNull(linkedUrl))
                    && (backgroundBitmap != null)) {
                    blockLinkUrl[43] = linkedUrl;
                    if ((this.mHomeFragment.getActivity() instanceof CtripHomeActivity)) {
                        ((CtripHomeActivity) this.mHomeFragment.getActivity()).showTabBarAd(backgroundBitmap);
                    }
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[33])) {
                // Subject items: the background bitmap becomes the badge image and the foreground
                // bitmap the icon, each only when present, and the title is set only when
                // non-empty. The link is stored even when it is null.
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1)).setTitle(viewTitle);
                }
                blockLinkUrl[33] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[34])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2)).setTitle(viewTitle);
                }
                blockLinkUrl[34] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[35])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3)).setTitle(viewTitle);
                }
                blockLinkUrl[35] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[36])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4)).setTitle(viewTitle);
                }
                blockLinkUrl[36] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[37])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1)).setTitle(viewTitle);
                }
                blockLinkUrl[37] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[38])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2)).setTitle(viewTitle);
                }
                blockLinkUrl[38] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[39])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3)).setTitle(viewTitle);
                }
                blockLinkUrl[39] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[40])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4)).setTitle(viewTitle);
                }
                blockLinkUrl[40] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[24])) {
                setHomeBuConfig(homeIndex, R.id.home_index_customized, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[24] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[48])) {
                // Blocks 48 to 50 supply only a badge; the titles, icons and links of these views
                // come from getHomeInnovationData.
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_3_1)).setNewTag(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[49])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_3_2)).setNewTag(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[50])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_3_3)).setNewTag(backgroundBitmap);
                }
            } else if (viewName.equals(HomeConfigLoader.blockNames[52])) {
                // Blocks 52 to 56 have no badge image; only the icon, title and link are applied.
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_1)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_1)).setTitle(viewTitle);
                }
                blockLinkUrl[52] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[53])) {
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_2)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_2)).setTitle(viewTitle);
                }
                blockLinkUrl[53] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[54])) {
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_3)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_3)).setTitle(viewTitle);
                }
                blockLinkUrl[54] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[55])) {
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_4)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_4)).setTitle(viewTitle);
                }
                blockLinkUrl[55] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[56])) {
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_5)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_5)).setTitle(viewTitle);
                }
                blockLinkUrl[56] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[57])) {
                setHomeBuConfig(homeIndex, R.id.home_index_spot_b, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[57] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[58])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_b)).setNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_b)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_b)).setTitle(viewTitle);
                }
                blockLinkUrl[58] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[59])) {
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_4_c)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_enhance_subject_1_4_c)).setTitle(viewTitle);
                }
                blockLinkUrl[59] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[60])) {
                // 该版块无需更新
            } else if (viewName.equals(HomeConfigLoader.blockNames[61])) {
                // Local subject items put their badge at the top centre instead of the default
                // position.
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_1)).
                        setTopCenterNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_1)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_1)).setTitle(viewTitle);
                }
                blockLinkUrl[61] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[63])) {
                // Blocks 63 and 64 fill the front and back faces of one view. Title and icon are
                // applied only as a pair, and only when both are present.
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_3)).setFrontNewTag(backgroundBitmap);
                }
                if ((foregroundBitmap != null) && (!StringUtil.emptyOrNull(viewTitle))) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_3)).setFrontDynamicTitleAndIcon(viewTitle, foregroundBitmap);
                }
                blockLinkUrl[63] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[64])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_3)).setBackNewTag(backgroundBitmap);
                }
                if ((foregroundBitmap != null) && (!StringUtil.emptyOrNull(viewTitle))) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_3)).setBackDynamicTitleAndIcon(viewTitle, foregroundBitmap);
                }
                blockLinkUrl[64] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[65])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_4)).setTopCenterNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_4)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_4)).setTitle(viewTitle);
                }
                blockLinkUrl[65] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[66])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_5)).setTopCenterNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_5)).setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_local_subject_1_5)).setTitle(viewTitle);
                }
                blockLinkUrl[66] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[67])) {
                setHomeBuConfig(homeIndex, R.id.home_index_travel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[67] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[68])) {
                setHomeBuConfig(homeIndex, R.id.home_index_hotel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[68] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[69])) {
                setHomeBuConfig(homeIndex, R.id.home_index_globaltop, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[69] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[70])) {
                setHomeBuConfig(homeIndex, R.id.home_index_salehotel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[70] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[71])) {
                setHomeBuConfig(homeIndex, R.id.home_index_groupon, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[71] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[72])) {
                setHomeBuConfig(homeIndex, R.id.home_index_apartment, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[72] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[73])) {
                setHomeBuConfig(homeIndex, R.id.home_index_flight, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[73] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[74])) {
                setHomeBuConfig(homeIndex, R.id.home_index_train, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[74] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[75])) {
                setHomeBuConfig(homeIndex, R.id.home_index_global_flight, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[75] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[76])) {
                setHomeBuConfig(homeIndex, R.id.home_index_bus, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[76] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[77])) {
                setHomeBuConfig(homeIndex, R.id.home_index_car, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[77] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[78])) {
                setHomeBuConfig(homeIndex, R.id.home_index_travel, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[78] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[79])) {
                setHomeBuConfig(homeIndex, R.id.home_index_tickets, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[79] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[80])) {
                setHomeBuConfig(homeIndex, R.id.home_index_local, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[80] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[81])) {
                setHomeBuConfig(homeIndex, R.id.home_index_cruise, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[81] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[82])) {
                setHomeBuConfig(homeIndex, R.id.home_index_customized, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[82] = linkedUrl;
            } else if (viewName.equals(HomeConfigLoader.blockNames[83])) {
                // Blocks 83 to 92 also keep the server log code, which logCodeByConfigCode sends
                // when the item is tapped.
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_1_g)).setTitle(viewTitle);
                }
                blockLinkUrl[83] = linkedUrl;
                blockLogData[83] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[84])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_2_g)).setTitle(viewTitle);
                }
                blockLinkUrl[84] = linkedUrl;
                blockLogData[84] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[85])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_3_g)).setTitle(viewTitle);
                }
                blockLinkUrl[85] = linkedUrl;
                blockLogData[85] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[86])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_4_g)).setTitle(viewTitle);
                }
                blockLinkUrl[86] = linkedUrl;
                blockLogData[86] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[87])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_5_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_5_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_1_5_g)).setTitle(viewTitle);
                }
                blockLinkUrl[87] = linkedUrl;
                blockLogData[87] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[88])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_1_g)).setTitle(viewTitle);
                }
                blockLinkUrl[88] = linkedUrl;
                blockLogData[88] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[89])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_2_g)).setTitle(viewTitle);
                }
                blockLinkUrl[89] = linkedUrl;
                blockLogData[89] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[90])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_3_g)).setTitle(viewTitle);
                }
                blockLinkUrl[90] = linkedUrl;
                blockLogData[90] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[91])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_4_g)).setTitle(viewTitle);
                }
                blockLinkUrl[91] = linkedUrl;
                blockLogData[91] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[92])) {
                if (backgroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_5_g)).
                        setTopRightNewTag(backgroundBitmap);
                }
                if (foregroundBitmap != null) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_5_g)).
                        setIcon(foregroundBitmap);
                }
                if (!StringUtil.emptyOrNull(viewTitle)) {
                    ((HomeSubjectItemView) homeIndex.findViewById(R.id.home_subject_2_5_g)).setTitle(viewTitle);
                }
                blockLinkUrl[92] = linkedUrl;
                blockLogData[92] = logData;
            } else if (viewName.equals(HomeConfigLoader.blockNames[93])) {
                setHomeBuConfig(homeIndex, R.id.home_index_weekend, backgroundBitmap, viewTitle, isSpecial);
                blockLinkUrl[93] = linkedUrl;
            }
        }
    }

    /**
     * Configures a page-turner button. An empty title keeps the current text, and a null bitmap
     * leaves the background alone. With isSpecial, the bitmap becomes the whole page background,
     * the view ID is queued on the fragment, and the button animation is started at once;
     * otherwise the bitmap backs only the text.
     */
    private void setHomeBuConfig(View view, int id, Bitmap bitmap, String str, boolean isSpecial) {
        if (this.mHomeFragment != null) {
            PageTurnerView pageturner = (PageTurnerView) view.findViewById(id);
            if (pageturner != null) {
                // Any existing shake view is removed first, whether or not a new bitmap follows.
                pageturner.removeShakeView();
                if (!StringUtil.emptyOrNull(str)) {
                    pageturner.setText(str);
                }
                if (bitmap != null) {
                    LogUtil.d("hotel dynamic bitmap not null" + isSpecial);
                    if (isSpecial) {
                        pageturner.setPageBackground(bitmap);
                        this.mHomeFragment.mAnimationButtonId.add(Integer.valueOf(id));
                        LogUtil.d("Animation test", "service success call start");
                        this.mHomeFragment.startButtonAnimation(1);
                    } else {
                        pageturner.setTextBackground(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Runs the home ad popup sequence. With no activity attached, or when the dialog reports it
     * need not show, it goes straight to checkHomeAdDialogFailed, which starts the home button
     * animation. Otherwise it requests the ad and preloads its image on the UI thread; only after
     * the preload succeeds does it log the event and show the dialog, and the button animation
     * starts when the dialog reports done. A failed request or preload ends in the same animation
     * call if the fragment and activity are still present.
     */
    public void sendGetHomeAdActivity() {
        if ((this.mHomeFragment == null) || (this.mHomeFragment.getActivity() == null)) {
            checkHomeAdDialogFailed();
        } else if (CtripHomeAdDialog.checkIsNeedShow()) {
            CtripHomeADDialogManager.getInstance().sendGetHomeADActivity(isFirstOpenApp,
                new CtripHomeADDialogManager.CtripADManagerCallBack() {
                    @Override
                    public void notifyCallback(boolean flag, final CtripHomeADDialogManager.HomeADActivityModel model) {
                        if (flag) {
                            // Stored before the fragment check, so the model is kept even when the
                            // popup can no longer be shown.
                            HomeIndexUtil.this.mAdActivityModel = model;
                            if ((HomeIndexUtil.this.mHomeFragment != null)
                                    && (HomeIndexUtil.this.mHomeFragment.getActivity() != null)) {
                                HomeIndexUtil.this.mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CtripHomeAdDialog.getInstance()
                                                .preLoadAdImg(model, new CtripHomeAdDialog.PreLoadImgCallback() {
                                                    @Override
                                                    public void onLoadingSuccess() {
                                                        // The reply event is logged only for models with an
                                                        // event ID, and only after the image is ready.
                                                        if (!TextUtils.isEmpty(model.eventId)) {
                                                            HashMap<String, Object> map = new HashMap<String, Object>();

                                                            map.put("EventID", model.eventId);
                                                            CtripActionLogUtil.logCode("c_home_popup_reply", map);
                                                        }
                                                        // The activity is cast to the home activity type
                                                        // because the dialog's show method takes that type.
                                                        CtripHomeAdDialog.getInstance().showHomeAdDialog((CtripHomeActivity) HomeIndexUtil.this.mHomeFragment.getActivity(), model, new CtripHomeAdDialog.AdDialogCallback() {
                                                            @Override
                                                            public void onAdDialogDone() {
                                                                if (HomeIndexUtil.this.mHomeFragment != null) {
                                                                    if (HomeIndexUtil.this.mHomeFragment.getActivity() != null) {
                                                                        ((CtripHomeActivity) HomeIndexUtil.this.mHomeFragment.getActivity()).checkAndStartHomeButtonAnim();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onLoadingFailed() {
                                                        HomeIndexUtil.this.checkHomeAdDialogFailed();
                                                    }
                                                });
                                    }
                                });
                            }
                        } else if ((HomeIndexUtil.this.mHomeFragment != null)
                                && (HomeIndexUtil.this.mHomeFragment.getActivity() != null)) {
                            HomeIndexUtil.this.mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                     HomeIndexUtil.this.checkHomeAdDialogFailed();
                                }
                            });
                        }
                    }
                });
        } else {
            checkHomeAdDialogFailed();
        }
    }

    /**
     * Fallback when no popup is shown: starts the home button animation directly. Like the success
     * path, it casts the fragment's activity to the home activity type.
     */
    public void checkHomeAdDialogFailed() {
        if ((this.mHomeFragment != null) && (this.mHomeFragment.getActivity() != null)) {
            ((CtripHomeActivity) this.mHomeFragment.getActivity()).checkAndStartHomeButtonAnim();
        }
    }

    /**
     * Requests the system notice. On success the result is handed to initSystemAlarm on the UI
     * thread, together with the root view given here.
     */
    public void sendGetSystemNotify(final View homeIndexView) {
        if ((this.mHomeFragment != null)) {
            CtripHomeSystemNotifyManager.getInstance().sendGetSystemNotify(new CtripHomeSystemNotifyManager.CtripSystemNotifyCallBack() {
                @Override
                public void notifyCallback(boolean flag, final CtripHomeSystemNotifyManager.SystemNotifyModel model) {
                    final Activity activity = HomeIndexUtil.this.mHomeFragment.getActivity();
                    // Nothing happens on failure, or once the activity is gone.
                    if (flag && (activity != null)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HomeIndexUtil.this.initSystemAlarm(HomeIndexUtil.this.mHomeFragment, homeIndexView, model);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows a notice only if it has text and the current time falls between its start and end,
     * both in "yyyy-MM-dd HH:mm:ss" form. Type 2 is an inline banner gated by getNeedShow. Type 1
     * is a modal dialog shown every time, and other types are ignored.
     */
    private void initSystemAlarm(final CtripHomeIndexFragment fragment, View homeIndex, final CtripHomeSystemNotifyManager.SystemNotifyModel model) {
        if ((model != null) && (!StringUtil.emptyOrNull(model.alarmText))
                && (CtripSplashStatus.isEffectiveTime(model.startTime, model.endTime, "yyyy-MM-dd HH:mm:ss"))) {
            if (model.type == 2) {
                if (getNeedShow(model.startTime)) {
                    ViewStub notifyStub = (ViewStub) homeIndex.findViewById(R.id.home_notify_stub);
                    // Inflating a ViewStub replaces it with its layout and removes the stub from
                    // the hierarchy. On a later call the lookup returns null, so the banner is not
                    // built twice.
                    if (notifyStub != null) {
                        notifyStub.inflate();
                        final LinearLayout homeNotify = (LinearLayout) homeIndex.findViewById(R.id.homepage_notify);
                        homeNotify.setVisibility(View.VISIBLE);
                        ImageView homeNotifyArrow = (ImageView) homeIndex.findViewById(R.id.homepage_notify_arrow);
                        TextView homeNotifyText = (TextView) homeIndex.findViewById(R.id.homepage_notify_text);
                        homeNotifyText.setText(model.alarmText);
                        // The arrow and the tap handler are added only when the notice has a link.
                        if (!StringUtil.emptyOrNull(model.linkedUrl)) {
                            homeNotifyArrow.setVisibility(View.VISIBLE);
                            homeNotifyText.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    CtripH5Manager.openUrl(fragment.getActivity(), model.linkedUrl, null);
                                }
                            });
                        }
                        ImageView homeNotifyClose = (ImageView) homeIndex.findViewById(R.id.homepage_notify_close);
                        homeNotifyClose.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Closing hides the banner and saves "do not show" for this start
                                // time. getNeedShow then returns false until a notice with a
                                // different start time arrives.
                                homeNotify.setVisibility(View.GONE);
                                HomeIndexUtil.this.saveSystemNotify(model.startTime, false);
                            }
                        });
                    }
                }
            } else if (model.type == 1) {
                showHomeSystemNotifyDialog(fragment.getActivity(), model);
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so its button is the only way to close it. The
     * parameter named mContext hides the static application context, so the context passed in is
     * the one used for inflating and for the dialog.
     */
    public void showHomeSystemNotifyDialog(Context mContext, final CtripHomeSystemNotifyManager.SystemNotifyModel model) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout systemNotify = (LinearLayout) inflater.inflate(R.layout.common_homepage_system_notify, null);
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        dialog.getWindow().setContentView(systemNotify);
        TextView message = (TextView) systemNotify.findViewById(R.id.home_notify_message);
        TextView notifyButton = (TextView) systemNotify.findViewById(R.id.home_notify_button);
        message.setText(model.alarmText);
        notifyButton.setText("知道了");
        notifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests sale data unless the new sale-area test is on or no fragment is set. Before
     * sending, the extension manager's shared sale list, card models and product count are reset
     * to null and zero. The callback rebuilds the sale layout on the main thread whether or not
     * the request succeeded; only success is logged.
     */
    public void getHomeSaleData(boolean antiShake, boolean netWarning) {
        if ((!HomeABTestUtil.mHomeSecondNewSaleShow) && (this.mHomeFragment != null)) {
            if (!netWarning) {
                if (antiShake) {
                    long tempTime = System.currentTimeMillis();
                    // Anti-shake: a repeat request within 5 minutes is
                    // dropped. netWarning bypasses the throttle, and a bypassed call does not
                    // update the timestamp.
                    if (tempTime - this.mGetSaleDataTime <= TIME_5_MINS) {
                        return;
                    }
                    this.mGetSaleDataTime = tempTime;
                }
            }

            CtripHomeExtensionManager extensionMgr = CtripHomeExtensionManager.getInstance();
            CtripHomeExtensionManager.saleList = null;
            CtripHomeExtensionManager.cardModels = null;
            CtripHomeExtensionManager.saleProductCount = 0;
            CtripActionLogUtil.logCode("o_selling_data_start");
            extensionMgr.sendGetSale(new CtripHomeExtensionManager.CtripHomeExtensionCallback() {

                @Override
                public boolean checkRefreshFlag(int flag) {
                    // Passes the refresh check to the fragment's scroll view; with no scroll view
                    // the answer is true.
                    if ((HomeIndexUtil.this.mHomeFragment != null) && (HomeIndexUtil.this.mHomeFragment.mScrollView != null)) {
                        return HomeIndexUtil.this.mHomeFragment.mScrollView.checkRefreshFlag(flag);
                    } else {
                        return true;
                    }
                }

                @Override
                public void extCallback(boolean success) {
                    if (success) {
                        CtripActionLogUtil.logCode("o_selling_data_ok");
                    }

                    HomeIndexUtil.this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from building the layout are printed and swallowed so
                            // they do not escape the posted runnable on the main thread.
                            try {
                                HomeIndexUtil.this.mHomeFragment.initExtensionSaleLayout_Phone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }, netWarning);
        }
    }

    /**
     * Fetches innovation items and fills the three fixed subject views in list order. Items after
     * the third are ignored, and a null or empty list or a failure leaves the views as they are.
     */
    public void getHomeInnovationData(final View subjectView) {
        HomeInnovationManager.InnovationCallBack listener = new HomeInnovationManager.InnovationCallBack() {

            @Override
            public void disStatusSuccess(ArrayList<HomeInnovationModel> list) {
                if ((subjectView != null) && (list != null) && (list.size() != 0)) {
                    // The image loader is initialized before setIcon is given image URLs.
                    ImageLoaderInitUtil.checkAndInitImageLoader();
                    for (int i = 0; i < list.size(); i++) {
                        HomeSubjectItemView item = null;
                        HomeInnovationModel model = list.get(i);
                        if (i == 0) {
                            item = (HomeSubjectItemView) subjectView.findViewById(R.id.home_subject_3_1);
                        } else if (i == 1) {
                            item = (HomeSubjectItemView) subjectView.findViewById(R.id.home_subject_3_2);
                        } else if (i == 2) {
                            item = (HomeSubjectItemView) subjectView.findViewById(R.id.home_subject_3_3);
                        }
                        if ((item != null) && (model != null)) {
                            item.setTitle(model.getTitle());
                            item.setIcon(model.getIconUrl());
                            item.setLinkUrl(model.getLinkUrl());
                        }
                    }
                }

            }

            @Override
            public void disStatusFailed() {
            }
        };

        HomeInnovationManager manager = new HomeInnovationManager(listener);
        manager.execute(new String[0]);
    }

    /**
     * Fetches ranking data and passes it to the fragment; failures are ignored. The callback uses
     * mHomeFragment as it stands when the response arrives.
     */
    public void getHomeRankingData() {
        if (mHomeFragment != null) {
            HomeRankingManager.RankingCallBack listener = new HomeRankingManager.RankingCallBack() {

                @Override
                public void headLineSuccess(ArrayList<HomeRankingModel> list, String linkurl) {
                    mHomeFragment.initRanking(list, linkurl);
                }

                @Override
                public void headLineFailed() {
                }
            };

            HomeRankingManager manager = new HomeRankingManager(listener);
            manager.execute(new String[0]);
        }

    }

    /**
     * Fetches hotel, ticket and air-ticket sale data in one request. On success the fragment
     * builds all three sections from that one response; on failure nothing changes. The callback's
     * own flag parameter hides this method's flag, which goes only to the manager's constructor.
     */
    public void getSaleHotelAndTicketData(boolean flag) {
        if (mHomeFragment != null) {
            CtripHomeHotSaleManager.HomeHotSaleCallBack listener = new CtripHomeHotSaleManager.HomeHotSaleCallBack() {
                @Override
                public boolean checkRefreshFlag(int flag) {
                    if ((mHomeFragment != null) && (mHomeFragment.mScrollView != null)) {
                        return mHomeFragment.mScrollView.checkRefreshFlag(flag);
                    } else {
                        return true;
                    }
                }

                @Override
                public void hotSaleFailed() {

                }

                @Override
                public void hotSaleSuccess(HomeSaleHotelModel hotelModel, ArrayList<HomeSaleCardModel> hotelCards, HomeSaleTicketModel ticketModel, ArrayList<HomeSaleCardModel> ticketCards, ArrayList<HomeSaleAirTicketModel> airCards, ArrayList<HomeSaleAirCardModel> cards) {
                    HomeIndexUtil.this.mHomeFragment.initAndRefreshExtensionHotelLayout(hotelModel, hotelCards);
                    HomeIndexUtil.this.mHomeFragment.initAndRefreshExtensionTicketLayout(ticketModel, ticketCards);
                    HomeIndexUtil.this.mHomeFragment.initHomeAirTicket(airCards, cards);
                }
            };
            CtripHomeHotSaleManager saleManager = new CtripHomeHotSaleManager(listener, flag);
            saleManager.execute(new String[0]);
        }

    }

    /**
     * Fetches the new sale area. The second business entrance is built after it on both success
     * and failure, so it appears even when the sale area does not.
     */
    public void getNewSaleAreaData(boolean netWarnFlag) {
        if (mHomeFragment != null) {
            CtripActionLogUtil.logCode("c_salearea_pro_request");
            HomeSpecialSaleManager.SpecialSaleCallBack saleListener = new HomeSpecialSaleManager.SpecialSaleCallBack() {
                @Override
                public void callbackFailed() {
                    HomeIndexUtil.this.mHomeFragment.initHomeSecondBuEntrance();
                }

                @Override
                public void callbackSuccess(HomeSpecialSaleModel model) {
                    HomeIndexUtil.this.mHomeFragment.initNewSaleArea(model);
                    CtripActionLogUtil.logCode("c_salearea_pro_success");
                    HomeIndexUtil.this.mHomeFragment.initHomeSecondBuEntrance();
                }

                @Override
                public boolean checkRefreshFlag(int flag) {
                    if ((mHomeFragment != null) && (mHomeFragment.mScrollView != null)) {
                        return mHomeFragment.mScrollView.checkRefreshFlag(flag);
                    } else {
                        return true;
                    }
                }
            };
            HomeSpecialSaleManager specialSaleManager = new HomeSpecialSaleManager(saleListener, netWarnFlag);
            specialSaleManager.execute(new String[0]);
        }
    }

    /**
     * Maps a product label code ("hotel", "ticket", "tour") to its display text. Any other value,
     * including null, leaves the view's text unchanged.
     */
    public static void setNewSaleProductLable(TextView view, String lable) {
        if ("hotel".equals(lable)) {
            view.setText("酒店");
        } else if ("ticket".equals(lable)) {
            view.setText("门票");
        } else if ("tour".equals(lable)) {
            view.setText("旅游");
        }
    }

    /**
     * Fetches the discovery status when its test flag is on. A successful response stores the
     * status and weight that getScene reads.
     */
    public void sendGetDisStatus(boolean flag) {
        if ((HomeABTestUtil.mHomeDiscovery_B) && (mHomeFragment != null)) {
            final long currentTime = System.currentTimeMillis();
            // With flag set, a repeat call within 60 s of the last successful fetch
            // is skipped. Without flag the request always goes out.
            if ((flag) && (currentTime - mGetDisStatusTime <= TIME_1_MIN)) {

            } else {
                HomeDiscoveryStatusManager.DisStatusCallBack callBack = new HomeDiscoveryStatusManager.DisStatusCallBack() {

                    @Override
                    public void disStatusSuccess(int status, double weight, String str, HomeDisDesModel des) {
                        // currentTime was taken before the request was sent, so the window starts
                        // at request time, not at response time; a failed request leaves it
                        // unchanged.
                        mGetDisStatusTime = currentTime;
                        HomeIndexUtil.this.mCurrentStatus = status;
                        HomeIndexUtil.this.mWeight = weight;
                        Activity activity = mHomeFragment.getActivity();
                        if (status == 0) {// 灵感
                            if ((activity != null) && ((activity instanceof CtripHomeActivity))) {

                            }
                        } else if (status == 1) {// 行前
                            if ((activity != null) && ((activity instanceof CtripHomeActivity))) {

                            }
                        } else if (status == 2) {// 旅中
                            if ((activity != null) && ((activity instanceof CtripHomeActivity))) {

                            }
                        }
                    }

                    @Override
                    public void disStatusFailed() {

                    }
                };
                HomeDiscoveryStatusManager statusManager = new HomeDiscoveryStatusManager(callBack);
                statusManager.execute(new String[0]);
            }
        }
    }

    /**
     * Maps the stored status to a scene name. 0, 1 and 2 give the three names; any other value,
     * including the initial -1, gives an empty string.
     */
    public String getScene() {
        String mModuleName = "";
        if (mCurrentStatus == 0) {
            mModuleName = "inspiration";
        } else if (mCurrentStatus == 1) {
            mModuleName = "predeparture";
        } else if (mCurrentStatus == 2) {
            mModuleName = "ongoing";
        }
        return mModuleName;
    }

    /**
     * Requests hot events and then reloads every hot-event image. The success log codes are sent
     * whatever bResult is, and the update reads the extension manager's static list rather than a
     * callback argument.
     */
    public void getHomeHotEventData(Context context) {
        CtripHomeExtensionManager extensionMgr = CtripHomeExtensionManager.getInstance();
        CtripActionLogUtil.logCode("c_events_request");
        extensionMgr.sendGetNewHotEvent(context, new CtripHomeExtensionManager.CtripHomeExtensionCallback() {

            @Override
            public void extCallback(boolean bResult) {
                LogUtil.d("HomeHotEvent", "service back " + bResult);
                CtripActionLogUtil.logCode("c_events_success");
                CtripActionLogUtil.logCode("c_events_can_show");
                updateHotEventData(CtripHomeExtensionManager.hotEventList);

            }

            @Override
            public boolean checkRefreshFlag(int flag) {
                return true;
            }
        });
    }

    /**
     * Sends a flow-list request and handles the result on the UI thread according to the request
     * type. Result 1 is success. -3 and -4 are handled only for LOAD_MORE (failed footer, or an
     * empty page added) and SELECT_NEW_TAB (error or no-data state); for INIT, any result other
     * than 1 changes nothing.
     */
    public void getFlowDataByBus(HomeFlowRequestModel requestModel, final String requestType) {
        if (mHomeFragment != null) {
            LogUtil.d("getFlowDataByBus", "request cascadeType = " + requestModel.cascadeType + "  pageIndex = " + requestModel.pageIndex);
            CtripFlowDataManager.CtripFlowDataManagerCallBack callback = new CtripFlowDataManager.CtripFlowDataManagerCallBack() {
                @Override
                public void notifyCallback(final int result, final HomeFlowProductContainer productContainer) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHomeFragment != null) {
                                if ("LOAD_MORE".equals(requestType)) {//上拉加载
                                    if (-3 == result) {
                                        mHomeFragment.setFlowMoreProductState(HomeFlowAdapter.LOAD_FAILED);
                                        return;
                                    } else if (-4 == result) {
                                        mHomeFragment.addFlowMoreProducts(new ArrayList<>());
                                        return;
                                    }
                                }
                                if ("SELECT_NEW_TAB".equals(requestType)) {//切换tab
                                    if (-3 == result) {
                                        mHomeFragment.flowNoDataOrErrorState("ERROR");
                                        return;
                                    } else if (-4 == result) {
                                        mHomeFragment.flowNoDataOrErrorState("NODATA");
                                        return;
                                    }
                                }
                                // Reached for result 1, and also for -3 and -4 under INIT, where
                                // none of the branches below matches.
                                if (1 == result) {
                                    if ("INIT".equals(requestType)) {//初始化数据
                                        mHomeFragment.initFlowRecycle(productContainer);
                                    } else if ("LOAD_MORE".equals(requestType)) {//上拉加载
                                        mHomeFragment.addFlowMoreProducts(productContainer.homeFlowProductModels);
                                    } else if ("SELECT_NEW_TAB".equals(requestType)) {//切换tab
                                        mHomeFragment.setNewTabData(productContainer);
                                    }
                                }
                            }
                        }
                    });
                }
            };
            CtripFlowDataManager.getInstance().sendGetHomeSellingData(mHomeFragment.getActivity(), requestModel, requestType, callback);
        }
    }

    /**
     * Copies server hot-event data into the static slot arrays, then loads the image of every
     * slot. Image and link are replaced only when non-empty, but the event ID is always
     * overwritten, null included. Each position has to lie between 1 and mHotTotalCount because
     * mHotIdsOffset is subtracted to get the index; for example, position 3 writes slot 2.
     */
    private void updateHotEventData(ArrayList<CtripHomeExtensionManager.HotEventModel> list) {

        if ((list != null) && (list.size() > 0)) {
            LogUtil.d("HomeHotEvent", "updateHotEventData & list size = " + list.size());
            for (CtripHomeExtensionManager.HotEventModel model : list) {
                if (model == null) {
                    LogUtil.d("HomeHotEvent", "model is null");
                    return;
                }
                if ((!TextUtils.isEmpty(model.imageUrl))) {
                    LogUtil.d("HomeHotEvent", model.position + "imageUrl changed " + model.imageUrl);
                    mHotEventImg[(model.position - mHotIdsOffset)] = model.imageUrl;
                }
                if ((!TextUtils.isEmpty(model.linkedUrl))) {
                    LogUtil.d("HomeHotEvent", model.position + "linkUrl changed " + model.linkedUrl);
                    hotEventLinks[(model.position - mHotIdsOffset)] = model.linkedUrl;
                }
                mEventsID[(model.position - mHotIdsOffset)] = model.eventsID;
            }
        }

        // Runs after the loop, also for an empty or null list, so the current default images are
        // loaded in that case.
        loadAllHotImg();
    }


    /**
     * 记录热点事件点击
     */
    public static void logHotEvent(int pos, String eventsID) {
        // The slot position is sent as text next to the event ID under the single tap event code.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("Position", pos + "");
        map.put("EventsID", eventsID);
        CtripActionLogUtil.logCode("c_events_solo", map);
    }

    /**
     * Starts one load per slot, only while the fragment has a view, because each load creates an
     * image view with the fragment's context.
     */
    private void loadAllHotImg() {
        if (mHomeFragment != null && mHomeFragment.getView() != null) {
            for (int i = 0; i < mHotTotalCount; ++i) {
                loadHotEventImg(i);
            }
        }
    }

    /**
     * Loads one slot's image into a throwaway view, with disk caching only and the smaller RGB_565
     * format. Only successful loads are counted; failed and cancelled loads do nothing. The
     * section is therefore built only if all mHotTotalCount images load, and the counter is not
     * reset in this class.
     */
    private void loadHotEventImg(final int index) {
        ImageLoaderInitUtil.checkAndInitImageLoader();
        mHotImageView[index] = new ImageView(mHomeFragment.getContext());

        DisplayImageOptions options
                = new DisplayImageOptions.
                Builder().cacheInMemory(false).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
        ImageLoader.getInstance().displayImage(mHotEventImg[index], mHotImageView[index], options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View v, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        mHotSucceedCount += 1;
                        mHotBitmap[index] = bitmap;
                        // The target view is dropped once the bitmap has been stored for its slot.
                        mHotImageView[index] = null;
                        LogUtil.d("HomeHotEvent", "image success " + mHotSucceedCount + "bitmap null ? " + (bitmap == null));
                        // When the last image arrives, the fragment builds the hot-event section
                        // on the main thread using the window width.
                        if (mHotSucceedCount == mHotTotalCount) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    mHomeFragment.initExtensionHotEvent(DeviceUtil.getWindowWidth());
                                    LogUtil.d("HomeHotEvent", "fire!!!");
                                }
                            });

                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }

                });
    }

    /**
     * Creates the single instance on first use; later calls return the same object.
     */
    public static HomeIndexUtil getInstance() {
        if (mHomeIndexUtil == null) {
            mHomeIndexUtil = new HomeIndexUtil();
        }
        return mHomeIndexUtil;
    }

    /**
     * Stores a tab image and colour and, once both the normal and the selected image of a tab are
     * known, shows the holiday tab. The key prefix picks the tab (homepage 0, schedule 1,
     * callcenter 2, the "my" tab 3, discovery 4), and isNormalTab picks the half. For example, a
     * selected image for a key starting with "tab_schedule" lands at 1 + 5 = 6. Keys with no known
     * prefix are ignored.
     */
    public void setHomeTabsData(String viewTitleKey, Bitmap viewImage, String backColor, boolean isNormalTab) {
        if (this.mHomeFragment != null) {

            if (this.mHomeTabs == null) {
                this.mHomeTabs = new Bitmap[2 * this.mHomeTabCount];
            }
            if (this.mHomeTabColors == null) {
                this.mHomeTabColors = new String[2 * this.mHomeTabCount];
            }


            int bottomView = -1;
            int id = 0;
            // Selected-state images and colours are written mHomeTabCount slots after the normal
            // ones.
            int offset = isNormalTab ? 0 : this.mHomeTabCount;
            if (viewTitleKey.startsWith("tab_homepage")) {
                id = R.id.home;
                bottomView = offset + 0;
            } else if (viewTitleKey.startsWith("tab_schedule")) {
                id = R.id.traveller;
                bottomView = offset + 1;
            } else if (viewTitleKey.startsWith("tab_callcenter")) {
                id = R.id.call;
                bottomView = offset + 2;
            } else if (viewTitleKey.startsWith("tab_myctrip")) {
                id = R.id.myctrip;
                bottomView = offset + 3;
            } else if (viewTitleKey.startsWith("tab_discovery")) {
                id = R.id.discovery;
                bottomView = offset + 4;
            }
            if (bottomView != -1) {
                this.mHomeTabs[bottomView] = viewImage;
                this.mHomeTabColors[bottomView] = backColor;
                // Building the colour list also fills missing colours in the shared colour array
                // with defaults.
                ColorStateList textColor = this.getTabColorStateList(bottomView, isNormalTab);
                Drawable holidayTabIcon = getHolidayTabDrawable(id);
                // The drawable is null until both images of the pair have arrived, so the first of
                // the two calls only stores its data.
                if ((holidayTabIcon != null) && ((this.mHomeFragment.getActivity() instanceof CtripHomeActivity))) {
                    ((CtripHomeActivity) this.mHomeFragment.getActivity()).showHolidayTab(id, holidayTabIcon, textColor);
                }
            }
        }
    }

    /**
     * Builds a selector from the normal image at the tab's index and the selected image
     * mHomeTabCount slots later. Returns null if either image is missing or the tab ID is unknown.
     */
    private Drawable getHolidayTabDrawable(int tabId) {
        Bitmap[] bitmaps = getInstance().mHomeTabs;
        Drawable drawable = null;

        if (bitmaps != null) {
            if (tabId == R.id.home) {
                Bitmap iconBitmap = bitmaps[0];
                Bitmap selectBitmap = bitmaps[(0 + this.mHomeTabCount)];
                if ((iconBitmap != null) && (selectBitmap != null)) {
                    drawable = getHomeTabSelector(iconBitmap, selectBitmap);
                }
            } else if (tabId == R.id.traveller) {
                Bitmap iconBitmap = bitmaps[1];
                Bitmap selectBitmap = bitmaps[(1 + this.mHomeTabCount)];
                if ((iconBitmap != null) && (selectBitmap != null)) {
                    drawable = getHomeTabSelector(iconBitmap, selectBitmap);
                }
            } else if (tabId == R.id.call) {
                Bitmap iconBitmap = bitmaps[2];
                Bitmap selectBitmap = bitmaps[(2 + this.mHomeTabCount)];
                if ((iconBitmap != null) && (selectBitmap != null)) {
                    drawable = getHomeTabSelector(iconBitmap, selectBitmap);
                }

            } else if (tabId == R.id.myctrip) {
                Bitmap iconBitmap = bitmaps[3];
                Bitmap selectBitmap = bitmaps[(3 + this.mHomeTabCount)];
                if ((iconBitmap != null) && (selectBitmap != null)) {
                    drawable = getHomeTabSelector(iconBitmap, selectBitmap);
                }
            } else if (tabId == R.id.discovery) {
                Bitmap iconBitmap = bitmaps[4];
                Bitmap selectBitmap = bitmaps[(4 + this.mHomeTabCount)];
                if ((iconBitmap != null) && (selectBitmap != null)) {
                    drawable = getHomeTabSelector(iconBitmap, selectBitmap);
                }
            }
        }

        return drawable;
    }

    /**
     * Selected and pressed both use the selected image. The empty state set is added last because
     * a state list uses the first entry that matches, so it serves as the fallback.
     */
    private Drawable getHomeTabSelector(Bitmap normalBitmap, Bitmap selectedBitmap) {
        try {
            BitmapDrawable selectedDrawable = new BitmapDrawable(selectedBitmap);
            BitmapDrawable normalDrawable = new BitmapDrawable(normalBitmap);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(new int[]{
                    android.R.attr.state_pressed}, selectedDrawable);
            stateListDrawable.addState(new int[0], normalDrawable);
            return stateListDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the tab text colours: pressed and selected use the colour from the selected half, any
     * other state uses the colour from the normal half. When isNormalTab, index lies in the normal
     * half (0–4); otherwise it lies in the selected half (5–9), and the partner index is found by
     * adding or subtracting mHomeTabCount. A colour string that Color.parseColor rejects makes the
     * method print the error and return null.
     */
    private ColorStateList getTabColorStateList(int index, boolean isNormalTab) {
        try {
            int colors[];
            int colors2[][];

            String defaultColors = "099fde";
            String selectColors = "666666";
            int pressColor, unpressColor;
            if (isNormalTab) {
                int pressedIndex = index + this.mHomeTabCount;
                // Empty entries are filled in place, "099fde" for the selected half and "666666"
                // for the normal half, so later calls see these defaults as real values.
                this.mHomeTabColors[pressedIndex] = (StringUtil.emptyOrNull(this.mHomeTabColors[pressedIndex]) ? defaultColors : this.mHomeTabColors[pressedIndex]);
                this.mHomeTabColors[index] = (StringUtil.emptyOrNull(this.mHomeTabColors[index]) ? selectColors : this.mHomeTabColors[index]);
                pressColor = Color.parseColor("#" + this.mHomeTabColors[pressedIndex]);
                unpressColor = Color.parseColor("#" + this.mHomeTabColors[index]);
            } else {
                int selectIndex = index;
                int defaultIndex = selectIndex - this.mHomeTabCount;
                // Same filling as the normal branch, reached from the selected-half index.
                this.mHomeTabColors[selectIndex] = (StringUtil.emptyOrNull(this.mHomeTabColors[selectIndex]) ? defaultColors : this.mHomeTabColors[selectIndex]);
                this.mHomeTabColors[defaultIndex] = (StringUtil.emptyOrNull(this.mHomeTabColors[defaultIndex]) ? selectColors : this.mHomeTabColors[defaultIndex]);
                pressColor = Color.parseColor("#"
                        + this.mHomeTabColors[selectIndex]);
                unpressColor = Color.parseColor("#"
                        + this.mHomeTabColors[defaultIndex]);
            }
            // The pressed and selected state sets come before the empty set, which matches any
            // state, so they keep priority.
            colors = new int[]{pressColor, pressColor, unpressColor};
            colors2 = new int[][]{
                    {android.R.attr.state_pressed},
                    {android.R.attr.state_selected}, {}};
            return new ColorStateList(colors2, colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a rounded rectangle from a solid shadow layer and a white layer stroked in the theme
     * colour ("999999" when empty). The shadow is inset 5 px from the top and the stroked layer 5
     * px from the bottom, so only a 5 px strip of shadow shows below it. A bad colour string
     * returns null.
     */
    private LayerDrawable getHomeSearchBg(String themeColor) {
        try {
            int color = Color.parseColor("#"
                    + (
                    StringUtil.emptyOrNull(themeColor) ? "999999" : themeColor));
            Drawable[] drawables = new Drawable[2];

            GradientDrawable shadowLayer = new GradientDrawable();
            shadowLayer.setShape(0);
            shadowLayer.setCornerRadius(mContext.getResources().
                    getDimensionPixelSize(R.dimen.dimen_5dp));
            shadowLayer.setColor(335544320);

            GradientDrawable strokeLayer = new GradientDrawable();
            strokeLayer.setShape(0);
            strokeLayer.setCornerRadius(mContext.getResources().
                    getDimensionPixelSize(R.dimen.dimen_5dp));
            strokeLayer.setStroke(1, color);
            strokeLayer.setColor(-1);
            drawables[0] = shadowLayer;
            drawables[1] = strokeLayer;
            LayerDrawable layerDrawable = new LayerDrawable(
                    drawables);
            layerDrawable.setLayerInset(0, 0, 5, 0, 0);
            layerDrawable.setLayerInset(1, 0, 0, 0, 5);
            return layerDrawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", after trimming, in the device's default time zone into epoch
     * milliseconds. An empty, null or unparsable string gives 0, which initTimer treats as a
     * missing time.
     */
    public static long parseLongFromDataTime(String dataTime) {
        long result = 0L;
        if (!StringUtil.emptyOrNull(dataTime)) {
            try {
                SimpleDateFormat dateFormatForLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                result = dateFormatForLocal.parse(dataTime.trim()).getTime();
            } catch (Exception e) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 初始化倒计时控件
     *
     * @param text1      倒计时前的文案
     * @param text2      倒计时后的文案
     * @param beginTime  开始时间
     * @param endTime    结束时间
     * @param nowTime    当前时间
     * @param longestMs  最长倒计时时长
     * @param timerView  倒计时控件对象
     * @return 是否显示成功 true:显示成功  false:显示失败
     */
    public static boolean initTimer(String text1, String text2, long beginTime, long endTime, long nowTime,
                                    long longestMs, HomeTimerView timerView) {
        boolean showSuccess = false;
        // A null view fails at once, and nothing else is touched.
        if (timerView == null) {
            showSuccess = false;
        } else {
            // Any earlier countdown is stopped first, so a false result also leaves the view with
            // no running timer.
            stopTimer(timerView);

            // A zero time, a begin time not before the end time, or a current time at or after the
            // end all fail. The view is never hidden here, only left as it was.
            if ((nowTime == 0) || beginTime == 0 || endTime == 0) {
                showSuccess = false;
            } else if (beginTime >= endTime || nowTime >= endTime) {
                showSuccess = false;
            } else {
                String text;
                long timerMs;
                // For example, with begin 1000, end 5000 and now 3000, the else branch shows text2
                // and counts 2000 ms; with now 500 it shows text1 and counts 500 ms until the
                // begin time.
                if (nowTime < beginTime) {//未开始，显示开始文案
                    text = text1;
                    timerMs = beginTime - nowTime;
                } else {//进行中，显示结束文案
                    text = text2;
                    timerMs = endTime - nowTime;
                }

                if (StringUtil.emptyOrNull(text) || timerMs <= 0) {
                    showSuccess = false;
                } else {
                    // The view's start call decides the result, and longestMs is passed through to
                    // it; the view is made visible only on success.
                    showSuccess = timerView.start(text, timerMs, longestMs);
                    if (showSuccess) {
                        timerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return showSuccess;
    }

    public static void stopTimer(HomeTimerView timerView) {
        if (timerView != null) {
            timerView.stop();
        }
    }

    /**
     * Converts each ASCII digit that stands alone, with no digit on either side, to its full-width
     * form and leaves digit runs and all other characters unchanged. For example, "a1b23" keeps
     * "a", turns "1" full-width, and keeps "b", "2" and "3". An empty or null string returns null,
     * not an empty string.
     */
    public static String toSBC(String text) {
        if (StringUtil.emptyOrNull(text)) {
            return null;
        }
        char c[] = text.toCharArray();
        int len = c.length;
        // 只转换前后不相邻数字的单个半角数字
        for (int i = 0; i < len; i++) {
            // A one-character string has no neighbours to check, so a lone digit is always
            // converted.
            if (len == 1) {
                c[i] = toSBC(c[i]);
            } else {
                if (i == 0) {
                    if (!isDBCDigit(c[i + 1])) {
                        c[i] = toSBC(c[i]);
                    }
                } else if (i == len - 1) {
                    if (!isDBCDigit(c[i - 1])) {
                        c[i] = toSBC(c[i]);
                    }
                } else {
                    if (!isDBCDigit(c[i - 1]) && !isDBCDigit(c[i + 1])) {
                        c[i] = toSBC(c[i]);
                    }
                }
            }
        }
        return String.valueOf(c);
    }

    private static boolean isDBCDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static char toSBC(char c) {
        // Full-width digits lie 0xFEE0 above the ASCII ones; for example, '0' (0x30) becomes
        // 0xFF10.
        return isDBCDigit(c) ? (char) (c + 0xFEE0) : c;
    }

    /**
     * Returns the ID of the first city in the cached location city, or an empty string when
     * nothing is cached or the list is empty.
     */
    public static String getCurrentCityID() {
        String cityID = "";
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if (cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if (cityList != null && cityList.size() != 0) {
                CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                if (mCityEntity != null) {
                    cityID = mCityEntity.CityID;
                }

            }

        }
        return cityID;
    }


    /**
     * Numeric form of getCurrentCityID. An empty or non-numeric ID gives 0, which
     * startRequestFlowData treats as "no city".
     */
    public static int getCurrentIntegerCityId() {
        String cityId = getCurrentCityID();
        int id = 0;
        try {
            id = Integer.parseInt(cityId);
        } catch (Exception ignored) {

        }
        return id;
    }


    /**
     * Formatted address from the cached geo address, or an empty string when no address is cached.
     */
    public static String getCurrentAddress() {
        String address = "";
        CTGeoAddress cc = CTLocationUtil.getCachedGeoAddress();
        if (cc != null) {
            address = cc.formattedAddress;
        }
        return address;
    }

    /**
     * Same lookup as getCurrentCityID, returning the first city's name instead of its ID.
     */
    public static String getCurrentCityName() {
        String cityName = "";
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if (cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if (cityList != null && cityList.size() != 0) {
                CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                if (mCityEntity != null) {
                    cityName = mCityEntity.CityName;
                }

            }

        }

        return cityName;
    }

    /**
     * Waits for two separate calls before asking the hotel module whether to show the new-user
     * tag: one from startup (isStartUp true, bitmap ignored) and one carrying the bitmap, in
     * either order. Once both have arrived the flags stay set, so each later call repeats the bus
     * request. The tag uses the bitmap stored by the non-startup call.
     */
    public void refreshHomeHotelIcon(Bitmap bitmap, boolean isStartUp) {
        final Bitmap newUserBitmap;
        if (!isStartUp) {
            newUserBitmap = bitmap;
            mHotelDynamicBitmap = newUserBitmap;
            mHomeDynamicFinished = true;
            LogUtil.d("hotel dynamic not from startUp" + (newUserBitmap == null));
        } else {
            mStartUpServerFinished = true;
            LogUtil.d("hotel dynamic from startUp");
        }
        if (mStartUpServerFinished && mHomeDynamicFinished) {
            if (mHomeFragment == null) {
                LogUtil.d("hotel dynamic homeFragment is null Or hotelShake is null");
                return;
            }
            CtripActionLogUtil.logTrace("o_get_hotel_red_bag_status", null);
            BusObject.AsyncCallResultListener aclistener = new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String errorCode, Object... response) {
                    // A missing or non-Integer result is logged and dropped.
                    if (response == null || response.length <= 0 || response[0] == null || !(response[0] instanceof Integer)) {
                        CtripActionLogUtil.logTrace("o_receive_hotel_red_bag_status", null);
                        return;
                    }
                    if (mHomeFragment != null && mHomeFragment.getView() != null) {
                        int result = (Integer) response[0];
                        HashMap<String, Object> dic = new HashMap<String, Object>();
                        dic.put("hotelRedBagResult", result);
                        CtripActionLogUtil.logTrace("o_receive_hotel_red_bag_status", dic);
                        LogUtil.d("hotel new user result = " + result);
                        if (result == 1 || result == -1) { // -1 按 1 处理
                            LogUtil.d("hotel new user tag show");
                            ((PageTurnerView) mHomeFragment.getView().findViewById(R.id.home_index_hotel)).setNewUserTag(mHotelDynamicBitmap, true);
                        }
                    }
                }
            };
            Bus.asyncCallData(mHomeFragment.getActivity(), "hotel/red_bag_visiblity", aclistener);
        }
    }

    /**
     * Loads the image for one subject item and gives it title, link and bitmap together. An empty
     * input, a failed load or a cancelled load puts the item into its failed state. Every load
     * result is posted to the activity's UI thread before the view is touched.
     */
    public void refreshEnhanceBtnIcon(final String title, final String url, final String imageUrl) {
        if (mHomeFragment != null && mHomeFragment.mSubjectItemView1_5_c != null) {
            //如果配置里面设置的内容有一个为空那么按加载失败处理
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(imageUrl)) {
                mHomeFragment.mSubjectItemView1_5_c.startLoading();
                ImageLoadingListener listener = new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View v, FailReason failReason) {
                        mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeFragment.mSubjectItemView1_5_c.loadFailed();
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeFragment.mSubjectItemView1_5_c.loadSuccess(title, url, bitmap);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeFragment.mSubjectItemView1_5_c.loadFailed();
                            }
                        });
                    }
                };
                ImageLoader.getInstance().loadImage(imageUrl, listener);
            } else {
                mHomeFragment.mSubjectItemView1_5_c.loadFailed();
            }
        }
    }

    /**
     * Compares the cached coordinate with the one saved by cacheNowCoordinate. When getDistance
     * reports at least MAX_MOVE_DISTANCE, the item gets a grey fill and enters its loading state.
     * A saved pair of 0 and 0, which is the default, counts as nothing saved and skips the check;
     * parse errors are swallowed.
     */
    public void checkoutMoveDistance() {
        double oldLongitude, oldLatitude, newLongitude, newLatitude;
        final CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
        if (cd != null) {
            newLongitude = cd.longitude;
            newLatitude = cd.latitude;
            try {
                oldLongitude = Double.parseDouble(SharedPreferenceUtil.getString(HOME_LONGITUDE_SETTING, "0"));
                oldLatitude = Double.parseDouble(SharedPreferenceUtil.getString(HOME_LATITUDE_SETTING, "0"));
                if (oldLongitude != 0 || oldLatitude != 0) {
                    double distance = StringUtil.getDistance(oldLatitude, oldLongitude, newLatitude, newLongitude);
                    //移动距离达到 MAX_MOVE_DISTANCE，那么更改该填充色
                    if (distance >= MAX_MOVE_DISTANCE) {
                        if (mHomeFragment != null && mHomeFragment.mSubjectItemView1_5_c != null) {
                            mHomeFragment.mSubjectItemView1_5_c.setItemBackground(Color.parseColor("#f1f1f1"));
                            mHomeFragment.mSubjectItemView1_5_c.startLoading();
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Saves the current coordinate as strings for the next checkoutMoveDistance. Nothing is
     * written when no coordinate is cached, so the older pair is kept.
     */
    public static void cacheNowCoordinate() {
        double newLongitude, newLatitude;
        final CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
        if (cd != null) {
            newLongitude = cd.longitude;
            newLatitude = cd.latitude;
            SharedPreferenceUtil.putString(HOME_LONGITUDE_SETTING, newLongitude + "");
            SharedPreferenceUtil.putString(HOME_LATITUDE_SETTING, newLatitude + "");
        }
    }

    /**
     * Loads the location-based local button. A request is made only if the location differs from
     * the last successful one, by global ID or geo category, and the network is up. The first load
     * sets link, title and icon directly, and later loads animate the change. A response missing
     * any of the three falls back to resetLocalDynamicBtn.
     */
    public void startLoadHomeLocalSubject(final CityMappingLocation model, final boolean isFirstLoad) {
        if (mHomeFragment != null && mHomeFragment.mHomeLocalItemView1_6 != null) {
            // model is read here once a previous location exists, so it must not be null.
            if (mLocalStreetBtnLocation == null || mLocalStreetBtnLocation.getGlobalid() != model.getGlobalid()
                    || mLocalStreetBtnLocation.getGeocategoryid() != model.getGeocategoryid()) {
                //初始化图片加载框架
                ImageLoaderInitUtil.checkAndInitImageLoader();
                if (NetworkStateUtil.checkNetworkState()) {
                    CtripLocalDymicBtnManager.CtripLocalDymicBtnManagerCallBack callback = new CtripLocalDymicBtnManager.CtripLocalDymicBtnManagerCallBack() {
                        @Override
                        public void notifyCallback(final String url, final Bitmap bitmap, final String title) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mHomeFragment != null && mHomeFragment.mHomeLocalItemView1_6 != null) {
                                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && bitmap != null) {
                                            if (isFirstLoad) {
                                                mHomeFragment.mHomeLocalItemView1_6.setLinkUrl(url);
                                                mHomeFragment.mHomeLocalItemView1_6.setTitle(title);
                                                mHomeFragment.mHomeLocalItemView1_6.setIcon(bitmap);
                                            } else {
                                                mHomeFragment.mHomeLocalItemView1_6.startNoticeTransAnimator(title, url, bitmap);
                                            }
                                            mHomeFragment.mHomeLocalItemView1_6.setIsDefaultData(false);
                                            // Recorded only after a complete response, so after a
                                            // failure the same location is requested again next
                                            // time.
                                            mLocalStreetBtnLocation = model;
                                        } else {
                                            resetLocalDynamicBtn(isFirstLoad);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    CtripLocalDymicBtnManager.getInstance().startLoadHomeLocalSubject(mHomeFragment.getActivity(), model, callback);
                }
            }
        }
    }

    /**
     * Shows the built-in default entry with its fixed link, title and icon, and clears the
     * remembered location so the next call fetches again for any location.
     */
    public void resetLocalDynamicBtn(final boolean isFirstLoad) {
        if (mHomeFragment != null && mHomeFragment.getActivity() != null) {
            mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(mHomeFragment.getResources(), R.drawable.home_local_ask_answer);
                    if (isFirstLoad) {
                        mHomeFragment.mHomeLocalItemView1_6.setLinkUrl("/destination/asks/index.html#?accessType=onStreet");
                        mHomeFragment.mHomeLocalItemView1_6.setTitle("问答");
                        mHomeFragment.mHomeLocalItemView1_6.setIcon(bitmap);
                    } else {
                        mHomeFragment.mHomeLocalItemView1_6.startNoticeTransAnimator("问答", "/destination/asks/index.html#?accessType=onStreet", bitmap);
                    }
                    mHomeFragment.mHomeLocalItemView1_6.setIsDefaultData(true);
                    mLocalStreetBtnLocation = null;
                }
            });

        }
    }

    /**
     * Asks the train module for a display name and sets the train title to a fixed prefix followed
     * by that name. An empty or missing result leaves the title unchanged, and the cached country
     * is only logged.
     */
    public void getTrainTitle() {
        CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
        if (ctripCity != null) {
            String cityName = ctripCity.CountryName;
            LogUtil.d("getHomeIndexShowName", "cityName = " + cityName);
        }
        BusObject.AsyncCallResultListener aclistener = new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String errorCode, Object... response) {
                // The fragment is checked inside the callback, since it may be gone by the time
                // the train module answers.
                if (mHomeFragment != null && response != null && response.length > 0 && response[0] != null && !TextUtils.isEmpty(response[0].toString())) {
                    mTrainTitle = "火车票 · " + response[0].toString();
                    mHomeFragment.setCTTrainTitle(mTrainTitle);
                    LogUtil.d("getHomeIndexShowName", response[0].toString());
                    return;
                } else {
                    LogUtil.d("getHomeIndexShowName", "null");
                    return;
                }
            }

        };
        // The bus call is made with no context.
        Bus.asyncCallData(null, "train/getHomeIndexShowName", aclistener);
    }

    /**
     * Fetches general location-based configs and, on the UI thread, routes two keys: the insert
     * activity goes to parsetHomeSellingData and the pull-down activity to
     * parsetRefresDynamicData. Other keys, failures and exceptions are ignored.
     */
    public void sendGetLBSConfigNew() {
        if (mHomeFragment != null) {
            CtripHomeGeneralLBSManager.CtripGeneralLBSManagerCallBack callback = new CtripHomeGeneralLBSManager.CtripGeneralLBSManagerCallBack() {
                @Override
                public void notifyCallback(final boolean flag, final ArrayList<CtripHomeGeneralLBSManager.GeneralLBSConfig> configList) {
                    if (mHomeFragment != null && mHomeFragment.getActivity() != null) {
                        mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    int size = configList.size();
                                    try {
                                        // Exceptions from parsing are swallowed, so a bad entry
                                        // also stops the entries after it from being handled.
                                        if (size > 0) {
                                            for (CtripHomeGeneralLBSManager.GeneralLBSConfig config : configList) {
                                                if (config != null) {
                                                    if ("hp_up_insert_activity".equals(config.configKey)) {
                                                        parsetHomeSellingData(config.content);
                                                    } else if ("hp_up_pulldown_activity".equals(config.configKey)) {
                                                        parsetRefresDynamicData(config.content);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }
            };
            CtripHomeGeneralLBSManager.getInstance().sendGetHomeSellingData(callback);
        }
    }

    /**
     * Picks the active selling config. If the top object is outside its time window, each entry of
     * "ExtraConfig" that is inside its window replaces it, so the last active entry wins; if none
     * is active, the top object is used anyway. Malformed JSON is swallowed.
     */
    public void parsetHomeSellingData(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject homepageResObject = new JSONObject(config);
                if (!checkObjectTimeEffect(homepageResObject)) {
                    JSONArray extraArray = homepageResObject.optJSONArray("ExtraConfig");
                    if (extraArray != null && extraArray.length() > 0) {
                        JSONObject ob;
                        for (int i = 0; i < extraArray.length(); i++) {
                            ob = extraArray.optJSONObject(i);
                            // Entries are not compared with each other, so of two active entries
                            // the later one in the array is used.
                            if (checkObjectTimeEffect(ob)) {
                                homepageResObject = ob;
                            }
                        }
                    }
                }
                // Layout "A01", in any letter case, becomes a model loaded as block 22; any other
                // layout goes to the loader's sale parser.
                if (!"A01".equalsIgnoreCase(homepageResObject.optString("LayoutType"))) {
                    HomeConfigLoader.getInstance().parseHomeSaleData(homepageResObject);
                } else {
                    HomeConfigLoader.HomeConfigModel homepageModel = new HomeConfigLoader.HomeConfigModel();
                    homepageModel.themeColor = homepageResObject.optString("Color").trim().toLowerCase();
                    homepageModel.viewLinkedUrl = homepageResObject.optString("LinkedUrl").trim();
                    homepageModel.viewTitle = homepageResObject.optString("Text");
                    homepageModel.startTime = homepageResObject.optString("StartTime").trim();
                    homepageModel.endTime = homepageResObject.optString("EndTime").trim();
                    homepageModel.newFlag = homepageResObject.optBoolean("Newflag");
                    homepageModel.viewFrontImgUrl = homepageResObject.optString("imageUrl_front");
                    // isAnimationEnable decides whether the animation image key or the plain image
                    // key supplies the image URL below.
                    homepageModel.isSpecial = homepageResObject.optBoolean("isAnimationEnable");
                    //播放动画的时候要用到动画icon
                    if (homepageModel.isSpecial) {
                        homepageModel.viewImageUrl = homepageResObject.optString("LImageUrl_animation").trim();
                    } else {
                        homepageModel.viewImageUrl = homepageResObject.optString("LImageUrl").trim();
                    }
                    HomeConfigLoader.getInstance().loadHomePageSaleIcon(22, HomeConfigLoader.blockNames[22], homepageModel, true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks a config's "StartTime" and "EndTime" in "yyyyMMddHHmmss" form; missing fields default
     * to the epoch start string. A null object is never effective.
     */
    private boolean checkObjectTimeEffect(JSONObject config) {
        boolean effective = false;
        if (config != null) {
            String startTime = config.optString("StartTime", "19700101000000").trim();
            String endTime = config.optString("EndTime", "19700101000000").trim();
            effective = CtripSplashStatus.isEffectiveTime(startTime, endTime, "yyyyMMddHHmmss");
        }
        return effective;
    }

    /**
     * Hands the raw config to a new refresh manager bound to the current fragment; empty strings
     * are ignored.
     */
    public void parsetRefresDynamicData(String config) {
        if (!TextUtils.isEmpty(config)) {
            CtripHomeRefreshABManager refreshABManager = new CtripHomeRefreshABManager(mHomeFragment);
            refreshABManager.parseServiceData(config);
        }
    }

    /**
     * Logs the request first, so the trace is sent even when the test group is not "B" and no
     * request follows. In group "B", a success updates the scan icon and stores the activity ID,
     * and both outcomes are logged.
     */
    public void sendGetHomeLBSConfig() {
        addLBSConfigResponseLog(false, true, "o_sendGetLBSConfig", 0, 0, null);
        if ("B".equals(HomeABTestUtil.mHomeLBSABResult)) {
            HomeLBSConfigManager.ConfigCallBack listener = new HomeLBSConfigManager.ConfigCallBack() {
                @Override
                public void configSuccess(long LBSActivityID, long districtId, String scanImg, String scanLinkurl) {
                    refreshHomeScanIcon(LBSActivityID, scanImg, scanLinkurl);
                    mLbsActivityId = LBSActivityID;
                    addLBSConfigResponseLog(true, true, "o_getLBSConfigSucceed", LBSActivityID, districtId, null);
                }

                @Override
                public void configFailed(String reason) {
                    addLBSConfigResponseLog(true, false, "o_getLBSConfigFailed", 0, 0, reason);
                }
            };
            HomeLBSConfigManager manager = new HomeLBSConfigManager(listener);
            manager.execute(new String[0]);
        }
    }

    /**
     * Trace fields by case. Success adds the cached coordinate if there is one, plus the activity
     * and district IDs for a response or the test group for the request. Failure adds only the
     * reason.
     */
    private void addLBSConfigResponseLog(boolean isResponse, boolean isSuccess, String code, long LBSActivityId, long districtId, String reason) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (isSuccess) {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                map.put("longitude", String.valueOf(cd.longitude));
                map.put("latitude", String.valueOf(cd.latitude));
            }
            if (isResponse) {
                map.put("LBSActivityID", String.valueOf(LBSActivityId));
                map.put("DistrictID", String.valueOf(districtId));
            } else {
                map.put("ABType", HomeABTestUtil.mHomeLBSABResult);
            }
        } else {
            map.put("Reason", reason);
        }
        CtripActionLogUtil.logTrace(code, map);
    }

    /**
     * Loads the scan icon, showing the default icon while loading, on failure and for an empty
     * URL. The pop-in animation runs only once, because the view's tag is set to true after it and
     * later loads skip it.
     */
    private void refreshHomeScanIcon(final long LBSActivityId, final String scanImg, final String scanLinkurl) {
        if (mHomeFragment != null && mHomeFragment.mScanIcon != null && !StringUtil.emptyOrNull(scanImg)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.home_search_scan_selector)
                    .showImageOnLoading(R.drawable.home_search_scan_selector)
                    .showImageForEmptyUri(R.drawable.home_search_scan_selector)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(scanImg, mHomeFragment.mScanIcon, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUrl, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                    // A tag that is missing, or anything other than true, means the animation has
                    // not yet run on this view.
                    if (mHomeFragment.mScanIcon.getTag() == null || !((Boolean) mHomeFragment.mScanIcon.getTag())) {
                        if (mHomeFragment != null && mHomeFragment.getActivity() != null) {
                            mHomeFragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int padding = ResoucesUtils.getPixelFromDip(mContext, 9);
                                    mHomeFragment.mScanIcon.setPadding(padding, padding, padding, padding);
                                    // Scales from 0 to 1.1 over 800 ms, then from 1.1 back to 1.0
                                    // over 150 ms starting at 800 ms, both around the view's
                                    // centre: 950 ms in all. fillAfter keeps the final scale.
                                    ScaleAnimation animationFirst = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    animationFirst.setFillAfter(true);
                                    animationFirst.setDuration(800);
                                    ScaleAnimation animationSecond = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,
                                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                    animationSecond.setFillAfter(true);
                                    animationSecond.setDuration(150);
                                    animationSecond.setStartOffset(800);
                                    AnimationSet aniSet = new AnimationSet(false);
                                    aniSet.addAnimation(animationFirst);
                                    aniSet.addAnimation(animationSecond);
                                    mHomeFragment.mScanIcon.startAnimation(aniSet);
                                    mHomeFragment.mScanIcon.setTag(true);
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("LBSActivityID", LBSActivityId);
                                    CtripActionLogUtil.logTrace("o_scan_location_show", map);
                                }
                            });

                        }
                    }
                    // The link is stored on every completed load, whether or not the animation
                    // ran.
                    mHomeScanUrl = scanLinkurl;
                }

                @Override
                public void onLoadingCancelled(String imageUrl, View view) {

                }
            });
        }
    }

    public static boolean isEffectiveUrl(String url) {
        if (!(StringUtil.emptyOrNull(url))) {
            url = url.toLowerCase();
            if (url.startsWith("http") || url.startsWith("ctrip://") || url.startsWith("/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the sale area title only when the old sale sections are in use: the new sale area is
     * off and the hot or sale section is on.
     */
    public void showSaleAreaTitle() {
        if ((!HomeABTestUtil.mHomeSecondNewSaleShow) && (HomeABTestUtil.mHomeSecondHotShow || HomeABTestUtil.mHomeSecondSaleShow)) {
            if (mHomeFragment != null) {
                if (mHomeFragment.mHomeIndex != null) {
                    RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.sale_area_title_view);
                    stub.setVisibility(View.VISIBLE);
                    TextView saleTitle = (TextView) stub.findViewById(R.id.title_text);
                    saleTitle.setText("特惠专区");
                }
            }
        }
    }

    /**
     * 隐藏标题
     */
    public void hiddenSaleAreaTitle() {
        // Keeps the title only while at least one of the four sale sections is visible. The
        // selected-products layout has to exist in mHomeIndex, because it is looked up and read
        // directly.
        if ((!HomeABTestUtil.mHomeSecondNewSaleShow) && (HomeABTestUtil.mHomeSecondHotShow || HomeABTestUtil.mHomeSecondSaleShow)) {
            if (mHomeFragment != null) {
                if (mHomeFragment.mHomeIndex != null) {
                    //如果各版块都没有显示那么不展示这个布局
                    if ((mHomeFragment.mHomeIndex.findViewById(R.id.home_index_sale_layout_b).getVisibility() == View.VISIBLE)//精选主题产品
                            || ((mHomeFragment.mHotelView != null) && (mHomeFragment.mHotelView.getVisibility() == View.VISIBLE))//特惠酒店
                            || ((mHomeFragment.mTicketView != null) && (mHomeFragment.mTicketView.getVisibility() == View.VISIBLE)//特惠门票
                            || ( ( mHomeFragment.mAirTicketView != null ) && ( mHomeFragment.mAirTicketView.getVisibility() == View.VISIBLE ) ) )
                            ) {
                        RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.sale_area_title_view);
                        stub.setVisibility(View.VISIBLE);
                        TextView saleTitle = (TextView) stub.findViewById(R.id.title_text);
                        saleTitle.setText("特惠专区");
                    } else {
                        RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.sale_area_title_view);
                        stub.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 显示全员显示区域标题
     */

    public void showAllToSeeAreaTitle() {
        // Same gate as the sale title, applied to the second section title.
        if ((!HomeABTestUtil.mHomeSecondNewSaleShow) && (HomeABTestUtil.mHomeSecondHotShow || HomeABTestUtil.mHomeSecondSaleShow)) {
            if (mHomeFragment != null) {
                if (mHomeFragment.mHomeIndex != null) {
                    RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.all_to_see_title_view);
                    stub.setVisibility(View.VISIBLE);
                    TextView saleTitle = (TextView) stub.findViewById(R.id.title_text);
                    saleTitle.setText("大家都在看");
                }
            }
        }
    }

    /**
     * 隐藏全员显示区域
     */
    public void hiddenAllToSeeAreaTitle() {
        // Keeps that title only while the ranking view or the hot-event view is visible.
        if ((!HomeABTestUtil.mHomeSecondNewSaleShow) && (HomeABTestUtil.mHomeSecondHotShow || HomeABTestUtil.mHomeSecondSaleShow)) {
            if (mHomeFragment != null) {
                if (mHomeFragment.mHomeIndex != null) {
                    if (((mHomeFragment.mRankingView != null) && (mHomeFragment.mRankingView.getVisibility() == View.VISIBLE))//头条排行榜
                            || ((mHomeFragment.mHotEventView != null) && (mHomeFragment.mHotEventView.getVisibility() == View.VISIBLE))//热点事件
                            ) {
                        RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.all_to_see_title_view);
                        stub.setVisibility(View.VISIBLE);
                        TextView saleTitle = (TextView) stub.findViewById(R.id.title_text);
                        saleTitle.setText("大家都在看");
                    } else {
                        RelativeLayout stub = (RelativeLayout) mHomeFragment.mHomeIndex.findViewById(R.id.all_to_see_title_view);
                        stub.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 添加首页tag点击时的统一埋点代码
     */
    public static void addHomeExtensionTagLog(String actionKey, HomeSaleCardModel model) {
        // model must not be null. A null subtitle is logged as an empty string, and the other
        // fields are logged as they are.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", model.getTagTitle());
        map.put("subtitle", model.getTagSubTitle() == null ? "" : model.getTagSubTitle().toString());
        map.put("url", model.getTagLinkUrl());
        CtripActionLogUtil.logCode(actionKey, map);
    }


    /**
     * 设置地址定位成功
     */
    public void setLocationSuccess() {
        // Refreshes the saved city first, then moves to success only from the initial or
        // no-permission state; from success or failure it changes nothing further.
        getInstance().refreshHomeLocalCity();
        if (mLocationState == LOCATION_INIT || mLocationState == LOCATION_NOPERMISSION) {
            CtripActionLogUtil.logTrace("o_hp_lbs_success", null);
            mLocationState = LOCATION_SUCCESS;
            setHomePlayLocalLocation();
        }
    }

    /**
     * 设置地址定位失败,本地GPS时应用没权限
     */
    public void setLocationNoPermission() {
        // Only the initial state can move to no-permission, so a later permission failure does not
        // override success or failure.
        if (mLocationState == LOCATION_INIT) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("rs", "1");
            CtripActionLogUtil.logTrace("o_hp_lbs_fail", map);
            mLocationState = LOCATION_NOPERMISSION;
            setHomePlayLocalLocation();
        }
    }

    /**
     * 设置定位成功的状态
     */
    public void setLocationSuccessState() {
        // Sets success directly, without the logging and fragment update that setLocationSuccess
        // performs.
        mLocationState = LOCATION_SUCCESS;
    }

    /**
     * 设置地址定位失败
     *
     * @param errorType     错误类型
     * @param isTimeOutType 是否超时
     */
    public void setLocationFailed(CTLocation.CTLocationFailType errorType, boolean isTimeOutType) {
        // Moves to failure from the initial or no-permission state. The trace reason is 6 for a
        // timeout flag; otherwise it follows the fail type (coordinate 2, timeout 3, geo address
        // 4, city 5, key error 7, not enabled 8). An unknown or null type is logged without a
        // reason.
        if (mLocationState == LOCATION_INIT || mLocationState == LOCATION_NOPERMISSION) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (isTimeOutType) {
                map.put("rs", "6");
                CtripActionLogUtil.logTrace("o_hp_lbs_fail", map);
            } else {
                if (errorType != null) {
                    if (CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate.equals(errorType)) {
                        map.put("rs", "2");

                    } else if (CTLocation.CTLocationFailType.CTLocationFailTypeTimeout.equals(errorType)) {
                        map.put("rs", "3");

                    } else if (CTLocation.CTLocationFailType.CTLocationFailTypeGeoAddress.equals(errorType)) {
                        map.put("rs", "4");

                    } else if (CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity.equals(errorType)) {
                        map.put("rs", "5");

                    } else if (CTLocation.CTLocationFailType.CTLocationFailTypeKeyError.equals(errorType)) {
                        map.put("rs", "7");

                    } else if (CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled.equals(errorType)) {
                        map.put("rs", "8");
                    }
                }
                CtripActionLogUtil.logTrace("o_hp_lbs_fail", map);
            }
            mLocationState = LOCATION_FAILED;

            setHomePlayLocalLocation();
        }
    }

    /**
     * 获取定位状态
     *
     * @return 0 未定位
     * 1 定位成功
     * -1 定位失败
     * -2 本地GPS没权限
     */
    public int getLocationState() {
        return mLocationState;
    }

    /**
     * Success and failure both go through setPlayLocationSuccess, which can still find a city in
     * the caches after a failure. No-permission gives the fragment a null city, and the initial
     * state does nothing.
     */
    public void setHomePlayLocalLocation() {
        if (mLocationState == LOCATION_SUCCESS) {
            if (mHomeFragment != null) {
                setPlayLocationSuccess();
            }
        } else if (mLocationState == LOCATION_FAILED) {
            if (mHomeFragment != null) {
                setPlayLocationSuccess();
            }
        } else if (mLocationState == LOCATION_NOPERMISSION) {
            if (mHomeFragment != null) {
                mHomeFragment.setPlayLocalCity(null);
            }
        }
    }


    public boolean isPublicCityCacheExist() {
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        return cc != null;
    }


    /**
     * Finds a city for the fragment in three steps: the cached location city, then the city saved
     * by refreshHomeLocalCity, then the last city kept by HomeLocationCityCacheUtil. Each later
     * step runs when the city name is still empty. A non-numeric city ID throws, which ends the
     * lookup with whatever was set so far.
     */
    public void setPlayLocationSuccess() {
        if (mHomeFragment != null) {
            if (mLocationState != LOCATION_INIT && mLocationState != LOCATION_NOPERMISSION) {
                String cityName="";
                int cityID = -1;
                String countryName = "";
                String provinceName = "";
                CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
                try {
                    if (cc != null) {
                        ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                        countryName = cc.CountryName;
                        provinceName = cc.ProvinceName;
                        // Country and province are taken even when the city list is empty, so a
                        // later step may overwrite only the city.
                        if (cityList != null && cityList.size() != 0&&cityList.get(0)!=null) {
                            cityName = cityList.get(0).CityName;
                            cityID = Integer.parseInt(cityList.get(0).CityID);
                        }
                    }
                    // The fallback replaces all four values together, so they always come from the
                    // same source.
                    if ((("".equals(cityName) || "".equals(cityID)))&&mHomeLocalCity!=null) {
                        cityName = mHomeLocalCity.CityName;
                        cityID = Integer.parseInt(mHomeLocalCity.CityID);
                        countryName = mLocatCountryName;
                        provinceName = mLocatProviceName;
                    }
                    // The last-city cache is read only when both earlier sources left the name
                    // empty.
                    if ("".equals(cityName) || "".equals(cityID)) {
                        CTCtripCity ctripCity = HomeLocationCityCacheUtil.getLastCity();
                        if (ctripCity != null) {
                            ArrayList<CTCtripCity.CityEntity> List = ctripCity.CityEntities;
                            countryName = ctripCity.CountryName;
                            provinceName = ctripCity.ProvinceName;
                            if (List != null && List.size() != 0&&List.get(0)!=null) {
                                cityName = List.get(0).CityName;
                                cityID = Integer.parseInt(List.get(0).CityID);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                // A city ID still at -1 gives the fragment null even if a name was found.
                if (!TextUtils.isEmpty(cityName) && cityID != -1) {
                    CityMappingLocation cityModel = new CityMappingLocation();
                    cityModel.setName(cityName);
                    cityModel.setGlobalid(cityID);
                    cityModel.setType(CTCityMappingUtils.BASE);
                    cityModel.setGeocategoryid(CTCityMappingUtils.CITY);
                    // Region flags: when the country equals the literal in the code and a province
                    // is known, the two listed city names or the listed province give mainland 0
                    // and the other flag 1, and any other city gives mainland 1. Any other
                    // country, or a missing province, gives 0 and 0.
                    if (!TextUtils.isEmpty(countryName) && countryName.equals("中国") && !TextUtils.isEmpty(provinceName)) {
                        if (cityName.equals("香港") || cityName.equals("澳门") || provinceName.equals("台湾")) {
                            cityModel.setIsMainLand(0);
                            cityModel.setIsHKMoTW(1);
                        } else {
                            cityModel.setIsMainLand(1);
                            cityModel.setIsHKMoTW(0);
                        }
                    } else {
                        cityModel.setIsMainLand(0);
                        cityModel.setIsHKMoTW(0);
                    }
                    mHomeFragment.setPlayLocalCity(cityModel);
                } else {
                    mHomeFragment.setPlayLocalCity(null);
                }
            }
        }
    }

    /**
     * Saves the current cached city, possibly null, through the cache util, then copies its
     * country, province and first city into the fields. A null city or an empty list keeps the
     * earlier values.
     */
    public void refreshHomeLocalCity() {
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        HomeLocationCityCacheUtil.saveCurrentCity(cc);
        if (cc != null) {
            try {
                mLocatCountryName = cc.CountryName;
                mLocatProviceName = cc.ProvinceName;
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0&&cityList.get(0)!=null) {
                    mHomeLocalCity = cityList.get(0);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Location states held in mLocationState: 1 success, -1 failure, 0 initial, -2 no permission.
     */
    public static int LOCATION_SUCCESS = 1;
    public static int LOCATION_FAILED = -1;
    public static int LOCATION_INIT = 0;
    public static int LOCATION_NOPERMISSION = -2;

    /**
     * 从全部缓存中取最高的一条
     */
    public static CityMappingLocation getCityinfoFromCityMap() {
        // From the city mappings for "home", returns the BASE entry with the largest geo category
        // ID; on a tie the earliest entry wins. Returns null when there is no mapping or no BASE
        // entry.
        ArrayList<CityMappingLocation> cityMpModelList = (ArrayList<CityMappingLocation>) CTCityMappingUtils.getCurrentCityMappingLocations("home");
        CityMappingLocation resultCity = null;
        if (cityMpModelList != null && cityMpModelList.size() != 0) {
            for (CityMappingLocation cityMpModel : cityMpModelList) {
                if (CTCityMappingUtils.BASE.equals(cityMpModel.getType())) {
                    if (resultCity == null) {
                        resultCity = cityMpModel;
                    }
                    if (resultCity.getGeocategoryid() < cityMpModel.getGeocategoryid()) {
                        resultCity = cityMpModel;
                    }
                }
            }
        }
        return resultCity;
    }

    /**
     * Overwrites the shared flow request in place, creating a new one only if the field has been
     * set to null.
     */
    public void setRequestModel(int cityId, int cascadeType, String latitude, String longitude, int pageIndex, int pageSize) {
        if (mFlowRequestModel == null) {
            mFlowRequestModel = new HomeFlowRequestModel();
        }
        mFlowRequestModel.cityId = cityId;
        mFlowRequestModel.cascadeType = cascadeType;
        mFlowRequestModel.latitude = latitude;
        mFlowRequestModel.longitude = longitude;
        mFlowRequestModel.pageIndex = pageIndex;
        mFlowRequestModel.pageSize = pageSize;
    }

    /**
     * The first call that finds a city fills the model as page 0 of size 10, with the current
     * coordinates (0.0 when none is cached), and marks it as sent so later calls keep whatever the
     * model holds.
     */
    public void startRequestFlowData() {
        //流式布局开关和特惠开关都打开时请求流式数据
        if (HomeABTestUtil.mHomeSecondFlow_B && HomeABTestUtil.mHomeSecondNewSaleShow) {
            CTCoordinate2D location = CTLocationUtil.getCachedCoordinate();
            double latitude = 0.0, longitude = 0.0;
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
            }
            int cityId = getCurrentIntegerCityId();
            if (cityId != 0 && !mFlowInitServiceIsSend) {//请求初始化流式布局一定要有cityId
                mFlowInitServiceIsSend = true;
                setRequestModel(cityId, 0, "" + latitude, "" + longitude, 0, 10);
            }
            //没有cityId时依旧进行请求
            getFlowDataByBus(mFlowRequestModel, "INIT");
        }
    }

    /**
     * Location callbacks trigger the flow request, which may now find a city ID that was missing
     * before.
     */
    public void locationSuccessListener() {
        startRequestFlowData();

    }

}
