/*
 * Runs an Alipay payment through one of three routes and turns each route's result into one status
 * for the shared listener. init rewrites the request's urlType, and goAliPay uses it to choose the
 * route. The web route starts OtherPayActivity and gets its answer through
 * handleWapAlipayActivityResult. The installed-wallet route opens the jump URL and gets its answer
 * through the registered IAliPayController. The SDK route gets its answer as Handler messages in
 * handleResponse. Every route ends in onResult, which first restores the loading view and then
 * reports to mListener.
 */
package ctrip.android.pay.view.interpolator;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.controller.IAliPayController;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.alipay.MobileSecurePayer;
import ctrip.android.pay.view.alipay.ResultChecker;
import ctrip.android.pay.view.commonview.ListChoiceForBank;
import ctrip.android.pay.view.listener.AliPayAnimationListener;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.otherpay.OtherPayActivity;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class AliPayInterpolator extends ThirdPayInterpolator {
    /**
     * Local status values taken by onResult; the listener may receive a different code for CANCEL
     * (3 for a user cancel).
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int CANCEL = 2;

    private ThirdPayRequestViewModel mRequestViewModel;
    private AliPayAnimationListener mLoadingListener = null;
    private FragmentActivity mContext;

    private ThirdPayHandler mThirdPayHandler;
    /**
     * Set only when the SDK reports 6001, and cleared by onResult once it has reported the
     * user-cancel code.
     */
    private boolean mIsUserCancel = false;

    /**
     * Registered with GlobalDataController while the installed wallet is open, so the wallet's
     * result comes back through onResult and log entries keep the request's ids.
     */
    private IAliPayController iAliPayController = new IAliPayController() {
        @Override
        public void alipayLocalResult(int status) {
            AliPayInterpolator.this.onResult(status);
        }

        @Override
        public HashMap<String, String> getLogTraceMap() {
            HashMap<String, String> hashMap = new HashMap<>();
            // Guards both the view model and logTrace, so a missing trace gives an empty map.
            if (mRequestViewModel != null && mRequestViewModel.logTrace != null) {
                hashMap.put("requestId", mRequestViewModel.logTrace.mRequestID);
                hashMap.put("orderId", mRequestViewModel.logTrace.mOrderID + "");
                hashMap.put("businessType", mRequestViewModel.logTrace.mBuzTypeEnum + "");
            }
            return hashMap;
        }
    };

    public AliPayInterpolator(ThirdPayResponseListener listener, ThirdPayRequestViewModel requestViewModel,
                              FragmentActivity context, boolean isShowToast) {
        super(listener, isShowToast);
        mRequestViewModel = requestViewModel;
        mContext = context;
        // The handler posts to the main looper, so SDK results reach handleResponse on the UI
        // thread.
        mThirdPayHandler = new ThirdPayHandler(this);
        init();
    }

    private void init() {
        CtripFragmentExchangeController.removeFragment(mContext.getSupportFragmentManager(), "CardBinFragment");
        CtripFragmentExchangeController.removeFragment(mContext.getSupportFragmentManager(),
            ListChoiceForBank.class.getName());
        // After this the urlType is always 4 or 1: 0 becomes 4 (SDK counter) and any other value
        // becomes 1 (URL or signing route).
        if (mRequestViewModel.urlType == 0) {
            mRequestViewModel.urlType = 4;
        } else {
            mRequestViewModel.urlType = 1;
            // 储存signContractID
            ThirdPayUtils.saveAliPaySignContract(mRequestViewModel.urlType);
        }
    }

    @Override
    protected void goThirdPay() {
        // When a loading view is shown, the jump waits until its dismiss animation ends, so the
        // view is gone before Alipay opens.
        if (mLoadingListener != null) {
            mLoadingListener.dissmissPayView(new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    goAliPay();
                }
            });
        } else
            goAliPay();
    }

    private void goAliPay() {
        if (mRequestViewModel != null) {
            if (mRequestViewModel.urlType == 0) { //钱包支付宝（网页版）
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wallet_alipay");
                goAliPayWap();
            } else if (1 == mRequestViewModel.urlType) {  //URL 结算   签约
                // If Alipay is installed but jumpUrl is empty, nothing is started and no result is
                // reported.
                if (PayUtil.isAlipayLocalInstalled()) {
                    if (!StringUtil.emptyOrNull(mRequestViewModel.jumpUrl)) {
                        goAliPayLocal();
                    }
                } else {
                    LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wap_alipay");
                    goAliPayWap();
                }
            } else if (4 == mRequestViewModel.urlType) {
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_simple_alipay");
                goAliPayForSimpleCounter();
            }
        }
    }

    @Override
    public void handleResponse(Object o) {
        Message msg = (Message) o;
        switch (msg.what) {
            // Result string from the SDK route. It is expected to hold
            // "resultStatus={code};memo=". For "resultStatus={9000};memo=ok", start = 0 + 14 = 14
            // and end = 18, so tradeStatus is "9000".
            case 1:
                try {
                    String strRet = (String) msg.obj;
                    String tradeStatus = "resultStatus={";
                    int imemoStart = strRet.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = strRet.indexOf("};memo=");
                    tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    ResultChecker resultChecker = new ResultChecker(strRet);
                    int retVal = resultChecker.checkSign();
                    // A sign check returning 1 skips reporting entirely. A missing marker makes
                    // substring throw, and the exception is only printed, so no result is
                    // reported.
                    if (retVal != 1) {
                        if (tradeStatus.equals("9000")) { // 判断resultStatus 为9000则代表支付成功
                            onResult(0);
                        } else if (tradeStatus.equals("4000")) { // 4000操作失败
                            onResult(1);
                        } else { // 其他值就可以判断为支付失败
                            onResult(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Simple-counter result; 3 is the what code passed to payForSimpleCounter below.
            case 3:
                if (msg.obj != null) {
                    // 获取到的Message对象中取出ResultCode
                    HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
                    if (resultMap != null) {
                        String resultStatus = resultMap.get("resultStatus");
                        if ("-1000".equals(resultStatus)) {
                            LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_exception", "-1000" + resultMap.get("exception"));
                            onResult(1);
                            return;
                        }
                        String success = resultMap.get("success");
                        // A 9000 status counts as success only when "success" is also "true"; a
                        // 9000 without it falls to the failure branch.
                        if("9000".equals(resultStatus) && "true".equalsIgnoreCase(success)) {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "9000"代表支付成功,"8000"代表支付结果确认中
                            CtripActionLogUtil.logTrace("o_pay_simple_alipay_success", getLogTraceMap());
                            onResult(0);
                        } else if ("8000".equals(resultStatus)) {
                            // 代表支付结果确认中
                            toast("正在处理中");
                            CtripActionLogUtil.logTrace("o_pay_simple_alipay_success", getLogTraceMap());
                            onResult(0);
                        } else if ("6001".equals(resultStatus)) {
                            mIsUserCancel = true;
                            toast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_user_cancel));
                            CtripActionLogUtil.logCode("c_pay_alipaycancel");
                            LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_cancel", "6001");
                            onResult(2);
                        } else if ("6002".equalsIgnoreCase(resultStatus)) {
                            toast("网络连接出错");
                            toast(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.pay_user_cancel));
                            CtripActionLogUtil.logCode("c_pay_alipaycancel");
                            LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_cancel", "6002");
                            onResult(2);
                        } else {
                            // 其他值判断为支付失败
                            if ("4000".equalsIgnoreCase(resultStatus)) {
                                toast("订单支付失败");
                            }
                            // Every status that reaches this branch is logged with the label
                            // "4000", although the toast is shown only for 4000 itself.
                            LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_simple_alipay_failed", "4000");
                            onResult(1);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 跳转钱包支付（网页版）
     */
    public void goAliPayWap() {
        // Registers this object under its class name so the activity result can be routed back.
        // Request code 7 is the value that handleWapAlipayActivityResult matches.
        Intent intent = new Intent(FoundationContextHolder.getApplication(), OtherPayActivity.class);
        intent.putExtra(OtherPayActivity.PAYMENT_INFO_XML, mRequestViewModel.jumpUrl);
        GlobalDataController.getInstance().putPayController(this, AliPayInterpolator.class.getName());
        if (mContext != null) {
            mContext.startActivityForResult(intent, 7);
        }
    }

    public void goAliPayLocal() {
        // This checks isAlipayWalletInstalled, while goAliPay checked isAlipayLocalInstalled; if
        // this check fails, nothing opens and no result is reported.
        if (mContext != null && !StringUtil.emptyOrNull(mRequestViewModel.jumpUrl) && PayUtil.isAlipayWalletInstalled()) {
            GlobalDataController.getInstance().putPayController(iAliPayController, IAliPayController.class.getName());
            Uri uri = Uri.parse(mRequestViewModel.jumpUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }


    public void goAliPayForSimpleCounter() {
        if (mThirdPayHandler == null) {
            LogUtil.e("Handler is null.");
        } else {
            MobileSecurePayer msp = new MobileSecurePayer();
            if (mContext != null && mRequestViewModel != null && !StringUtil.emptyOrNull(mRequestViewModel.jumpUrl)) {
                // 将jumpUrl交给MobileSecurePayer进行支付，结果通过mThirdPayHandler返回
                msp.payForSimpleCounter(mContext, mRequestViewModel.jumpUrl, mThirdPayHandler, 3);
            }
        }
    }

    public void onResult(int status) {
        // Shows the loading view again before reporting, undoing the dismiss done in goThirdPay.
        if (mLoadingListener != null)
            mLoadingListener.showPayView();
        if (mListener != null) {
            // A status other than 0, 1 or 2 reaches no listener call.
            switch (status) {
                case SUCCESS:
                    mListener.onResult(0);
                    break;
                case FAIL:
                    mListener.onResult(1);
                    break;
                case CANCEL:
                    if (mIsUserCancel) {
                        mListener.onResult(3);
                        mIsUserCancel = false;
                    } else {
                        mListener.onResult(2);
                    }
                    break;
            }
        }
    }

    // 钱包支付（网页版）回调
    public void handleWapAlipayActivityResult(int requestCode, int resultCode, Intent data) {
        // Unregistered first, so a later result cannot reach this object.
        GlobalDataController.getInstance().removePayController(AliPayInterpolator.class.getName());
        // -1 is Activity.RESULT_OK. Under it with request 7, "success" gives 0, any other non-null
        // string gives 1, and a missing extra gives cancel. A non-OK result counts as cancel only
        // for request 7; other requests are ignored.
        if (-1 == resultCode) {
            if (7 == requestCode) {
                String orderType = data.getStringExtra("result");
                if (orderType != null) {
                    if ("success".equalsIgnoreCase(orderType)) {
                        LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wap_alipay_success");
                        onResult(0);
                    } else {
                        LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wap_alipay_failed");
                        onResult(1);
                    }
                } else {
                    LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wap_alipay_cancel");
                    onResult(2);
                }
            } else {
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wap_alipay_cancel");
                onResult(2);
            }
        } else if (7 == requestCode) {
            LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wap_alipay_cancel");
            onResult(2);
        }
    }


    /**
     * Unlike the controller's copy, this has no null checks, so it needs a non-null request view
     * model and logTrace.
     */
    public HashMap<String, String> getLogTraceMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("requestId", mRequestViewModel.logTrace.mRequestID);
        hashMap.put("orderId", mRequestViewModel.logTrace.mOrderID + "");
        hashMap.put("businessType", mRequestViewModel.logTrace.mBuzTypeEnum + "");
        return hashMap;
    }

    public void setLoadingListener(AliPayAnimationListener loadingListener) {
        mLoadingListener = loadingListener;
    }
}
