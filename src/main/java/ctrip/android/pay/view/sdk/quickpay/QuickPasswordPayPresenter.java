/*
 * Drives the password variant of the quick-pay screen: its bottom view collects the payment
 * password and submits it, and its title bar either leaves quick pay or opens forgot-password.
 * Entering a password clears any fingerprint flag and fingerprint info left by the fingerprint
 * presenter, so the shared cache bean describes a password payment before
 * sendQuickPaySubmitService runs.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;

public class QuickPasswordPayPresenter extends QuickPayPresenter {

    public QuickPasswordPayPresenter(Context context, FastPayCacheBean fastPayCacheBean,
                                     QuickPayManagerListener quickPayManagerListener,
                                     QuickPayTaskStack quickPayTaskStack){
        super(context, fastPayCacheBean, quickPayManagerListener, quickPayTaskStack);
        // Marks the shared cache bean as being on the password page; the fingerprint presenter
        // sets this to false.
        fastPayCacheBean.isPasswordPayPage = true;
    }

    @Override
    public View getBottomView() {
        PayPasswordView passwordView = new PayPasswordView(mContext);
        passwordView.setOnPasswordListener(new PayPasswordView.OnPasswordListener() {
            @Override
            public void onEnterComplete(String password) {
                // drop the fingerprint payment flag (4) when paying by password
                if((mFastPayCacheBean.payExtend & 4) == 4) {
                    // Subtracting 4 only after the bit test clears exactly that bit and leaves
                    // other payExtend bits unchanged.
                    mFastPayCacheBean.payExtend -= 4;
                    FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);
                }
                // The password is stored on the cache bean, and the submit call picks it up from
                // there.
                mFastPayCacheBean.password = password;
                sendQuickPaySubmitService();
            }
        });
        passwordView.setId(R.id.pay_quick_home_password_view);
        return passwordView;
    }

    private PayTitleView.OnTitleViewClickListener onTitleViewClickListener =
            new PayTitleView.OnTitleViewClickListener() {
                @Override
                public void onLeftButtonClicked(View v) {
                    leaveQuickPay();
                }

                @Override
                public void onRightButtonClicked(View v) {
                    // Logs a forgot-password event with the order ID, request ID and business type
                    // before opening the forgot-password flow.
                    PayUtil.logCode("c_quickpay_forgetpassword", mFastPayCacheBean.orderInfoModel.orderID + "",
                            mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                    forgetPassword();
                }

                @Override
                public void onTitleClicked(View v) {

                }
            };

    @Override
    public PayTitleView.OnTitleViewClickListener getOnTitleViewClickListener() {
        return onTitleViewClickListener;
    }

    @Override
    public String[] getTitleText() {
        String[] strings = { mContext.getResources().getString(R.string.pay_ctrip_pay_password),
                mContext.getResources().getString(R.string.pay_forget_password) };
        return strings;
    }
}
