/*
 * Supplies the networking layer and the sharing module with their app-level settings, acting as
 * the config source for both once the single instance is built. It keeps a pool of socket server
 * IPs, seeded from a built-in list and grouped by business type; entries are replaced from the
 * "MobileServiceIDCIP" mobile config when it becomes ready, and an oversea address may be appended
 * from a DNS lookup. Access to both IP collections is guarded by the instance lock, and readers
 * get copies. Other answers come from mobile config, shared preferences, the A/B test manager or
 * bus calls to other modules.
 */
package ctrip.base.init;

import android.content.Context;
import android.os.Build;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.net.diagnose.NetDiagnoseManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CookieManager;
import ctrip.business.comm.SocketFactory;
import ctrip.business.config.CtripConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.login.User;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.sotp.CtripBusiness;
import ctrip.business.sotp.LoadSender;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as config source with CommConfig and CTShareConfig in the constructor, so
 * nothing reads from it until getInstance has run once.
 */
public class CtripSOTPConfig implements CommConfig.ICommConfigSource, CTShareConfig.IShareConfigSource {
    public static final String kBusinessTypeKeyCommon = "common";
    public static final String kBusinessTypeKeyFlight = "flight";
    public static final String kBusinessTypeKeyHotel = "hotel";
    public static final String kBusinessTypeKeyNewPayment = "payment_new";
    public static final String kBusinessTypeKeySchedule = "schedule";
    public static final String kBusinessTypeKeyTrain = "train";
    public static final String kBusinessTypeKeyDestination = "destination";
    /**
     * Host name resolved on a background thread by updateServerIPForOversea; its address joins
     * every business IP list.
     */
    private static final String AKAMAI_OVERSEA_DNS = "oversea-ap.example";
    private static final String DEFAULT_SERVER_IP = "203.0.113.2";
    /**
     * Name of the shared-preferences file that holds both the saved cookie JSON and the last
     * head-version switch value.
     */
    public static final String kBusinessCookieKey = "comm_businessCookieKey";
    public static final String kBusinessCookieJsonKey = "comm_businessCookieJsonKey";
    public static final String kBusinessCookieSwitchKey = "comm_businessCookieSwitchKey";

    /**
     * Experiment code read by preferTCPLongConnection.
     */
    private static final String kABTestPreferLongConn = "170801_oth_tlc";

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private volatile static CtripSOTPConfig instance = null;
    private Context context;
    /**
     * Union of every server IP seen so far; entries are added but never removed.
     */
    private ArrayList<String> totalServerIPList = null;
    /**
     * Maps each business-type key to an ArrayList of IPs; values are typed as Object and cast back
     * on read.
     */
    private HashMap<String, Object> serverIPListForBusiness = null;
    private CommConfig commConfig;
    private CTShareConfig shareConfig;

