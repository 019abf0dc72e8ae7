/*
 * Bridges JavaScript calls from a hybrid web page to native payment and fingerprint features,
 * answering through callBackToH5 with a JSON object sent under the tag name the page supplied.
 * Each JavascriptInterface entry point logs its raw argument and parses it into an H5URLCommand.
 * callPay forwards to a native payment adapter or a cross-package jump, and
 * checkPayAppInstallStatus reports installed payment apps. openPayAppByURL starts a third-party
 * payment, and startFingerIdentify dispatches on a numeric business type. openPayAppByURL stores
 * the success and detail URLs in fields that its payment callback reads later, so a later call
 * replaces the pages an earlier pending payment returns to.
 */
package ctrip.android.pay.view.hybrid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5PayPlugin extends H5Plugin {
    public static String TAG = "Pay_a";
    /**
     * JSON key names shared by the fingerprint operations, used both to read the page's arguments
     * and to write reply fields.
     */
    private final String BUSINESS_TYPE_KEY = "businessType";
    private final String DEVICE_INFO_KEY = "deviceInfo";
    private final String WIFI_MAC_KEY = "wifi_mac";
    private final String IMEI_KEY = "imei";
    private final String VENDER_ID = "vendorid";
    private final String PLATFORM_KEY = "platform";
    private final String PRIVATE_KEY_KEY = "privateKey";
    private final String TOKEN_KEY = "token";
    private final String RSA_TOKEN_KEY = "RSAToken";
    /**
     * Sent under the "platform" key in fingerprint replies; checkPayAppInstallStatus writes the
     * string "Android" under the same key instead.
     */
    private  final int PLATFORM_VALUE = 2;
    /**
     * Although deprecated, this name and APP_NAME_ALI_QUICKPAY are still written as keys in the
     * install-status reply and are still accepted by openPayAppByURL.
     */
    @Deprecated
    private  final String APP_NAME_ALI_WALLET = "aliWalet";
    @Deprecated
    private  final String APP_NAME_ALI_QUICKPAY = "aliQuickPay";
    private  final String APP_NAME_ALI_COUNTER = "aliCounter";
    private  final String APP_NAME_ALI_WAP = "wapAliPay";
    private  final String APP_NAME_WEIXIN = "weixinPay";
    /**
     * Both URLs are set by openPayAppByURL and may be relative; openPayFinishedURL prefixes
     * relative ones with the hybrid module folder path.
     */
    private String paySuccessURL;
    private String orderDetailURL;
    public String getPaySuccessURL() {
        return paySuccessURL;
    }
    public String getOrderDetailURL() {
        return orderDetailURL;
    }

    public H5PayPlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void callBackToH5(String tagname, Object param) {
        // Only JSONObject parameters have their text logged; every parameter, of any type, is
        // passed on to the superclass unchanged.
        if (param != null && param instanceof JSONObject) {
            LogUtil.d("H5PayPlugin return Json String:\n" + ((JSONObject) param).toString());
        }
        super.callBackToH5(tagname, param);
    }

    /**
     * Re-parses the serialized argument dictionary built by callPay into a new command and hands
     * only its "param" string to a fresh H5PayAdapter. optString yields an empty string when
     * "param" is absent.
     */
    private void payNative(String paramString) {
        writeLog(paramString);
        H5URLCommand cmd = new H5URLCommand(paramString);
        H5PayAdapter adapter = new H5PayAdapter(h5Fragment);
        adapter.excute(cmd.getArgumentsDict().optString("param"));
    }

    /**
     * 获取H5 JS发起的支付Meta信息，将它转发给原生的支付SDK完成从本机发起的支付
     */
    @JavascriptInterface
    public void callPay(String paramString) {
        writeLog(paramString);
        H5URLCommand cmd = new H5URLCommand(paramString);
        if (cmd != null) {
            if (cmd.getArgumentsDict() != null) {
                JSONArray namesArray = cmd.getArgumentsDict().optJSONArray("names");
                if (namesArray != null) {
                    // Resolves each name the page lists in its "names" array against the stored
                    // payment settings and writes the result back into the same argument
                    // dictionary. Later steps read this dictionary to choose the route.
                    SharedPreferences preferences = FoundationContextHolder.getApplication().getSharedPreferences("ctrip_payment_setting", 0);
                    int namesArrayLength = namesArray.length();
                    try {
                        // getAll gives one map of every stored setting, so each name below is a
                        // plain map lookup rather than a typed preference read.
                        Map<String, ?> prefMap = preferences.getAll();
                        for (int i = 0; i < namesArrayLength; i++) {
                            String key = namesArray.optString(i);
                            if (!PayFileLogUtil.isProduct()) {
                                PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | SharedPreferences：key-" + key + ";valuse-" + prefMap.get(key) + "|");
                            }
                            // A name such as "payment_route_x" is rewritten to "key_route_x", and
                            // that key's stored value is looked up. The value goes through
                            // String.valueOf, so a missing one becomes the text "null", and then
                            // through StringUtil.toInt with 1 as its second argument. Every name
                            // with this prefix writes the same "payment_route_gate" key, so the
                            // last such name in the array decides the route.
                            if (key.startsWith("payment_route")) {
                                cmd.getArgumentsDict().put("payment_route_gate", StringUtil.toInt(String.valueOf(prefMap.get(key.replace("payment_route", "key_route"))), 1));
                            } else {
                                // Other names are copied as they are. With org.json, putting a
                                // null value for a missing setting removes that key rather than
                                // storing null.
                                cmd.getArgumentsDict().put(key, prefMap.get(key));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!PayFileLogUtil.isProduct()) {
                PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | getPayDataFromNative：paramString-" + paramString);
            }
            try {
                // optInt returns 0 when "payment_route_gate" is absent, so the native path is
                // taken only when the gate was explicitly resolved to 1.
                if (cmd.getArgumentsDict().optInt("payment_route_gate") == 1) {
                    cmd.getArgumentsDict().put("action", "payNative");
                    payNative(cmd.getArgumentsDict().toString());
                } else {
                    // The routing inputs are stripped before the dictionary is reused as a
                    // cross-package jump request addressed to the Util service. The page later
                    // receives the result under "cross_package_href".
                    cmd.getArgumentsDict().remove("names");
                    cmd.getArgumentsDict().remove("payment_route_gate");
                    cmd.getArgumentsDict().put("action", "crossPackageJumpUrl");
                    cmd.getArgumentsDict().put("service", "Util");
                    cmd.getArgumentsDict().put("callback_tagname", "cross_package_href");
                    h5Fragment.h5UtilPlugin.crossPackageJumpUrl(cmd.getArgumentsDict().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测当前设备支持哪种支付，如果支持，会返回true, 不支持则返回false <br>
     * 目前只有微信、支付宝钱包、支付宝快付
     */
    @JavascriptInterface
    public void checkPayAppInstallStatus(String paramString) {
        writeLog(paramString);
        H5URLCommand cmd = new H5URLCommand(paramString);
        JSONObject outObj = new JSONObject();
        try {
            // Three install checks fill the reply, each stored as a boolean under its app-name
            // constant. The reply is sent even if a put fails, holding whatever fields were
            // written before the failure.
            ShareUtil shareUtil = ShareUtil.getInstance(h5Activity);
            boolean isAliPayInstalled = PayUtil.isAlipayWalletInstalled();
            boolean isAliPickPayInstalled = PayUtil.isAlipayPluginInstalled();
            boolean isWeixinInstalled = shareUtil.isWXAppInstalled();
            outObj.put(APP_NAME_ALI_WALLET, isAliPayInstalled);
            outObj.put(APP_NAME_WEIXIN, isWeixinInstalled);
            outObj.put(APP_NAME_ALI_QUICKPAY, isAliPickPayInstalled);
            outObj.put(PLATFORM_KEY, "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackToH5(cmd.getCallbackTagName(), outObj);
    }

    @JavascriptInterface
    public void openPayAppByURL(String paramString) {
        writeLog(paramString);
        H5URLCommand cmd = new H5URLCommand(paramString);
        JSONObject args = cmd.getArgumentsDict();
        // Missing arguments default to empty strings. An empty success or detail URL later makes
        // openPayFinishedURL do nothing.
        String payMeta = args.optString("payMeta", "");
        String payAppName = args.optString("payAppName", "");
        paySuccessURL = args.optString("successRelativeURL", "");
        orderDetailURL = args.optString("detailRelativeURL", "");
        ThirdPayCacheBean thirdPayCacheBean = new ThirdPayCacheBean();
        // Only the third-party outcomes act. Success loads the stored success page, while failure
        // and cancellation both load the order detail page. The callbacks for the app's own
        // checkout do nothing, and ctripPayFailed returns false.
        ICtripPayCallBack onPayCallBack = new ICtripPayCallBack() {

            @Override
            public void ctripPaySuccess(Activity activity, Bundle bundle) {
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle bundle, int operateCode, String errorInfo) {
                return false;
            }

            @Override
            public void ctripPayCancel(Activity activity, int type) {
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle bundle) {
                String orderSuccessUrl = getPaySuccessURL();
                openPayFinishedURL(orderSuccessUrl);
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle bundle) {
                loadOrderDetailPage();
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle bundle) {
                loadOrderDetailPage();
            }
        };
        try {
            // Matching ignores case. Both deprecated names map to AliQuickPay with alipayType 1,
            // the counter name maps to AliCounterPay with 4, and the WAP name maps to AliWapPay
            // with 0. The WxPay branch leaves alipayType untouched.
            if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WALLET)) {
                thirdPayCacheBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                thirdPayCacheBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_QUICKPAY)) {
                thirdPayCacheBean.thridPartyType = CtripPayThirdType.AliQuickPay;
                thirdPayCacheBean.alipayType = 1;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_COUNTER)) {
                thirdPayCacheBean.thridPartyType = CtripPayThirdType.AliCounterPay;
                thirdPayCacheBean.alipayType = 4;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_WEIXIN)) {
                thirdPayCacheBean.thridPartyType = CtripPayThirdType.WxPay;
            } else if (payAppName.equalsIgnoreCase(APP_NAME_ALI_WAP)) {
                thirdPayCacheBean.thridPartyType = CtripPayThirdType.AliWapPay;
                thirdPayCacheBean.alipayType = 0;
            }
            // An unrecognized payAppName leaves thridPartyType null, so no payment starts and
            // nothing is sent back to the page.
            if (thirdPayCacheBean.thridPartyType != null) {
                // The page's payMeta string is passed unchanged as the cache bean's url. The
                // payment is committed on the fragment's activity.
                thirdPayCacheBean.url = payMeta;
                CtripPay.initThirdPay(new PaymentEntryModel<ThirdPayCacheBean>(thirdPayCacheBean),
                        onPayCallBack).commit(h5Fragment.getActivity());
            }
        } catch (CtripPayException e) {
            // A CtripPayException is only written to the payment log; the page gets no reply for
            // it.
            PayFileLogUtil.writePaymentLog("Exception--" + PayUtil.getErrorInfoFromThrowable(e));
        }
    }

    private void loadOrderDetailPage() {
        String orderDetailUrl = getOrderDetailURL();
        openPayFinishedURL(orderDetailUrl);
    }

    /**
     * A null or empty url loads nothing. A url whose lowercase form starts with "http" (https
     * included) is loaded as given. Any other url, for example "order/detail.html", becomes the
     * hybrid module folder path followed by "order/detail.html".
     */
    private void openPayFinishedURL(String url) {
        if (!StringUtil.emptyOrNull(url)) {
            if (!url.toLowerCase().startsWith("http")) {
                String webappPath = H5URL.getHybridModleFolderPath();
                url = webappPath + url;
            }
            if (h5Fragment != null) {
                h5Fragment.loadURLWithCustomHeaderIfCan(url);
            }
        }
    }

    /********* start of code for FingerIdentify *********/
    public static final int FAIL = 1;
    /**
     * Result codes for the save-security-items and encoded-token operations, written under
     * "resultCode".
     */
    public static final int SUCCESS = 0;
    /**
     * 指纹识别状态-支持指纹
     */
    public static final int FINGER_IDENTIFY_ENABLE = 0;
    /**
     * 指纹识别状态-不支持指纹
     */
    public static final int FINGER_IDENTIFY_DISABLE = 2;
    /**
     * 指纹识别状态-未录入指纹
     */
    public static final int FINGER_NOT_REGISTERED = 1;
    /**
     * H5指纹识别后的成功返回值
     */
    public static final int FINGER_IDENTIFY_SUCCESS = 0;
    /**
     * H5指纹识别后的失败返回值
     */
    public static final int FINGER_IDENTIFY_FAIL = 1;
    /**
     * H5指纹识别后的取消返回值
     */
    public static final int FINGER_IDENTIFY_CANCEL = 2;

    /**
     * Values the page sends under "businessType"; startFingerIdentify switches on them to pick an
     * operation.
     */
    public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;
    public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;
    public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;
    public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;
    public static final int BUSINESS_TYPE_GET_GUID = 1004;

    /**
     * 检测是否支持指纹识别, 并返回设备信息
     */
    private void checkFingerIdentifyStatus(JSONObject outObj) {
        // Starts as disabled and becomes enabled only when fingerprint support is on and a
        // fingerprint is registered. Support without a registered fingerprint gives
        // FINGER_NOT_REGISTERED.
        int resultCode = FINGER_IDENTIFY_DISABLE;
        String deviceInfo = null;
        String wifiMac = null;
        String imei = null;
        String venderId = null;
        FingerPassUtil mFingerPassUtil = FingerPassUtil.getFingerPassUtil(h5Activity);
        if (mFingerPassUtil.isFingerPassEnabled(h5Activity)) { //系统支持指纹
            if (mFingerPassUtil.isFingerRegistered(h5Activity)) { //用户录入指纹
                resultCode = FINGER_IDENTIFY_ENABLE; //支持指纹并录入指纹
                CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel =
                        DeviceInfos.getInstance().getDeviceInfos();
                // Device model, Wi-Fi MAC and IMEI come from the cached device-info model when
                // both it and its inner information model exist. Otherwise FingerSecurityUtil
                // reads them directly.
                if (ctripPaymentDeviceInfosModel != null
                        && ctripPaymentDeviceInfosModel.mPayDeviceInformationModel != null) {
                    deviceInfo = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel;
                    wifiMac = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac;
                    imei = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.iMEI;
                } else { //缓存中没有设备信息时直接读取
                    deviceInfo = FingerSecurityUtil.getDeviceInfo();
                    wifiMac = FingerSecurityUtil.getWifiMac(h5Activity);
                    imei = FingerSecurityUtil.getImei(h5Activity);
                }
                // Set to an empty string here, so the emptiness check below leaves the vendorid
                // key out of the reply.
                venderId = "";
            } else {
                resultCode = FINGER_NOT_REGISTERED; //支持指纹但未录入
            }
        }
        try {
            outObj.put("resultCode", resultCode);
            // Only non-empty device fields are added. A device that is not enabled therefore gets
            // a reply containing just resultCode plus the platform and businessType fields added
            // by the caller.
            if (!StringUtil.emptyOrNull(venderId))
                outObj.put(VENDER_ID, venderId);
            if (!StringUtil.emptyOrNull(deviceInfo))
                outObj.put(DEVICE_INFO_KEY, deviceInfo);
            if (!StringUtil.emptyOrNull(wifiMac))
                outObj.put(WIFI_MAC_KEY, wifiMac);
            if (!StringUtil.emptyOrNull(imei))
                outObj.put(IMEI_KEY, imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends its own reply rather than leaving that to startFingerIdentify. The reply comes at once
     * with FAIL when fingerprint support is off, or later from the listener with success, fail or
     * cancel.
     */
    private void callFingerIdentify(final JSONObject outObj, final H5URLCommand cmd) {
        FingerPassUtil mFingerPassUtil = FingerPassUtil.getFingerPassUtil(h5Activity);
        if (!mFingerPassUtil.isFingerPassEnabled(h5Activity)) { //指纹识别未开启,直接返回失败
            try {
                outObj.put("resultCode", FINGER_IDENTIFY_FAIL);
                callBackToH5(cmd.getCallbackTagName(), outObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            boolean result = mFingerPassUtil.identifyFinger(h5Activity, false, new FingerPassUtil.FingerIdentifyListener() {

                @Override
                public void onIdentifySuccess(int resultCode) {
                    try {
                        outObj.put("resultCode", FINGER_IDENTIFY_SUCCESS); //成功
                        callBackToH5(cmd.getCallbackTagName(), outObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onIdentifyFail(int resultCode) {
                    try {
                        outObj.put("resultCode", FINGER_IDENTIFY_FAIL); //失败
                        callBackToH5(cmd.getCallbackTagName(), outObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onIdentifyCancel(int resultCode) {
                    try {
                        outObj.put("resultCode", FINGER_IDENTIFY_CANCEL); //取消
                        callBackToH5(cmd.getCallbackTagName(), outObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This listener event sends no reply to the page.
                @Override
                public void onCallPasswordOrFingerDialog() {
                }
            });
            // A false result from identifyFinger is reported to the page as a failure.
            if (!result) {
                try {
                    outObj.put("resultCode", FINGER_IDENTIFY_FAIL); //失败
                    callBackToH5(cmd.getCallbackTagName(), outObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 保存安全数据到sd卡
     */
    private void saveSecurityItems(JSONObject outObj, H5URLCommand cmd) {
        boolean isSuccess = true;
        String secretKeyGuid = "";
        String deviceGuid = "";
        String privateKey = "";
        try {
            // getString throws when a key is absent, and the catch turns that into a failed result
            // instead of an exception.
            secretKeyGuid = cmd.getArgumentsDict().getString("secretKeyGUID");
            deviceGuid = cmd.getArgumentsDict().getString("deviceGUID");
            privateKey = cmd.getArgumentsDict().getString(PRIVATE_KEY_KEY);
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        // Any empty value fails the save, even when all three keys were present.
        if (StringUtil.emptyOrNull(secretKeyGuid)
                || StringUtil.emptyOrNull(deviceGuid)
                || StringUtil.emptyOrNull(privateKey)) {
            isSuccess = false;
        }
        boolean isValidPublicKey = false;
        // -----------校验公钥是否合法----
        try {
            // The value stored under privateKey is checked with RSAUtil.isPublicKeyValid. An
            // exception from the check leaves isValidPublicKey false, so it counts as invalid.
            isValidPublicKey = RSAUtil.isPublicKeyValid(privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isValidPublicKey == false) {
            isSuccess = false;
        }
        if (isSuccess) {
            try { //数据校验成功后写入文件
                // The values reach storage only after every check has passed; an IOException while
                // writing turns the result into FAIL.
                FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, secretKeyGuid, deviceGuid);
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }
        // SUCCESS is 0 and FAIL is 1. This method only fills outObj; the background thread in
        // startFingerIdentify sends it.
        int resultCode = FAIL;
        if (isSuccess) {
            resultCode = SUCCESS;
        }
        try {
            outObj.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回非对称加密后的支付Token
     */
    private void getEncodedToken(JSONObject outObj, H5URLCommand cmd) {
        boolean isSuccess = true;
        String token = "";
        String rsaToken = "";
        try {
            // A missing or empty token skips encoding entirely and produces FAIL.
            token = cmd.getArgumentsDict().getString(TOKEN_KEY);
        } catch (JSONException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        if (StringUtil.emptyOrNull(token)) {
            isSuccess = false;
        }
        if (isSuccess) {
            // An empty encoded token from FingerSecurityUtil also counts as failure, and in that
            // case no RSAToken field is written.
            rsaToken = FingerSecurityUtil.getEncodedToken(token);
            if (StringUtil.emptyOrNull(rsaToken)) {
                isSuccess = false;
            }
        }
        int resultCode = FAIL;
        try {
            if (isSuccess) {
                resultCode = SUCCESS;
                outObj.put(RSA_TOKEN_KEY, rsaToken);
            }
            outObj.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动客户端指纹相关功能
     */
    @JavascriptInterface
    public void startFingerIdentify(String paramString) {
        writeLog(paramString);
        final H5URLCommand cmd = new H5URLCommand(paramString);
        final JSONObject outObj = new JSONObject();
        // A missing or non-integer businessType leaves 0, which falls to the default case and
        // sends the page no reply.
        int businessType = 0;
        try {
            businessType = cmd.getArgumentsDict().getInt(BUSINESS_TYPE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Every reply echoes the platform code 2 and the requested businessType, added before
            // the operation writes its own fields.
            outObj.put(PLATFORM_KEY, PLATFORM_VALUE);
            outObj.put(BUSINESS_TYPE_KEY, businessType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (businessType) {
            //1. 检测是否支持指纹识别，并返回设备信息
            case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
                // The finally block sends the reply even when the status check throws, so the page
                // always receives at least the platform and businessType fields.
                try {
                    checkFingerIdentifyStatus(outObj);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callBackToH5(cmd.getCallbackTagName(), outObj);
                }
                break;
            //2. 调用指纹识别
            case BUSINESS_TYPE_START_FINGER_IDENTIFY:
                callFingerIdentify(outObj, cmd);
                break;
            //3. 保存指纹相关数据
            case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
                // Saving and token encoding run on a new thread, and the reply is sent from that
                // thread in a finally block, so failures still answer the page.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            saveSecurityItems(outObj, cmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            callBackToH5(cmd.getCallbackTagName(), outObj);
                        }
                    }
                }).start();
                break;
            //4. 对Token进行加密提供给H5使用
            case BUSINESS_TYPE_GET_ENCODED_TOKEN:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            getEncodedToken(outObj, cmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            callBackToH5(cmd.getCallbackTagName(), outObj);
                        }
                    }
                }).start();
                break;
            //5. 获取guid
            case BUSINESS_TYPE_GET_GUID:

                // The device-info lookup completes through a listener. PayUtil.getGuid fills
                // outObj from the model and the read-success flag, and the reply is sent from
                // inside the listener.
                DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {

                    @Override
                    public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                                                 boolean isReadSuccess) {
                        PayUtil.getGuid(outObj, ctripPaymentDeviceInfosModel, isReadSuccess);
                        callBackToH5(cmd.getCallbackTagName(), outObj);
                    }
                });
                break;
            default:
                break;
        }
    }

    /********* end of code for FingerIdentify *********/
}
