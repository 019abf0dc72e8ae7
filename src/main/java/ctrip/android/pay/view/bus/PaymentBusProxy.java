/*
 * Exposes payment functions to other modules as static methods, each tied to a bus URI and taking
 * a Context plus an untyped varargs array. Each method checks the argument count and runtime
 * types, then forwards to a payment component such as business command execution, the H5 plugin,
 * fast pay controllers, the refund widget, parameter parsing or password and fingerprint
 * verification. Mismatched input usually fails quietly: a null or fixed fallback is returned,
 * nothing happens, or a toast is shown. The class holds no state, and getFastPayEntryModel is the
 * shared argument check behind initFastPay and submitFastPay.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.baidu.wallet.api.BaiduWallet;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.BusinessPayment;
import ctrip.android.pay.controller.PayAgreementSignedController;
import ctrip.android.pay.controller.SubmitFastPayController;
import ctrip.android.pay.presenter.NativePasswrodOrFingerVerifyPresenter;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayFastCRNUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.android.pay.view.component.PayParamParser;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.pay.view.test.SettingCtripPayTestActivity;
import ctrip.android.pay.view.utils.ThirdPayHelper;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.database.DatabaseHandler;
import ctrip.business.pay.IOnReundCallback;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.pay.bus.initpay.IPayAgreementSignedCallback;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

/**
 * Desc: bus调用方法定义
 */
public class PaymentBusProxy {

    @BusMethod(uri = "payment/ExecCommand")
    public static Object execCommand(Context context, Object... param) {
        // Only the first argument is used; a null or empty array passes null on, while a first
        // argument that is not a BusinessRequestEntity throws ClassCastException at the cast
        // below.
        Object requestObject = param != null && param.length > 0 ? param[0] : null;
        return BusinessPayment.getInstance().execCommand((BusinessRequestEntity) requestObject);
    }

    @BusMethod(uri = "payment/walletExecCommand")
    public static Object walletExecCommand(Context context, Object... param) {
        // The wallet URI reaches the same business command path with the arguments unchanged.
        return execCommand(context, param);
    }

    /**
     * 获取支付solution
     *
     */
    @BusMethod(uri = "payment/hybridBusinessJob")
    public static Object hybridBusinessJob(Context context, Object... param) {
        // A new job object is created on every call, and the context and arguments are ignored.
        return new H5PaymentBusinessJob();
    }

    /**
     * 获取H5 支付plugin
     *
     */
    @BusMethod(uri = "payment/H5PayPlugin")
    public static Object h5PayPlugin(Context context, Object... param) {
        Object result = null;
        // Requires exactly two non-null arguments, with the WebView first and the H5Fragment
        // second; anything else returns null.
        if (null != param && param.length == 2 && null != param[0] && null != param[1]) {
            // A ClassCastException from wrongly typed arguments, or any other exception during
            // construction or registration, is logged and leads to a null return.
            try {
                WebView webView = ((WebView) param[0]);
                H5PayPlugin h5PayPlugin = new H5PayPlugin((H5Fragment) param[1]);
                // Registration under H5PayPlugin.TAG makes the plugin callable from the page's
                // JavaScript by that name, and the same instance is returned to the caller.
                webView.addJavascriptInterface(h5PayPlugin, H5PayPlugin.TAG);
                result = h5PayPlugin;
            } catch (Exception e) {
                LogUtil.e("Failed to init pay plugin." + e.getMessage());
            }
        }
        return result;
    }

    /**
     * 更新卡表信息
     */
    @BusMethod(uri = "payment/updatingDepositCard")
    public static Object updatingDepositCard(Context context, Object... param) {
        // Starts the bank data request with a null argument and returns null at once, so the
        // caller gets no result from this call.
        CtripPaymentSender.getInstance().sendGetBankDataSearch(null);
        return null;
    }

    /**
     * 打开测试开关页面
     */
    @BusMethod(uri = "payment/startTestActivity")
    public static Object startTestActivity(Context context, Object... param) {
        // Outside the test environment the call does nothing and still returns null.
        if (Env.isTestEnv()){
            Intent intent = new Intent();
            intent.setClass(context,SettingCtripPayTestActivity.class);
            context.startActivity(intent);
        }
         return null;
    }

    /**
     * 获取服务类型
     */
    @BusMethod(uri = "payment/getWPGServiceList")
    public static String[] getWPGServiceList(Context context, Object... param) {
         // The list comes from a string-array resource, so it depends only on the context's
         // resources and ignores the arguments.
         return context.getResources().getStringArray(R.array.wpg_services);
    }

