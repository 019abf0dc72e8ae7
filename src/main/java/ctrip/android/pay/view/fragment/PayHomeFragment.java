/*
 * Shows the main payment screen on top of the animated front-payment view and sends user actions
 * to a PayHomePresenter, which supplies the content view and the top height. The lifecycle calls
 * initData, initPresenter and initView in turn, so the cache bean, the presenter and the
 * RotateActor exist before the view is wired to them. The cache bean is shared by the presenter,
 * the submit handler and the back-icon handler. The fragment also acts as the presenter's loading,
 * third-pay and height callbacks. Any exit from the screen hides the pay view first and goes
 * through showGoBackPrompt, unless the result code is 0.
 */
package ctrip.android.pay.view.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.PayHomePresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.anim.LayoutSlideProvider;
import ctrip.android.pay.view.anim.RotateActor;
import ctrip.android.pay.view.anim.ViewActor;
import ctrip.android.pay.view.iview.IPayHomeView;
import ctrip.android.pay.view.listener.IPayViewListener;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.imm.CtripInputMethodManager;

public class PayHomeFragment extends FrontAnimationFragment implements IPayHomeView, LoadingProgressListener, ThirdPayResponseListener, IPayViewListener {

    private PaymentCacheBean mCacheBean = null; //主数据
    private PayHomePresenter mPayHomePresenter = null; //UI持有者
    private ViewActor actor;//通用的等待Loading式动画
    private LogTraceViewModel mLogViewModel;
    private View rootView;

    @Override
    public void initData() {
        PageCode = "widget_pay_main_new";
        mCacheBean = (PaymentCacheBean) mViewData;
        // Forces the amount still to pay to match the order amount whenever the order amount is
        // positive: 120 with still-to-pay 80 becomes 120, while an order amount of 0 leaves
        // still-to-pay as it is.
        if (mCacheBean.orderInfoModel.mainOrderAmount.priceValue > 0
                && mCacheBean.orderInfoModel.mainOrderAmount.priceValue != mCacheBean.stillNeedToPay.priceValue) {
            mCacheBean.stillNeedToPay.priceValue = mCacheBean.orderInfoModel.mainOrderAmount.priceValue;
        }
        // The same actor is later attached to the bottom button and driven by goToPay's progress
        // callbacks.
        actor = new RotateActor();
        mLogViewModel = new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.mBuzTypeEnum);

