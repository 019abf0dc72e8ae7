/*
 * Reformats an ID card number while it is edited in a PayEditableInfoBar and puts the caret back
 * in place. beforeTextChanged saves the old text, onTextChanged records where and how much
 * changed, and afterTextChanged uses both to call PayUtil.formatIDCardInput and set the caret.
 */
package ctrip.android.pay.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 格式化身份证号码的监听
 *
 */
public class WatcherToFormatIDCardNumber implements TextWatcher {

    /**
     * All three stay -1 until the first edit; they hold the inserted count, the removed count and
     * the start index of the latest change.
     */
    private int mCount = -1;
    private int mBefore = -1;
    private int mStart = -1;
    private String mContent = "";
    private PayEditableInfoBar mIdCardNumber = null;

    public WatcherToFormatIDCardNumber(PayEditableInfoBar idCardNumber) {
        this.mIdCardNumber = idCardNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mContent = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mCount = count;
        mBefore = before;
        mStart = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        if (!mContent.equals(s.toString())) {
            if (mCount > 0) {
                // The watcher detaches during setText so that its own rewrite does not re-enter
                // afterTextChanged.
                mIdCardNumber.getmEditText().removeTextChangedListener(this);
                String content = PayUtil.formatIDCardInput(s, false);
                mIdCardNumber.getmEditText().setText(content);
                // Compares with the unformatted length: one character typed at start 5 into a
                // 5-character text gives length 6, so the caret goes to the end of the formatted
                // text; a mid-text insert leaves it at start plus one.
                if (mStart + 1 == length) {
                    mIdCardNumber.getmEditText().setSelection(content.length());
                } else if (mStart + 1 < length) {
                    mIdCardNumber.getmEditText().setSelection(mStart + 1);
                }
                mIdCardNumber.getmEditText().addTextChangedListener(this);
            } else if (mBefore > 0) {
                mIdCardNumber.getmEditText().removeTextChangedListener(this);
                String content = PayUtil.formatIDCardInput(s, true);
                mIdCardNumber.getmEditText().setText(content);
                if (mStart == length) {
                    mIdCardNumber.getmEditText().setSelection(content.length());
                } else if (mStart < length) {
                    mIdCardNumber.getmEditText().setSelection(mStart);
                }
                mIdCardNumber.getmEditText().addTextChangedListener(this);
            }
        }
    }
}
