/*
 * Starts the app's shared libraries from one static entry point. init(Context) calls a fixed
 * series of private setup methods: foundation, base business, HTTP, SOTP, image loader, login, bus
 * and CRN. It then runs the extra setups that follow them and registers a debug IP callback. Each
 * setup hands callback objects to a library-wide config. Those callbacks read this class's static
 * fields (USER_ID, SOURCEID, SYSTEMCODE, LANGUAGE) each time they are called, so later changes to
 * the mutable fields show up in what they return. initUBT and getAppStatusInfo sit apart from init
 * and are called separately.
 */
package com.ctrip.jkcar.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.SDKInitializer;
import com.ctrip.jikecar.R;
import com.ctrip.jkcar.crn.component.map.BaiduMapManager;
import com.ctrip.jkcar.crn.component.map.ZCLocPlaceViewManager;
import com.ctrip.jkcar.crn.component.newmap.AirMapBlueManager;
import com.ctrip.jkcar.crn.component.map.manager.AirMapCalloutManager;
import com.ctrip.jkcar.crn.component.map.manager.AirMapCircleManager1;
import com.ctrip.jkcar.crn.component.newmap.AirMapDarkManager;
import com.ctrip.jkcar.crn.component.newmap.AirMapLiteManager;
import com.ctrip.jkcar.crn.component.map.manager.AirMapManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapMarkerManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapPolygonManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapPolylineManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapUrlTileManager;
import com.ctrip.jkcar.crn.component.newmap.AirMapWhiteManager;
import com.ctrip.jkcar.crn.component.newmap.AirMapModule;
import com.ctrip.jkcar.crn.component.webview.NewWebViewManager;
import com.ctrip.jkcar.crn.plugin.AbroadCalculatePlugin;
import com.ctrip.jkcar.crn.plugin.AppInfoPlugin;
import com.ctrip.jkcar.crn.plugin.AppPlugin;
import com.ctrip.jkcar.crn.plugin.CRNCallPlugin;
import com.ctrip.jkcar.crn.plugin.CRNCalendarPlugin;
import com.ctrip.jkcar.crn.plugin.CRNLoadingPlugin2;
import com.ctrip.jkcar.crn.plugin.CRNLocatePlugin;
import com.ctrip.jkcar.crn.plugin.CRNSharePlugin;
import com.ctrip.jkcar.crn.plugin.CRNURLPlugin;
import com.ctrip.jkcar.crn.plugin.CRNUserPlugin;
import com.ctrip.jkcar.crn.plugin.CalculatePlugin;
import com.ctrip.jkcar.crn.plugin.VersionPlugin;
import com.ctrip.jkcar.crn.plugin.ZCUserPlugin;
import com.ctrip.jkcar.crn.util.DeviceInfoUtil;
import com.ctrip.ubt.mobile.Environment;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

import ctrip.android.basebusiness.BaseBusinessConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionConfig;
import ctrip.android.basebusiness.sotp.ISOTPBusiness;
import ctrip.android.basebusiness.sotp.SOTPConfig;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.debug.DebugEnvActivity;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.IHttpHeaderFactory;
import ctrip.android.http.IHttpRequestInterceptor;
import ctrip.android.http.ILoggerFactory;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.provider.CTDeviceInfoProvider;
import ctrip.android.login.provider.CTLoginSOTPProvider;
import ctrip.android.login.provider.User;
import ctrip.android.reactnative.CRNActivityShadow;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.IPageManager;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPagePlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripActivityShadow;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.config.CtripConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.CtripImageLoaderConfig;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.common.crn.CommonSchemaHandler;
import ctrip.common.login.AccountManager;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.business.util.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.schema.CtripSchemaUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static state and static methods; nothing here creates an instance, and every setup
 * writes into library singletons rather than into fields of this class.
 */