    /**
     * 支付入口
     */
    @BusMethod(uri = "payment/initCtripPay")
    public static ICtripPay initCtripPay(Context context, Object... param) {
         ICtripPay payControllerBase = null;
         // The array is dereferenced without a null check, so a null array throws
         // NullPointerException, while any count or type mismatch returns null.
         if(param.length == 2 && param[0] != null && param[1] != null && param[0] instanceof Bundle && param[1] instanceof ICtripPayCallBack){
             Bundle info = (Bundle) param[0];
             ICtripPayCallBack onPayCallback = (ICtripPayCallBack) param[1];
             payControllerBase = CtripPay.initPay(info, onPayCallback);
         }
        return payControllerBase;
    }

    /**
     * 快捷支付initFastPay
     */
    @BusMethod(uri = "payment/initFastPay")
    public static ICtripPay initFastPay(Context context, Object... param) {
         // bus调用，如果进行初始化时有任何异常，直接返回。很多异常，不方便在bus方法上throwException，因此返回null统一处理。
        ICtripPay ctripPay = null;
        // A null model means the four arguments did not match, and the caller receives null
        // without any toast.
        FastPayEntryModel fastPayEntryModel = null;
        fastPayEntryModel = getFastPayEntryModel(param);
        if(fastPayEntryModel != null){
            try {
                // A CtripPayException raised during initialization is shown as a toast, and the
                // method returns null.
                ctripPay = CtripPay.initFastPay(fastPayEntryModel);
            }catch(CtripPayException exception) {
                CommonUtil.showToast(exception.getMessage());
            }
        }
        return ctripPay;
    }

    /**
     * 快捷支付submitFastPay
     */
    @BusMethod(uri = "payment/submitFastPay")
    public static ICtripPay submitFastPay(Context context, Object... param) {
        ICtripPay ctripPay = null;
        FastPayEntryModel fastPayEntryModel = null;
        fastPayEntryModel = getFastPayEntryModel(param);
        if(fastPayEntryModel != null) {
            try {
                // Unlike initFastPay, the controller is constructed directly rather than through
                // CtripPay; a CtripPayException from its constructor becomes a toast and a null
                // return.
                ctripPay = new SubmitFastPayController(fastPayEntryModel);
            }catch(CtripPayException exception){
                CommonUtil.showToast(exception.getMessage());
            }
        }
        return ctripPay;
    }

    @BusMethod(uri = "payment/buildThirdPay")
    public static void buildThirdPay(Context context, Object... param) {
        // Only the first two arguments are read, and any extra ones are ignored.
        if (null != param && param.length >= 2) {
            Object params = param[0];
            Object ThirdPayResultCallback = param[1];
            // A non-String first argument or a context that is not a CtripBaseActivity makes this
            // a silent no-op. A second argument of the
            // wrong type is not rejected; it is passed on as a null callback.
            if (params instanceof String && context instanceof CtripBaseActivity) {
                if (!(ThirdPayResultCallback instanceof ThirdPayResultCallback)) {
                    ThirdPayResultCallback = null;
                }
                // The context was checked above to be a CtripBaseActivity, so this cast is safe.
                ThirdPayHelper.doPayment((CtripBaseActivity) context, (String) params, (ThirdPayResultCallback) ThirdPayResultCallback);
            }
        }
    }

    /**
     * 取快捷支付入口的数据模型
     *
     */
    private static FastPayEntryModel getFastPayEntryModel(Object... param){
        FastPayEntryModel fastPayEntryModel = null;
        // 以下严格校验入参，有任何不对，直接return null，交由上层去校验返回Entity是否为null
        if(param != null && param.length == 4 && param[0] != null && param[1] != null && param[2] != null && param[3] != null){
            if(param[0] instanceof String)
                fastPayEntryModel = new FastPayEntryModel((String)param[0]);
            // If param[0] was not a String the model is still null here, so this branch also
            // returns null.
            if(fastPayEntryModel != null && param[1] instanceof Integer && param[2] instanceof Integer && param[3] instanceof IOnPayCallBack){
                fastPayEntryModel.operateCode = (Integer)param[1];
                fastPayEntryModel.caller = (Integer)param[2];
                fastPayEntryModel.IOnPayCallBack = (IOnPayCallBack) param[3];
            }
            else
                return null;
        }
        else
            return null;

        return fastPayEntryModel;
    }

