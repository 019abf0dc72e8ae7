/*
 * Base for third-party payment routes. goPay resets the shared PayUtil flags and then calls the
 * subclass's goThirdPay. Subclasses later feed the app's answer into handleResponse and report
 * through mListener. toast shows text only when the constructor's flag allows it.
 */
package ctrip.android.pay.view.interpolator;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.controller.IPayController;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;

public abstract class ThirdPayInterpolator implements IPayController {
    protected ThirdPayResponseListener mListener;
    protected boolean mIsSholdToast;

    public ThirdPayInterpolator(ThirdPayResponseListener listener, boolean isSholdToast) {
        mListener = listener;
        mIsSholdToast = isSholdToast;
    }

    public void goPay() {
        // Both flags are reset before each jump, so a response left over from an earlier payment
        // is not taken as this one's.
        PayUtil.IS_FROM_THIRD_PAY = true;
        PayUtil.HAS_THIRD_PAY_RESP = false; //各个第三方跳转时 HAS_THIRD_PAY_RESP都设置为false
        goThirdPay();
    }

    protected void toast(String toastString) {
        if (mIsSholdToast)
            CommonUtil.showToast(toastString);
    }

    protected abstract void goThirdPay();

    public abstract void handleResponse(Object resp);
}