        mTitleSvgIcon = R.raw.pay_quick_close;
        LogTraceUtil.logPage(mLogViewModel, PageCode);
    }

    @Override
    public void initPresenter() {
        mPayHomePresenter = new PayHomePresenter(getContext(), this, mCacheBean, this);
    }

    /**
     * Builds the title, a space, the pay_rmb string and the amount as a decimal string, then makes
     * everything from the first pay_rmb occurrence to the end bold, so the currency text and the
     * amount stand out while the title stays plain.
     */
    private SpannableString getTitle() {
        String title = mCacheBean.isGurantee ? getString(R.string.pay_gurantee) : getString(R.string.pay_title);
        StringBuilder builder = new StringBuilder(title);
        builder.append(" ");
        builder.append(getString(R.string.pay_rmb));
        builder.append(PayUtil.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue));
        String style = builder.toString();
        int i = style.indexOf(getString(R.string.pay_rmb));
        SpannableString spannableString = new SpannableString(style);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, i, style.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void initView() {
        mPayView.setTopTitle(getTitle());
        mPayView.setBottomButton(R.drawable.pay_front_submit_selector,
                R.raw.pay_currency_icon, mCacheBean.isGurantee ? getString(R.string.pay_gurantee_submit) : getString(R.string.pay_normal_submit));
        mPayView.setAnimation(1004, true);
        mPayView.setBottomViewActor(actor);

        mPayView.setTopTitleIconClickListener(mTopIconClickListener);
        mPayView.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A third-party pay type only needs its view model picked from the cache; any
                // other type must pass assignCardData, and when that returns false nothing is
                // submitted.
                if (mPayHomePresenter != null && ThirdPayUtils.isThirdPay(mPayHomePresenter.showPayType)) {
                    mCacheBean.selectThirdPayViewModel = mCacheBean.getThirdPayViewModelByPayType(mPayHomePresenter.showPayType);
                } else if (!mPayHomePresenter.assignCardData()) {
                    return;
                }
                // The progress listener ties goToPay's loading state to the rotating actor on the
                // bottom button rather than to the whole pay view.
                goToPay(mCacheBean, mPayHomePresenter, new LoadingProgressListener() {
                    @Override
                    public void dismissProgress() {
                        actor.end();
                    }

                    @Override
                    public void showProgress() {
                        actor.start();
                    }
                }, null, mCacheBean.selectPayType == 2 ?
                        mPayHomePresenter.mFiveFailedHandle : null, null);
            }
        });
    }

    /**
     * Uses the presenter's height when there is a presenter and it reports 0 or more; a negative
     * value or a missing presenter falls back to the parent's default.
     */
    @Override
    public int initTopHeight() {
        int height = 0;
        if (mPayHomePresenter != null) {
            height = mPayHomePresenter.getTopHeight();
            if (height >= 0)
                return height;
        }
        height = super.initTopHeight();
        return height;
    }

    @Override
    public View initContentView() {
        // Stays null when there is no presenter; rootView is kept so onHiddenChanged can slide it
        // in again.
        View view = null;
        if (mPayHomePresenter != null) {
            rootView = mPayHomePresenter.getView();
            view = rootView;
        }
        return view;
    }

    @Override
    public void updateTopHeight(int height, boolean isSetActor) {
        // Negative heights are ignored, so the stored height and the view never take an invalid
        // value.
        if (height < 0 || mPayView == null)
            return;
        mCurrentHeight = height;
        mPayView.updateHeight(height, isSetActor);
    }

    @Override
    public void updateContentView(View view) {
        // A duration of 0 swaps the content without the slide animation.
        updateContentView(view, 0);
    }

    @Override
    public void updateContentView(View view, int dura) {
        if (view == null || mPayView == null)
            return;
        mPayView.updateContentView(view);
        // After a swap the stored height is recomputed from the presenter, because the new content
        // may need a different top height.
        mCurrentHeight = initTopHeight();
        if (dura > 0)
            LayoutSlideProvider.slideOnLayout(mPayView.getBottomView(), dura);
    }

    @Override
    public int getViewTopPosition() {
        mCurrentHeight = mPayView.getViewTopPosition();
        return mPayView.getViewTopPosition();
    }

    @Override
    public void onResult(int code) {
        mPayView.setPayViewVisibility(View.GONE);
        // Only code 0 is passed on to the manager; every other code asks the user whether to
        // leave.
        if (code == 0) {
            mManager.onResult(code);
        } else {
            showGoBackPrompt(mLogViewModel);
        }
    }

    @Override
    public void showBottomView() {
        mPayView.showBottomView();
    }

    @Override
    public void setPayViewHeight(int currentHeight) {
        this.mCurrentHeight = currentHeight;
        // Marks that the height was set from outside, not taken from initTopHeight.
        isChangedmCurrentHeight = true;
    }

    @Override
    public void updateTransHeight() {
        mTransHeight = mTargetHeight;
    }

    @Override
    public void dismissProgress() {
        mPayView.setIsStartLoading(false);
    }

    @Override
    public void showProgress() {
        mPayView.setIsStartLoading(true);
    }

    @Override
    public View.OnClickListener getTopIconClickListener() {
        return mTopIconClickListener;
    }

    /**
     * 点击顶部图标处理类
     */
    private View.OnClickListener mTopIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogTraceUtil.logCode(mLogViewModel, "c_pay_payway_back_new");
            CtripInputMethodManager.hideSoftInput(PayHomeFragment.this);

            // This branch runs only when the user came back from a third-party app without a
            // response; both flags are cleared so a second tap shows the normal prompt.
            if (PayUtil.IS_FROM_THIRD_PAY && PayUtil.HAS_THIRD_PAY_RESP != true) {
                PayUtil.IS_FROM_THIRD_PAY = false;
                PayUtil.HAS_THIRD_PAY_RESP = false;
                // With a query request, third-party pay in use and a result of -1, the result is
                // queried again with this fragment as its loading and response listener. A result
                // of 0 opens the repeat-submit error page instead. Any other result does nothing
                // on this tap.
                if (mQueryRequest != null && mCacheBean.orderSubmitPaymentModel.isUseThirdPay
                        && mCacheBean.mThirdPayResult == -1) {
                    mQueryRequest.setLoadingListener(PayHomeFragment.this);
                    mQueryRequest.setThirdPayListener(PayHomeFragment.this);
                    mQueryRequest.request();
                } else if (mCacheBean.mThirdPayResult == 0) {
                    LogTraceUtil.logCode(mLogViewModel, "c_pay_error_repeat_new");
                    FrontPayErrorFragment fragment = FrontPayErrorFragment.newInstance(
                            mCacheBean.ThirdPayRepeatSubmitContent, 4, mManager,
                            mFromHeight);
                    PayHandle.addFragment(getContext(), fragment, FrontPayErrorFragment.class.getName());
                }
            } else {
                showGoBackPrompt(mLogViewModel);
            }
        }
    };

    /**
     * 点击返回时提示框
     */
    public void showGoBackPrompt(final LogTraceViewModel viewModel) {
        // The pay view is hidden while the dialog is showing; the continue button makes it visible
        // again and replays animation 1004.
        mPayView.setPayViewVisibility(View.GONE);
        LogTraceUtil.logCode(viewModel, "pay_payway_back_alert_new_1");
        String content = "您的支付尚未完成，是否取消支付？";
        try {
            // If the resource cannot be found, the hard-coded prompt above is kept.
            content = getResources().getString(R.string.creditcard_back_info);
        } catch (Resources.NotFoundException e) {
        }

        PayUtil.showExcute(PayHomeFragment.this, "", content,
                getResources().getString(R.string.continue_pay), getResources().getString(R.string.cancel_pay), "tag_pay_page_back",
                false, false, false, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        LogTraceUtil.logCode(viewModel, "c_pay_payway_back_continue_new_1");
                        mPayView.setPayViewVisibility(View.VISIBLE);
                        mPayView.setAnimation(1004, false);
                    }
                }, new CtripDialogHandleEvent() {

                    @Override
                    public void callBack() {
                        LogTraceUtil.logCode(viewModel, "c_pay_payway_back_cancel_new_1");
                        goBack();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // On being shown again the content slides in, but not for selectPayType 2 and only
            // when isGoNextAnimation is set.
            if (rootView != null && mCacheBean.selectPayType != 2 && isGoNextAnimation)
                LayoutSlideProvider.slide((ViewGroup) rootView);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void scrollTo(int target) {
        if (mPayView != null)
            mPayView.scrollToChildView(target);
    }

    @Override
    public IPayViewListener getPayViewListener() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the parent's teardown.
        if (mPayHomePresenter != null)
            mPayHomePresenter.onDestroy();
    }

}
