/*
 * Bridges payment calls from React Native scripts to the native payment bus: regular checkout,
 * three fast-pay modes (pay with password, bind a card from the wallet, query bind status), and
 * agreement signing. Each plugin method converts the script's map to JSON or a model object on a
 * new background thread, then hands a Runnable to UiHandler.post, which checks the input and
 * starts the payment core through CtripPayProxy or Bus.callData. Results come back through
 * callback objects that close the payment activity where needed, build a result JSON, and call the
 * script Callback once. The mutable fastPayStatus field is the only plugin state shared between
 * calls; each fast-pay request copies it before its thread starts.
 */
package ctrip.android.pay.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.handle.PriceType;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.pay.bus.initpay.IPayAgreementSignedCallback;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNPayPlugin implements CRNPlugin {

    /**
     * Result codes are unique only within one flow. For example, 0 is SUCCESS for payment,
     * SIGN_SUCCESS for signing, CARD_BINDED for the bind-status check and BIND_CARD_SUCCESS for
     * card binding, so a code's meaning depends on which plugin method was called. nonsupport and
     * THIRD_CANCEL share the value 3.
     */
    public class PayStateCode {
        public static final int SUCCESS = 0;
        public static final int FAILED = 1;
        public static final int CANCEL = 2;
        public static final int nonsupport = 3;
        public static final int THIRD_CANCEL = 3;
        public static final int SIGN_SUCCESS = 0;
        public static final int SIGN_FAILED = 1;//签约失败
        public static final int SIGNED = 2;         //已签约
        public static final int SIGN_CANCEL = 3;//签约取消
        public static final int SIGN_UNINSTALLED = 4;	//未安装支持签约的应用
        public static final int CARD_BINDED = 0;//银行卡已绑定
        public static final int CARD_NOT_BINDED = 1;//银行卡未绑定
        public static final int BIND_CARD_SUCCESS = 0;//绑卡成功
        public static final int BIND_CARD_FAILED = 1;//绑卡失败


    }

    /**
     * Shown to the user as P10 when the regular-pay token is absent or the pay bundle cannot be
     * built.
     */
    public class PayParamVerifyCode {
        public static final int ERR_EMPTY_TOKEN = 10;
    }

    /**
     * Written into every regular-pay entry Bundle; VALUE_CALLER_CRN, 3, is also the caller
     * argument for each fast-pay transaction.
     */
    public static final String KEY_CALLER = "caller";//调用端标识
    private static final int VALUE_CALLER_CRN = 3;


    /**
     * Keys of the regularPay param map, each expected to hold a nested map.
     */
    private static final String PARAM_TYPE_TOKEN = "token";
    private static final String PARAM_TYPE_EXTEND = "extend";
    private static final String PARAM_TYPE_ORDER_SUMMARY = "orderSummary";

    // 快速支付参数
    private static final int GET_BIND_CARD_STATUS = 11001;//获取银行卡绑定状态
    /**
     * Operate codes passed to CtripPayProxy.initFastPay; PayFastRunnable picks one from
     * fastPayStatus 0, 1 or 2.
     */
    private static final int GO_WALLET_AND_BIND_CARD = 11002; //钱包页面绑卡
    private static final int INPUT_PASSWORD_AND_COMMIT_PAY = 11003;//输入密码快速支付

    /**
     * Fast-pay mode: 0 pays with a password, 1 binds a card in the wallet, 2 checks bind status.
     * The rapidPay* methods write it and executeFastPay reads it at once on the calling thread.
     */
    private int fastPayStatus = 0;

    @Override
    public String getPluginName() {
        return "Pay";
    }

    @CRNPluginMethod(value = "regularPay")
    public void regularPay(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // The activity argument goes unused here; later steps use
        // FoundationContextHolder.getCurrentActivity() instead.
        executePay(function, param, callback);
    }

    @CRNPluginMethod(value = "rapidPay")
    public void rapidPay(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // The mode is stored before executeFastPay, which copies it for this call, so later calls
        // do not change the mode this request runs with.
        fastPayStatus = 0;
        executeFastPay(function, param, callback);
    }

    @CRNPluginMethod(value = "rapidPayBindCard")
    public void rapidPayBindCard(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // Mode 1 maps to GO_WALLET_AND_BIND_CARD; its result is read as BIND_CARD_SUCCESS or
        // BIND_CARD_FAILED.
        fastPayStatus = 1;
        executeFastPay(function, param, callback);
    }

    @CRNPluginMethod(value = "rapidPayCheckBindStatus")
    public void rapidPayCheckBindStatus(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // Mode 2 maps to GET_BIND_CARD_STATUS; its result is read as CARD_BINDED or
        // CARD_NOT_BINDED.
        fastPayStatus = 2;
        executeFastPay(function, param, callback);
    }

    @CRNPluginMethod(value = "rapidPayAgreementSign")
    public void rapidPayAgreementSign(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        executeAgreementSign(function, param, callback);
    }

    /**
     * Builds the JSON off the UI thread, then posts the work back through UiHandler. If the map is
     * null or cannot be converted, nothing is posted and the script callback is never called.
     */
    private void executeFastPay(final String function, final ReadableMap fastMap, final Callback callback) {
        final int status = fastPayStatus;
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject fastPayJson = null;
                if (fastMap != null) {
                    fastPayJson = parseMapToJson(fastMap);
                }
                if (fastPayJson != null) {
                    PayFastRunnable payFastRunnable = new PayFastRunnable(function,fastPayJson,callback);
                    payFastRunnable.fastPayStatus = status;
                    // The mode is set as a field after construction because the PayFastRunnable
                    // constructor does not take it; an unset field would mean mode 0.
                    UiHandler.post(payFastRunnable);
                }

            }
        }.start();
    }

    /* 发起支付核心逻辑 快速支付*/
    /*
     * 支付参数校验
     * @param fastJson
     * @return 错误信息，为空表示校验通过
     */
    private String verifyPayFastParams(JSONObject fastJson) {
        // Returns null for null input, which the caller's TextUtils.isEmpty check treats as
        // passing. Otherwise the payment bus returns an error string, and empty or null means the
        // parameters are valid.
        String errorInfo = null;
        if (fastJson != null)
            errorInfo = (String) Bus.callData(FoundationContextHolder.getCurrentActivity(),
                    "payment/verifyFastPayParam", fastJson);
        return errorInfo;
    }

    private void excutePayFastTransaction(final String info, final int operateCode, final int caller,
                                      final IOnPayCallBack onPayCallBack) {
        try {
            // Results, including the FAILED fallback below, reach the script only through
            // onPayCallBack's onResult, so every outcome of this method flows through
            // createPayFastCallback.
            CtripPayProxy ctripPayProxy = CtripPayProxy.initFastPay(info, operateCode,caller,onPayCallBack);
            if (ctripPayProxy!=null) {
                // A null proxy, or a CtripPayException from initFastPay or commit, is reported
                // to the result callback with the FAILED code.
                ctripPayProxy.commit(FoundationContextHolder.getCurrentActivity());
            } else {
                onPayCallBack.onResult(FoundationContextHolder.getCurrentActivity(),
                        "{\"resultcode\":" + PayStateCode.FAILED + "}");
            }
        } catch(CtripPayException e) {
            e.printStackTrace();
            onPayCallBack.onResult(FoundationContextHolder.getCurrentActivity(),
                    "{\"resultcode\":" + PayStateCode.FAILED + "}");
        }

    }

    /**
     * The fastPayStatus parameter is the copy captured for this request, so the callback reads its
     * result codes under the same mode that chose the operate code. Codes outside the ones each
     * mode checks produce no script callback.
     */
    private IOnPayCallBack createPayFastCallback(final JSONObject inJsonObj,final String function, final Callback callback, final int fastPayStatus ) {

        IOnPayCallBack onPayCallBack = new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activity, String result) {
                // The returned flag is true in modes 1 and 2 and false in mode 0.
                boolean flag = false;
                int resultCode = 0;
                JSONObject resultObi = null;
                try {
                    // If result is not valid JSON, the exception is printed and resultCode stays
                    // at 0, which equals SUCCESS, BIND_CARD_SUCCESS and CARD_BINDED.
                    resultObi = new JSONObject(result);
                    resultCode = new JSONObject(result).getInt("resultcode");
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                // Mode 0 handles four outcomes: 0 sends a success map plus merged order data, 1
                // sends a failed map plus {"errorCode":1}, and 2 and 3 send a failed map with no
                // data. Any exception while building these is printed and no callback is made.
                if (fastPayStatus == 0) {
                    try {
                        if (resultCode == PayStateCode.SUCCESS) {
                            WritableNativeMap map = null;
                            resultObi = buildSuccessResultJson(inJsonObj,resultObi);
                            map = CRNPluginManager.buildSuccessMap(function);
                            invokeCallback(callback, map, resultObi);
                        } else if (resultCode == PayStateCode.FAILED) {
                            resultObi = buildFailResultJson(resultCode);
                            WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.FAILED,
                                    function, "pay fast failed");
                            invokeCallback(callback, map, resultObi);
                        } else if (resultCode == PayStateCode.CANCEL) {
                            WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.CANCEL,
                                    function, "pay fast cancel");
                            invokeCallback(callback, map, null);
                        }
                        else if (resultCode == PayStateCode.nonsupport) {
                            WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.nonsupport,
                                    function, "pay fast nonsupport");
                            invokeCallback(callback, map, null);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (fastPayStatus == 1) {
                    // In the bind modes, success codes also go through buildFailedMap, so the
                    // status code in the map, not the map type, carries the outcome.
                    if (resultCode == PayStateCode.BIND_CARD_SUCCESS) {
                        invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.BIND_CARD_SUCCESS,
                                function, "bindcard success"), null);
                    } else if (resultCode == PayStateCode.BIND_CARD_FAILED) {
                        invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.BIND_CARD_FAILED,
                                function, "bindcard failed"), null);
                    }
                    flag = true;
                } else if (fastPayStatus == 2) {
                    if (resultCode == PayStateCode.CARD_BINDED) {
                        invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.CARD_BINDED,
                                function, "have bind"), null);
                    } else if (resultCode == PayStateCode.CARD_NOT_BINDED) {
                        invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.CARD_NOT_BINDED,
                                function, "have not bind"), null);
                    }
                    flag = true;
                }
                return flag;
            }
        };
        return onPayCallBack;
    }
    /**
     * Merges the two sources: orderID and billNo come from the payment result, while externalNo,
     * payType, busType and price come from the request JSON. Missing keys become 0 or an empty
     * string through the opt getters.
     */
    private JSONObject buildSuccessResultJson(JSONObject inJsonObj,JSONObject resultJsonInfo) throws JSONException {

        JSONObject outJsonObj = new JSONObject();
        outJsonObj.put("orderID",resultJsonInfo.optLong("orderid"));
        outJsonObj.put("externalNo",inJsonObj.optString("extno"));
        outJsonObj.put("billNo",resultJsonInfo.optString("billNo"));
        outJsonObj.put("payType",inJsonObj.optInt("paytype"));
        outJsonObj.put("busType",inJsonObj.optInt("bustype"));
        outJsonObj.put("price",inJsonObj.optString("oamount"));
        return outJsonObj;
    }

    /**
     * put with an int key value does not normally throw here; any exception is ignored and the
     * object is returned as built so far.
     */
    private JSONObject buildFailResultJson(int resultCode) {
        JSONObject outJsonObj = new JSONObject();
        try {
            outJsonObj.put("errorCode",resultCode);
        }catch (Exception e) {

        }

        return outJsonObj;
    }

    /* 发起支付核心逻辑 固定流程*/
    private void executePay(final String function, final ReadableMap param, final Callback callback) {
        // Parses the three nested maps on a background thread, then runs PayRunnable through
        // UiHandler.post.
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject extend = null;
                JSONObject token = null;
                JSONObject orderSummary = null;
                if (param != null) {
                    ReadableMap tokenParam = null;
                    ReadableMap extendParam = null;
                    ReadableMap map = null;
                    if (param.hasKey(PARAM_TYPE_TOKEN)) {
                        tokenParam = param.getMap(PARAM_TYPE_TOKEN);
                    }
                    if (param.hasKey(PARAM_TYPE_EXTEND)) {
                        extendParam = param.getMap(PARAM_TYPE_EXTEND);
                    }
                    if (param.hasKey(PARAM_TYPE_ORDER_SUMMARY)) {
                        map = param.getMap(PARAM_TYPE_ORDER_SUMMARY);

                    }
                    // The extend and orderSummary maps are converted only when a token map exists.
                    // Without a token all three stay null, and PayRunnable still runs so that
                    // processTheParam can show the P10 toast.
                    if (tokenParam != null) {
                        extend = parseMapToJson(extendParam);
                        token = parseMapToJson(tokenParam);
                        orderSummary = parseMapToJson(map);
                    }
                }

                UiHandler.post(new PayRunnable(extend,token,orderSummary,function,callback));
            }
        }.start();


    }
    /**
     *  启动支付核心模块
     * @param entryInfo
     * @param ctripPayCallBack
     */
    private void excutePayTransaction(final Bundle entryInfo, final ICtripPayCallBack ctripPayCallBack) {
        // The caller tag must be in the Bundle before initPay reads it. A null proxy or a
        // CtripPayException from commit is only printed here, so the script callback is not called
        // in those cases.
        entryInfo.putInt(KEY_CALLER, VALUE_CALLER_CRN);
        CtripPayProxy ctripPayProxy = CtripPayProxy.initPay(entryInfo,ctripPayCallBack);
        if (ctripPayProxy!=null) {
            try {
                ctripPayProxy.commit(FoundationContextHolder.getCurrentActivity());
            } catch (CtripPayException e) {
                e.printStackTrace();
            }
        }
    }
    /* 处理参数*/
    /**
     * 对参数进行校验并处理
     *
     * @return 支付入口参数，校验失败返回null
     */
    private Bundle processTheParam(final JSONObject extend, final JSONObject token, final JSONObject orderSummary) {

        //verifyPayParam 返回错误信息，为空为校验通过
        if (token != null) {
            // 校验参数合法性
            String errorInfo = null;
                // Checks and builds the entry Bundle in three outcomes: a null token shows the P10
                // toast, a non-empty verify error shows that error as the toast code, and a valid
                // request copies token.requestid into orderSummary before buildPayBundle. Returns
                // null after every toast, and PayRunnable then stops.
                errorInfo = (String) Bus.callData(FoundationContextHolder.getCurrentActivity(),
                        "payment/verifyPayParam", extend, token,"");
            if (StringUtil.emptyOrNull(errorInfo)) {
                // 将token中的requestid写入orderSummary
                if (orderSummary != null) {
                    try {
                        // The requestid goes into orderSummary before buildPayBundle so the built
                        // Bundle can carry it. A token without requestid writes an empty string.
                        orderSummary.put("requestid",token.optString("requestid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final Bundle bundle = (Bundle) Bus.callData(FoundationContextHolder.getCurrentActivity(),
                        "payment/buildPayBundle", extend,token,orderSummary);

                // A null Bundle from the bus is reported with the same P10 code as an absent
                // token.
                if (bundle == null) {
                    showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
                } else {
                    return bundle;
                }

            } else {
                showErrorInfo(errorInfo);
            }
        } else {
            showErrorInfo(PayParamVerifyCode.ERR_EMPTY_TOKEN);
        }
        return null;
    }

    /**
     * A null map yields null; each caller treats a null result as missing input.
     */
    private JSONObject parseMapToJson(ReadableMap map) {
        JSONObject jsonObject = null;
        if (map != null) {
            jsonObject = ReactNativeJson.convertMapToJson(map);
        }
        return jsonObject;
    }

    /**
     * 创建支付回调
     *
     * @param function
     * @param callback
     * @return
     */
    private ICtripPayCallBack createPayCallback(final String function, final Callback callback) {
        // Each outcome closes the payment activity first when a result Bundle is present, then
        // reports once to the script. Cancel always reports and never closes an activity. Success,
        // and failure with operation code 4, add the order data JSON.
        final ICtripPayCallBack onPayCallback = new ICtripPayCallBack() {
            @Override
            public void ctripPaySuccess(Activity activity, Bundle resultBusinessInfo) {
                if (resultBusinessInfo != null) {
                    // 支付完成后，关闭支付页面
                    JSONObject resultObj = null;
                    goFinishPayActivity(activity);
                    resultObj = buildSuccessResultJson(resultBusinessInfo);
                    WritableNativeMap map = null;
                    map = CRNPluginManager.buildSuccessMap(function);
                    // Only this success path also puts a status field of 0 into the map; the
                    // code-4 and third-party success paths leave it out.
                    map.putInt("status",PayStateCode.SUCCESS);
                    invokeCallback(callback, map, resultObj);
                }
            }

            @Override
            public boolean ctripPayFailed(Activity activity, Bundle resultBusinessInfo, int operationCode,
                                          String errorInfo) {
                boolean needCustomizeToast = false;
                // 业务端选择是否需要自定义Toast
                //resultBusinessInfo:交易核心返回的错误提示信息的Bundle
                if (resultBusinessInfo != null) {
                    // Operation codes of 100 or more count as a payment failure and add ErrorCode
                    // and ErrorMessage to the order data. Code 4 is reported as a success. Any
                    // other code, or a null Bundle, sends nothing and returns false.
                    if (operationCode >= 100) {
                        // 支付失败后，关闭支付页面
                        JSONObject resultObj = null;
                        goFinishPayActivity(activity);
                        resultObj = buildFailResultJson(resultBusinessInfo, operationCode, errorInfo);
                        WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.FAILED,
                                function, "pay failed");
                        invokeCallback(callback, map, resultObj);
                    } else if (operationCode == 4) {
                        goFinishPayActivity(activity);
                        JSONObject resultObj = null;
                        resultObj = buildSuccessResultJson(resultBusinessInfo);
                        WritableNativeMap map = CRNPluginManager.buildSuccessMap(function);
                        invokeCallback(callback, map, resultObj);
                        // The method returns true only for code 4.
                        needCustomizeToast = true;
                    }
                }
                return needCustomizeToast;
            }

            @Override
            public void ctripPayCancel(Activity activity, int operationCode) {
                WritableNativeMap map = null;
                map = CRNPluginManager.buildFailedMap(PayStateCode.CANCEL,
                        function, "pay cancel");
                invokeCallback(callback, map, null);
            }

            @Override
            public void thirdPaySuccess(Activity activity, Bundle resultBusinessInfo) {
                if (resultBusinessInfo != null) {
                    // 支付完成后，关闭支付页面
                    goFinishPayActivity(activity);
                    JSONObject resultObj = null;
                    resultObj = buildSuccessResultJson(resultBusinessInfo);
                    WritableNativeMap map = CRNPluginManager.buildSuccessMap(function);
                    invokeCallback(callback, map, resultObj);
                }
            }

            @Override
            public void thirdPayFail(Activity activity, Bundle resultBusinessInfo) {
                if (resultBusinessInfo != null) {
                    // 支付完成后，关闭支付页面
                    goFinishPayActivity(activity);
                    JSONObject resultObj = null;
                    // Third-party failure and cancel both report THIRD_CANCEL, which is 3, with
                    // the base order fields and no payType.
                    resultObj = buildCancelResultJson(resultBusinessInfo);
                    WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.THIRD_CANCEL,
                            function, "third pay cancel");
                    invokeCallback(callback, map, resultObj);
                }
            }

            @Override
            public void thirdPayCancel(Activity activity, Bundle resultBusinessInfo) {
                if (resultBusinessInfo != null) {
                    // 支付完成后，关闭支付页面
                    goFinishPayActivity(activity);
                    JSONObject resultObj = null;
                    resultObj = buildCancelResultJson(resultBusinessInfo);
                    WritableNativeMap map = CRNPluginManager.buildFailedMap(PayStateCode.THIRD_CANCEL,
                            function, "third pay cancel");
                    invokeCallback(callback, map, resultObj);
                }
            }


        };
        return onPayCallback;
    }

    /**
     * Exceptions are swallowed. If buildBaseResultJson throws, this returns null and
     * invokeCallback then sends the map alone. If only the payType put fails, the base fields are
     * still returned.
     */
    private JSONObject buildSuccessResultJson(Bundle resultBusinessInfo) {
        JSONObject outJsonObj = null;
        try {
            //只传实际支付的paytype
            outJsonObj = buildBaseResultJson(resultBusinessInfo);
            outJsonObj.put("payType",buildSelectPayTypeList(resultBusinessInfo));
        }catch (Exception e) {

        }

        return outJsonObj;
    }

    /**
     * Adds ErrorCode and ErrorMessage to the base fields; errors are swallowed as in
     * buildSuccessResultJson, so the result can be null.
     */
    private JSONObject buildFailResultJson(Bundle resultBusinessInfo,int operationCode,
                                             String errorInfo) {
        JSONObject outJsonObj = null;
        try {
            outJsonObj = buildBaseResultJson(resultBusinessInfo);
            outJsonObj.put("ErrorCode",operationCode);
            outJsonObj.put("ErrorMessage",errorInfo);
        }catch (Exception e) {

        }
        return outJsonObj;
    }

    private JSONObject buildCancelResultJson(Bundle resultBusinessInfo) {

        JSONObject outJsonObj = null;
        try {
            outJsonObj = buildBaseResultJson(resultBusinessInfo);
        }catch (Exception e) {

        }
        return outJsonObj;
    }

    /**
     * Bundle getters return 0 for absent numeric keys, so a sparse Bundle still yields a full
     * object. externalNo and billNo are both read from order_external_no, with an empty string
     * when it is absent.
     */
    private JSONObject buildBaseResultJson(Bundle resultBusinessInfo) throws JSONException {

        JSONObject outJsonObj = new JSONObject();
        outJsonObj.put("orderID",resultBusinessInfo.getLong("order_id"));// order_id
        outJsonObj.put("externalNo",resultBusinessInfo.getString("order_external_no",""));// order_external_no
        outJsonObj.put("billNo",resultBusinessInfo.getString("order_external_no",""));// order_external_no
        outJsonObj.put("busType",resultBusinessInfo.getInt("order_businesstype"));// order_businesstype
        // The amount is read as a long and formatted by PriceType before being stored.
        outJsonObj.put("price",new PriceType(resultBusinessInfo.getLong("order_main_amount"))
                .getPriceValueForDisplay());//order_main_amount
        return outJsonObj;
    }

    /**
     * Copies the bits 2, 4 and 16 unchanged, keeps bit 1 only when amount_giftcard is above 0, and
     * turns bit 32 into 8 only when amount_wallet is above 0. For example, select_pay_type 37
     * (1+4+32) with amount_giftcard 500 and amount_wallet 0 gives 4, then 4|1 = 5, and the wallet
     * bit is dropped, so the result is 5.
     */
    private int buildSelectPayTypeList(Bundle resultBusinessInfo) {
        //(1 << 0)礼品卡，(1 << 1)信用卡，(1 << 2)第三方
        //(1 << 4)银行卡快捷
        //(1 << 5)钱包，返回时映射为(1 << 3)
        int resultBinary = 0;
        if (resultBusinessInfo != null) {
            int reulstSelectPaytype = resultBusinessInfo.getInt("select_pay_type");
            if ((reulstSelectPaytype & 2) == 2) {
                resultBinary |=2;
            }

            if ((reulstSelectPaytype & 4) == 4) {
                resultBinary |=4;
            }

            if ((reulstSelectPaytype & 1) == 1) {
                if (resultBusinessInfo.getInt("amount_giftcard") > 0) {
                    resultBinary |=1;
                }
            }

            if ((reulstSelectPaytype & 16) == 16) {
                resultBinary |=16;
            }

            if ((reulstSelectPaytype & 32) == 32) {
                if (resultBusinessInfo.getInt("amount_wallet") > 0) {
                    resultBinary |=8;
                }
            }
        }

        return resultBinary;
    }
    /**
     * Runs on the UI thread after executeFastPay has already checked that the JSON is not null.
     */
    private class PayFastRunnable implements Runnable{

        String function;
        JSONObject fastPayJson;
        Callback callback;
        /**
         * Holds the mode copy set by executeFastPay; the class default of 0 would mean password
         * pay.
         */
        int fastPayStatus;

        PayFastRunnable(String function, JSONObject fastPayJson ,Callback callback) {
            this.function = function;
            this.fastPayJson = fastPayJson;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A non-empty verify error shows a toast and does not start a transaction, so the
            // script callback is not called.
            String errorInfo = verifyPayFastParams(fastPayJson);
            if (TextUtils.isEmpty(errorInfo)) {
                String string = fastPayJson.toString();
                IOnPayCallBack ctripPayCallBack = createPayFastCallback(fastPayJson,function, callback,
                        fastPayStatus);
                // Only 0, 1 and 2 are ever assigned by the plugin methods, so exactly one branch
                // runs for each request.
                if (fastPayStatus == 0) {
                    excutePayFastTransaction(string,
                            INPUT_PASSWORD_AND_COMMIT_PAY,VALUE_CALLER_CRN,ctripPayCallBack);
                } else if (fastPayStatus == 1) {
                    excutePayFastTransaction(string,GO_WALLET_AND_BIND_CARD,
                            VALUE_CALLER_CRN,ctripPayCallBack);
                } else if (fastPayStatus == 2) {
                    excutePayFastTransaction(string,GET_BIND_CARD_STATUS,
                            VALUE_CALLER_CRN,ctripPayCallBack);
                }
            } else {
                showErrorInfo(errorInfo);
            }
        }
    }

    /**
     * Holds the converted regular-pay input; any of the three objects may be null, and
     * processTheParam handles that.
     */
    private class PayRunnable implements Runnable{
        JSONObject extend;
        JSONObject token;
        JSONObject orderSummary;
        String function;
        Callback callback;
        PayRunnable( JSONObject extend,
         JSONObject token,
         JSONObject orderSummary,
        String function,
         Callback callback){
            this.extend =extend;
            this.token = token;
            this.orderSummary=orderSummary;
            this.function=function;
            this.callback=callback;
        }
        @Override
        public void run() {
            Bundle paymentEntryModel = processTheParam(extend, token,orderSummary);
            if (paymentEntryModel != null) {
                ICtripPayCallBack ctripPayCallBack = createPayCallback(function, callback);
                excutePayTransaction(paymentEntryModel, ctripPayCallBack);
            }
        }
    }

    /**
     * Converts the script map to a PayAgreementSignedModel on a background thread. A null map or a
     * failed conversion means nothing is posted and no callback is made.
     */
    private void executeAgreementSign(final String function, final ReadableMap map, final Callback callback){
        new Thread() {
            @Override
            public void run() {
                super.run();
                PayAgreementSignedModel payAgreementSignedModel = null;
                if (map != null) {
                    payAgreementSignedModel = ReactNativeJson.convertToPOJO(map,PayAgreementSignedModel.class);
                }
                if (payAgreementSignedModel != null) {
                    UiHandler.post(new AgreementSignRunnable(function,payAgreementSignedModel,callback));
                }
            }
        }.start();
    }

    private class AgreementSignRunnable implements Runnable{
        Callback callback;
        String function;
        PayAgreementSignedModel payAgreementSignedModel;
        public AgreementSignRunnable(final String function,final PayAgreementSignedModel payAgreementSignedModel, final Callback callback) {
            this.function = function;
            this.payAgreementSignedModel = payAgreementSignedModel;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Bus.callData is given the current activity and a new result listener for each
            // request, so each signing call reports to its own script Callback.
            Bus.callData(FoundationContextHolder.getCurrentActivity(),"payment/payAgreementSigned",payAgreementSignedModel,
                    new PayAgreementSignedCallbackImpl(function, callback));
        }
    }

    /**
     * Maps each signing result code 0 to 4 to a failed map carrying that same code and a message.
     * Other codes are ignored.
     */
    private class PayAgreementSignedCallbackImpl implements IPayAgreementSignedCallback {
        String function = "";
        Callback callback = null;

        public PayAgreementSignedCallbackImpl(String function, Callback callback) {
            this.function = function;
            this.callback = callback;
        }
        @Override
        public void onResult(int resultcode) {
            switch (resultcode) {
                case PayStateCode.SIGN_SUCCESS: {
                    invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.SIGN_SUCCESS,
                            function, "agreement sign success"), null);
                    break;
                }

                case PayStateCode.SIGN_FAILED: {
                    invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.SIGN_FAILED,
                            function, "agreement sign failed"), null);
                    break;
                }

                case PayStateCode.SIGNED: {
                    invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.SIGNED,
                            function, "agreement signed"), null);
                    break;
                }
                case PayStateCode.SIGN_CANCEL: {
                    invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.SIGN_CANCEL,
                            function, "agreement sign cancel"), null);
                    break;
                }
                case PayStateCode.SIGN_UNINSTALLED: {
                    invokeCallback(callback,CRNPluginManager.buildFailedMap(PayStateCode.SIGN_UNINSTALLED,
                            function, "agreement sign uninstalled"), null);
                    break;
                }
            }
        }
    }


    /**
     * A null callback makes this a no-op. A null resultObj, or one that fails to convert, sends
     * only the status map as the first argument.
     */
    private void invokeCallback(Callback callback,WritableNativeMap map,JSONObject resultObj) {
        if (callback != null) {
            if (resultObj != null) {
                callback.invoke(map,getResultInfo(resultObj));
            } else {
                callback.invoke(map);
            }
        }
    }

    /**
     * Returns null on a conversion error, and that null is then passed to the script as the second
     * argument.
     */
    private WritableNativeMap getResultInfo(JSONObject resultObj) {
        WritableNativeMap nativeMap = null;
        try {
            nativeMap = ReactNativeJson.convertJsonToMap(resultObj);
        }catch (Exception e) {

        }
        return nativeMap;
    }

    /**
     * 展示错误提示信息
     *
     * @param errorCode
     */
    private void showErrorInfo(String errorCode) {
        // Every verification or build error appears as the same busy message, with the code after
        // a P, for example (P10).
        CommonUtil.showToast("系统繁忙，请稍后重试(P" + errorCode + ")");
    }

    private void showErrorInfo(int errorCode) {
        showErrorInfo(String.valueOf(errorCode));
    }

    /**
     * 关闭Activity
     *
     * @param activity
     */
    private void goFinishPayActivity(Activity activity) {
        // overridePendingTransition right after finish sets the exit animation for this close. A
        // null activity skips both calls.
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(R.anim.common_anim_window_in,
                    R.anim.common_anim_window_close_out);
        }

    }

}