public class BaseLibsInit {
    /**
     * VERSION_NAME, INNER_VERSION, SYSTEMCODE and SOURCEID are passed to FoundationLibConfig.init.
     * SYSTEMCODE also goes into the "syscode" field of every SOA request head.
     */
    public static final String VERSION_NAME = "7.7.12";
    public static final String INNER_VERSION = "708.000";
    public static final String SYSTEMCODE = "32";
    /**
     * Starts empty and is not final, so assigning it later changes what the foundation user-id
     * callback reports; nothing in this class assigns it.
     */
    public static String USER_ID = "";
    /**
     * Mutable. getFastJsonHead reads it on every call for the "sid" head field, so a later
     * assignment reaches requests built after it.
     */
    public static String SOURCEID = "8892";
    public static final String APP_ID = "5090";
    public static final String LANGUAGE = "01";
    public static final String SERVERSUBENV = "server_sub_env";
    public static final String SYSTEM_PARAMETER_FILE = "SystemParams";
    public static final String UBT_APPID = "5090";

    /**
     * A mutable list built from a fixed array; the ports can be added to or removed at run time,
     * unlike the final constants below it.
     */
    public static ArrayList<Integer> shortPorts = new ArrayList(Arrays.asList(new Integer[]{8080, 443}));
    public static final int SHORT_HOT_PORT = 8080;
    public static final String SERVER_IP_DNS = "api.example";
    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;

    /**
     * These non-final port and IP fields are plain static values that any code can overwrite; the
     * debug callback in init writes CtripConfig.SERVER_IP_TEST, not these.
     */
    public static int PORT = 443;
    public static String SERVER_IP_TEST = "10.2.240.118";
    public static int PORT_TEST = 443;
    public static final String PAYMENT_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 443;
    public static int PAYMENT_PORT_TEST = 443;
    public static String PAYMENT_IP_TEST = "10.3.2.86"; // 联调环境地址
    /**
     * Starts empty; this class never assigns it.
     */
    public static String ServerSubEnvValue = "";

    /**
     * Must run once with a Context that can reach the Application, since the foreground-callback
     * step casts getApplicationContext() to Application. The eight private setups run in a fixed
     * order: initFoundation records screen size and app identity before the HTTP, login and CRN
     * callbacks that later read device and app info through foundation utilities.
     */
    public static void init(Context context) {
        initFoundation(context);
        initBaseBusiness();
        initHttp();
        initSOTP();
        initImageLoader(context);
        initLogin(context);
        initBus();
        initCRN();
        // the A/B test manager that search, VoIP and home read; its setup stands in the older start path
        ctrip.base.init.BaseLibsInit.initABTest(context);
        // the activity shadow (launch data, in-app banner, screenshot watcher) and the image loader
        // that the screens read; their setups stand in the older start path too
        CtripBaseActivity.setActivityShadowClz(CtripActivityShadow.class);
        // This is the second image-loader setup in the sequence; it runs after initImageLoader, so
        // whatever this call configures is applied last.
        ctrip.base.init.ImageLoaderInitUtil.initImageLoader(context);
        // crash collection (uncaught handler, heartbeat, crash log upload), set up by the older start too
        ctrip.base.init.CrashCollectInit.initCrash(context);
        // the foreground listener (zero-flow download when the app goes to the background and back), set up by the older start too
        ctrip.base.component.CtripBaseApplicationShadow.initForegroundCallback((Application) context.getApplicationContext());
        // Initializes the Baidu map SDK with the same context; the map view managers registered in
        // initCRN render Baidu maps.
        SDKInitializer.initialize(context);
        //注册自测地址指定IP回调
        DebugEnvActivity.setDebugEnvProvider(new DebugEnvActivity.IDebugEnvProvider() {
            @Override
            public void handlerIpAddress(String ip) {
                //当自测指定环境地址时候，回调指定IP
                CtripConfig.SERVER_IP_TEST = ip;
            }
        });
    }