    private CtripSOTPConfig(Context applicationContext) {
        context = applicationContext;

        commConfig = CommConfig.getInstance();
        commConfig.setCommConfigSource(this);

        shareConfig = CTShareConfig.getInstance();
        shareConfig.setShareConfigSource(this);

        // Seeds the built-in IP lists before the mobile-config callback can replace them.
        initServerIPList();


        // The callback runs once the "MobileServiceIDCIP" category is ready; it pulls the remote
        // IP lists and the head-version switch into the live singleton.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("MobileServiceIDCIP", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {

                getInstance(FoundationContextHolder.getApplication()).updateServerIPList();
                getInstance(FoundationContextHolder.getApplication()).updateTcpHeadV6Switch();
            }
        });
    }

    /**
     * The context passed in is used only by the call that creates the instance; later calls return
     * the existing object and ignore their argument.
     */
    public static CtripSOTPConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (CtripSOTPConfig.class) {
                if (instance == null) {
                    instance = new CtripSOTPConfig(context);
                }
            }
        }

        return instance;
    }

    private void initServerIPList() {
        // One list object is stored under every business key, so until updateServerIPList replaces
        // an entry, an IP added through one key is visible through all of them.
        ArrayList<String> mainIPCandidates = new ArrayList<>(Arrays.asList(
                    "203.0.113.1",
                    "203.0.113.2",
                    "203.0.113.3",
                    "203.0.113.4",
                "203.0.113.5",
                "203.0.113.6"
        ));


        // Built as a separate list, so later additions to the shared candidate list do not reach
        // it by themselves.
        totalServerIPList = new ArrayList<>();
        totalServerIPList.addAll(mainIPCandidates);


        serverIPListForBusiness = new HashMap<>();
        serverIPListForBusiness.put(kBusinessTypeKeyCommon, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyFlight, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyHotel, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyTrain, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyDestination, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeySchedule, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyNewPayment, mainIPCandidates);
    }

    /**
     * For each known business type, replaces its list with the remote one only when the remote
     * list is non-empty; a missing or empty category keeps the previous IPs. New remote IPs are
     * merged into the total list without duplicates.
     */
    public void updateServerIPList() {
        synchronized (this) {
            if (serverIPListForBusiness != null) {
                for (String businessType : serverIPListForBusiness.keySet()) {
                    ArrayList<String> tmpServerIPList = getServerIPListForCategory(businessType);
                    if (tmpServerIPList != null && tmpServerIPList.size() > 0) {

                        serverIPListForBusiness.put(businessType, tmpServerIPList);

                        for (String serverip : tmpServerIPList) {
                            if (!totalServerIPList.contains(serverip)) {
                                totalServerIPList.add(serverip);

                            }
                        }

                    }
                }

            }

            // Re-ranks the IPs by ping after the lists change, while the lock still prevents
            // concurrent edits.
            SocketFactory.getInstance().refreshIPWeightByPing();
        }

        // Called outside the lock because it may start a thread that later takes the same lock in
        // addServerIP.
        updateServerIPForOversea();
    }




    @Override
    public String getAppId() {
        return CtripConfig.APP_ID;
    }

    @Override
    public JSONArray getIMList(int commandType) {
        // Returns the bus result only when it is a JSONArray; any other type or null gives null.
        Object jsonArray = Bus.callData(null, "chat/getLatestConversationOnJson", commandType);
        if (jsonArray != null && jsonArray instanceof JSONArray) {
            return (JSONArray) jsonArray;
        } else {
            return null;
        }
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void loadBitmap(String url, final CTShareConfig.ImageLoadListener loadListener) {
        // Adapts the image loader's listener to the share module's listener, forwarding each of
        // the three callbacks unchanged.
        CtripImageLoader.getInstance().loadBitmap(url, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String s, ImageView imageView) {
                loadListener.onLoadingStarted(s, imageView);
            }

            @Override
            public void onLoadingFailed(String s, ImageView imageView, Throwable throwable) {
                loadListener.onLoadingFailed(s, imageView, throwable);
            }

            @Override
            public void onLoadingComplete(String s, ImageView imageView, Bitmap bitmap) {
                loadListener.onLoadingComplete(s, imageView, bitmap);
            }
        });
    }

    /** No sub-environment is chosen on this start path. */
    @Override
    public String getSubEnv() {
        return "";
    }

    @Override
    public String getMarketTrackData() {
        return "";
    }

    @Override
    public void forceUpdate(String aURL) {
        // Only logs the URL; no update is started here.
        LogUtil.d("CtripSOTPConfig", "force update: " + aURL);
    }

    @Override
    public boolean isTcpHeadV6Enable() {
        boolean ret = false;
        try {
            // The remote switch takes priority; the stored value is used only when the remote
            // lookup yields an empty string, and a missing stored value counts as "0".
            String result = isTcpHeadV6Result();
            if (TextUtils.isEmpty(result)) {
                result = context.getSharedPreferences(kBusinessCookieKey, 0).getString(kBusinessCookieSwitchKey, "0");
            }
            // Only the exact string "1" enables the header; any exception leaves the result false.
            ret = "1".equals(result);
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * Pushes the current remote switch into CookieManager and persists it for isTcpHeadV6Enable.
     * If the config is absent the empty string is saved, so a later isTcpHeadV6Enable also reads
     * "" and returns false.
     */
    public void updateTcpHeadV6Switch() {
        String result = isTcpHeadV6Result();
        boolean b = "1".equals(result);
        CookieManager.getInstance().setTcpHeadEnable(b);
        context.getSharedPreferences(kBusinessCookieKey, 0).edit().putString(kBusinessCookieSwitchKey, result).commit();
    }

    public void updateServerIPForOversea() {
        // Needs both the remote speed-up flag and a valid cached location outside the mainland;
        // otherwise nothing happens.
        if (isOverseaSpeedUpEnabled()) {
            if (CTLocationUtil.isValidLocation(CTLocationUtil.getCachedCoordinate())
                    && !CTLocationUtil.isMainlandLocation(CTLocationUtil.getCachedCoordinate())) {
                // The DNS lookup blocks, so it runs on its own thread; a failed lookup returns ""
                // and is skipped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String getIP = getIPbyHostName(AKAMAI_OVERSEA_DNS);
                        if (getIP != null && getIP.length() > 0) {
                            addServerIP(getIP);
                        }
                    }
                }).start();
            }
        }
    }


    /**
     * Appends the IP to the total list and to every business list that lacks it. Because the
     * initial lists share one object, the first key adds it and the rest find it already there.
     */
    private void addServerIP(String serverip) {
        if (serverip == null || serverip.length() == 0) {
            return;
        }
        synchronized (this) {
            if (!totalServerIPList.contains(serverip)) {
                totalServerIPList.add(serverip);
            }

            for (String businessType : serverIPListForBusiness.keySet()) {
                ArrayList<String> serverIPList = (ArrayList<String>) serverIPListForBusiness.get(businessType);
                if (serverIPList != null && !serverIPList.contains(serverip)) {
                    serverIPList.add(serverip);
                    serverIPListForBusiness.put(businessType, serverIPList);
                }
            }
            SocketFactory.getInstance().refreshIPWeightByPing();
        }
    }

    /**
     * Returns the first resolved address, or "" when resolution fails for any reason.
     */
    private static String getIPbyHostName(String hostname) {
        String serverip = "";
        try {
            InetAddress addr = InetAddress.getByName(hostname);
            serverip = addr.getHostAddress();
        } catch (Exception ex) {
        }
        return serverip;
    }

    // ICommConfigSource
    @Override
    public CommConfig.EnvTypeEnum getCurrentEnvType() {
        // Product wins over test; any environment that is neither maps to the special type.
        return Env.isProductEnv() ? CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT
                : Env.isTestEnv() ? CommConfig.EnvTypeEnum.ENV_TYPE_TEST : CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL;
    }

    @Override
    public String getDeviceID() {
        // From API 23 the MAC address is joined with Build.SERIAL; on older versions with the
        // IMEI.
        return DeviceInfoUtil.getSDKVersionInt() >= Build.VERSION_CODES.M ? DeviceInfoUtil.getMacAddress() + Build.SERIAL
                : DeviceInfoUtil.getMacAddress() + DeviceInfoUtil.getTelePhoneIMEI();
    }

    @Override
    public String getValidExtSourceStr() {
        return ChannelUtil.getExtSourceId();
    }

    @Override
    public String getLoginTikcet() {
        return User.getUserAuth();
    }

    @Override
    public String getSourceID() {
        return CtripConfig.SOURCEID;
    }

    /**
     * Fixed all-zero ID, separate from the stored one returned by getClientID.
     */
    public String getDefaultClientID() {
        return "00000000000000000000";
    }

    @Override
    public String getClientID() {
        return ClientID.getClientID();
    }

    @Override
    public boolean isCurrentNewClientID() {
        // True when the stored client ID has the format that ClientID.isClientID20Format checks.
        return ClientID.isClientID20Format(ClientID.getClientID());
    }

    @Override
    public void saveClientID(String newClientID) {
        // The ID is stored first, then the follow-up steps run: action-log environment, A/B test
        // fetch, crash-tool user, push service with the new ID, and the device-info upload.
        ClientID.saveClientID(newClientID);
        CtripActionLogUtil.initAppEnvironment(context);

        CtripABTestingManager.getInstance().sendGetABTestModels();

        CrashToolInit.setBuglyUserId(newClientID);


        PushServiceInit.startPushService(newClientID);

        LoadSender.getInstance();
        LoadSender.sendDeviceExtInfoByHttpPipe();
    }

    @Override
    public String getClientIDCreateByClient() {
        return LocalGeneratedClientID.getLocalGeneratedClientID();
    }

    @Override
    public String getUserID() {
        return User.getCachedUserID();
    }

    @Override
    public String getVersion() {
        return CtripConfig.VERSION;
    }

    @Override
    public String getSystemCode() {
        return CtripConfig.SYSTEMCODE;
    }

    @Override
    public String getLanguage() {
        // Fixed language code sent to the server.
        return "01";
    }

    @Override
    public String getDefaultServerIP() {
        return DEFAULT_SERVER_IP;
    }

    @Override
    public ArrayList<String> getAllServerIPList() {
        synchronized (this) {
            // Returns a copy so callers can iterate while addServerIP or updateServerIPList modify
            // the original.
            return new ArrayList<>(totalServerIPList);
        }
    }

    @Override
    public ArrayList<String> getServerIPList(String businessCode) {
        // Business codes map to a list key; BusinessType_None and unknown types both use the
        // common list. For example, a code that CtripBusiness classifies as BusinessType_Payment
        // reads the "payment_new" entry.
        ArrayList<String> serverIPList = null;

        synchronized (this) {
            String businessType = kBusinessTypeKeyCommon;

            CtripBusiness.BusinessTypeEnum designatedBusinessType = CtripBusiness.getBusinessTypeOfBusinessCode(businessCode);

            switch (designatedBusinessType) {
                case BusinessType_None: {
                    businessType = kBusinessTypeKeyCommon;
                }
                break;
                case BusinessType_Common: {
                    businessType = kBusinessTypeKeyCommon;
                }
                break;
                case BusinessType_Hotel: {
                    businessType = kBusinessTypeKeyHotel;
                }
                break;
                case BusinessType_Flight: {
                    businessType = kBusinessTypeKeyFlight;
                }
                break;
                case BusinessType_Payment: {
                    businessType = kBusinessTypeKeyNewPayment;
                }
                break;
                case BusinessType_Train: {
                    businessType = kBusinessTypeKeyTrain;
                }
                break;
                case BusinessType_Destination: {
                    businessType = kBusinessTypeKeyDestination;
                }
                break;
                case BusinessType_Schedule: {
                    businessType = kBusinessTypeKeySchedule;
                }
                break;
                default: {
                    businessType = kBusinessTypeKeyCommon;
                }
                break;
            }

            // This check never passes because every switch branch sets a non-empty key, so the
            // method always returns a copy of the map entry.
            if (businessType.length() == 0) {
                serverIPList = new ArrayList<>(totalServerIPList);
            } else {
                serverIPList = new ArrayList<>((ArrayList<String>) serverIPListForBusiness.get(businessType));
            }
        }

        // Like getAllServerIPList, the returned list is a copy taken under the lock.
        return serverIPList;
    }

    @Override
    public boolean isPaymentService(String businessCode) {
        // Drives the choice between payment and general endpoints in the test and special address
        // getters.
        CtripBusiness.BusinessTypeEnum designatedBusinessType = CtripBusiness.getBusinessTypeOfBusinessCode(businessCode);
        return designatedBusinessType == CtripBusiness.BusinessTypeEnum.BusinessType_Payment;
    }

    @Override
    public int getLongPort() {
        return CtripConfig.PORT;
    }

    @Override
    public int getHotShortPort() {
        // Fixed short-connection port, independent of CtripConfig.
        return 8080;
    }

    @Override
    public ArrayList<Integer> getShortPorts() {
        return CtripConfig.shortPorts;
    }

    @Override
    public String getTestIP(String businessCode) {
        return isPaymentService(businessCode) ? CtripConfig.PAYMENT_IP_TEST : CtripConfig.SERVER_IP_TEST;
    }

    @Override
    public int getTestPort(String businessCode) {
        return isPaymentService(businessCode) ? CtripConfig.PAYMENT_PORT_TEST : CtripConfig.PORT_TEST;
    }

    @Override
    public String getSpecialIP(String businessCode) {
        String ip = isPaymentService(businessCode) ? "203.0.113.7" : "203.0.113.7";
        return ip;
    }

    @Override
    public int getSpecialPort(String businessCode) {
        int port = isPaymentService(businessCode) ? 443 : 443;
        return port;
    }

    @Override
    public void antiBot() {
        // Asks another module over the bus to send its identity broadcast.
        Object obj = Bus.callData(FoundationContextHolder.context, "commonbusiness/sendOpenIdentifyBroadcast");
    }

    @Override
    public void startNetDiagnose(String url) {
        NetDiagnoseManager.getInstance().startNetDiagnose(url);
    }

    @Override
    public CtripBusinessBean excuteSpecialPBSerialize(byte[] bytes) {
        // Delegates the byte decoding to the hotel module over the bus and casts whatever comes
        // back.
        Object obj = Bus.callData(null, "hotel/serizlizer", bytes);
        if (obj != null) return (CtripBusinessBean) obj;
        else
            return null;
    }

    @Override
    public String loadCookie() {
        // Returns "" when no cookie has been saved.
        return context.getSharedPreferences(kBusinessCookieKey, 0).getString(kBusinessCookieJsonKey, "");
    }

    @Override
    public void saveCookie(String cookie) {
        // commit writes synchronously, so the cookie is stored before the method returns.
        context.getSharedPreferences(kBusinessCookieKey, 0).edit().putString(kBusinessCookieJsonKey, cookie).commit();
    }

    /*
     *判断是否使用长连接，170801_oth_tlc
     */
    public boolean preferTCPLongConnection() {
        // True only when the experiment result exists and its version is exactly "B"; a missing
        // model, empty version or any other version gives false.
        CtripABTestingManager.CtripABTestResultModel abTestModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(kABTestPreferLongConn, null);
        if (abTestModel != null
                && !TextUtils.isEmpty(abTestModel.expVersion)
                && abTestModel.expVersion.equals("B")) {
            return true;
        } else {
            return false;
        }
    }

    /*
     *bus方式，获取用户是否为IM用户
     */
    @Override
    public boolean isIMUser() {
        // A null bus result, such as when no handler answers, is treated as not an IM user.
        Object isIMUserObject = Bus.callData(null, "chat/bIMUser");
        if (isIMUserObject != null)
            return (boolean) isIMUserObject;
        else
            return false;
    }

    /*
     *bus方式，调起fx分享页面
     */
    @Override
    public void doIMOnClick(Context context, CTShareModel shareModel, CTShareConfig.CTIMShareResultListener shareResultListener) {
        // Uses the context passed in, not the application context held in the field.
        Bus.callData(context, "chat/jumpSharePage", shareModel, shareResultListener);
    }

    /*
    * get the share promo from mobile config
    */
    @Override
    public JSONObject getPromoFromMobileConfig() {

        // Returns null both when the category is missing and when its content is not valid JSON.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity");
        if (model != null && model.configContent != null) {
            try {
                JSONObject object = new JSONObject(model.configContent);
                return object;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Reads the "MobileServiceIDCIP" JSON object, takes the array under the given category and
     * collects each element's "Ip" string, skipping empty ones. For content like
     * {"flight":[{"Ip":"a"},{"Ip":""}]}, the "flight" category yields ["a"]. It returns null when
     * the model is absent, the array is empty, or any lookup fails (a missing category or "Ip" key
     * throws JSONException).
     */
    public static ArrayList<String> getServerIPListForCategory(String category) {
        ArrayList<String> retList = null;

        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceIDCIP");
        if (null != model) {
            try {
                JSONObject jsonObj = new JSONObject(model.configContent);
                if (jsonObj != null) {
                    JSONArray jsonArray = jsonObj.getJSONArray(category);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (retList == null) {
                                retList = new ArrayList<String>();
                            }
                            String ip = jsonArray.getJSONObject(i).getString("Ip");
                            if (!StringUtil.emptyOrNull(ip)) {
                                retList.add(ip);
                            }
                        }
                    }
                }
            } catch (JSONException localJSONException) {
                LogUtil.e("CtripMobileConfigManager.getServerIPListForCategory", localJSONException.fillInStackTrace());
                return null;
            }
        }

        return retList;
    }


    /**
     * Returns "" when the config is absent or unparsable, the "OpenNewHeadSwitch" value when
     * present, and "0" when the key is missing; callers depend on "" to mean no remote answer.
     */
    public static String isTcpHeadV6Result() {
        String ret = "";

        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("TcpHeadVersionConfig");
        if (null != model) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                if (jsonData != null) {
                    ret = jsonData.optString("OpenNewHeadSwitch", "0");
                }
            } catch (JSONException localJSONException) {

            }
        }

        return ret;
    }

    /**
     * Enabled only when "IsOverSeaAcce" is exactly "1"; a missing config, missing key or bad JSON
     * all give false.
     */
    public static boolean isOverseaSpeedUpEnabled() {
        boolean ret = false;

        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceOSAcc");
        if (null != model) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                if (jsonData != null) {
                    ret = jsonData.optString("IsOverSeaAcce", "0").equals("1");
                }
            } catch (JSONException localJSONException) {

            }
        }

        return ret;
    }
}
