/*
 * Shows the card-number binding step of the front pay flow, with a rotating loader on the bottom
 * button. newInstance stores the cache bean and callback, FrontPayBaseFragment.onCreate builds the
 * CardBindPresenter from them, and onCreateView uses the presenter's view as the content and the
 * presenter as the bottom-button click listener.
 */
package ctrip.android.pay.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.CardBindPresenter;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.anim.RotateActor;
import ctrip.android.pay.view.anim.ViewActor;

public class CardBindFragment extends FrontAnimationFragment {

    public static final String TAG = CardBindFragment.class.getName();
    private CardBindPresenter presenter;
    private PaymentCacheBean cacheBean;
    private ViewActor actor;
    private CardBindPresenter.CardBindCallback callback;

    /**
     * cacheBean and callback are kept only in fields and are not put in arguments. A fragment that
     * the system recreates has them null, and onCreateView closes it.
     */
    public static CardBindFragment newInstance(PaymentCacheBean cacheBean, CardBindPresenter.CardBindCallback callback) {
        CardBindFragment fragment = new CardBindFragment();
        fragment.cacheBean = cacheBean;
        fragment.callback = callback;

        return fragment;
    }

    @Override
    public void initData() {
        // initData runs in onCreate before initPresenter, so the actor exists by the time initView
        // hands it to the bottom view.
        PageCode = "pay_bin_new";
        actor = new RotateActor();
    }

    @Override
    public void initPresenter() {
        presenter = new CardBindPresenter(this, cacheBean);
        presenter.setCallback(callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cacheBean == null) {
            // commitAllowingStateLoss lets the removal go through even after state is saved;
            // returning null leaves the fragment with no view.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View initContentView() {
        return presenter.getView();
    }

    @Override
    public void initView() {
        mPayView.setTopTitle(getString(R.string.pay_front_card_bind_title));
        mPayView.setBottomButton(R.drawable.pay_front_submit_selector, R.raw.pay_currency_icon, getString(R.string.pay_front_verify_card_num));
        mPayView.setBottomClickListener(presenter);
        mPayView.setBottomViewActor(actor);

        mPayView.setTopTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Stored for the next lift animation, which subtracts it from its height and then resets
        // it to 0.
        mTransHeight = mCurrentHeight;

        presenter.logPage();

    }

    public void startLoading() {
        // Does nothing while the fragment is detached; while loading, touches on the pay view are
        // intercepted.
        if (isAdded()) {
            actor.start();
            mPayView.setIsInterceptTouchEvent(true);
        }
    }

    public void stopLoading() {
        actor.end();
        mPayView.setIsInterceptTouchEvent(false);
    }

    /**
     * Used for the title icon instead of the parent's onClick, so the keyboard is hidden and the
     * back click is logged before the animated pop.
     */
    private void onBack() {
        // 隐藏键盘
        presenter.hideSoftInput();
        presenter.logCode("c_pay_bin_back_new");
        doAnimationBack(false);
    }
}
