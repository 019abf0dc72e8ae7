/*
 * Inflates a panel with an off button and a cancel button and forwards their clicks to a
 * ViewClickListener: the off button goes to onQRPayOff and the cancel button to onQRPayCancel. The
 * caller must add getView() to its own layout, since inflation uses no parent. setOffBtStatus
 * changes the off button's enabled state and its normal or gray background together.
 */
package ctrip.android.pay.view.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import ctrip.android.pay.R;

/**
 * 该类主要处理已经在其他设备上打开了 闪电付 面板主要显示的控件
 */
public class OpenedOnOtherDeviceView {
    private View mView = null;
    private ViewClickListener mViewClickListener = null;
    private Button mOffButton = null;

    public OpenedOnOtherDeviceView(Context context, ViewClickListener aViewClickListener) {
        mViewClickListener = aViewClickListener;
        // With a null root, the layout is not attached anywhere and its root layout params are
        // dropped, so the container that adds it decides its size.
        mView = LayoutInflater.from(context).inflate(R.layout.pay_qrpay_opened_on_other_device_layout, null);
        init();
    }

    private void init() {
        // Both ids must exist in the inflated layout, or this constructor-time setup fails with a
        // null pointer.
        mOffButton = (Button) mView.findViewById(R.id.pay_qrpay_off_bt);
        mOffButton.setOnClickListener(mOnClickListener);
        mView.findViewById(R.id.pay_qrpay_off_cancel_bt).setOnClickListener(mOnClickListener);
    }

    public View getView() {
        return mView;
    }

    /**
     * 设置关闭按钮是否使能
     */
    public void setOffBtStatus(boolean aIsEnabled) {
        mOffButton.setEnabled(aIsEnabled);
        // The background is switched along with the enabled state, so a disabled button also looks
        // gray.
        mOffButton.setBackgroundResource(aIsEnabled ? R.drawable.pay_qrpay_refresh_button_selector : R.drawable.pay_qrpay_refresh_button_gray);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init() attaches it to both buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener dispatches by view id; with a null callback, clicks are ignored.
            if (null != mViewClickListener) {
                int id = v.getId();
                if (R.id.pay_qrpay_off_bt == id) {
                    mViewClickListener.onQRPayOff();
                } else if (R.id.pay_qrpay_off_cancel_bt == id) {
                    mViewClickListener.onQRPayCancel();
                }
            }
        }
    };

    public interface ViewClickListener {

        /**
         * 点击了解除绑定按钮
         */
        void onQRPayOff();

        /**
         * 点击了取消查看选项
         */
        void onQRPayCancel();
    }
}
