/*
 * Shows a quick-pay error message with one button. Its text and button label come from
 * newInstance, and a click hands the stored exception type to the listener's
 * fastPayExceptionOperate. FastPayDialogManager.showFastPayExceptionDialog creates it and shows it
 * under DIALOG_TAG with null animation info.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.pay.R;

public class FastPayExceptionDialog extends AnimationBaseDialog {

    public static final String DIALOG_TAG = "FastPayExceptionDialog";
    public static final int SERVER_ERROR = 1;
    private TextView mExceptionHintTv;
    private String mExceptionHint;
    private String mExceptionBtn;
    private Button mConfirmBtn;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private int mExceptionType;

    public FastPayExceptionDialog() {
    }

    /**
     * Fields are assigned directly rather than through arguments, so they are not restored if the
     * system recreates the fragment, and onCreateView then dismisses it.
     */
    public static FastPayExceptionDialog newInstance(FastPayOperateUtil.OnFastPayOperateListener fastPayOperateListener
            , int type, String hint, String button) {
        FastPayExceptionDialog fastPayChangeCardDialog = new FastPayExceptionDialog();
        fastPayChangeCardDialog.mOnFastPayOperateListener = fastPayOperateListener;
        fastPayChangeCardDialog.mExceptionHint = hint;
        fastPayChangeCardDialog.mExceptionBtn = button;
        fastPayChangeCardDialog.mExceptionType = type;
        return fastPayChangeCardDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mOnFastPayOperateListener == null) {
            dismiss();
            return null;
        }
        // The entry animation uses mInAnimationInfo and starts on the inflated view before the
        // text and click handler are bound.
        View view = inflateDialog(inflater, R.layout.pay_layout_fast_pay_exception_dialog);
        startShowAnimation(mInAnimationInfo, view);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mExceptionHintTv = (TextView) view.findViewById(R.id.pay_fast_exception_hint);
        mExceptionHintTv.setText(mExceptionHint);
        mConfirmBtn = (Button) view.findViewById(R.id.pay_fast_exception_btn);
        mConfirmBtn.setText(mExceptionBtn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null and the type given at creation. The dialog does not dismiss itself
                // here, so closing it is left to the listener.
                mOnFastPayOperateListener.fastPayExceptionOperate(null, mExceptionType);
            }
        });
    }


}
