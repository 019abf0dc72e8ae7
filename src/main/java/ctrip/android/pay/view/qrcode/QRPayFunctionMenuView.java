/*
 * Inflates a full-size function menu and sends item clicks to a FuncItemClickListener. Every
 * tapped item calls its own callback and then onCancel(), so the menu is told to close after any
 * choice. The cancel item and the surrounding parent area call only onCancel().
 */
package ctrip.android.pay.view.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;

/**
 * Function menu of the QR pay page
 */

public class QRPayFunctionMenuView {

    private View mView = null;

    private FuncItemClickListener mFuncItemClickListener = null;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a null listener, every click does nothing.
            if (mFuncItemClickListener != null) {
                int id = v.getId();
                if (id == R.id.pay_qrpay_func_trad_record_ll) {
                    mFuncItemClickListener.onTradRecord();
                } else if (id == R.id.pay_qrpay_func_pay_set_ll) {
                    mFuncItemClickListener.onPaySet();
                } else if (id == R.id.pay_qrpay_func_instructions_ll) {
                    mFuncItemClickListener.onInstructions();
                } else if (id == R.id.pay_qrpay_func_off_use_ll) {
                    mFuncItemClickListener.onOffUse();
                } else if (id == R.id.pay_qrpay_func_cancel) {
                    mFuncItemClickListener.onCancel();
                    return;
                }

                // Also reached by the parent area, whose id matches no branch, so a tap outside
                // the items only cancels.
                mFuncItemClickListener.onCancel();
            }
        }
    };

    public QRPayFunctionMenuView(Context context, FuncItemClickListener funcItemClickListener) {
        mFuncItemClickListener = funcItemClickListener;
        mView = LayoutInflater.from(context)
                .inflate(R.layout.pay_qrpay_function_menu_layout, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Fill-parent layout params, so the menu and its tappable parent area cover the whole
        // container.
        mView.setLayoutParams(lp);
        init();
    }

    public View getView() {
        return mView;
    }

    private void init() {
        View paySet = mView.findViewById(R.id.pay_qrpay_func_pay_set_ll);
        paySet.setOnClickListener(mOnClickListener);

        View tradRecord = mView.findViewById(R.id.pay_qrpay_func_trad_record_ll);
        tradRecord.setOnClickListener(mOnClickListener);

        View instructions = mView.findViewById(R.id.pay_qrpay_func_instructions_ll);
        instructions.setOnClickListener(mOnClickListener);

        View offUse = mView.findViewById(R.id.pay_qrpay_func_off_use_ll);
        offUse.setOnClickListener(mOnClickListener);

        View cancelTV = mView.findViewById(R.id.pay_qrpay_func_cancel);
        cancelTV.setOnClickListener(mOnClickListener);
        // The backdrop gets the same listener, so a tap outside the items closes the menu.
        View parent = mView.findViewById(R.id.pay_qrpay_func_parent);
        parent.setOnClickListener(mOnClickListener);
    }

    public interface FuncItemClickListener {
        void onTradRecord();
        void onPaySet();
        void onInstructions();
        void onOffUse();
        void onCancel();
    }
}