    /**
     * 显示退款流程
     */
    @BusMethod(uri = "payment/showRefund")
    public static void showRefund(Context context, Object... param) {
        // Requires exactly two arguments, a String and an IOnReundCallback; any mismatch does
        // nothing.
        if (null != param && param.length == 2) {
            if (param[0] instanceof String && param[1] instanceof IOnReundCallback) {
                String refundInfo = (String) param[0];
                IOnReundCallback reundCallback = (IOnReundCallback) param[1];
                PayRefundWidget.initRefundWidget(context, refundInfo, reundCallback);
            }
        }
    }

    /**
     * 根据CardTypeId取图标资源
     *
     */
    @BusMethod(uri = "payment/getCardResId")
    @NonNull
    public static Integer getCardResId(Context context, Object... param) {
        // 这个方法不返回null,否则造成灾难
        Integer integer = -1;
        // The initial -1 is overwritten on every branch. Each path asks PayUtil with false as the
        // flag, and a missing or non-String argument passes null, so the fallback icon is whatever
        // PayUtil returns for null.
        if (null != param && param.length > 0){
            if(param[0] instanceof String){
                String cardTypeId = (String)param[0];
                integer = PayUtil.getDrawableResourceIdByCardTypeId(cardTypeId,false);
            }
            else
                integer = PayUtil.getDrawableResourceIdByCardTypeId(null,false);
        } else{
            integer = PayUtil.getDrawableResourceIdByCardTypeId(null,false);
        }
        return integer;
    }

