/*
 * Extends the editable info bar so that, when bIsNeedClear is false once the superclass
 * constructor has run, the clear button stays hidden. It is hidden once, then hidden again on
 * every focus change and in each of the three text-change callbacks, undoing any showing on those
 * events.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;

public class PayCtripEditableInfoBarWithClearButton extends CtripEditableInfoBar {

    /**
     * Passes null attributes to the superclass and skips the hiding logic, so bars built this way
     * keep the superclass's clear-button behavior.
     */
    public PayCtripEditableInfoBarWithClearButton(Context context) {
        super(context, null);
    }

    public PayCtripEditableInfoBarWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!bIsNeedClear) {
            showClearButton(false);
            getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showClearButton(false);
                }
            });

            getmEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    showClearButton(false);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    showClearButton(false);

                }

                @Override
                public void afterTextChanged(Editable s) {
                    showClearButton(false);
                }
            });
        }
    }
}
