/*
 * Shows a payment error message with one confirm button whose action depends on the error code.
 * newInstance sets the message, code, submit listener and starting height; when mExtraData is
 * present, initData replaces the code and message from it. onClick then leaves the pay flow,
 * reports a credit card success, closes itself and runs the five-failure callback, or animates
 * back.
 */
package ctrip.android.pay.view.fragment;

import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.presenter.PayErrorMessagePresenter;
import ctrip.android.pay.view.listener.PaymentSubmitRequestListener;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class FrontPayErrorFragment extends FrontAnimationFragment implements View.OnClickListener {
    private PayErrorMessagePresenter mPayErrorPresenter = null;
    private String mErrorMessage = "";
    private int mErrorCode;
    private PaymentSubmitRequestListener mListener;
    private CtripDialogHandleEvent mFiveFailedCallBack = null;

    public static FrontPayErrorFragment newInstance(String msg, int errorCode,
                                                    PaymentSubmitRequestListener listener,
                                                    int mFromHeight) {
        FrontPayErrorFragment fragment = new FrontPayErrorFragment();
        fragment.mErrorMessage = msg;
        fragment.mErrorCode = errorCode;
        fragment.mListener = listener;
        fragment.mFromHeight = mFromHeight;
        return fragment;
    }

    public void setFiveFailedCallBack(CtripDialogHandleEvent callBack){
        mFiveFailedCallBack = callBack;
    }

    @Override
    public void initData() {
        if (mExtraData != null) {
            mErrorCode = mExtraData.getInt("error_code");
            // Extra data overrides both values from newInstance: the code comes from the bundle
            // and the message is always the fixed no-pay tip.
            mErrorMessage = getContext().getResources().getString(R.string.pay_front_no_pay_tips);
        }
    }

    @Override
    public void initPresenter() {
        mPayErrorPresenter = new PayErrorMessagePresenter(getContext(), mErrorMessage, mErrorCode);
    }

    @Override
    public void initView() {
        mPayView.setBottomButton(R.drawable.pay_front_submit_error_selector, getResources().getString(R.string.pay_submit_fail_determine));
        mPayView.setTitleViewVisibility(View.GONE);
        mPayView.setBottomClickListener(this);
        // Code -1 starts the PayView animation at once; the same code makes the button leave the
        // whole pay flow.
        if (mErrorCode == -1) {
            mPayView.setAnimation(1004, true);
        }
    }

    @Override
    public View initContentView() {
        return mPayErrorPresenter != null ? mPayErrorPresenter.getView() : null;
    }

    @Override
    public void onClick(View v) {
        switch (mErrorCode) {
            case -1:
                goBack();
                break;
            // Codes 4 and 8 call onCreditCardSuccess and leave this fragment on screen.
            case 4:
            case 8:
                if (mListener != null) {
                    mListener.onCreditCardSuccess();
                }
                break;
            case 6://连续失败五次
                dismissSelf();
                if (mFiveFailedCallBack != null){
                    mFiveFailedCallBack.callBack();
                }
                break;
            default:
                // Any other code pops back with isGoNextAnimation true, which picks
                // pay_fragment_out for this fragment's exit.
                doAnimationBack(true);
                break;
        }
    }


}