    /**
     * clean web logout記錄
     */
    @BusMethod(uri = "payment/logout_handle_records")
    public static void clearWebLogout(Context context, Object... param) {
        try {
            // Uses the application context rather than the caller's context, and any exception
            // from the wallet logout is logged and swallowed.
            BaiduWallet.webLogout(CtripBaseApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            LogUtil.e("Baidu  clearWebLogout------");
        }
    }

    /**
     * 不提供db handler，固定返回null
     *
     */
    @BusMethod(uri = "payment/db/getDatabaseHandler")
    public static DatabaseHandler getDatabaseHandler(Context context, Object... param) {
        return null;
    }

    /**
     * 發送SOTP流式的請求
     *
     */
    @BusMethod(uri = "payment/sendSOTPPipeRequest")
    public static SenderResultModel sendSOTPPipeRequest(Context context, Object... param) {
        SenderResultModel senderResultModel = null;
        // Requires exactly five arguments typed H5PipeCachebean, String, Integer, String, String;
        // otherwise null is returned without a request being sent.
        if (null != param && param.length == 5) {
            if (param[0] instanceof H5PipeCachebean && param[1] instanceof String && param[2] instanceof Integer
                    && param[3] instanceof String && param[4] instanceof String) {
                H5PipeCachebean h5PipeCachebean = (H5PipeCachebean) param[0];
                String serviceCode = (String) param[1];
                int pipeType = (Integer) param[2];
                String requestHead = (String) param[3];
                String requestBody = (String) param[4];
                senderResultModel = CtripPaymentSender.getInstance().sendGetH5PayServiceMap(h5PipeCachebean, serviceCode, pipeType, requestHead, requestBody);
            }
        }
        return senderResultModel;
    }

    /**
     * 校验CRN传入的支付参数
     */
    @BusMethod(uri = "payment/verifyPayParam")
    public static String verifyPayParam(Context context, Object... param) {
        // Never returns null: the fixed error text is returned when the arguments do not match,
        // otherwise the parser's result, with null turned into an empty string.
        String result = "Pay Param Error";
        // Only the first three arguments are checked, and extra ones are ignored.
        if (null != param && param.length >= 3 && param[0] instanceof JSONObject && param[1] instanceof JSONObject && param[2] instanceof String) {
            JSONObject extend = (JSONObject) param[0];
            JSONObject token = (JSONObject) param[1];
            String extend_str = (String) param[2];
            result = PayParamParser.verifyPayParam(extend, token, extend_str);
            if(result == null){
                result = "";
            }
        }

        return result;
    }

    /**
     * 构建Jump支付extend
     */
    @BusMethod(uri = "payment/buildPayBundle")
    public static Bundle buildPayBundle(Context context, Object... param) {
        Bundle bundle = null;
        // Unlike verifyPayParam, a null or wrongly typed entry does not stop the call; it becomes
        // null and the parser still runs. Fewer than three arguments return a null bundle.
        if (null != param && param.length >= 3) {
            JSONObject extend = null;
            JSONObject token = null;
            JSONObject orderSummary = null;
            if(param[0] != null && param[0] instanceof JSONObject) {
                extend = (JSONObject) param[0];
            }

            if(param[1] != null && param[1] instanceof JSONObject) {
                token = (JSONObject) param[1];
            }

            if(param[2] != null && param[2] instanceof JSONObject) {
                orderSummary = (JSONObject) param[2];
            }

            bundle = PayParamParser.buildPayBundle(extend, token, orderSummary);
        }

        return bundle;
    }

    /**
     * 显示密码控件
     */
    @BusMethod(uri = "payment/showPasswordControl")
    public static void showPasswordControl(Context context, Object... param) {
        // The context check comes before the argument checks, so a non-Activity context shows the
        // toast even with missing arguments, while later failures return silently.
        if(!(context instanceof CtripBaseActivity)){
            CommonUtil.showToast("\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5(Pay-2000)");
            return;
        }
        if(param == null || param.length < 2){
            return;
        }
        ICtripPayVerifyResultCallback verifyResultCallback = null;
        JSONObject jsonObject = null;
        if(param[0] != null && param[0] instanceof JSONObject){
            jsonObject = (JSONObject) param[0];
        }

        if(param[1] != null && param[1] instanceof ICtripPayVerifyResultCallback){
            verifyResultCallback = (ICtripPayVerifyResultCallback)param[1];
        }

        // Both the JSON object and the callback must be present before the presenter is created
        // and its dialog is shown.
        if(jsonObject == null || verifyResultCallback == null){
            return;
        }
        NativePasswrodOrFingerVerifyPresenter verifyPresenter = new NativePasswrodOrFingerVerifyPresenter(context, jsonObject, verifyResultCallback);
        verifyPresenter.showDialog();
    }

    @BusMethod(uri = "payment/isDeviceSupportFinger")
    public static boolean isDeviceSupportFinger(Context context, Object... param){
        boolean isDeviceSupportFinger = false;
        // A CtripBaseActivity is required even though FingerPassUtil is only given a Context; any
        // other context shows a toast and returns false.
        if(!(context instanceof CtripBaseActivity)){
            CommonUtil.showToast("\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5(Pay-2000)");
            return false;
        }

        isDeviceSupportFinger = FingerPassUtil.isDeviceSupportFinger(context);
        return isDeviceSupportFinger;
    }

    @BusMethod(uri = "payment/verifyFastPayParam")
    public static String verifyFastPayParam(Context context, Object... param) {
        String result = "Pay FastParam Error";
        // Only the first argument is read, and like verifyPayParam the result is never null.
        if (null != param && param.length > 0 && param[0] instanceof JSONObject) {
            JSONObject fastPayJson = (JSONObject) param[0];
            result = PayFastCRNUtil.verifyFastPayParam(fastPayJson);
            if(result == null){
                result = "";
            }
        }

        return result;
    }

    // 支付宝免密设置免密签约
    @BusMethod(uri = "payment/payAgreementSigned")
    public static void payAgreementSigned(Context context, Object... params){
        // The toasts here differ only in their trailing code, which separates a bad context from
        // bad arguments.
        if(!(context instanceof CtripBaseActivity)){
            CommonUtil.showToast("\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5(Pay-2001)");
            return;
        }

        if(params == null || params.length < 2 || params[0] == null || !(params[0] instanceof PayAgreementSignedModel) || params[1] == null || !(params[1] instanceof IPayAgreementSignedCallback)){
            CommonUtil.showToast("\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5(Pay-2002)");
            return;
        }

        PayAgreementSignedController controller = new PayAgreementSignedController((CtripBaseActivity)context, (PayAgreementSignedModel)params[0], (IPayAgreementSignedCallback) params[1]);
        controller.startAgreementSigned();
    }

    // 结束支付页
    @BusMethod(uri = "payment/goFinishPayActivity")
    public static void goFinishPayActivity(Context context, Object... params){
        if(!(context instanceof CtripBaseActivity)){
            CommonUtil.showToast("\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u91cd\u8bd5(Pay-2000)");
            return;
        }

        // A missing or non-String first argument returns silently, with no toast, unlike the
        // context check above.
        if(params == null || params.length <= 0 || params[0] == null || !(params[0] instanceof String)){
            return;
        }

        PayUtil.goFinishPayActivity((CtripBaseActivity) context, (String) params[0]);
    }

}
