/*
 * Builds a RelativeLayout holding one PayPhoneGetVerifyView, set up as an editable, labeled input
 * whose send button reports to the click listener given at construction. The constructor stores
 * that listener before building the child. Callers reach the configured child through
 * getPayPhoneGetVerifyView.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayPhoneGetVerifyView;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 短信验证码输入视图
 */
public class VerifyCodeView extends RelativeLayout {
    private PayPhoneGetVerifyView mPhoneVerifyCode = null;//验证码输入框
    private OnClickListener mOnClickListener = null;

    public VerifyCodeView(Context context, OnClickListener listener) {
        super(context);
        // Must be assigned before init(), which hands this field to the send button; reversing the
        // order would wire a null listener.
        mOnClickListener = listener;
        init();
    }

    private void init() {
        mPhoneVerifyCode = new PayPhoneGetVerifyView(getContext());
        // Sets no background (0 is skipped), a minimum height from DP_50, a label width of 88 dip
        // and the verify-code string as the label.
        setCtripInfoBar(mPhoneVerifyCode, 0, R.dimen.DP_50, 88, getResources().getString(R.string.pay_verify_code));
        mPhoneVerifyCode.initCeibPhoneVerifyCode();
        mPhoneVerifyCode.setEditable(true);
        mPhoneVerifyCode.setSendButtonClickListener(mOnClickListener);
        mPhoneVerifyCode.getEditText().setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
        mPhoneVerifyCode.setEditHintStyle(R.style.pay_16_cccccc);
        mPhoneVerifyCode.getEditText().setEditTextStyle(R.style.pay_18_222222);
        mPhoneVerifyCode.setDividerVisibility(View.GONE);
        mPhoneVerifyCode.setGravity(Gravity.BOTTOM);//hardcode
        mPhoneVerifyCode.getCtripEditText().setClearIconStyle(
                DeviceInfoUtil.getPixelFromDip(40f), DeviceInfoUtil.getPixelFromDip(16f),//hardcode
                0xFFCCCCCC, Gravity.BOTTOM);
        mPhoneVerifyCode.setContentViewStyle();
        mPhoneVerifyCode.isBlueSmsButton = true;
        // Wraps content horizontally and fills this view's height; init adds no other child.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.addView(mPhoneVerifyCode, params);
    }

    /**
     * Each of drawables, dimension and padding is applied only when non-zero, so passing 0 keeps
     * the bar's default. Padding is a dip value turned into the label width in pixels. Label and
     * value styles are always set. A null bar does nothing, and a null or empty title leaves the
     * label text untouched.
     */
    private void setCtripInfoBar(CtripInfoBar infoBar, int drawables, int dimension, int padding,
                                 CharSequence title) {
        if (infoBar != null) {
            if (drawables != 0) {
                infoBar.setBackgroundResource(drawables);
            }
            if (dimension != 0) {
                infoBar.setMinimumHeight(this.getResources().getDimensionPixelOffset(dimension));
            }
            if (padding != 0) {
                infoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(),
                        padding));
            }
            infoBar.setLabelStyle(R.style.pay_16_666666);
            infoBar.setValueStyle(R.style.pay_16_cccccc);

            if (!TextUtils.isEmpty(title)) {
                infoBar.setLabelText(title);
            }
        }
    }

    public PayPhoneGetVerifyView getPayPhoneGetVerifyView() {
        return mPhoneVerifyCode;
    }
}