    /**
     * Records screen size, registers a schema handler and gives FoundationLibConfig the app
     * identity plus a provider it can query later for user, client and activity data.
     */
    private static void initFoundation(Context context) {
        // Width and height come from the display metrics at call time, so they reflect the
        // orientation the device is in at startup.
        DeviceUtil.setWindowWidth(context.getResources().getDisplayMetrics().widthPixels);
        DeviceUtil.setWindowHeight(context.getResources().getDisplayMetrics().heightPixels);
        CtripSchemaUtil.addSchemaHandler(new CommonSchemaHandler());
        // The empty string sits between SOURCEID and the provider; it is passed through as given.
        FoundationLibConfig.init(context, APP_ID, "com.ctrip.jikecar", VERSION_NAME, INNER_VERSION, SYSTEMCODE, "Ctrip",
                SOURCEID, "", new FoundationLibConfig.BaseInfoProvider() {
                    @Override
                    public String getUserId() {
                        // Reads the static field at call time rather than capturing it, so an
                        // updated USER_ID is seen without re-running init.
                        return USER_ID;
                    }

                    @Override
                    public String getClientID() {
                        return ClientID.getClientID();
                    }

                    @Override
                    public String getPushToken() {
                        // The push token, FCM token, device id and locale are all answered with
                        // null, so any consumer must handle a missing value for each.
                        return null;
                    }

                    @Override
                    public String getFcmPushToken() {
                        return null;
                    }

                    @Override
                    public String getDeviceId() {
                        return null;
                    }

                    @Override
                    public String getLocale() {
                        return null;
                    }

                    @Override
                    public Activity getCurrentActivity() {
                        // Returns whatever activity ActivityStack reports as current; this can
                        // differ from the activity that started the request if screens change
                        // between calls.
                        return ActivityStack.Instance().curr();
                    }
                });
    }

