/*
 * Routes payment requests from a hybrid web page to native code. The web side sends a numeric
 * business code string, a JSON payload and a result listener. doBusinessJob matches the code and
 * hands the payload and listener to a new H5PaymentBusinessJobProxy, which builds the matching
 * AbstractJob subclass for the calling fragment and runs it. Jobs answer through callBackToH5,
 * which always reports success to the listener and carries the job's own outcome inside the JSON,
 * usually under resultCode. One code opens the QR payment screen directly instead of running a
 * job, and unknown codes are reported back as not existing.
 */
package ctrip.android.pay.view.hybrid;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.hybrid.job.AppRapidPayJob;
import ctrip.android.pay.view.hybrid.job.GetAwakeTypeJob;
import ctrip.android.pay.view.hybrid.job.GetBindCardStatusJob;
import ctrip.android.pay.view.hybrid.job.GetPayDataFromNativeJob;
import ctrip.android.pay.view.hybrid.job.GetRefundInfoJob;
import ctrip.android.pay.view.hybrid.job.GoWalletAndBindCardJob;
import ctrip.android.pay.view.hybrid.job.InformBindCardResultJob;
import ctrip.android.pay.view.hybrid.job.OpenAliPayWithHoldJob;
import ctrip.android.pay.view.hybrid.job.OpenWeChatWithHoldJob;
import ctrip.android.pay.view.hybrid.job.PayAliAuthJob;
import ctrip.android.pay.view.hybrid.job.RealNameBindCardResult;
import ctrip.android.pay.view.hybrid.job.SetOrderSummaryToNativeJob;
import ctrip.android.pay.view.hybrid.job.SetPasswordResult;
import ctrip.android.pay.view.hybrid.job.SetPayDataToNativeJob;
import ctrip.android.pay.view.hybrid.job.StartFingerIdentifyJob;
import ctrip.android.pay.view.hybrid.job.StartMiniPayJob;
import ctrip.android.pay.view.hybrid.job.StartPayBankListSeqJob;
import ctrip.android.pay.view.hybrid.job.ThirdPayJob;
import ctrip.android.pay.view.qrcode.QRPayFragment;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

/**
 * H5业务注册，用于控制所以H5功能跳转入口
 *
 */
public class H5PaymentBusinessJob extends H5BusinessJob {

    /**
     * Business codes sent by the web page. They are compared as exact strings, so a value with a
     * space or an extra digit matches nothing. All but BUSINESS_CODE_START_QRPAY_ACTIVITY map to
     * one job class in doBusinessJob.
     */
    public static final String BUSINESS_CODE_GET_PAY_DATA_FROM_NATIVE       = "10000";
    public static final String BUSINESS_CODE_SET_PAY_DATA_TO_NATIVE         = "10001";
    public static final String BUSINESS_CODE_SET_ORDERSUMMARY_TO_NATIVE     = "10002";
    public static final String BUSINESS_CODE_APP_AWAKE_TYPE                 = "10003";
    public static final String BUSINESS_CODE_APP_FINGER_IDENTIFY            = "11000";
    public static final String BUSINESS_CODE_GET_PAY_PASSWORD               = "12000";
    public static final String BUSINESS_CODE_APP_RAPID_PAY                  = "13000";
    public static final String BUSINESS_CODE_INFORM_BIND_RESULT             = "13001";
    public static final String BUSINESS_CODE_GET_BIND_CARD_STATUS           = "13002";
    public static final String BUSINESS_CODE_GO_WALLET_AND_BIND_CARD        = "13003";
    public static final String BUSINESS_CODE_GET_REFUND_INFO                = "14000";
    public static final String BUSINESS_CODE_OPEN_WECHAT_WITHHOLD           = "17001";
    public static final String BUSINESS_CODE_GO_PAY_ALIPAY_AUTH             = "17002";
    public static final String BUSINESS_CODE_OPEN_ALIPAY_WITHHOLD           = "17003";
    public static final String BUSINESS_CODE_START_QRPAY_ACTIVITY           = "18001";
    public static final String BUSINESS_CODE_OPEN_PAY_SEQ                   = "18002";
    public static final String BUSINESS_CODE_REALNAME_BINDCARD_RESULT       = "18003";
    public static final String BUSINESS_CODE_SET_PASSWORD_RESULT            = "18004";//设置密码

    /**
     * Declared apart from the grouped codes but dispatched like them, as the last known code
     * before the not-found branch.
     */
    public static final String BUSINESS_CODE_THIRD_PAY                      = "16000";

