/*
 * Keeps the server IP lists and other settings that the socket layer and the share module read
 * through their config-source interfaces. Construction registers the singleton with both, seeds
 * the IP lists from the last saved list or a built-in fallback, then waits for the remote config
 * to refresh them. Remote config can replace each category's list, or, when the oversea switch and
 * location allow it, route every category to the oversea IPs plus hostnames resolved on background
 * threads. The IP structures are guarded by locking on this instance, and each change ends with a
 * ping-weight refresh. Static helpers read remote switches and blacklists that decide whether SOA
 * URLs are sent over TCP instead of HTTP.
 */
package com.ctrip.jkcar.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CookieManager;
import ctrip.business.comm.SocketFactory;
import ctrip.business.config.CtripConfig;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCtripSOTPConfig implements CommConfig.ICommConfigSource, CTShareConfig.IShareConfigSource {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile LoginCtripSOTPConfig instance = null;

    private CommConfig commConfig;
    private CTShareConfig shareConfig;
    /**
     * Context from the first getInstance call, used for every SharedPreferences access made by
     * this instance.
     */
    private Context context;

    /**
     * Name of the preferences file that holds both the persisted cookie JSON and the TCP head v6
     * switch, with the two keys used inside it.
     */
    public static final String kBusinessCookieJsonKey = "comm_businessCookieJsonKey";
    public static final String kBusinessCookieKey = "comm_businessCookieKey";
    public static final String kBusinessCookieSwitchKey = "comm_businessCookieSwitchKey";

    /**
     * Category keys of serverIPListForBusiness; they are also the JSON keys looked up in the
     * MobileServiceIDCIP remote config.
     */
    public static final String kBusinessTypeKeyCommon = "common";
    public static final String kBusinessTypeKeyDestination = "destination";
    public static final String kBusinessTypeKeyFlight = "flight";
    public static final String kBusinessTypeKeyHotel = "hotel";
    public static final String kBusinessTypeKeyNewPayment = "payment_new";
    public static final String kBusinessTypeKeyOversea = "oversea";
    public static final String kBusinessTypeKeyOverseaDNS = "oversea_dns";
    public static final String kBusinessTypeKeySchedule = "schedule";
    public static final String kBusinessTypeKeyTrain = "train";

    /**
     * Preferences file and key holding the last known common IP list as a string set, read at the
     * next launch to seed the lists.
     */
    private static final String kBusinessServerIPListKey = "comm_businessServerIPKey";
    private static final String kBusinessServerIPListValue = "comm_businessServerIPValue";

    private static final String AKAMAI_OVERSEA_DNS = "overseamobileap.travel.example";
    /**
     * default server ip
     */
    private static final String DEFAULT_SERVER_IP= "203.0.113.11";
    /**
     * 全部服务器IP列表,此处兜底
     */
    private ArrayList<String> totalServerIPList = null;
    /**
     * 服务器IP的分类列表(category->ip list)
     */
    private HashMap<String, Object> serverIPListForBusiness = null;
    /**
     * server IP的来源，direct:配置下发，others:DNS
     */
    private HashMap<String, String> serverIPSource = null;

    /**
     * Double-checked lazy singleton: only the first caller's context is kept, and contexts passed
     * later are ignored.
     */
    public static LoginCtripSOTPConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginCtripSOTPConfig.class) {
                if (instance == null) {
                    instance = new LoginCtripSOTPConfig(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers itself as the config source before building the IP lists, so either singleton can
     * call back into this object as soon as the constructor is running.
     */
    private LoginCtripSOTPConfig(Context context){
        this.context = context;

        commConfig = CommConfig.getInstance();
        commConfig.setCommConfigSource(this);

        shareConfig = CTShareConfig.getInstance();
        shareConfig.setShareConfigSource(this);

        // Seeds the lists at once, so requests made before the remote config arrives still have
        // IPs to use.
        initServerIPList();//兜底

        // 提前加载服务器IP
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("MobileServiceIDCIP", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                // Runs once the remote config is ready: refresh the lists, apply the v6 switch,
                // then persist the common list so the next launch starts from it.
                updateServerIPList();

                updateTcpHeadV6Switch();//设置连接池v6开关

                saveDefaultServerIPList();
            }
        }, true);

    }

    /**
     * ****************初始化服务器IP******************
     */
    private void initServerIPList() {
        // Prefers the list saved at the last launch; it comes from a set, so its order is not the
        // order the config gave.
        ArrayList<String> mainIPCandidates = getDefaultServerIPList();

        if (mainIPCandidates == null || mainIPCandidates.size() == 0) {
            mainIPCandidates = new ArrayList<>(Arrays.asList("203.0.113.10",
                    "203.0.113.11",
                    "203.0.113.12",
                    "203.0.113.13",
                    "203.0.113.14",
                    "203.0.113.15"));
        }

        // Kept as a separate copy, so later additions to the full list do not leak into the
        // category lists.
        totalServerIPList = new ArrayList<>();
        totalServerIPList.addAll(mainIPCandidates);

        serverIPListForBusiness = new HashMap<>();
        // All domestic categories start out holding the same list instance, so adding an IP to one
        // of them adds it to all of them until a category is given a list of its own.
        serverIPListForBusiness.put(kBusinessTypeKeyCommon, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyFlight, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyHotel, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyTrain, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyDestination, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeySchedule, mainIPCandidates);
        serverIPListForBusiness.put(kBusinessTypeKeyNewPayment, mainIPCandidates);
        // The oversea category starts empty and is only filled from the remote config.
        serverIPListForBusiness.put(kBusinessTypeKeyOversea, new ArrayList<String>());// 海外列表初始为空

        serverIPSource = new HashMap<>();
        // Every seeded IP is recorded as coming from configuration, not from DNS.
        for(String ip:mainIPCandidates) {
            serverIPSource.put(ip, "direct");
        }

        // Re-ranks the IPs now that the candidate set has changed.
        SocketFactory.getInstance().refreshIPWeightByPing();
    }

    /**
     * Chooses one of the two refresh paths on each call, based on the remote switch and the cached
     * location, then re-ranks the IPs while still holding the lock.
     */
    public void updateServerIPList() {
        synchronized (this) {
            if (isOverseaSpeedUpEnabled()) {
                updateOverseaServerIP();
            } else {
                updateDomesticServerIP();
            }

            SocketFactory.getInstance().refreshIPWeightByPing();
        }
    }

    /**
     * Applies the remote v6 switch to the cookie manager and persists the raw value, which is an
     * empty string when the config is absent. isTcpHeadV6Enable later falls back to this stored
     * value.
     */
    public void updateTcpHeadV6Switch(){
        String isEable = isTcpHeadV6Result();
        CookieManager.getInstance().setTcpHeadEnable("1".equals(isEable));
        SharedPreferences prefs = context.getSharedPreferences(kBusinessCookieKey, Context.MODE_PRIVATE);
        prefs.edit().putString(kBusinessCookieSwitchKey, isEable).commit();
    }

    /**
     * Writes nothing when the common category has no remote IPs, so a previously saved list
     * survives.
     */
    private void saveDefaultServerIPList() {
        ArrayList<String> serverIPList = getServerIPConfigForCategory(kBusinessTypeKeyCommon);
        if (serverIPList != null) {
            if (serverIPList.size() > 0) {
                SharedPreferences pref = context.getSharedPreferences(kBusinessServerIPListKey, Context.MODE_PRIVATE);
                pref.edit()
                        .putStringSet(kBusinessServerIPListValue, new HashSet<>(serverIPList))
                        .commit();
            }
        }
    }

    /**
     * Returns null rather than an empty list when nothing was saved, and the caller then uses the
     * built-in list.
     */
    private ArrayList<String> getDefaultServerIPList() {
        SharedPreferences pref = context.getSharedPreferences(kBusinessServerIPListKey, Context.MODE_PRIVATE);
        Set<String> ret = pref.getStringSet(kBusinessServerIPListValue, null);
        if (ret != null && ret.size() > 0) {
            return new ArrayList<>(ret);
        } else {
            return null;
        }
    }

    /**
     * For each existing category key, oversea included, a non-empty remote list replaces the
     * category's list and its new IPs are added to the full list. A category that is missing or
     * empty in the config keeps its current list.
     */
    private void updateDomesticServerIP() {
        for (String category : serverIPListForBusiness.keySet()) {
            ArrayList<String> serverIPList = getServerIPConfigForCategory(category);

            if (serverIPList != null && serverIPList.size() > 0) {
                for (String ip : serverIPList) {
                    if (!totalServerIPList.contains(ip)) {
                        totalServerIPList.add(ip);
                        serverIPSource.put(ip, "direct");
                    }
                }

                // Replacing an existing key is not a structural change, so the key-set iteration
                // can continue.
                serverIPListForBusiness.put(category, serverIPList);
            }
        }
    }

    /**
     * Two steps: direct oversea IPs from the config replace every non-oversea category, then each
     * configured hostname is resolved on its own thread and its address is appended through
     * addOverseaServerIP.
     */
    private void updateOverseaServerIP() {
        // 获取国际机器IP
        ArrayList<String> serverIPList = getServerIPConfigForCategory(kBusinessTypeKeyOversea);
        if (serverIPList != null && serverIPList.size() > 0) {

            for (String ip : serverIPList) {
                if (!totalServerIPList.contains(ip)) {
                    totalServerIPList.add(ip);
                    serverIPSource.put(ip, "direct");
                }
            }

            // Each category gets its own clone, so later appends to one category's list do not
            // show up in the others.
            for (String category : serverIPListForBusiness.keySet()) {
                if (!category.equalsIgnoreCase(kBusinessTypeKeyOversea)) {
                    serverIPListForBusiness.put(category, serverIPList.clone()); // 国际机器可服务所有类型
                }
            }
        }

        // 获取国际机房的DNS
        ArrayList<String> dnsList = getServerIPConfigForCategory(kBusinessTypeKeyOverseaDNS);
        // Resolution blocks on a network lookup, so each hostname gets its own thread; the threads
        // wait on this object's lock, which updateServerIPList still holds while it spawns them.
        if (dnsList != null && dnsList.size() > 0) {
            for (final String dns : dnsList) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String nDNS = dns;
                        String resolvedIP = getIPbyHostName(nDNS);
                        // A failed lookup yields an empty string and is dropped without logging.
                        if (resolvedIP != null && resolvedIP.length() > 0) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("dns", nDNS);
                            params.put("ip", resolvedIP);
                            LogUtil.logCode("o_oversea_dns", params);

                            addOverseaServerIP(resolvedIP, nDNS);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Called from the resolver threads; the source map records the hostname the IP came from
     * instead of "direct".
     */
    private void addOverseaServerIP(String ip, String dns) {
        if (ip == null || ip.length() == 0) {
            return;
        }

        synchronized (this) {
            if (!totalServerIPList.contains(ip)) {
                totalServerIPList.add(ip);
                serverIPSource.put(ip, dns);
            }

            for (String businessType : serverIPListForBusiness.keySet()) {
                // The oversea lists are left alone, so resolved IPs only join the lists served to
                // business types.
                if (businessType.equalsIgnoreCase(kBusinessTypeKeyOversea)
                        || businessType.equalsIgnoreCase(kBusinessTypeKeyOverseaDNS)) {
                    continue;
                }

                ArrayList<String> serverIPList = (ArrayList<String>) serverIPListForBusiness.get(businessType);
                // The contains check also keeps an IP from being added twice when several
                // categories share one list instance.
                if (serverIPList != null && !serverIPList.contains(ip)) {
                    serverIPList.add(ip);
                    serverIPListForBusiness.put(businessType, serverIPList);
                }
            }

            SocketFactory.getInstance().refreshIPWeightByPing();
        }
    }

    /**
     * Returns the first address the resolver gives for the hostname, or an empty string when the
     * lookup throws.
     */
    private static String getIPbyHostName(String dns) {
        String serverip = "";
        try {
            InetAddress addr = InetAddress.getByName(dns);
            serverip = addr.getHostAddress();
        } catch (Exception e) {
            serverip = "";
        }

        return serverip;
    }

    /**
     * ********** ICommConfigSource Methods *****************
     */
    @Override
    public CommConfig.EnvTypeEnum getCurrentEnvType() {
        // Product is checked first, then test; any other environment maps to the special type.
        if (Env.isProductEnv()) {
            return CommConfig.EnvTypeEnum.ENV_TYPE_PRODUCT;
        } else if (Env.isTestEnv()) {
            return CommConfig.EnvTypeEnum.ENV_TYPE_TEST;
        } else {
            return CommConfig.EnvTypeEnum.ENV_TYPE_SPESCIAL;
        }
    }

    @Override
    public String getDeviceID() {
        // On SDK 23 and later the MAC address is joined with Build.SERIAL, otherwise with the
        // IMEI.
        return DeviceUtil.getSDKVersionInt() >= 23 ? DeviceUtil.getMacAddress() + Build.SERIAL : DeviceUtil.getMacAddress() + DeviceUtil.getTelePhoneIMEI();
    }

    @Override
    public String getValidExtSourceStr() {
        return "";
    }

    @Override
    public String getLoginTikcet() {
        // Asks the login module through the bus; a null answer becomes an empty string.
        String ticket = (String) Bus.callData(context, "login/getUserAuth");
        return ticket != null ? ticket : "";
    }

    @Override
    public String getSourceID() {
        return BaseLibsInit.SOURCEID;
    }

    @Override
    public String getClientID() {
        return ClientID.getClientID();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public boolean isCurrentNewClientID() {
        // Reports whether the stored client ID has the 2.0 format.
        return ClientID.isClientID20Format(ClientID.getClientID());
    }

    /**
     * After a new client ID is stored, the AB test models are fetched again and the device profile
     * is uploaded under the new ID.
     */
    @Override
    public void saveClientID(String newClientID) {
        ClientID.saveClientID(newClientID);

        CtripABTestingManager.getInstance().sendGetABTestModels();
        DeviceProfileManager.uploadDeviceProfile(context, getAppId(), null, null);
    }

    @Override
    public String getClientIDCreateByClient() {
        return LocalGeneratedClientID.getLocalGeneratedClientID();
    }

    @Override
    public String getUserID() {
        // Same bus pattern as the ticket: a null cached user ID becomes an empty string.
        String userid = (String) Bus.callData(context, "login/getCachedUserID");
        return userid != null ? userid : "";
    }

    @Override
    public String getVersion() {
        return "708.000";
    }

    @Override
    public String getSystemCode() {
        return "32";
    }

    @Override
    public String getLanguage() {
        return "01";
    }

    @Override
    public String getDefaultServerIP() {
        return DEFAULT_SERVER_IP;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while resolver threads append
     * to the original.
     */
    @Override
    public ArrayList<String> getAllServerIPList() {
        synchronized (this) {
            return new ArrayList<>(totalServerIPList);
        }
    }

    @Override
    public ArrayList<String> getServerIPList(String businessCode) {
        synchronized (this) {
            String businessTypeKey;
            SOTPBusinessHandler.BusinessTypeEnum businessType = SOTPBusinessHandler.getBusinessTypeOfBusinessCode(businessCode);
            switch (businessType) {
                case BusinessType_None:
                    businessTypeKey = kBusinessTypeKeyCommon;
                    break;
                case BusinessType_Common:
                    businessTypeKey = kBusinessTypeKeyCommon;
                    break;
                case BusinessType_Hotel:
                    businessTypeKey = kBusinessTypeKeyHotel;
                    break;
                case BusinessType_Flight:
                    businessTypeKey = kBusinessTypeKeyFlight;
                    break;
                case BusinessType_Payment:
                    businessTypeKey = kBusinessTypeKeyNewPayment;
                    break;
                case BusinessType_Train:
                    businessTypeKey = kBusinessTypeKeyTrain;
                    break;
                case BusinessType_Destination:
                    businessTypeKey = kBusinessTypeKeyDestination;
                    break;
                case BusinessType_Schedule:
                    businessTypeKey = kBusinessTypeKeySchedule;
                    break;
                default:
                    businessTypeKey = kBusinessTypeKeyCommon;
                    break;
            }

            if (businessTypeKey.length() == 0) {
                return new ArrayList<>(totalServerIPList);
            } else {
                // Like getAllServerIPList, returns a copy taken under the lock.
                return new ArrayList<>((ArrayList<String>) serverIPListForBusiness.get(businessTypeKey));
            }
        }
    }

    @Override
    public boolean isPaymentService(String businessCode) {
        // Only the payment business type counts; every other code, including unknown ones, is not
        // payment.
        SOTPBusinessHandler.BusinessTypeEnum businessType = SOTPBusinessHandler.getBusinessTypeOfBusinessCode(businessCode);
        return businessType == SOTPBusinessHandler.BusinessTypeEnum.BusinessType_Payment;
    }

    @Override
    public int getLongPort() {
        return BaseLibsInit.PORT;
    }

    @Override
    public int getHotShortPort() {
        return 8080;
    }

    @Override
    public ArrayList<Integer> getShortPorts() {
        return BaseLibsInit.shortPorts;
    }

    @Override
    public String getTestIP(String businessCode) {
        // Payment codes get the payment test endpoint and all others the general test endpoint;
        // getTestPort picks the port the same way.
        return isPaymentService(businessCode) ? CtripConfig.PAYMENT_IP_TEST : CtripConfig.SERVER_IP_TEST;
    }

    @Override
    public int getTestPort(String businessCode) {
        return isPaymentService(businessCode) ? CtripConfig.PAYMENT_PORT_TEST : CtripConfig.PORT_TEST;
    }

    @Override
    public String getSpecialIP(String businessCode) {
        return isPaymentService(businessCode) ? "203.0.113.16" : "203.0.113.16";
    }

    @Override
    public int getSpecialPort(String businessCode) {
        return isPaymentService(businessCode) ? 443 : 443;
    }

    @Override
    public void antiBot() {
        // Uses the global foundation context rather than the context stored at construction.
        Context context = FoundationContextHolder.context;
        Bus.callData(context, "commonbusiness/sendOpenIdentifyBroadcast");
    }

    @Override
    public void startNetDiagnose(String url) {

    }

    @Override
    public void forceUpdate(String url) {

    }

    @Override
    public CtripBusinessBean excuteSpecialPBSerialize(byte[] bytes) {
        // Deserialization is delegated to the hotel module over the bus and the result is cast, so
        // a bus result of a different type fails the cast.
        return (CtripBusinessBean) Bus.callData(null, "hotel/serizlizer", new Object[]{bytes});
    }

    /**
     * Returns an empty string when no cookie JSON has been saved.
     */
    @Override
    public String loadCookie() {
        SharedPreferences prefs = context.getSharedPreferences(kBusinessCookieKey, Context.MODE_PRIVATE);
        String json = prefs.getString(kBusinessCookieJsonKey, "");

        return json;
    }

    @Override
    public void saveCookie(String cookie) {
        // commit writes synchronously, so the cookie is on disk before the method returns.
        SharedPreferences prefs = context.getSharedPreferences(kBusinessCookieKey, Context.MODE_PRIVATE);
        prefs.edit().putString(kBusinessCookieJsonKey, cookie).commit();
    }

    /**
     * Only the FAT environment has a sub-environment; every other environment gets an empty
     * string.
     */
    @Override
    public String getSubEnv() {
        String value = "";
        if (Env.isFAT()) {
            // The value is cached in a static field after the first read from the SystemParams
            // preferences. An empty stored value is read again on each call because the cache test
            // treats empty as unset.
            if (!TextUtils.isEmpty(BaseLibsInit.ServerSubEnvValue)) {
                value = BaseLibsInit.ServerSubEnvValue;
            } else {
                BaseLibsInit.ServerSubEnvValue = context.getSharedPreferences("SystemParams", Context.MODE_PRIVATE)
                        .getString("server_sub_env", "");
                value = BaseLibsInit.ServerSubEnvValue;
            }
        }
        return value;
    }

    @Override
    public String getMarketTrackData() {
        return "";
    }

    /**
     * The live remote value wins; only when it is empty, meaning the config is absent or
     * unparsable, is the value persisted by updateTcpHeadV6Switch used, defaulting to "0". For
     * example, config absent with "1" stored gives true, and with nothing stored gives false.
     */
    @Override
    public boolean isTcpHeadV6Enable() {
        boolean isTCPHeadV6Enable = false;
        try {
            // 读一次配置
            String cConfigResult = isTcpHeadV6Result();
            // 为空时使用前一次结果
            if (TextUtils.isEmpty(cConfigResult)) {
                SharedPreferences prefs = context.getSharedPreferences(kBusinessCookieKey, Context.MODE_PRIVATE);
                cConfigResult = prefs.getString(kBusinessCookieSwitchKey, "0");// 连接池v6开关，缺省false
            }
            isTCPHeadV6Enable = "1".equals(cConfigResult);
        } catch (Exception e) {
        }
        return isTCPHeadV6Enable;
    }

    @Override
    public boolean isIMUser() {
        // A null bus answer counts as not an IM user.
        Object result = Bus.callData(null, "chat/bIMUser");
        return result != null ? (Boolean) result : false;
    }

    @Override
    public JSONArray getIMList(int commandType) {
        // Returns null unless the chat module answers with a JSONArray.
        Object jsonArray = Bus.callData(null, "chat/getLatestConversationOnJson", commandType);
        if (jsonArray != null && jsonArray instanceof JSONArray) {
            return (JSONArray) jsonArray;
        } else {
            return null;
        }
    }

    @Override
    public void doIMOnClick(Context context, CTShareModel shareModel, CTShareConfig.CTIMShareResultListener shareResultListener) {
        Bus.callData(context, "chat/jumpSharePage", shareModel, shareResultListener);
    }

    @Override
    public JSONObject getPromoFromMobileConfig() {
        // Returns null when the config category is missing, has no content, or is not valid JSON.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity");
        if (configModel != null && configModel.configContent != null) {
            try {
                return new JSONObject(configModel.configContent);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        CtripImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void loadBitmap(String url, final CTShareConfig.ImageLoadListener loadListener) {
        // Adapts the image loader's listener to the share module's listener by forwarding each of
        // the three callbacks unchanged.
        CtripImageLoader.getInstance().loadBitmap(url, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUri, ImageView imageView) {
                loadListener.onLoadingStarted(imageUri, imageView);
            }

            @Override
            public void onLoadingFailed(String imageUri, ImageView imageView, Throwable throwable) {
                loadListener.onLoadingFailed(imageUri, imageView, throwable);
            }

            @Override
            public void onLoadingComplete(String imageUri, ImageView imageView, Bitmap bitmap) {
                loadListener.onLoadingComplete(imageUri, imageView, bitmap);
            }
        });
    }

    /**
     * Parses MobileServiceIDCIP and collects the non-empty "Ip" field of each object in the
     * category's array. With org.json a missing category key throws JSONException, so the result
     * is null; a present but empty array also gives null because the list is only created inside
     * the loop.
     */
    private ArrayList<String> getServerIPConfigForCategory(String category) {
        ArrayList<String> retList = null;

        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceIDCIP");
        if (model != null) {
            try {
                JSONObject jsonObj = new JSONObject(model.configContent);
                if (jsonObj != null) {
                    JSONArray jsonArray = jsonObj.getJSONArray(category);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            if (retList == null) {
                                retList = new ArrayList<>();
                            }
                            // getJSONObject and getString throw on a non-object entry or a missing
                            // "Ip", which discards the whole category rather than skipping that
                            // entry.
                            String ip = jsonArray.getJSONObject(i).getString("Ip");
                            if (!StringUtil.emptyOrNull(ip)) {
                                retList.add(ip);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("CtripMobileConfigManager.getServerIPConfigForCategory", e.fillInStackTrace());
                return null;
            }
        }

        return retList;
    }

    /**
     * Three outcomes: an empty string when the config model is absent or unparsable, "0" when the
     * key is missing, otherwise the configured string. Callers treat only "1" as enabled.
     */
    public static String isTcpHeadV6Result() {
        String OpenNewHeadSwitch = "";
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("TcpHeadVersionConfig");
        if (model != null) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                if (jsonData != null) {
                    OpenNewHeadSwitch = jsonData.optString("OpenNewHeadSwitch", "0");
                }
            } catch (JSONException e) {
            }
        }
        return OpenNewHeadSwitch;
    }

    private static final String kOverseaSpeedUpKey = "IsOverSeaAcce";
    /**
     * Requires the remote flag to be exactly "1" and a valid cached coordinate outside the
     * mainland. For example, flag "1" with a valid mainland coordinate returns false.
     */
    public static boolean isOverseaSpeedUpEnabled() {
        boolean ret = false;
        String speedUpValue = "0";
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceOSAcc");
        if (model != null) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                if (jsonData != null) {
                    speedUpValue = jsonData.optString(kOverseaSpeedUpKey, "0");
                    ret = speedUpValue.equals("1");
                }
            } catch (JSONException e) {
                ret = false;
            }
        }

        // 仅在有效定位且不在大陆时开启
        return ret && CTLocationUtil.isValidLocation(CTLocationUtil.getCachedCoordinate())
                && !CTLocationUtil.isMainlandLocation(CTLocationUtil.getCachedCoordinate());
    }

    public static boolean isHttpToTcpEnabled() {
        boolean ret = false;
        // Reads the general HTTP-to-TCP switch, which is false when the model is absent, the key
        // is missing or the JSON is malformed.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileHttpToTcpSW");
        if (model != null) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                if (jsonData != null) {
                    ret = jsonData.optBoolean("IsHttpToTcpEnable", false);
                }
            } catch (JSONException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 获取黑名单URL
     * @param isNative true 读取SOTP方式合并集合
     *                 false 读取http+TCP方式合并集合
     */
    public static List<String> getHttpToTcpBlackList(boolean isNative) {
        List<String> blackList = new ArrayList<>();
        // The isNative flag only chooses which config category is read; both use the same
        // BlackListForAndroid key.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(isNative ? "NativeMobileHttpToTcpSW" : "MobileHttpToTcpSW");
        if (model != null) {
            try {

                JSONObject jsonData = new JSONObject(model.configContent);
                LogUtil.d("getHttpToTcpBlackList", "isNative:" + isNative + " jsonData:" + jsonData.toString());
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("BlackListForAndroid");
                    if (jsonArray != null) {
                        for (int i = 0;i < jsonArray.length();i ++) {
                            String blackListItem = jsonArray.optString(i, "");
                            if (!TextUtils.isEmpty(blackListItem)) {
                                blackList.add(blackListItem);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("errhr when parse BlackListForAndriod", e);
            }
        }
        return blackList;
    }

    /**
     * 检查URL是否使用TCP传送
     */
    public static boolean needHttpToTcpForSoa(String url) {
        boolean needUseTCP = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri urlFull = Uri.parse(url);
                if (isHttpToTcpEnabledForSoaWithLocal()) {
                    needUseTCP = !isUrlInNativeSOTPBlackList(url)//native 的黑名单判断
                            && "m.travel.example".equals(urlFull.getHost())
                            && urlFull.getPath().startsWith("/restapi/soa2");
                }
            } catch (Exception e) {
                LogUtil.e("error when parse http tp tcp url", e);
            }
        }

        return needUseTCP;
    }

    /**
     * 默认根据云开关
     * 本地 disable_sotp_over_http 有值时，与云开关共同决定
     */
    private static boolean isHttpToTcpEnabledForSoaWithLocal() {
        // A non-empty local value can only turn the feature off: "false" keeps the cloud value,
        // and any other value forces false. An empty value leaves the decision to the cloud switch
        // alone.
        String localDisable = SharedPreferenceUtil.getString("disable_sotp_over_http", "");
        boolean enable;
        if (!StringUtil.isEmpty(localDisable)) {
            boolean localEnable = StringUtil.equals("false", localDisable);
            enable = isHttpToTcpEnabledForSoa() && localEnable;
        } else {
            enable = isHttpToTcpEnabledForSoa();//云控
        }
        return enable;
    }

    /**
     * native SOA SOTP 功能是否在URL黑名单中
     */
    public static boolean isUrlInNativeSOTPBlackList(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            for (String urlBlackItem: getHttpToTcpBlackList(true)) {
                if (!TextUtils.isEmpty(urlBlackItem) && url.toLowerCase().contains(urlBlackItem.toLowerCase())) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * 读取云开关 判断SOA走TCP还是走HTTP
     */
    public static boolean isHttpToTcpEnabledForSoa() {
        boolean ret = false;
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("NativeMobileHttpToTcpSW");
        if (model != null) {
            try {
                JSONObject jsonData = new JSONObject(model.configContent);
                LogUtil.d("isHttpToTcpEnabledForSoa", "isHttpToTcpEnabledForSoa=" + jsonData);
                if (jsonData != null) {
                    ret = jsonData.optBoolean("IsHttpToTcpEnable", false);
                }
            } catch (JSONException e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 本地黑名单控制
     * @param url 当前的url
     * @return true URL在黑名单内
     * false URL不在黑名单内
     */
    public static boolean isUrlInLocalBlackList(String url) {
        boolean result = false;
        if (url != null) {
            String urlLowerCase = url.toLowerCase();
            result = urlLowerCase.contains("/restapi/soa2/10290/abtest.json".toLowerCase())
                    || urlLowerCase.contains("/restapi/soa2/10290/GetAppConfig.json".toLowerCase())
                    || urlLowerCase.contains("/restapi/soa2/10919/GetHomepageNotification.json".toLowerCase())
                    || urlLowerCase.contains("/restapi/h5api/searchapp/search".toLowerCase());


        }
        return result;
    }
}
