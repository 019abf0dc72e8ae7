/*
 * Wraps an inflated "code invalid" layout that has a title, a message and a refresh button.
 * setContent() fills the texts and attaches the caller's button listener, and getView() returns
 * the same inflated view each time.
 */
package ctrip.android.pay.view.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.pay.R;

/**
 * View shown when the QR pay code is invalid
 */

public class QRPayCodeInvalidView {

    private View mView = null;

    private TextView mTitile = null;
    private TextView mContent = null;
    private Button mRefreshButton = null;

    private View.OnClickListener mButtonClickListener = null;

    public QRPayCodeInvalidView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.pay_qrpay_invalid_layout, null);
        init();
    }

    private void init() {
        mTitile = (TextView) mView.findViewById(R.id.pay_qrpay_invalid_title_tv);
        mContent = (TextView) mView.findViewById(R.id.pay_qrpay_invalid_conetnt_tv);
        mRefreshButton = (Button) mView.findViewById(R.id.pay_qrpay_invalid_refresh_bt);
    }

    public void setContent(CharSequence title, CharSequence content,
                           View.OnClickListener onClickListener) {

        mTitile.setText(title);
        mContent.setText(content);
        // The button listener is set again only when a different one is passed.
        if (onClickListener != mButtonClickListener) {
            mRefreshButton.setOnClickListener(onClickListener);

            mButtonClickListener = onClickListener;
        }
    }

    public View getView() {
        return mView;
    }
}
