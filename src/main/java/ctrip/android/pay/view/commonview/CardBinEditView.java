/*
 * Wraps a card-number field with a clear icon and an error line below it. Each text change clears
 * any error and shows the icon only while the field holds text. Focus changes on the field are
 * forwarded to the listener kept by the overridden setOnFocusChangeListener, and they also toggle
 * the icon. setError switches the edit area's background between two drawable levels. The soft
 * keyboard is opened through a posted runnable that hideSoftInput and detaching from the window
 * cancel.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.utils.Views;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardBinEditView extends LinearLayout {
    /**
     * Used as the drawable level of the edit area's background: 0 for the normal look, 1 while an
     * error is shown.
     */
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_ERROR = 1;

    @IntDef({BACKGROUND_NORMAL, BACKGROUND_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Background {
    }

    private EditText etCardNo;
    private SVGImageView ivClose;
    private RelativeLayout rlEditArea;
    private TextView tvError;
    private boolean error;
    /**
     * Length limit handed once to PayUtil.fillBankNumSpace in initActions, so changing this field
     * afterwards has no effect on the input.
     */
    private int maxCardNoLength = 23;
    private OnClickListener onClearViewClickListener;
    /**
     * Receives the inner field's focus changes rather than this layout's own, because
     * setOnFocusChangeListener is overridden to store it here.
     */
    private OnFocusChangeListener focusListener;
    /**
     * Kept in a field so the same instance can be cancelled with removeCallbacks before it runs.
     */
    private Runnable inputMethodRunnable = new Runnable() {
        @Override
        public void run() {
            CtripInputMethodManager.showSoftInput(etCardNo);
        }
    };

    public CardBinEditView(Context context) {
        this(context, null);
    }

    public CardBinEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBinEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come before initViews, which looks up the child views by id inside this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.pay_layout_card_bin, this);
        //设置内边距
        int paddingLeft = DeviceInfoUtil.getPixelFromDip(15), paddingTop = paddingLeft, paddingBottom = DeviceInfoUtil.getPixelFromDip(18);
        setPadding(paddingLeft, paddingTop, 0, paddingBottom);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        initViews();

        initActions();
    }

    /**
     * Order matters: the second focus listener set on etCardNo replaces the first, so it also
     * forwards to the external focusListener.
     */
    private void initActions() {
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the text watcher, which hides the icon and clears the
                // error before the external listener is told.
                clearCardNumber();
                if (onClearViewClickListener != null) {
                    onClearViewClickListener.onClick(view);
                }
            }
        });

        etCardNo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
            }

        });
        etCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit drops the current error, so a message set by setError lasts only until
                // the user types again.
                setError(null);
                Editable text = etCardNo.getText();
                // The icon follows the content: deleting the last digit hides it, and typing one
                // shows it again.
                if (text == null || StringUtil.emptyOrNull(text.toString())) {
                    ivClose.setVisibility(GONE);
                } else {
                    ivClose.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // This replaces the listener set above; it keeps the clear icon logic and forwards to
        // focusListener.
        etCardNo.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusListener != null) {
                    focusListener.onFocusChange(v, hasFocus);
                }
                String cardNo = etCardNo.getText() == null ? null : etCardNo.getText().toString();
                // The icon needs both focus and text, so losing focus hides it even when digits
                // remain.
                if (hasFocus && !StringUtil.emptyOrNull(cardNo)) {
                    ivClose.setVisibility(VISIBLE);
                } else {
                    ivClose.setVisibility(GONE);
                }
            }
        });

        // Runs after the watcher above is added; the field and the 23-character limit are passed
        // in, and the formatting itself lives in PayUtil.
        PayUtil.fillBankNumSpace(etCardNo, maxCardNoLength, false);
    }

    private void initViews() {
        etCardNo = Views.findViewById(this, R.id.et_card_no);
        ivClose = Views.findViewById(this, R.id.iv_close);
        rlEditArea = Views.findViewById(this, R.id.rl_edit_area);
        tvError = Views.findViewById(this, R.id.tv_error);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // No super call: the listener is never attached to this layout and is only called from the
        // card-number field's focus callback.
        focusListener = l;
    }

    public void setError(String msg) {
        // The error text's parent is shown or hidden as a whole; INVISIBLE keeps its space so the
        // layout height does not change.
        ViewGroup vg = (ViewGroup) tvError.getParent();
        if (StringUtil.emptyOrNull(msg)) {
            vg.setVisibility(INVISIBLE);
            error = false;
        } else {
            vg.setVisibility(VISIBLE);
            error = true;
        }
        if (error) {
            tvError.setText(msg);
            setBackground(BACKGROUND_ERROR);
        } else {
            setBackground(BACKGROUND_NORMAL);
        }
    }

    /**
     * 根据当前状态设置背景
     */
    private void setBackground(@Background int bg) {
        // Requires the edit area to have a background that reacts to levels 0 and 1; a null
        // background would throw here.
        rlEditArea.getBackground().setLevel(bg);
    }

    public void setOnClearViewClickListener(OnClickListener onClickListener) {
        onClearViewClickListener = onClickListener;
    }

    public void clearCardNumber() {
        etCardNo.setText("");
    }


    /**
     * Spaces are stripped, so a field showing "1234 5678" returns "12345678".
     */
    public String getCardNumber() {
        return etCardNo.getText().toString().replace(" ", "");
    }

    public void hideSoftInput() {
        // Drops a still-pending delayed show so the keyboard does not reappear after being hidden.
        removeCallbacks(inputMethodRunnable);
        CtripInputMethodManager.hideSoftInput(etCardNo);
    }

    public void showSoftInput() {
        showSoftInput(0);
    }

    public void showSoftInput(int delayMillis) {
        // Even a delay of 0 posts the runnable, so the keyboard opens only after the current UI
        // message has finished.
        postDelayed(inputMethodRunnable, delayMillis);
    }

    /**
     * 设置是否可编辑
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        etCardNo.setCursorVisible(editable);
        etCardNo.setFocusable(editable);
        etCardNo.setFocusableInTouchMode(editable);
        // A non-editable field never shows the clear icon; an editable one shows it only when it
        // has text, whatever its focus.
        if (!editable || StringUtil.emptyOrNull(etCardNo.getText().toString())) {
            ivClose.setVisibility(GONE);
        } else {
            ivClose.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending show so it does not run against a field that is no longer in a window.
        removeCallbacks(inputMethodRunnable);
        super.onDetachedFromWindow();
    }
}