    /**
     * Supplies the account manager and a permission-dialog builder to BaseBusinessConfig; the
     * dialog is built on demand each time a permission message must be shown.
     */
    private static void initBaseBusiness() {
        BaseBusinessConfig.instance().config(AccountManager.get(), new PermissionConfig.PermissionConfigInterface() {
            @Override
            public void showPermissionDialog(String message, Activity activity, DialogInterface.OnClickListener cancleListener, DialogInterface.OnClickListener settingListener) {
                // The dialog is built on the activity passed in, so that activity must still be
                // alive and able to show a window.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                // The cancel listener is bound to the positive button slot and the settings
                // listener to the negative one. The label text follows the listener, so the
                // callbacks still match the wording shown.
                builder.setPositiveButton("取消", cancleListener);
                builder.setNegativeButton("设置", settingListener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Hands a new BusInit to BusManager. The Bus.callData routes used by antiBot later depend on
     * what BusInit registers.
     */
    private static void initBus() {
        BusInit busInit = new BusInit();
        BusManager.init(busInit);

    }

    /**
     * Routes every SOTP business call to SOTPBusinessHandler and turns the HTTP-to-TCP switch off.
     */
    private static void initSOTP() {
        SOTPConfig.instance().config(new ISOTPBusiness() {
            @Override
            public BusinessResponseEntity excuteData(BusinessRequestEntity businessRequestEntity) {
                return SOTPBusinessHandler.excuteData(businessRequestEntity);
            }

            @Override
            public void putResponseModel(String business, ResponseModel responseModel) {
                SOTPBusinessHandler.putResponseModel(business, responseModel);
            }

            // With this returning false, the black and white lists below are not the deciding
            // input for switching. The black list is an empty immutable list and the white list is
            // null, so a caller that reads them must allow for both.
            @Override
            public boolean isHttpToTcpEnabled() {
                return false;
            }

            @Override
            public List<String> getHttpToTcpBlackList() {
                return Collections.emptyList();
            }

            @Override
            public List<String> getHttpToTcpWhiteList() {
                return null;
            }
        });
    }


    /**
     * Sets one shared default image option set and the HTTPS mode, then initializes the loader
     * singleton with them.
     */
    private static void initImageLoader(Context context) {

        // The same loading drawable is used for the loading, failed and empty-URI states, so a
        // broken image looks like one still loading. Images are cached in memory and on disk, WebP
        // is on and fade-in lasts 200 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.common_pic_loading_s).showImageOnFail(R.drawable.common_pic_loading_s)
                .showImageForEmptyUri(R.drawable.common_pic_loading_s).cacheInMemory(true).cacheOnDisk(true).setWebpEnable(true).setFadeDuration(200).build();

        // Reads the stored switch and defaults to true, so HTTPS image loading is on unless the
        // preference was saved as false.
        boolean httpsMode = SharedPreferenceUtil.getBoolean("imageloader_https_switch", true);
        LogUtil.d("initCtripImageLoader", "httpsMode=" + httpsMode);

        CtripImageLoaderConfig config = new CtripImageLoaderConfig.Builder(context).userAgent("FrescoImageLoader")
                .httpsMode(httpsMode).defaultDisplayImageOptions(options).build();

        CtripImageLoader.getInstance().init(config);
    }

    /**
     * Wires the login module to the shared SOTP response store and to a device-info source built
     * fresh on every request.
     */
    private static void initLogin(Context applicationContext) {
        //登录模块设置SOTP请求配置
        LoginCtripSOTPConfig.getInstance(applicationContext);
        //登录模块设置ResponseModel回调
        CTLoginSOTPProvider.setICtripSOTPProvider(new CTLoginSOTPProvider.ICtripSOTPProvider() {
            @Override
            public ResponseModel getResponseModel(String businessCode) {
                return SOTPBusinessHandler.getResponseModel(businessCode);
            }
        });

        //登录模块设备信息回调
        CTDeviceInfoProvider.setIDeviceInfoProvider(new CTDeviceInfoProvider.IDeviceInfoProvider() {
            @Override
            public JSONObject getDeviceInfo() {
                // Copies each entry of getDeviceInfoMap into a JSONObject. If a put throws, the
                // entries copied so far are kept and the partial object is returned rather than an
                // error.
                JSONObject retDict = new JSONObject();
                try {
                    Map<String, String> infoDict = getDeviceInfoMap();
                    for (String key : infoDict.keySet()) {
                        retDict.put(key, infoDict.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return retDict;
            }

            @Override
            public Map<String, String> getDeviceInfoMap() {

                // Every key except IMEI is always written, with empty strings for unknown values.
                // Because one try block wraps all the puts, an exception, for example from the
                // telephony service, returns only the keys written before it.
                Map<String, String> retDict = new HashMap<String, String>();
                try {
                    retDict.put("account", StringUtil.getUnNullString(User.getUserID()));
                    retDict.put("clientID", StringUtil.getUnNullString(ClientID.getClientID()));
                    retDict.put("port", "");
                    retDict.put("IP", "");
                    retDict.put("mac",
                            StringUtil.getUnNullString(DeviceUtil.getMacAddress()));

                    // Latitude and longitude both come from the cached coordinate and are both
                    // empty when none is cached. Otherwise each is the double's text, such as
                    // "31.2" for 31.2.
                    String latitude = "";
                    CTCoordinate2D geopoint = CTLocationUtil.getCachedCoordinate();
                    if (geopoint != null) {
                        latitude = StringUtil.getUnNullString("" + geopoint.latitude);
                    }
                    retDict.put("latitude", latitude);

                    String longitude = "";
                    if (geopoint != null) {
                        longitude = StringUtil.getUnNullString("" + geopoint.longitude);
                    }
                    retDict.put("longitude", longitude);

                    String baseStation = "";
                    String areaCode = "";
                    // Reads the current cell through TelephonyManager. For GSM, the cell id
                    // becomes baseStation and the LAC becomes areaCode; for CDMA, the base-station
                    // id and network id are used. Any other cell type, or no cell, leaves both
                    // empty.
                    TelephonyManager wayToLocation = (TelephonyManager) FoundationContextHolder.getApplication()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    CellLocation cellLocation = wayToLocation.getCellLocation();
                    if (cellLocation != null) {
                        if (cellLocation instanceof GsmCellLocation) { // GSM基站
                            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                            baseStation = Integer.toString(gsmCellLocation.getCid());
                            areaCode = Integer.toString(gsmCellLocation.getLac());
                        } else if (cellLocation instanceof CdmaCellLocation) {// 电信CDMA基站
                            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                            baseStation = Integer.toString(cdmaCellLocation.getBaseStationId());
                            areaCode = Integer.toString(cdmaCellLocation.getNetworkId());
                        }
                    }

                    // Written after the cell lookup, so a failure inside it skips areaCode,
                    // baseStation, wifiMac, OS and IMEI.
                    retDict.put("areaCode", areaCode);

                    retDict.put("baseStation", baseStation);

                    retDict.put("wifiMac", "");

                    retDict.put("OS", "安卓");

                    // IMEI is the only optional key; it is left out, not set to an empty string,
                    // when the device returns null or empty.
                    String imei = DeviceUtil.getTelePhoneIMEI();
                    if (!StringUtil.emptyOrNull(imei)) {
                        retDict.put("IMEI", imei);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return retDict;
            }
        });
    }

    /**
     * Configures HttpConfig with a URL-prefix builder, a header factory, a logger, a request
     * interceptor, the test-env flag and null for the last argument. The prefix builder runs per
     * request and picks its host by environment.
     */
    private static void initHttp() {
        HttpConfig.init((pathUrl, isHttps) -> {
            String URL_FAT_PREFIX = "flash.dev.example/app/rest/";
            String URL_UAT_PREFIX = "flash.beta.example/app/rest/";
            String URL_PRO_PREFIX = "m.example/restapi/soa2/";
            String proPrefix = "m.example/restapi/soa2/";
            StringBuilder sb = new StringBuilder();
            sb.append((isHttps && !Env.isFAT()) ? "https://" : "http://");
            if (Env.isFAT()) {
                sb.append(URL_FAT_PREFIX);
            } else if (Env.isUAT()) {
                sb.append(URL_UAT_PREFIX);
            } else {
                // Both choices hold the same string, so outside FAT and UAT only the scheme
                // changes with isHttps.
                sb.append(isHttps ? proPrefix : URL_PRO_PREFIX);
            }
            return sb.toString();
        }, new IHttpHeaderFactory() {
            // Headers are built on the first call and the same map is returned afterwards, so the
            // User-Agent is computed once per factory and later changes to the device user agent
            // are not seen.
            Map<String, String> headers;

            @Override
            public Map<String, String> getHttpHeaders() {
                if (headers == null) {
                    headers = new HashMap<>();
                    headers.put("User-Agent", DeviceUtil.getUserAgent() + "_SOAHTTP");
                }
                return headers;
            }

            @Override
            public String getUserAgent() {
                return null;
            }

            @Override
            public com.alibaba.fastjson.JSONObject getFastJsonHead(Map<String, Object> extInfo) {
                PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getContext());
                com.alibaba.fastjson.JSONObject headObject = new com.alibaba.fastjson.JSONObject();
                try {
                    headObject.put("syscode", SYSTEMCODE);
                    headObject.put("lang", LANGUAGE);
                    headObject.put("cid", ClientID.getClientID());
                    headObject.put("ctok", DeviceUtil.getAndroidID());
                    headObject.put("cver", CtripConfig.VERSION);// 客户端版本号
                    headObject.put("sid", BaseLibsInit.SOURCEID);// 渠道号Sourceid
                    headObject.put("auth", CtripLoginManager.getLoginTicket());
                    // The extension array is added only when extInfo has at least one key. Each
                    // key becomes one {name, value} object; for example {"a": 1} gives extension
                    // [{"name":"a","value":1}].
                    if (extInfo != null && extInfo.keySet().size() > 0) {
                        JSONArray extensionArray = new JSONArray();

                        for (String key : extInfo.keySet()) {
                            com.alibaba.fastjson.JSONObject extensionItem = new com.alibaba.fastjson.JSONObject();
                            extensionItem.put("name", key);
                            extensionItem.put("value", extInfo.get(key));
                            extensionArray.add(extensionItem);
                        }

                        headObject.put("extension", extensionArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headObject;
            }
        }, new ILoggerFactory() {
            @Override
            public void log(String metrics, Number value, HashMap<String, String> valueParam) {
                LogUtil.logMonitor(metrics, value, valueParam);
            }

            @Override
            public boolean isAppOnForeground() {
                return AppInfoUtil.isAppOnForeground();
            }

            @Override
            public boolean logOpen() {
                // Logging is on everywhere except the production environment in the MCD package.
                // For example, production with MCD gives false, while a test environment with MCD
                // gives true.
                return !Env.isProEnv() || !ctrip.android.basebusiness.env.Package.isMCDPackage();
            }
        }, new IHttpRequestInterceptor() {
            @Override
            public boolean needInterceptSOARequest(String url, String body) {
                // Returning false here means SOA requests are not handed to interceptSOARequest,
                // whose null result is therefore not reached through this check.
                return false;
            }

            @Override
            public String interceptSOARequest(String url, String body, com.alibaba.fastjson.JSONObject jsonObject,
                                              String method, String encoding, long timeout, String tag,
                                              CtripHTTPCallbackV2 ctripHTTPCallbackV2) {
                return null;
            }

            @Override
            public void antiBot(String errorCode) {
                // Maps anti-bot error codes to bus broadcasts: "431" or "432" opens identity
                // verification, "429" or "430" opens the fast dialog, and any other code,
                // including null, does nothing.
                if (StringUtil.equals(errorCode, "431") || StringUtil.equals(errorCode, "432")) {
                    Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
                } else if (StringUtil.equals(errorCode, "429") || StringUtil.equals(errorCode, "430")) {
                    Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenFastDialogBroadcast");
                }
            }

            @Override
            public boolean autoSetCookie() {
                return false;
            }

            @Override
            public void cancelRequest(String requestTag) {

            }
        }, Env.isTestEnv(), null);
    }

    /**
     * Gives CRNConfig three callback sets: context data and extension lists, UI layouts and texts,
     * and routing. It then registers the core plugins and primes two CRN helpers.
     */
    private static void initCRN() {
        CRNConfig.init(new CRNConfig.CRNContextConfig() {
                           @Override
                           public List<CRNPlugin> getExtCRNPlugins() {
                               // A fresh fixed-size list of new plugin instances is built on every
                               // call, so callers must not add to it and each call yields distinct
                               // objects.
                               return Arrays.<CRNPlugin>asList(new ZCUserPlugin(),
                                       new CRNUserPlugin(),
                                       new CalculatePlugin(),
                                       new AbroadCalculatePlugin(),
                                       new AppPlugin(),
                                       new VersionPlugin(),
                                       new AppInfoPlugin(),
                                       new CRNPagePlugin(),
                                       new CRNLocatePlugin(),
                                       new CRNSharePlugin(),
                                       new CRNURLPlugin(),
                                       new CRNCallPlugin(),
                                       new CRNCalendarPlugin(),
                                       new CRNLoadingPlugin2()
                               );
                           }

                           @Override
                           public List<NativeModule> getExtNativeModules(ReactApplicationContext reactContext) {
                               // AirMapModule is the only extra native module. It receives the
                               // React context passed in, so it is bound to that bridge instance.
                               return Arrays.<NativeModule>asList(new AirMapModule(reactContext));
                           }

                           @Override
                           public List<ViewManager> getExtViewManagers(ReactApplicationContext reactContext) {
                               // Every view manager is created anew per call. The map managers
                               // that take reactContext are tied to the context given, and the
                               // three without it are not.
                               return Arrays.<ViewManager>asList(
                                       new NewWebViewManager(),
                                       new BaiduMapManager(reactContext),
                                       new ZCLocPlaceViewManager(reactContext),
                                       new AirMapCalloutManager(),
                                       new AirMapMarkerManager1(),
                                       new AirMapPolylineManager1(reactContext),
                                       new AirMapPolygonManager1(reactContext),
                                       new AirMapCircleManager1(reactContext),
                                       new AirMapBlueManager(reactContext),
                                       new AirMapDarkManager(reactContext),
                                       new AirMapWhiteManager(reactContext),
                                       new AirMapManager1(reactContext),
                                       new AirMapLiteManager(reactContext),
                                       new AirMapUrlTileManager(reactContext)
                               );
                           }

                           // hasResumedActivity is always false, the activity shadow is null,
                           // sub-env and render AB type are empty strings, and no extra React
                           // packages are added.
                           @Override
                           public boolean hasResumedActivity() {
                               return false;
                           }

                           @Override
                           public CRNActivityShadow getCRNActivityShadow() {
                               return null;
                           }

                           @Override
                           public String getSubEnv() {
                               return "";
                           }

                           @Override
                           public String renderABType() {
                               return "";
                           }

                           // Both resource hooking and clearing views on destroy are switched on
                           // unconditionally.
                           @Override
                           public boolean needHookResource() {
                               return true;
                           }

                           @Override
                           public boolean needClearViewsWhenDestory() {
                               return true;
                           }

                           @Override
                           public List<ReactPackage> getExtReactPackages() {
                               return Collections.emptyList();
                           }

                           @Override
                           public void logMarketPagePerformance(String bussinessId, String pageId, Map<String, String> perfData) {

                           }

                           @Override
                           public Application getApplication() {
                               // Casts the foundation context to Application; this holds only if
                               // FoundationContextHolder keeps the Application itself rather than
                               // an activity.
                               return (Application) FoundationContextHolder.getContext();
                           }

                           @Override
                           public Activity getCurrentActivity() {
                               // Uses the same ActivityStack lookup as the foundation provider, so
                               // CRN and foundation see the same current activity.
                               return ActivityStack.Instance().curr();
                           }

                           @Override
                           public CRNChannelEnv.ChannelInfo getChannelInfo() {
                               // A new, default ChannelInfo is returned on each call, and device
                               // info is delegated to DeviceInfoUtil rather than to the login map
                               // built in initLogin.
                               return new CRNChannelEnv.ChannelInfo();
                           }

                           @Override
                           public Map<String, String> getDeviceInfo() {
                               return DeviceInfoUtil.getDeviceInfoMap();
                           }
                       },
                new CRNConfig.CRNUIConfig() {
                    @Override
                    public int getCRNActivityLayoutResId() {
                        return R.layout.crn_common_layout;
                    }

                    @Override
                    public int getCRNFragmentLayoutResId() {
                        return R.layout.crn_fragment_layout;
                    }


                    @Override
                    public int getCRNLoadingViewResId() {
                        return R.layout.crn_loading_view_layout;
                    }

                    @Override
                    public String getToastPermissionMsg() {
                        // The loading, retry, failure and permission texts shown by CRN screens
                        // come from these fixed Chinese strings.
                        return "您已关闭了System_Alert_window访问权限，为了保证功能的正常使用，请前往系统设置页面开启";
                    }

                    @Override
                    public String getRetryText() {
                        return "重试";
                    }

                    @Override
                    public String getLoadingText() {
                        return "正在加载中";
                    }

                    @Override
                    public String getLoadingFailedText() {
                        return "加载失败";
                    }

                    // The mask and icon view callbacks do nothing and never invoke the Callback
                    // passed in, so a JavaScript caller waiting on it gets no reply.
                    @Override
                    public void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams progressParams, Callback callback) {
                    }

                    @Override
                    public void hideMaskView(Activity activity, String moduleName, ReadableMap param, Callback callback) {
                    }

                    @Override
                    public void showIconView(Activity activity, String moduleName, ReadableMap param, Callback callback) {

                    }

                    @Override
                    public void hideIconView(Activity activity, String moduleName, ReadableMap param, Callback callback) {

                    }
                },
                new CRNConfig.CRNRouterConfig() {
                    @Override
                    public IPageManager getPageManager() {
                        // A new page manager with empty methods is returned on each call, so page
                        // callbacks and pop-with-result are not recorded or acted on.
                        return new IPageManager() {
                            @Override
                            public void addCRNPageCallback(String tagId, String callId) {

                            }

                            @Override
                            public void removePageCallback(String callId) {

                            }

                            @Override
                            public void popPageWithCallback(Activity activity, String bkgResult, JSONObject options) {

                            }
                        };
                    }

                    @Override
                    public void logCRNPage(String crnType) {
                    }

                    // openUrl returns false for every URL, meaning this router handles none
                    // itself; gotoHome and logCRNPage do nothing.
                    @Override
                    public boolean openUrl(Context context, String crnType, String forResult) {
                        return false;
                    }

                    @Override
                    public void gotoHome(Activity activity) {

                    }
                });
        //注册crn基础插件
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
        // Called with null right after the plugin registration; the result is not used here.
        CRNInstanceManager.hasCRNPage(null);
        ResourceDrawableIdHelper.setCRNLocalSourceHandler(null);
    }


    /**
     * 初始化UBT
     */
    public static void initUBT(Context applicationContext) {
        // Starts the UBT agent with the client id and a fixed app id, and only then sets global
        // vars. Any exception is printed and swallowed, so a startup failure leaves UBT without
        // globals and without an error surfacing.
        try {
            String clientid = ClientID.getClientID();
            // Any test environment maps to DEV and everything else to PRD.
            Environment env = Env.isTestEnv() ? Environment.DEV : Environment.PRD;
            UBTMobileAgent.getInstance().init(applicationContext, "5090", clientid, true, env);
            // The null check comes after init already received the context, so it guards only the
            // app-status collection.
            if (applicationContext != null) {
                HashMap<String, Object> params = getAppStatusInfo(applicationContext);
                UBTMobileAgent.getInstance().setGlobalVars(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh map of app and device status for UBT globals on each call. Some keys are
     * present only under conditions, so consumers must treat sourceID, isEmulator, screenWidth and
     * screenHeight as optional.
     */
    public static HashMap<String, Object> getAppStatusInfo(Context context) {
        HashMap<String, Object> params = new HashMap();

        // logtime uses the default locale and time zone of SimpleDateFormat applied to DateUtil's
        // current calendar; for example, a time in that zone is written as "2000-01-02 03:04:05".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(DateUtil.getCurrentCalendar().getTimeInMillis());
        String logTime = f.format(d);
        params.put("logtime", logTime);
        // sourceID is read from AppInfoConfig, not from the context; the context only decides
        // whether the key is added.
        if (context != null) {
            params.put("sourceID", AppInfoConfig.getSourceId());
        }

        params.put("systemCode", AppInfoConfig.getSystemCode());
        params.put("UID", AppInfoConfig.getUserId());
        params.put("appVersion", AppInfoConfig.getAppInnerVersionCode());
        params.put("os", "Android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceType", Build.MODEL);
        params.put("deviceName", Build.USER);
        params.put("imsi", DeviceUtil.getTelePhoneIMSI());
        params.put("androidID", DeviceUtil.getAndroidID());
        params.put("serialNum", DeviceUtil.getSerialNum());
        // isEmulator is added only when true, never as false, so its absence means a non-emulator
        // or an unknown result.
        if (DeviceUtil.isEmulator()) {
            params.put("isEmulator", true);
        }

        // Screen size is read through the Application's display metrics, not the context argument.
        // Width and height are stored only when exactly two values come back.
        int[] screenSize = DeviceUtil.getScreenSize(FoundationContextHolder.getApplication().getResources().getDisplayMetrics());
        if (screenSize != null && screenSize.length == 2) {
            params.put("screenWidth", screenSize[0]);
            params.put("screenHeight", screenSize[1]);
        }

        params.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        params.put("carrier", NetworkStateUtil.getCarrierName());
        // Location fields are always the literal "Unknown"; no location lookup happens here.
        params.put("country", "Unknown");
        params.put("province", "Unknown");
        params.put("city", "Unknown");
        return params;
    }


}
