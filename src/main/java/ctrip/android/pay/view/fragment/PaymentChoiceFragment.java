/*
 * Shows a list of payment choices built by a PaymentChoicePresenter inside the animated
 * front-payment view. newInstance stores the model, the click listener, the start height and the
 * title icon, and the lifecycle later hands them to the presenter in initPresenter. The presenter
 * supplies the content view, gets the pay view, and uses it to intercept touches. The root view is
 * kept so it can slide in again each time the fragment is shown.
 */
package ctrip.android.pay.view.fragment;

import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.PaymentChoicePresenter;
import ctrip.android.pay.sender.model.PaymentChoiceModel;
import ctrip.android.pay.view.anim.LayoutSlideProvider;
import ctrip.android.pay.view.listener.OnPaymentChoiceListener;
import ctrip.foundation.imm.CtripInputMethodManager;

public class PaymentChoiceFragment extends FrontAnimationFragment {

    private OnPaymentChoiceListener onPaymentChoiceListener; // 对应每一个选项点击后的事件回调
    private PaymentChoicePresenter presenter;
    private PaymentChoiceModel choiceModel;
    private View rootView;

    public static PaymentChoiceFragment newInstance(PaymentChoiceModel paymentChoiceModel, OnPaymentChoiceListener paymentChoiceListener, int fromHeight, int titleSvgIcon) {
        PaymentChoiceFragment choiceFragment = new PaymentChoiceFragment();
        choiceFragment.choiceModel = paymentChoiceModel;
        choiceFragment.onPaymentChoiceListener = paymentChoiceListener;
        choiceFragment.mFromHeight = fromHeight;
        choiceFragment.mTitleSvgIcon = titleSvgIcon;
        return choiceFragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initPresenter() {
        // The choice listener is forwarded here because the presenter did not exist yet when
        // newInstance ran.
        presenter = new PaymentChoicePresenter(this, getContext(), choiceModel, this);
        presenter.setOnPaymentChoiceListener(onPaymentChoiceListener);
    }

    @Override
    public View initContentView() {
        // The soft keyboard is hidden before the list is built and slides in.
        CtripInputMethodManager.hideSoftInput(this);
        rootView = presenter.getView();
        LayoutSlideProvider.slideOnLayout((ViewGroup) rootView);
        presenter.setPayView(mPayView);
        return rootView;
    }

    /**
     * 设置左上角图标点击逻辑
     */
    public void setTopTitleIconClickListener(View.OnClickListener listener) {
        mTopIconClickListener = listener;
    }

    private View.OnClickListener mTopIconClickListener = null;


    @Override
    public void initView() {
        mPayView.setTopTitle(getString(R.string.pay_front_payment_choice_title));
        if (mTitleSvgIcon == R.raw.pay_quick_close) {
            mPayView.setTopTitleIconClickListener(mTopIconClickListener);
        }
        presenter.setInterceptListener(mPayView);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // The slide-in is repeated only when the fragment is shown again with a root view and
        // isGoNextAnimation set.
        if (!hidden && rootView != null && isGoNextAnimation) {
            LayoutSlideProvider.slide((ViewGroup) rootView);
        }
        super.onHiddenChanged(hidden);
    }
}
