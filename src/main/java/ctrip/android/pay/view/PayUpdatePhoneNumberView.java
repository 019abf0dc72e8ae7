/*
 * Custom RelativeLayout that inflates a phone-number edit layout with an input field and two
 * buttons. On API 14 and above, the right button is OK and the left is cancel. Below 14, the
 * labels and roles swap. The constructor and both listener setters use the same isNewApi check, so
 * each label and its click handler always land on the same button.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.pay.R;

public class PayUpdatePhoneNumberView extends RelativeLayout {

    private CtripEditText mUpdateEditText;
    private TextView mNegativeButton;
    private TextView mPositiveButton;

    public PayUpdatePhoneNumberView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setFocusable(true);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the inflated views become children of this layout.
        // Lookups on convertView therefore search this view.
        View convertView = layoutInflater.inflate(R.layout.pay_type_update_phoneno_dialog, this, true);
        mUpdateEditText = (CtripEditText) convertView.findViewById(R.id.phone_number_input);
        mNegativeButton = (TextView) convertView.findViewById(R.id.left_btn);
        mPositiveButton = (TextView) convertView.findViewById(R.id.right_btn);

        if (isNewApi()) {
            mPositiveButton.setText(R.string.ok);
            mNegativeButton.setText(R.string.cancel);
        } else {
            mPositiveButton.setText(R.string.cancel);
            mNegativeButton.setText(R.string.ok);
        }
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        if (isNewApi()) {
            mPositiveButton.setOnClickListener(listener);
        } else {
            mNegativeButton.setOnClickListener(listener);
        }
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        if (isNewApi())
            mNegativeButton.setOnClickListener(listener);
        else
            mPositiveButton.setOnClickListener(listener);
    }

    public String getInputPhoneNumber() {
        // Returns an empty string instead of null if the input field was not found in the inflated
        // layout.
        return (mUpdateEditText != null) ? mUpdateEditText.getEditorText() : "";
    }

    public CtripEditText getmUpdateEditText() {
        return mUpdateEditText;
    }

    private boolean isNewApi() {
        // API level 14 is the split point for button order in the constructor and both listener
        // setters.
        return android.os.Build.VERSION.SDK_INT >= 14;
    }

}