    /**
     * Dispatches one web call, and only the first matching branch runs. businessCode must be
     * non-null because equals is called on it. Jobs that answer pass listener straight to
     * callBackToH5, which calls it without a null check, so a null listener is tolerated only on
     * the unknown-code path.
     */
    @Override
    public void doBusinessJob(
        final String businessCode,
        final H5Fragment h5Fragment,
        final JSONObject inJsonObj,
        final BusinessResultListener listener) {

        // The base class sees every call first, including calls with unknown codes, before this
        // class picks a job.
        super.doBusinessJob(businessCode, h5Fragment, inJsonObj, listener);

        // A new proxy per call binds the job to the fragment that made this request, so no state
        // carries over between calls.
        H5PaymentBusinessJobProxy proxy = new H5PaymentBusinessJobProxy(h5Fragment);

        // Example: code "13000" fails the earlier checks and reaches AppRapidPayJob, which the
        // proxy builds with h5Fragment and runs with inJsonObj and listener.
        if (businessCode.equals(BUSINESS_CODE_GET_PAY_DATA_FROM_NATIVE)) {
            proxy.doJob(GetPayDataFromNativeJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_SET_PAY_DATA_TO_NATIVE)) {
            proxy.doJob(SetPayDataToNativeJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_SET_ORDERSUMMARY_TO_NATIVE)) {
            proxy.doJob(SetOrderSummaryToNativeJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_APP_FINGER_IDENTIFY)) {
            proxy.doJob(StartFingerIdentifyJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_GET_PAY_PASSWORD)) {
            proxy.doJob(StartMiniPayJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_APP_RAPID_PAY)) {
            proxy.doJob(AppRapidPayJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_INFORM_BIND_RESULT)) {
            proxy.doJob(InformBindCardResultJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_GET_BIND_CARD_STATUS)) {
            proxy.doJob(GetBindCardStatusJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_GO_WALLET_AND_BIND_CARD)) {
            proxy.doJob(GoWalletAndBindCardJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_GET_REFUND_INFO)) {
            proxy.doJob(GetRefundInfoJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_APP_AWAKE_TYPE)) {
            proxy.doJob(GetAwakeTypeJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_OPEN_WECHAT_WITHHOLD)) {
            proxy.doJob(OpenWeChatWithHoldJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_GO_PAY_ALIPAY_AUTH)) {
            proxy.doJob(PayAliAuthJob.class, inJsonObj, listener);
        } else if (businessCode.equals(BUSINESS_CODE_OPEN_ALIPAY_WITHHOLD)) {
            proxy.doJob(OpenAliPayWithHoldJob.class, inJsonObj, listener);

        }else if (businessCode.equals(BUSINESS_CODE_START_QRPAY_ACTIVITY)) {
            // No job or listener is involved here: the payload is ignored and the web page gets no
            // result for this code.
            startQRPay();

        }else if (businessCode.equals(BUSINESS_CODE_OPEN_PAY_SEQ)) {
            proxy.doJob(StartPayBankListSeqJob.class, inJsonObj, listener);

        }else if (businessCode.equals(BUSINESS_CODE_REALNAME_BINDCARD_RESULT)) {
            proxy.doJob(RealNameBindCardResult.class, inJsonObj, listener);

        }else if (businessCode.equals(BUSINESS_CODE_SET_PASSWORD_RESULT)) {
            proxy.doJob(SetPasswordResult.class, inJsonObj, listener);
        }else if (businessCode.equals(BUSINESS_CODE_THIRD_PAY)) {
            proxy.doJob(ThirdPayJob.class, inJsonObj, listener);
        }
        else {
            // Unknown codes answer with BusinessCode_Not_Exist and no payload, and only when a
            // listener was given.
            if (null != listener) {
                listener.businessResult(eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist, null, null);
            }
        }
    }

    /**
     * Uses the foreground activity from FoundationContextHolder rather than the fragment's
     * activity. It passes QRPayFragment's class name in the Fragment_Class_Name extra of the
     * CtripPayActivity intent.
     */
    private void startQRPay(){
        Activity activity = FoundationContextHolder.getCurrentActivity();
        Intent intent = new Intent(activity, CtripPayActivity.class);
        intent.putExtra("Fragment_Class_Name", QRPayFragment.class.getName());
        activity.startActivity(intent);
    }
    
    /**
     * Shared reply path for the jobs. The business result is always BusinessResultCode_Sucess with
     * an empty message, so success or failure must be read from outObj, for example from its
     * resultCode. listener must be non-null.
     */
    public static void callBackToH5(final JSONObject outObj, final BusinessResultListener listener) {
        listener.businessResult(eBusinessResultCode.BusinessResultCode_Sucess, outObj, "");
    }
}
