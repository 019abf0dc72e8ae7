/*
 * Handles what happens after a payment is submitted. request sends a PaymentSubmitRequest and
 * registers this presenter as its callback view. That callback can start a third-party payment, or
 * on failure choose by errorCode between an error page and a risk-control page. After risk control
 * the request is sent again with the risk result stored in the shared cache bean. Progress
 * callbacks go to the loading listener and also block or release touches on the pay view.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.PaymentSubmitRequest;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.fragment.FrontPayErrorFragment;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.iview.IPaymentSubmitRequestView;
import ctrip.android.pay.view.listener.AliPayAnimationListener;
import ctrip.android.pay.view.listener.ClearVerifyCodeListener;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.PayViewInterceptListener;
import ctrip.android.pay.view.sdk.base.PaymentResponseManager;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.RiskManageHelper;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import java.util.HashMap;

/**
 * 支付后去向总控
 *
 */
public class PaymentSubmitRequestPresenter implements IPresenter, IPaymentSubmitRequestView {
    private PaymentCacheBean mPaymentCacheBean = null;//支付缓存
    private Context mContext = null;//传入上下文
    private ClearVerifyCodeListener mClearListener = null;//清除验证码接口监听
    private LoadingProgressListener mLoadingListener = null;//菊花转监听
    private CtripDialogHandleEvent mFiveFailedCallBack = null; // 连续5次回调
    private AliPayAnimationListener mAliPayListener = null;
    private PayViewInterceptListener mInterceptListener = null;
    /**
     * Height handed on to the error and risk-control pages.
     */
    private int mFromHeight;//外部传入 从之前页面进入的高度
    private LogTraceViewModel mLogViewModel;//打点字段
    private PaymentResponseManager mManager;

    public PaymentSubmitRequestPresenter(PaymentCacheBean cacheBean, Context context,
                                         ClearVerifyCodeListener clearListener,
                                         LoadingProgressListener loadingProgressListener,
                                         CtripDialogHandleEvent fiveFailedCallBack, PaymentResponseManager manager, int height) {
        this.mPaymentCacheBean = cacheBean;
        this.mContext = context;
        this.mClearListener = clearListener;
        this.mLoadingListener = loadingProgressListener;
        this.mFiveFailedCallBack = fiveFailedCallBack;
        this.mManager = manager;
        this.mFromHeight = height;
        // Reads orderInfoModel from the cache bean at once, so both must be non-null when the
        // presenter is built.
        mLogViewModel = new LogTraceViewModel(mPaymentCacheBean.orderInfoModel.orderID, mPaymentCacheBean.requestID, mPaymentCacheBean.mBuzTypeEnum);
    }

    public void request() {
        // Each call builds a new request from the current cache bean, so changes made after risk
        // control are included when it is resubmitted.
        new PaymentSubmitRequest(mPaymentCacheBean, mManager, this, mContext).request();
    }

    public void setAliPayListener(AliPayAnimationListener listener) {
        this.mAliPayListener = listener;
    }

    public void setPayViewInterceptTouchEvent(PayViewInterceptListener listener) {
        this.mInterceptListener = listener;
    }

    @Override
    public void handleThirdPay() {
        // Third-party payment starts only when the context is a FragmentActivity; with any other
        // context this does nothing.
        if (mContext instanceof FragmentActivity) {
            ThirdPayInterpolator interpolator = ThirdPayUtils.getThirdPayInterpolator(mManager, mPaymentCacheBean, (FragmentActivity) mContext, false);
            // The Alipay animation listener must be attached before goPay starts the payment.
            if (interpolator instanceof AliPayInterpolator) {
                ((AliPayInterpolator) interpolator).setLoadingListener(mAliPayListener);
            }
            if (interpolator != null) {
                interpolator.goPay();
            }
        }
    }

    @Override
    public void processSubmitFail(String errorMsgPro) {
        // Codes 4 and 8 log a repeat-error trace and open the error page. Code 16 goes straight to
        // risk control, and code 17 shows the message as a toast first. Every other code opens the
        // error page.
        switch (mPaymentCacheBean.errorCode) {
            case 4:
            case 8:
                LogTraceUtil.logCode(mLogViewModel, "c_pay_error_repeat_new");
                goErrorFragment(errorMsgPro);
                break;
            case 16:
                goRiskControl();
                break;
            case 17:
                CommonUtil.showToast(errorMsgPro);
                goRiskControl();
                break;
            default:
                goErrorFragment(errorMsgPro);
                break;
        }
    }

    /**
     * 跳转风控
     */
    private void goRiskControl() {
        // Casts the context with no check, so this path requires a FragmentActivity.
        RiskManageHelper.go2RiskManageFragment((FragmentActivity) mContext,
                mPaymentCacheBean, new IExcuteBlockProcess() {
                    @Override
                    public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
                        if (riskSubInfo != null) {
                            if (mPaymentCacheBean.riskCtrlInfo == null) {//防空处理
                                mPaymentCacheBean.riskCtrlInfo = new RiskControlInfo();
                            }
                            if (mPaymentCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                                mPaymentCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                            }
                            // Results are keyed by risk_PayType, so a later result for the same
                            // pay type replaces the earlier one.
                            mPaymentCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubInfo.risk_PayType, riskSubInfo);
                        }
                        // Resubmits even when no risk subtype came back.
                        request();//风控后再次提交
                    }

                    @Override
                    public void backFromRiskCtrl() {
                        // Leaving risk control clears the sequence id held in the cache bean.
                        mPaymentCacheBean.seqId = "";
                    }
                }, mFromHeight);
    }

    /**
     * 报错跳转错误页
     */
    private void goErrorFragment(String errorMsgPro) {
        FrontPayErrorFragment errorFragment = FrontPayErrorFragment.
                newInstance(errorMsgPro, mPaymentCacheBean.errorCode,
                        mManager, mFromHeight);
        // The error page gets the callback for five failures in a row.
        errorFragment.setFiveFailedCallBack(mFiveFailedCallBack);
        PayHandle.addFragment(mContext, errorFragment, FrontPayErrorFragment.class.getName());
    }

    @Override
    public void clearVerifyCode() {
        if (mClearListener != null) {
            mClearListener.clearVerifyCode();
        }
    }

    @Override
    public void dismissProgress() {
        if (mLoadingListener != null) {
            mLoadingListener.dismissProgress();
        }
        if (mInterceptListener != null) {
            // Touches reach the pay view again once loading ends.
            mInterceptListener.setIsInterceptTouchEvent(false);
        }
    }

    @Override
    public void showProgress() {
        if (mLoadingListener != null) {
            mLoadingListener.showProgress();
        }
        if (mInterceptListener != null) {
            // Touches on the pay view are blocked while the request is in progress.
            mInterceptListener.setIsInterceptTouchEvent(true);
        }
    }
}
