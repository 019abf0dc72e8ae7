/*
 * Fetches remote mobile configuration for the home page and turns it into per-block icon updates,
 * new-flag state, cached fallbacks and a few side settings. One singleton holds a background view,
 * a foreground view and a retry counter for each position in blockNames, so a block's index is its
 * slot everywhere. sendGetSpecialConfigForHomepage starts the request. On success its callback
 * posts to mHandler, which builds one JSON object from every block's current config, picks each
 * block's time-valid entry, loads its images and stores the object in SharedPreferences; on
 * failure the handler replays the stored object instead. The same callback schedules network
 * diagnosis, saves IM and place-id settings and may preload CRN, while parseHomeSaleData
 * separately checks a sale layout and hands it to the fragment once all its images have loaded.
 */
package ctrip.android.publicproduct.home.imagedownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.net.diagnose.NetDiagnoseManager;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.android.publicproduct.home.view.model.HomeSaleLayoutModel;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.init.CRNInitManager;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.config.CtripConfig;
import ctrip.business.splash.CtripSplashStatus;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfigLoader {
    /**
     * Single shared instance, created on the first getInstance call and kept from then on; every
     * per-slot list and counter below lives in it.
     */
    private static HomeConfigLoader mHomeConfigLoader = null;
    /**
     * Message codes for mHandler: 1 applies fresh config, 0 replays the stored copy after a failed
     * request, 4 runs network diagnosis.
     */
    private final int UPDATE_HOMEPAGE_ICON = 1;
    private final int UPDATE_HOMEPAGE_ICON_FOR_OLD = 0;
    private final int UPDATE_NET_DIAGNOSE_ID = 4;

    /**
     * Config category whose JSON carries enable, enableOndemandDiagnose, urlList, cityPercentList
     * and percent, read by startAutoNetDiagnoseIfNeed.
     */
    private final String MODEL_NetworkDiagnose_CATEGORY = "NetworkDiagnose";

    /**
     * Category holding submitMaxNum; getAndSaveLocationPlaceIdMaxCount falls back to 50 when it is
     * absent or unreadable.
     */
    private final String LOCATION_MAX_PLACE_ID = "LocationGooglePlaceIDNum";

    /**
     * Both IM categories are copied verbatim as strings into the chat_config preferences by
     * getAndSaveIMSettings.
     */
    private final String IM_PUSH_PAGE_SETTING = "IMPageIDWhiteList";
    private final String IM_AI_SUPPORT_LIST = "AIProxyConfig";

    /**
     * Category read by entryPreLoadCRN: allowPreLoad switches preloading on and loadDelayTime sets
     * the delay in milliseconds.
     */
    private final String MODEL_RN_PRE_LOAD_CATEGORY = "HomeRNPreLoad";
    private final String RN_PRE_LOAD_BLOCK_NAME = "allowPreLoad";
    private final String RN_PRE_LOAD_DELAY_NAME = "loadDelayTime";
    /**
     * Position of insert_activity_inner_use in blockNames; it is the first entry of
     * blockLocationG, so that block survives layout G.
     */
    public static final int INSERT_ACTIVITY = 22;
    /**
     * Preferences file and key that hold the last full config object as a JSON string, written
     * after a successful request and read back when one fails.
     */
    private static final String CONFIGFILEFORHOME = "CtripHomepageConfig";
    private static final String CONFIGVALUE = "config";
    /**
     * Placeholder name; blocks that carry it are skipped when config is read and never get a JSON
     * object.
     */
    private static final String USELESS = "useless";
    /**
     * Block names in slot order: a name's index is also its index in mCommonImageViews,
     * mSubjectForegroundViews and mPicRetryTimes, and several methods address entries by fixed
     * position (6 to 8, 51, 57, 61 to 66, 93). The array is public and mutable;
     * initBlockNamesByABTest overwrites entries with useless but never changes its length of 95,
     * so the slots stay aligned.
     */
    public static final String[] blockNames = {"hotels", "flights", "trains", "tuan", "car", "bus", "around", "piao", "food", "trip", "you",
            "lipin", "discovery_ad", "sales", "events", "oversea", "hotelsale", "inn", "internationalflight", "ship", "visa", "wifi",
            "insert_activity_inner_use", "globalshop", "dingzhi", "tab_homepage_normal", "tab_schedule_normal", "tab_callcenter_normal",
            "tab_myctrip_normal", "tab_homepage_highlight", "tab_schedule_highlight", "tab_callcenter_highlight", "tab_myctrip_highlight",
            "freetravel", "themetravel", "onedaytravel", "hhtravel", "jingjiu", "youxue", "exchange", "cooperation", "ad_attachment_left",
            "ad_attachment_right", "tabad", "useless", "useless", "tab_discovery_normal", "tab_discovery_highlight",
            "innovation_1", "innovation_2", "innovation_3", "hotel_new_customer",
            "useless", "useless", "useless", "useless", "useless",
            "playspot", "useless", "useless", "useless",
            "piaoF", "useless", "aroundF", "onedaytravelF", "foodF", "localyouF", "useless",
            "hotelsG", "overseaG", "hotelsaleG", "tuanG", "innG", "flightsG", "trainsG", "internationalflightG", "busG", "carG",
            "tripG", "piaoG", "youG", "shipG", "dingzhiG",
            "extension_1", "extension_2", "extension_3", "extension_4", "extension_5", "extension_6", "extension_7", "extension_8", "extension_9", "extension_10",
            "theme_travel", "questionF"
    };
    /**
     * Positions kept under layout G; every other entry of blockNames becomes useless. Example:
     * position 51, hotel_new_customer, is listed and kept, while position 0, hotels, is not and is
     * blanked.
     */
    public static final int[] blockLocationG = {INSERT_ACTIVITY, 25, 26, 27, 28, 29, 30, 31, 32,
            43, 46, 47, 41, 42, 51, 61, 62, 63,
            64, 65, 66, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91,
            92};
    /**
     * Blocks that getAllObject gives an empty model when they have no config, that
     * preInitEnhanceLayout loads into slots 52 to 58, and that getBUObject drops when asked to
     * filter.
     */
    public static final List<String> needInitBlocks = Arrays.asList("piaoB", "hotelsB", "foodB", "onedaytravelB", "flower",
            "localshopping", "localaskquestion");
    /**
     * Tab names counted into HomeIndexUtil.mDynamicTabs each time one of them is found in a loaded
     * config.
     */
    private static final List<String> mTabsKey
            = Arrays.asList("tab_homepage_normal", "tab_schedule_normal", "tab_discovery_normal",
            "tab_callcenter_normal", "tab_myctrip_normal", "tab_homepage_highlight", "tab_schedule_highlight",
            "tab_discovery_highlight", "tab_callcenter_highlight", "tab_myctrip_highlight");
    /**
     * Last full config object, shared by all callers: set when fresh config is saved or the stored
     * copy parses, and read by preInitEnhanceLayout.
     */
    private static JSONObject cachedConfig = null;
    /**
     * Retries allowed per slot; with 1, a slot's background image is tried at most twice in total.
     */
    private final int mDefaultRetryTime = 1;
    /**
     * Receives the discovery_ad block's model in place of that block being loaded as an icon.
     */
    public HomeConfigModel mDiscoveryAdModel;
    public ArrayList<ImageView> mCommonImageViews = new ArrayList<>();
    /**
     * Per-slot count of failed or cancelled background loads, sized to blockNames in the
     * constructor; this class never resets it.
     */
    public int[] mPicRetryTimes;
    /**
     * Maps layout type to required item count; rebuilt on every parseHomeSaleData call and passed
     * on to the fragment.
     */
    private HashMap<String, Integer> mMultiLayoutConfig;
    /**
     * Off-screen views used only as image load targets; both parseHomeSaleData and loadHomeSaleImg
     * append to the sale list.
     */
    private ArrayList<ImageView> mSaleImageViews = new ArrayList<>();
    private ArrayList<ImageView> mSubjectForegroundViews = new ArrayList<>();
    /**
     * Request start time in milliseconds; zero means no request was sent, which makes
     * addServiceLog report a duration of zero.
     */
    private long mSendServiceTime = 0;
    /**
     * Set by sendGetSpecialConfigForHomepage; while it is null, blocks with empty urls are not
     * updated and the sale layout is not handed over.
     */
    private CtripHomeIndexFragment mHomeFragment = null;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * first created the singleton; the config callback posts here and does not update views
     * itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject mResJSONObject;
            switch (msg.what) {
                case UPDATE_HOMEPAGE_ICON_FOR_OLD:
                    //如果没拿到，拿上一次缓存的
                    JSONObject mResJSONObjectForOld = getLastConfigObj();
                    if (mResJSONObjectForOld != null) {
                        // Counts tab blocks in the stored object before replaying it; each block
                        // then passes the same time and layout filtering as fresh data, with
                        // needInitBlocks names filtered out.
                        saveCurrentTabIndex(mResJSONObjectForOld);
                        for (int i = 0; i < blockNames.length; i++) {
                            JSONObject lastJSO = getBUObject(blockNames[i], mResJSONObjectForOld, true);
                            HomeConfigModel lastConfigModel = getBUConfigModel(blockNames[i], lastJSO);
                            if (lastConfigModel != null) {
                                loadHomePageSaleIcon(i, blockNames[i], lastConfigModel, true);
                            }
                        }
                    }
                    break;
                case UPDATE_HOMEPAGE_ICON:
                    // getAllObject always returns an object, empty when no category exists, so
                    // this branch is taken after every successful request.
                    mResJSONObject = getAllObject();
                    if (mResJSONObject != null) {
                        for (int i = 0; i < blockNames.length; i++) {
                            JSONObject currentJSO = getBUObject(blockNames[i], mResJSONObject, false);
                            HomeConfigModel currentConfigModel = getBUConfigModel(blockNames[i], currentJSO);
                            // A block with no usable model counts as not new, and
                            // isNewFlagStatusChanged reports a change for it, so its flag is
                            // cleared and the default model's values are stored.
                            boolean newStatus = false;
                            if (currentConfigModel != null) {
                                loadHomePageSaleIcon(i, blockNames[i], currentConfigModel, true);
                                newStatus = currentConfigModel.newFlag;
                            }
                            if (isNewFlagStatusChanged(blockNames[i], currentConfigModel)) {
                                HomeIndexUtil.setNewFlagStatus(blockNames[i], newStatus);
                                saveCurrentNewFlag(blockNames[i], currentConfigModel);//save when modify
                            }
                        }
                        // Redraws the new-flag badges once, after every block's flag has been
                        // updated.
                        HomeIndexUtil.getInstance().updateNewFlags(mHomeFragment.getView());
                    }
                    // Persists the fresh object so that a later failed request can replay it
                    // through the old-config branch.
                    saveSpecialConfigForHomepage(mResJSONObject);
                    break;
                case UPDATE_NET_DIAGNOSE_ID:
                    startAutoNetDiagnoseIfNeed();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Context mContext;

    /**
     * Creates one background view, one foreground view and a zeroed retry counter per blockNames
     * slot, so each slot index is valid in all three.
     */
    private HomeConfigLoader() {
        mContext = FoundationContextHolder.getApplication();
        for (int i = 0; i < blockNames.length; i++) {
            mCommonImageViews.add(new ImageView(mContext));
            mSubjectForegroundViews.add(new ImageView(mContext));
        }
        mPicRetryTimes = new int[blockNames.length];
    }

    /**
     * Creates the instance on first use; the first caller's thread also decides the looper that
     * mHandler runs on.
     */
    public static HomeConfigLoader getInstance() {
        if (mHomeConfigLoader == null) {
            mHomeConfigLoader = new HomeConfigLoader();
        }
        return mHomeConfigLoader;
    }

    /**
     * Under layout G keeps only the positions listed in blockLocationG; under any other layout
     * blanks positions 68 to 92, hotelsG through extension_10. Only contents change, so the
     * per-slot lists built by the constructor stay aligned.
     */
    public static void initBlockNamesByABTest() {
        if (StringUtil.equals(HomeABTestUtil.mHomeEnhanceLayout, "G")) {
            // Marks the positions that blockLocationG keeps; the bounds check skips any listed
            // position past the end of the array.
            boolean[] noNeedSetUseless = new boolean[blockNames.length];
            int i = 0;
            for (i = 0; i < blockLocationG.length; i++) {
                if (blockLocationG[i] < noNeedSetUseless.length) {
                    noNeedSetUseless[blockLocationG[i]] = true;
                }
            }
            for (i = 0; i < blockNames.length; i++) {
                if (!noNeedSetUseless[i]) {
                    blockNames[i] = USELESS;
                }
            }
        } else {
            for (int i = 0; i < blockNames.length; i++) {
                // Matches 68 to 92 inclusive, so theme_travel and questionF at 93 and 94 are kept.
                if (i >= 68 && i <= 91 || i == 92) {
                    blockNames[i] = USELESS;
                }
            }
        }
    }

    public void sendGetSpecialConfigForHomepage(final CtripHomeIndexFragment homeFragment) {
        // Fragment and start time are stored before the request so the callback and addServiceLog
        // can use them.
        mHomeFragment = homeFragment;
        mSendServiceTime = System.currentTimeMillis();
        CtripMobileConfigManager.CtripMobileConfigCallBack configCallBack = new CtripMobileConfigManager.CtripMobileConfigCallBack() {
            @Override
            public void mobileConfigCallback(boolean configSuccess) {
                if (configSuccess) {
                    addServiceLog("T");
                    mHandler.sendEmptyMessage(UPDATE_HOMEPAGE_ICON);
                    mHandler.sendEmptyMessageDelayed(UPDATE_NET_DIAGNOSE_ID, 3000);
                    getAndSaveIMSettings();
                    getAndSaveLocationPlaceIdMaxCount();
                    LogUtil.d("HomeConfigLoader", "Get Config Service Success");
                } else {
                    addServiceLog("F");
                    // A failed request reads nothing fresh; the handler replays the config saved
                    // by the last successful run.
                    mHandler.sendEmptyMessage(UPDATE_HOMEPAGE_ICON_FOR_OLD);
                    LogUtil.d("HomeConfigLoader", "Get Config Service Failed");
                }
                // Runs after either outcome; after a failed request preloading stays off.
                entryPreLoadCRN(configSuccess);
            }
        };
        CtripMobileConfigManager.sendGetMobileConfigs(configCallBack);

    }

    /**
     * Preloading stays off unless the HomeRNPreLoad category parses and sets allowPreLoad true,
     * and the delay defaults to 2000 ms. Example: content with allowPreLoad true and loadDelayTime
     * 500 starts CRN init 500 ms later; malformed JSON keeps both defaults, so nothing is
     * scheduled.
     */
    private void entryPreLoadCRN(boolean configSuccess) {
        JSONObject resJSONObject = null;
        if (configSuccess) {
            CtripMobileConfigManager.CtripMobileConfigModel mResJSONObjectModel = CtripMobileConfigManager.getMobileConfigModelByCategory(MODEL_RN_PRE_LOAD_CATEGORY);
            if (mResJSONObjectModel != null && mResJSONObjectModel.configContent != null) {
                try {
                    resJSONObject = new JSONObject(mResJSONObjectModel.configContent);
                } catch (JSONException e) {

                }
            }
        }
        long delayTime = 2 * 1000;
        boolean allowPreLoad = false;
        if (resJSONObject != null) {
            if (resJSONObject.has(RN_PRE_LOAD_BLOCK_NAME)) {
                allowPreLoad = resJSONObject.optBoolean(RN_PRE_LOAD_BLOCK_NAME);
            }
            if (resJSONObject.has(RN_PRE_LOAD_DELAY_NAME)) {
                // optLong yields 0 for a value that is not a number, which schedules the init with
                // no delay.
                delayTime = resJSONObject.optLong(RN_PRE_LOAD_DELAY_NAME);
            }
        }
        if (allowPreLoad) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CRNInitManager.initCRNIfNeed();
                }
            }, delayTime);

        }
    }

    /**
     * Runs 3 seconds after a successful request. The on-demand switch and the url list are applied
     * before the enable check, so they take effect even when automatic diagnosis is off; a missing
     * urlList throws and ends the method with only the on-demand switch set.
     */
    private void startAutoNetDiagnoseIfNeed() {
        CtripMobileConfigManager.CtripMobileConfigModel mResJSONObjectModel = CtripMobileConfigManager.getMobileConfigModelByCategory(MODEL_NetworkDiagnose_CATEGORY);
        if (mResJSONObjectModel != null && mResJSONObjectModel.configContent != null) {
            try {
                JSONObject resJSONObject = new JSONObject(mResJSONObjectModel.configContent);
                boolean enable = resJSONObject.optBoolean("enable", false);
                boolean enableOndemandDiagnose = resJSONObject.optBoolean("enableOndemandDiagnose", false);
                NetDiagnoseManager.getInstance().setEnableDiagnose(enableOndemandDiagnose);
                List<String> urls = new ArrayList<String>();
                JSONArray array = resJSONObject.getJSONArray("urlList");
                for (int i = 0; i < array.length(); i++) {
                    urls.add(array.getString(i));
                }
                NetDiagnoseManager.getInstance().setDiagnoseList(urls);
                if (!enable) {
                    return;
                }
                // When enabled, users whose cached country type is overseas are always diagnosed;
                // all others go through the percentage sampling below.
                if (CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA) {
                    NetDiagnoseManager.getInstance().startAppLaunchNetDiagnose(urls);
                } else {
                    // With a city list, only entries whose cityName equals the first cached city's
                    // name take part, each sampling against the top-level percent with its own
                    // draw.
                    JSONArray citys = resJSONObject.optJSONArray("cityPercentList");
                    if (citys != null) {
                        for (int j = 0; j < citys.length(); j++) {
                            JSONObject city = citys.getJSONObject(j);
                            if (city != null) {
                                String cityName = city.optString("cityName", "");
                                CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
                                if (cc == null) {
                                    continue;
                                }
                                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                                if (cityList == null || cityList.size() == 0 || cityList.get(0) == null) {
                                    continue;
                                }
                                if (cityName.equals(cityList.get(0).CityName)) {
                                    int percent = resJSONObject.optInt("percent", 0);
                                    // nextInt(100) gives 0 to 99, so percent 30 starts diagnosis
                                    // for draws 0 to 29, a 30 in 100 chance; percent 0 never
                                    // starts it and 100 always does.
                                    int random = new Random().nextInt(100);
                                    if (random < percent) {
                                        NetDiagnoseManager.getInstance().startAppLaunchNetDiagnose(urls);
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a city list, every user samples against percent.
                        int percent = resJSONObject.optInt("percent", 0);
                        if (percent > 0) {
                            int random = new Random().nextInt(100);
                            if (random < percent) {
                                NetDiagnoseManager.getInstance().startAppLaunchNetDiagnose(urls);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Duration is in seconds, as a float, measured from the request start. Example: a callback
     * 2500 ms after sending logs Duration 2.5 and sends the trace; 7000 ms gives 7.0 and only the
     * debug log is written.
     */
    private void addServiceLog(String result) {
        float serviceTime = 0;
        if (mSendServiceTime != 0) {
            serviceTime = (System.currentTimeMillis() - mSendServiceTime) / (float) 1000;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("Result", result);
        map.put("Duration", Float.toString(serviceTime));
        LogUtil.d("homepage_promotion_service", Float.toString(serviceTime));
        //只记录耗时在0到6秒之间的日志
        if (serviceTime > 0 && serviceTime < 6) {
            CtripActionLogUtil.logTrace("o_hp_promotion_config", map);
        }
    }

    /**
     * Loads a block's background and foreground images into its slot's off-screen views and passes
     * each bitmap to HomeIndexUtil as it arrives, so one block may get two separate updates. With
     * both urls empty the block is updated with no images; with isEffective false images load but
     * are not applied. When viewName is not empty the model is dereferenced, so it must not be
     * null.
     */
    public void loadHomePageSaleIcon(final int index, final String viewName, final HomeConfigModel mHomepageModel, final boolean isEffective) {
        LogUtil.d("HomeConfigLoader", "Get Model Success and Load Icon");
        if (StringUtil.emptyOrNull(viewName)) {
            LogUtil.d("HomeConfigLoader", "Get Model Success and Model is null");
        } else if (StringUtil.emptyOrNull(mHomepageModel.viewImageUrl) && StringUtil.emptyOrNull(mHomepageModel.viewFrontImgUrl)) {
            if (isEffective && mHomeFragment != null) {
                LogUtil.d("HomeConfigLoader", "imageUrls are null");
                HomeIndexUtil.getInstance().updateHomePage(viewName, mHomepageModel, null, null);
            }
        } else {
            // Makes sure the image loader is initialised before any displayImage call below.
            ImageLoaderInitUtil.checkAndInitImageLoader();
            if (!StringUtil.emptyOrNull(mHomepageModel.viewImageUrl)) {
                // A finished load clears the slot's view, so a reload or retry recreates it here.
                if (mCommonImageViews.get(index) == null) {
                    mCommonImageViews.set(index, new ImageView(mContext));
                }
                ImageLoader.getInstance().displayImage(mHomepageModel.viewImageUrl, mCommonImageViews.get(index), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        LogUtil.d("HomeConfigLoader", "Common Image Loading Started");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Background failures and cancellations retry through retryLoadPic,
                        // bounded by the per-slot counter; foreground failures below are only
                        // logged.
                        retryLoadPic(index, viewName, mHomepageModel, isEffective);
                        LogUtil.d("HomeConfigLoader", "Common Image Loading Failed");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        retryLoadPic(index, viewName, mHomepageModel, isEffective);
                        LogUtil.d("HomeConfigLoader", "Common Image Loading Canceled");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        LogUtil.d("HomeConfigLoader", "Common Image Loading complete" + isEffective);
                        if (isEffective && bitmap != null) {
                            // Position 51 holds hotel_new_customer under both layouts that
                            // initBlockNamesByABTest produces; its bitmap goes to the hotel icon
                            // refresh, not to the generic update.
                            if (blockNames[51].equals(viewName)) {
                                HomeIndexUtil.getInstance().refreshHomeHotelIcon(bitmap, false);
                            } else {
                                HomeIndexUtil.getInstance().updateHomePage(viewName, mHomepageModel, bitmap, null);
                            }
                        } else {
                            LogUtil.d("HomeConfigLoader", "Common Image fail" + viewName + (bitmap == null));
                        }
                        // Drops the slot's view once loading completes; the next load for this
                        // slot builds a new one.
                        mCommonImageViews.set(index, null);
                    }
                });
            }
            if (!StringUtil.emptyOrNull(mHomepageModel.viewFrontImgUrl)) {
                if (mSubjectForegroundViews.get(index) == null) {
                    mSubjectForegroundViews.set(index, new ImageView(mContext));
                }
                ImageLoader.getInstance().displayImage(mHomepageModel.viewFrontImgUrl, mSubjectForegroundViews.get(index), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        LogUtil.d("HomeConfigLoader", "foreground image Loading Started");
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        LogUtil.d("HomeConfigLoader", "foreground image Loading Failed");
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        LogUtil.d("HomeConfigLoader", "foreground image Loading Canceled");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        LogUtil.d("HomeConfigLoader", "foreground image Loading complete" + isEffective);
                        if (isEffective && bitmap != null) {
                            HomeIndexUtil.getInstance().updateHomePage(viewName, mHomepageModel, null, bitmap);
                        } else {
                            LogUtil.d("HomeConfigLoader", "foreground image fail" + viewName + (bitmap == null));
                        }
                        mSubjectForegroundViews.set(index, null);
                    }
                });
            }

        }
    }

    /**
     * Keeps the object in the static cache and as a string in private preferences; apply writes to
     * disk in the background.
     */
    private void saveSpecialConfigForHomepage(JSONObject resJSONObject) {
        cachedConfig = resJSONObject;
        SharedPreferences pref = mContext.getSharedPreferences(CONFIGFILEFORHOME, Context.MODE_PRIVATE);
        pref.edit().putString(CONFIGVALUE, resJSONObject.toString()).apply();
    }

    /**
     * Returns null when nothing is stored or the stored text does not parse; only a successful
     * parse replaces cachedConfig.
     */
    private JSONObject getLastConfigObj() {
        JSONObject object = null;
        SharedPreferences pref = mContext.getSharedPreferences(CONFIGFILEFORHOME, Context.MODE_PRIVATE);
        String oldResStr = pref.getString(CONFIGVALUE, null);
        if (!StringUtil.emptyOrNull(oldResStr)) {
            try {
                cachedConfig = new JSONObject(oldResStr);
                object = cachedConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * A null model stores the defaults, not new and the default start and end strings. The three
     * keys are the ones isNewFlagStatusChanged reads back.
     */
    private void saveCurrentNewFlag(String viewName, HomeConfigModel model) {
        if (model == null) {
            model = new HomeConfigModel();
        }
        SharedPreferences pref = mContext.getSharedPreferences("newFlagStatus", Context.MODE_PRIVATE);
        pref.edit().putBoolean("Server" + viewName, model.newFlag).apply();
        pref.edit().putString("ServerTime" + viewName, model.endTime).apply();
        pref.edit().putString("StartTime" + viewName, model.startTime).apply();
    }

    /**
     * A null model always counts as changed. Otherwise compares against the stored values, reading
     * false and "0" for missing keys. Example: on the first run the stored end time reads "0"; a
     * block with no EndTime parses to "", which differs, so a change is reported.
     */
    private boolean isNewFlagStatusChanged(String viewName, HomeConfigModel model) {
        if (model == null) {
            return true;
        }
        boolean result = false;
        SharedPreferences pref = mContext.getSharedPreferences("newFlagStatus", Context.MODE_PRIVATE);
        boolean lastStatus = pref.getBoolean("Server" + viewName, false);
        String lastEndTime = pref.getString("ServerTime" + viewName, "0");
        String lastStartTime = pref.getString("StartTime" + viewName, "0");
        if (lastStatus != model.newFlag || !lastEndTime.equals(model.endTime) || !lastStartTime.equals(model.startTime)) {
            result = true;
        }
        return result;
    }

    /**
     * For each name that is not useless, looks up the category name_android and then name_android_
     * plus the source id; for hotels, hotels_android is tried first. Content that fails to parse
     * leaves that block out, and the result is a new object even when no category exists.
     */
    private JSONObject getAllObject() {
        JSONObject allConfigs = new JSONObject();
        for (int t = 0; t < blockNames.length; t++) {
            String buName = blockNames[t];
            if (!USELESS.equals(buName)) {
                String key = buName + "_android";
                String keyWithSource = buName + "_android_" + CtripConfig.SOURCEID;
                CtripMobileConfigManager.CtripMobileConfigModel buModel = CtripMobileConfigManager.getMobileConfigModelByCategory(key);
                if (buModel == null) {
                    buModel = CtripMobileConfigManager.getMobileConfigModelByCategory(keyWithSource);
                }
                if (buModel != null) {
                    try {
                        JSONObject buObject = new JSONObject(buModel.configContent);
                        allConfigs.putOpt(buName, buObject);
                        // Tab blocks increment the shared tab counter on every call, so each
                        // repeated load counts them again.
                        checkAndSaveTabCount(buName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (needInitBlocks.contains(buName)) {
                    HomeIndexUtil.getInstance().updateHomePage(buName, new HomeConfigModel(), null, null);
                }
            }

        }
        return allConfigs;
    }

    /**
     * Returns the block JSON to apply now, or null. Null comes from a null source, a useless name,
     * a filtered needInitBlocks name or a block hidden by the current layout; otherwise the
     * block's own object is used while its time window is open, else the first ExtraConfig entry
     * whose window is open.
     */
    private JSONObject getBUObject(String buName, JSONObject mResObject, boolean needFilter) {
        JSONObject buObject;
        if (mResObject == null) {
            buObject = null;
        } else if (USELESS.equals(buName)) {
            buObject = null;
        } else if (needFilter && needInitBlocks.contains(buName)) {
            buObject = null;
        } else if (!TextUtils.equals("F", HomeABTestUtil.mHomeEnhanceLayout)
                && !TextUtils.equals("G", HomeABTestUtil.mHomeEnhanceLayout)
                && (TextUtils.equals(buName, blockNames[61]) || TextUtils.equals(buName, blockNames[62])
                || TextUtils.equals(buName, blockNames[63])
                || TextUtils.equals(buName, blockNames[64])
                || TextUtils.equals(buName, blockNames[65]) || TextUtils.equals(buName, blockNames[66]))
                ) {
            // Outside layouts F and G, positions 61 to 66, piaoF through localyouF, are hidden.
            // Matching uses the current contents of blockNames, not the name literals.
            buObject = null;
        } else {
            // Layout F hides around, piao and food; the layouts other than F and G hide playspot
            // and theme_travel.
            if (TextUtils.equals("F", HomeABTestUtil.mHomeEnhanceLayout)) {
                if (TextUtils.equals(buName, blockNames[7]) || TextUtils.equals(buName, blockNames[8]) || TextUtils.equals(buName, blockNames[6])) {
                    return null;
                }
            } else if (TextUtils.equals("G", HomeABTestUtil.mHomeEnhanceLayout)) {
                //not any yet
            } else {
                if (TextUtils.equals(buName, blockNames[57])
                        || TextUtils.equals(buName, blockNames[93])
                        ) {
                    return null;
                }
            }
            buObject = mResObject.optJSONObject(buName);
            if (buObject == null) {
                buObject = null;
            } else {
                // A block outside its time window falls back to ExtraConfig in order; the first
                // open entry wins even if later ones are open too, and when none is open the block
                // gets nothing.
                if (!checkObjectTimeEffect(buObject)) {
                    JSONArray extraArray = buObject.optJSONArray("ExtraConfig");
                    if (extraArray != null && extraArray.length() > 0) {
                        for (int i = 0; i < extraArray.length(); i++) {
                            JSONObject ob = extraArray.optJSONObject(i);
                            if (checkObjectTimeEffect(ob)) {
                                buObject = ob;
                                return buObject;
                            }
                        }
                    }
                    buObject = null;
                }
                //第一个数据是有效的，返回第一个数据
            }

        }
        return buObject;
    }

    /**
     * Missing times take the same default string before the check; both are parsed as
     * yyyyMMddHHmmss and judged by CtripSplashStatus.isEffectiveTime. A null object is never
     * effective.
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
     * Counts tab blocks among the stored object's keys, for the replay path where getAllObject
     * does not run.
     */
    private void saveCurrentTabIndex(JSONObject json) {
        Iterator<String> keys = json.keys();
        if (keys != null) {
            while (keys.hasNext()) {
                String s = keys.next();
                checkAndSaveTabCount(s);
            }
        }
    }

    private void checkAndSaveTabCount(String viewName) {
        if (!TextUtils.isEmpty(viewName) && mTabsKey.contains(viewName)) {
            HomeIndexUtil.getInstance().mDynamicTabs++;
            LogUtil.d("HomeConfigLoader", "has one tab loaded : " + viewName);
        }
    }

    /**
     * Copies fields from a block's JSON into a model; absent strings become empty rather than the
     * model's defaults, and absent booleans false. Example: with isAnimationEnable true the
     * background url comes from LImageUrl_animation, otherwise from LImageUrl. discovery_ad is
     * stored in mDiscoveryAdModel and null is returned, so it is never loaded as an icon.
     */
    private HomeConfigModel getBUConfigModel(String viewName, JSONObject homepageResObject) {
        HomeConfigModel homepageModel;

        if (homepageResObject == null) {
            homepageModel = null;
        } else {
            homepageModel = new HomeConfigModel();
            homepageModel.themeColor = homepageResObject.optString("Color").trim().toLowerCase();
            homepageModel.viewLinkedUrl = homepageResObject.optString("LinkedUrl").trim();
            homepageModel.viewTitle = homepageResObject.optString("Text");
            homepageModel.startTime = homepageResObject.optString("StartTime").trim();
            homepageModel.endTime = homepageResObject.optString("EndTime").trim();
            homepageModel.newFlag = homepageResObject.optBoolean("Newflag");
            homepageModel.viewFrontImgUrl = homepageResObject.optString("imageUrl_front");
            homepageModel.isSpecial = homepageResObject.optBoolean("isAnimationEnable");
            if (homepageModel.isSpecial) {
                homepageModel.viewImageUrl = homepageResObject.optString("LImageUrl_animation").trim();
            } else {
                homepageModel.viewImageUrl = homepageResObject.optString("LImageUrl").trim();
            }
            homepageModel.activityID = homepageResObject.optString("ActivityID");
            homepageModel.activityImageUrl = homepageResObject.optString("ActivityImageURL");
            homepageModel.serviceLogData = homepageResObject.optString("ServiceLogData");
            if ("discovery_ad".equals(viewName)) {
                mDiscoveryAdModel = homepageModel;
                homepageModel = null;
            }
        }
        return homepageModel;
    }

    /**
     * Increments the slot's failure count and reloads only while it is at most mDefaultRetryTime.
     * Example: a first failure makes it 1 and reloads; a second failure makes it 2 and stops for
     * good, since this class never resets it.
     */
    private void retryLoadPic(int index, String viewName, HomeConfigModel mHomepageModel, boolean isEffective) {
        if (mPicRetryTimes != null) {
            mPicRetryTimes[index]++;
            if (mPicRetryTimes[index] <= mDefaultRetryTime) {
                loadHomePageSaleIcon(index, viewName, mHomepageModel, isEffective);
            }
        }
    }

    /**
     * Builds a sale layout model and loads its images only when its time window is open,
     * LayoutType is one of A02 to A06 and at least the required number of items parsed. Example:
     * A03 needs 4; three parsed items log a size error and load nothing, while five items load all
     * five.
     */
    public void parseHomeSaleData(JSONObject object) {
        if (object != null) {
            mMultiLayoutConfig = new HashMap<>();
            mMultiLayoutConfig.put("A02", 3);
            mMultiLayoutConfig.put("A03", 4);
            mMultiLayoutConfig.put("A04", 3);
            mMultiLayoutConfig.put("A05", 5);
            mMultiLayoutConfig.put("A06", 4);
            HomeSaleLayoutModel saleLayoutModel = new HomeSaleLayoutModel();
            saleLayoutModel.setStartTime(object.optString("StartTime").trim());
            saleLayoutModel.setEndTime(object.optString("EndTime").trim());
            boolean isEffective = CtripSplashStatus.isEffectiveTime(saleLayoutModel.getStartTime(), saleLayoutModel.getEndTime(), "yyyyMMddHHmmss");
            if (isEffective) {
                saleLayoutModel.setLayoutType(object.optString("LayoutType"));
                if (!mMultiLayoutConfig.containsKey(saleLayoutModel.getLayoutType())) {
                    LogUtil.d("HomeConfigLoader", "contains? no!");
                } else {
                    // Adds views for the expected count on every call, so the list grows across
                    // calls; loadHomeSaleImg tops it up further when there are more items.
                    int count = mMultiLayoutConfig.get(saleLayoutModel.getLayoutType());
                    for (int t = 0; t < count; t++) {
                        mSaleImageViews.add(new ImageView(mContext));
                    }
                    int needCount = mMultiLayoutConfig.get(saleLayoutModel.getLayoutType());
                    JSONArray itemArray = object.optJSONArray("LayoutItems");
                    if (itemArray != null && itemArray.length() > 0) {
                        for (int i = 0; i < itemArray.length(); i++) {
                            HomeSaleLayoutModel.SaleItem item = saleLayoutModel.new SaleItem();
                            JSONObject ob = itemArray.optJSONObject(i);
                            // Null entries are skipped and do not count toward the required
                            // number.
                            if (ob != null) {
                                item.setImgUrl(ob.optString("LImageUrl"));
                                item.setLinkUrl(ob.optString("LinkUrl"));
                                item.setPosition(ob.optInt("Position"));
                                saleLayoutModel.getItemList().add(item);
                                saleLayoutModel.getPositions().add(ob.optInt("Position"));
                                LogUtil.d("HomeConfigLoader", "got one item!");
                            }
                        }
                    }

                    if (saleLayoutModel.getItemList().size() < needCount) {
                        LogUtil.d("HomeConfigLoader", "size error!");
                    } else {
                        loadHomeSaleImg(saleLayoutModel);
                    }
                }
            }
        }
    }

    /**
     * Starts one load per item; each successful bitmap is stored on its item and counted, and the
     * fragment gets the layout when the count reaches the item total. Failures and cancellations
     * are not counted, so one failed image keeps the layout from being shown.
     */
    private void loadHomeSaleImg(final HomeSaleLayoutModel model) {
        if (model != null && model.getItemList() != null && model.getItemList().size() > 0) {
            for (int i = 0; i < model.getItemList().size(); i++) {
                final int index = i;
                final HomeSaleLayoutModel.SaleItem item = (HomeSaleLayoutModel.SaleItem) model.getItemList().get(i);
                if (item != null) {
                    // Ensures a target view exists for this index when there are more items than
                    // the layout type's expected count.
                    while (mSaleImageViews.size() <= index) {
                        mSaleImageViews.add(new ImageView(mContext));
                    }
                    ImageLoader.getInstance().displayImage(item.getImgUrl(),
                            mSaleImageViews.get(index), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    LogUtil.d("HomeConfigLoader", "got one failed");
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    if (bitmap != null) {
                                        LogUtil.d("HomeConfigLoader", "got one image!");
                                        item.setImgBitmap(bitmap);
                                        model.increaseBitmapCount();
                                        // The hand-off happens on the completion that makes the
                                        // success count equal the item total.
                                        if (model.getBitmapSuccessCount() == model.getItemList().size()) {
                                            if (mHomeFragment != null) {
                                                mHomeFragment.initHomeSelling(model, mMultiLayoutConfig);
                                            }
                                            LogUtil.d("HomeConfigLoader", "got!");
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    LogUtil.d("HomeConfigLoader", "got one cancelled");
                                }
                            });
                }
            }
        }
    }

    /**
     * Reads the stored config to refresh cachedConfig, then loads each needInitBlocks block from
     * it into slots 52 to 58, its index plus 52. If nothing is stored or the text does not parse,
     * cachedConfig keeps its previous value, which may be null, and then no block gets an object.
     */
    public void preInitEnhanceLayout() {
        getLastConfigObj();
        for (int i = 0; i < needInitBlocks.size(); i++) {
            final String viewName = needInitBlocks.get(i);
            JSONObject currentJSO = getBUObject(viewName, cachedConfig, false);
            HomeConfigModel currentConfigModel = getBUConfigModel(viewName, currentJSO);
            if (currentConfigModel != null) {
                loadHomePageSaleIcon(i + 52, viewName, currentConfigModel, true);
            }
        }
    }

    /**
     * Always writes a value: 50 unless the category parses and contains submitMaxNum; a parse
     * failure keeps 50.
     */
    private void getAndSaveLocationPlaceIdMaxCount() {
        int count = 50; //default Value
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(LOCATION_MAX_PLACE_ID);
        if (model != null) {
            try {
                JSONObject buObject = new JSONObject(model.configContent);
                if (buObject != null) {
                    if (buObject.has("submitMaxNum")) {
                        count = buObject.optInt("submitMaxNum");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HomeSPUtil.setIntToDefaultSP("PlaceIdMaxCount", count);
    }

    /**
     * A missing category leaves its earlier stored value in place; whichever values are present
     * are written together in one apply.
     */
    private void getAndSaveIMSettings() {
        SharedPreferences configSP = mContext.getSharedPreferences("chat_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = configSP.edit();
        CtripMobileConfigManager.CtripMobileConfigModel pushModel = CtripMobileConfigManager.getMobileConfigModelByCategory(IM_PUSH_PAGE_SETTING);
        if (pushModel != null) {
            configEditor.putString("im_push_page", pushModel.configContent);
        }
        CtripMobileConfigManager.CtripMobileConfigModel aiModel = CtripMobileConfigManager.getMobileConfigModelByCategory(IM_AI_SUPPORT_LIST);
        if (aiModel != null) {
            configEditor.putString("im_ai_chat_list", aiModel.configContent);
        }
        configEditor.apply();
    }

    /**
     * Holder filled by getBUConfigModel; the default time strings remain only in models built
     * directly, such as the empty ones used by saveCurrentNewFlag and getAllObject.
     */
    public static class HomeConfigModel {
        public String viewImageUrl;
        public String viewFrontImgUrl;
        public String viewLinkedUrl;
        public String viewTitle;
        public String startTime = "19700101000000";
        public String endTime = "19700101000000";
        public String themeColor;
        public String activityID;
        public String activityImageUrl;
        public String serviceLogData;
        public boolean newFlag = false;
        public int cooType;
        public double latitude = -181;
        public double longitude = -181;
        public int distance;
        public boolean isSpecial;
    }
}
