/*
 * Shows a risk-control check inside the animated front-payment view, with a confirm button that
 * asks the RiskManagePresenter to submit. newInstance stores the request data, subtype, result
 * callback and start height, and the lifecycle then builds the actor, the presenter and the view
 * in turn. While the presenter loads, startLoading and stopLoading run the button actor and block
 * touches. A soft-keyboard listener resizes the pay view as the keyboard opens and closes and
 * tells the presenter. Leaving through the back icon or the back key reports backFromRiskCtrl to
 * the callback.
 */
package ctrip.android.pay.view.fragment;

import android.os.Handler;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.RiskManagePresenter;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.anim.RotateActor;
import ctrip.android.pay.view.anim.ViewActor;
import ctrip.android.pay.view.commonview.PayKeyBoardListener;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.listener.IKeyBoardStatusCallback;
import ctrip.foundation.imm.CtripInputMethodManager;

public class RiskManageFragment extends FrontAnimationFragment {
    public static final String TAG = RiskManageFragment.class.getName();

    private RiskSubmitRequestInfo riskRequestInfo;

    private RiskSubtypeInfo subType;

    private IExcuteBlockProcess resultCallback;

    private PayKeyBoardListener keyBoardListener;

    private boolean keyboardVisible;

    private RiskManagePresenter presenter;

    private ViewActor actor;

    public static RiskManageFragment newInstance(
            RiskSubmitRequestInfo info,
            RiskSubtypeInfo subType,
            IExcuteBlockProcess process,
            int fromHeight) {
        RiskManageFragment fragment = new RiskManageFragment();
        fragment.riskRequestInfo = info;
        fragment.subType = subType;
        fragment.resultCallback = process;
        fragment.mFromHeight = fromHeight;
        return fragment;
    }

    @Override
    public View initContentView() {
        return presenter.getView();
    }

    @Override
    public void initData() {
        actor = new RotateActor();
    }

    @Override
    public void initPresenter() {
        presenter = new RiskManagePresenter(this, riskRequestInfo, subType);
    }

    @Override
    public void initView() {
        mPayView.setTopTitle(getString(R.string.pay_front_risk_manage_title));
        mPayView.setBottomButton(R.drawable.pay_front_submit_selector, getString(R.string.pay_front_risk_manage_confirm));
        mPayView.setBottomClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit();
            }
        });


        mPayView.setBottomViewActor(actor);
        mPayView.setTopTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Touches are blocked and the keyboard is hidden first. The 400 ms delay lets the
                // keyboard close before the back animation, and the isAdded check skips the step
                // if the fragment has already been removed.
                mPayView.setIsInterceptTouchEvent(true);
                CtripInputMethodManager.hideSoftInput(RiskManageFragment.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        doAnimationBack(false);
                        if (resultCallback != null)
                            resultCallback.backFromRiskCtrl();
                    }
                }, 400);

            }
        });

        presenter.trackPage();

        keyBoardListener = new PayKeyBoardListener(getActivity(), mPayView, new IKeyBoardStatusCallback() {
            @Override
            public void onKeyBoardStatus(boolean isOpen, int keyBoardHeight) {
                // Repeated reports of the same keyboard state are dropped, so the resize and the
                // presenter are only triggered when the state actually changes.
                if (keyboardVisible == isOpen) {
                    return;
                }

                keyboardVisible = isOpen;
                if (isOpen) {
                    adjustSizeWithSoftKeyboard(keyBoardHeight);
                } else {
                    resetSize();
                }

                presenter.onKeyboardChange(isOpen);
            }
        });

        keyBoardListener.addSoftKeyBoardListener();
    }

    public IExcuteBlockProcess getResultCallback() {
        return resultCallback;
    }

    public void startLoading() {
        // Does nothing once the fragment is detached. stopLoading has no such check and always
        // ends the actor and lets touches through again.
        if (isAdded()) {
            actor.start();
            mPayView.setIsInterceptTouchEvent(true);
        }
    }

    public void stopLoading() {
        actor.end();
        mPayView.setIsInterceptTouchEvent(false);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Notifies the callback and then returns false, not consuming the back event.
        if (resultCallback != null) {
            resultCallback.backFromRiskCtrl();
        }

        return false;
    }

    public void adjustSizeWithSoftKeyboard(int keyBoardHeight) {
        if (mPayView != null) {
            // The presenter's bottom margin keeps its content clear of the keyboard, and the
            // bottom button is shown again above it.
            mPayView.adjustSizeWithSoftKeyboard(keyBoardHeight, presenter.getMarginBottom());
            mPayView.showBottomView(true);
        }
    }

    public void resetSize() {
        if (mPayView != null) {
            // Closing the keyboard restores the fixed front-payment top height, not the height the
            // view had before.
            mPayView.updateHeight(PayConstant.PAY_FRONT_TOP_HEIGHT, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.onDetach();
        // The keyboard listener added in initView is removed here so it no longer calls back after
        // detach.
        keyBoardListener.removeSoftKeyBoardListener();
    }
}
