/*
 * Base for the front pay fragments: it builds their PayView, submits payment and acts when the
 * user returns from a third-party payment app. onCreate calls initData and then initPresenter, and
 * onCreateView wraps initContentView in a PayView and then runs initAnimationData and initView.
 * goToPay builds the submit model, creates the shared PaymentResponseManager on first use and
 * starts a PaymentSubmitRequestPresenter. For third-party payment it also keeps a
 * ThirdPayResultQueryRequest, which onResume fires if no result came back.
 */
package ctrip.android.pay.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.presenter.PaymentSubmitRequestPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.ThirdPayResultQueryRequest;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.activity.CtripPayBaseActivity2;
import ctrip.android.pay.view.commonview.PayView;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.listener.AliPayAnimationListener;
import ctrip.android.pay.view.listener.ClearVerifyCodeListener;
import ctrip.android.pay.view.listener.GoToPayListener;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.PayViewInterceptListener;
import ctrip.android.pay.view.listener.ThirdPayResultListener;
import ctrip.android.pay.view.sdk.base.PaymentResponseManager;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public abstract class FrontPayBaseFragment extends CtripServiceFragment implements IOnKeyBackEvent, GoToPayListener, AliPayAnimationListener {

    public PayView mPayView;
    /**
     * Passed to the PayView in onCreateView, so a subclass must set it before then; 0 otherwise.
     */
    protected int mTitleSvgIcon = 0;
    protected PaymentResponseManager mManager;
    /**
     * Set in initQueryRequest from the selected pay type; while true, onResume never sends the
     * fallback query.
     */
    private boolean mIsAliPay = false;
    protected ThirdPayResultQueryRequest mQueryRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initContentView runs before initAnimationData and initView, so it may use the presenters
        // from initPresenter but mPayView is not yet assigned inside it.
        mPayView = new PayView(getContext(), mTitleSvgIcon, "支付首页", initContentView(), initTopHeight(), false);
        initAnimationData();
        initView();
        return mPayView;
    }

    protected void initAnimationData() {

    }

    /**
     * 初始化时顶部视图的高度
     */
    public int initTopHeight() {
        return PayConstant.PAY_FRONT_TOP_HEIGHT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从第三方支付返回且尚未收到支付结果时，主动查询支付结果
        if (!mIsAliPay && PayUtil.IS_FROM_THIRD_PAY &&
                !PayUtil.HAS_THIRD_PAY_RESP && null != mQueryRequest) {
            mQueryRequest.request();
            // Both static flags are cleared after the query so a later resume does not query again
            // for the same return.
            PayUtil.IS_FROM_THIRD_PAY = false;
            PayUtil.HAS_THIRD_PAY_RESP = false;
        }
    }

    public abstract void initData();

    public abstract void initPresenter();

    public abstract void initView();

    public abstract View initContentView();

    @Override
    public boolean consumeKeyBackEvent() {
        return true;
    }

    @Override
    public void goToPay(final PaymentCacheBean cacheBean, ClearVerifyCodeListener clearListener,
                        LoadingProgressListener loadingListener, AliPayAnimationListener listener,
                        CtripDialogHandleEvent fiveFailedCallBack,
                        PayViewInterceptListener interceptListener) {

        // The submit model must be set first because the third-party check just below reads it.
        cacheBean.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(cacheBean);
        // The manager must exist before initQueryRequest and the request presenter, since both
        // take it.
        initPaymentManager();
        if (cacheBean.orderSubmitPaymentModel.isUseThirdPay) {
            initQueryRequest(cacheBean, loadingListener);
        }
        PaymentSubmitRequestPresenter requestPresenter =
                new PaymentSubmitRequestPresenter(cacheBean, getContext(),
                        clearListener, loadingListener, fiveFailedCallBack,
                        mManager, mPayView.getViewTopPosition());
        if (cacheBean.selectThirdPayViewModel != null && cacheBean.selectThirdPayViewModel.payType == 4) {
            cacheBean.selectThirdPayViewModel.alipayType = 4;
            // For payType 4 the alipayType is forced to 4, and the animation listener defaults to
            // this fragment, whose dissmissPayView and showPayView animate mPayView.
            requestPresenter.setAliPayListener(listener == null ? this : listener);
        }
        requestPresenter.setPayViewInterceptTouchEvent(interceptListener == null ? mPayView : interceptListener);
        requestPresenter.request();
        
        // Installed after request() is sent; it only records each third-party result status on the
        // cache bean and returns false for every status.
        mManager.setListener(new ThirdPayResultListener() {
            @Override
            public boolean isHandle(int resultStatus) {
                cacheBean.mThirdPayResult = resultStatus;
                return false;
            }
        });
    }

    private void initQueryRequest(PaymentCacheBean cacheBean, LoadingProgressListener loadingListener) {
        mIsAliPay = ThirdPayUtils.isContainsAliPay(cacheBean.selectPayType);
        mQueryRequest = new ThirdPayResultQueryRequest(cacheBean, 
                mManager, loadingListener, getContext());
    }

    private void initPaymentManager() {
        // Created once per fragment and reused by later goToPay calls; the cast needs the host
        // context to be a CtripPayBaseActivity2.
        if (mManager == null) {
            ICtripPayCallBack mOnPayCallback = (ICtripPayCallBack) GlobalDataController.getInstance().getPayController(ICtripPayCallBack.class.getName());
            mManager = new PaymentResponseManager((CtripPayBaseActivity2) getContext(), mOnPayCallback);
        }
    }

    @Override
    public void goBack() {
        ICtripPayCallBack mOnPayCallback = (ICtripPayCallBack) GlobalDataController.getInstance().getPayController(ICtripPayCallBack.class.getName());
        if (mOnPayCallback != null) {
            // A registered pay callback is told of the cancel before the activity is finished.
            mOnPayCallback.ctripPayCancel(getActivity(), 0);
        }
        ((CtripBaseActivity) getActivity()).finishCurrentActivity();
    }

    @Override
    public void dissmissPayView(OnAnimationEndListener endListener) {
        mPayView.setAnimation(1008, endListener);
    }

    @Override
    public void showPayView() {
        mPayView.setAnimation(1004, false);
    }
}
