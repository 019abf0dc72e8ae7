/*
 * Builds a white vertical panel for SMS verification, with a phone number line, a code input, an
 * SmsButton, a clear icon and an error row. The constructor inflates the layout, looks up the
 * child views and then attaches listeners. initViews must run before initActions, because every
 * listener reads those fields. Editing the code clears any error and toggles the clear icon.
 * setError switches the error row and the input background's drawable level. Button clicks go to
 * OnSmsButtonClickListener, loading starts go to SmsSendListener, and countdown ticks rewrite the
 * button label.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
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
import ctrip.android.pay.view.utils.Views;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class RiskControlLayout extends LinearLayout {

    /**
     * Drawable levels that setError applies to the input container's background, so the box can
     * change its look without swapping drawables.
     */
    public static final int BACKGROUND_NORMAL = 0;
    public static final int BACKGROUND_ERROR = 1;
    private TextView tvMobile;
    private EditText etSmsCode;
    private SmsButton btnSmsSend;
    private RelativeLayout rlSmsCode;
    private TextView tvError;
    private SVGImageView ivClear;
    /**
     * The idle button label, restored when a countdown reaches zero or is cancelled.
     */
    private String fetchSmsCodeText = "获取验证码";
    private OnSmsButtonClickListener onSmsButtonClickListener;
    private SmsSendListener smsSendListener;
    /**
     * True while setError is showing a non-empty message.
     */
    private boolean error;

    public RiskControlLayout(Context context) {
        this(context, null);
    }

    public RiskControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RiskControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pay_layout_risk_control, this);
        setBackgroundColor(Color.WHITE);
        // Padding is 15dp on the left and top, 0 on the right and 18dp at the bottom;
        // getMarginBottom reads this bottom padding back.
        int dip15 = DeviceInfoUtil.getPixelFromDip(15);
        int dip18 = DeviceInfoUtil.getPixelFromDip(18);
        setPadding(dip15, dip15, 0, dip18);
        setOrientation(VERTICAL);
        initViews();
        initActions();
    }

    private void initViews() {
        tvMobile = (TextView) Views.findViewById(this, R.id.tv_phone);
        etSmsCode = (EditText) Views.findViewById(this, R.id.et_sms_code);
        btnSmsSend = (SmsButton) Views.findViewById(this, R.id.btn_sms_send);
        rlSmsCode = (RelativeLayout) Views.findViewById(this, R.id.rl_sms_code);
        tvError = (TextView) Views.findViewById(this, R.id.tv_error);
        ivClear = (SVGImageView) Views.findViewById(this, R.id.iv_clear);
    }

    private void initActions() {
        btnSmsSend.setText(fetchSmsCodeText);
        // The cast requires the loading resource to inflate to an AnimationDrawable, or it throws
        // ClassCastException.
        btnSmsSend.setLoadingDrawable((AnimationDrawable) ContextCompat.getDrawable(getContext(), R.anim.common_anim_loading));
        btnSmsSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSmsButtonClickListener != null) {
                    // This listener is set only on btnSmsSend, so v is always that SmsButton and
                    // the cast holds.
                    onSmsButtonClickListener.onClick((SmsButton) v);
                }
            }
        });
        btnSmsSend.setCallback(new SmsButton.SmsSendCallback() {
            @Override
            public void onStartLoading(SmsButton button) {
                if (smsSendListener != null) {
                    smsSendListener.onLoading(button);
                }
            }

            @Override
            public void onCountdown(SmsButton button, int time) {
                // The label is rewritten only while a SmsSendListener is set, even though the
                // listener itself is not called here.
                if (smsSendListener != null) {
                    // 倒计时结束
                    boolean end = time == 0;
                    // SmsButton clamps the remaining time at 0, so 0 marks the natural end; for
                    // example, time 59 gives the retry text ending "(59s)".
                    if (end) {
                        btnSmsSend.setText(fetchSmsCodeText);
                    } else {
                        btnSmsSend.setText(String.format("重新获取(%ss)", time));
                    }
                }
            }

            @Override
            public void onCancel(SmsButton button) {
                // Fired by SmsButton when a running countdown is stopped through reset, and
                // restores the idle label whatever listener is set.
                button.setText(fetchSmsCodeText);
            }
        });
        etSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change hides the error and resets the background, including changes
                // from setSmsCode and from the clear icon.
                setError(null);
                setClearIconVisibility(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSmsCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus change, the clear icon shows only when the field has focus and already
                // holds text.
                boolean emptyOrNull = StringUtil.emptyOrNull(etSmsCode.getText()
                        .toString());
                setClearIconVisibility(hasFocus && !emptyOrNull);
            }
        });
        setHint();
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through onTextChanged, which then hides this icon and
                // clears the error.
                etSmsCode.setText("");
            }
        });
    }

    /**
     * 手机号码
     *
     * @param text
     */
    public void setMobileText(String text) {
        tvMobile.setText(text);
    }

    /**
     * 错误提示
     *
     * @param text
     */
    public void setError(String text) {
        // The whole parent row of tvError is toggled. INVISIBLE keeps its space, so the layout
        // does not jump when an error appears. Null or empty text counts as no error.
        ViewGroup parent = (ViewGroup) tvError.getParent();
        if (StringUtil.emptyOrNull(text)) {
            parent.setVisibility(View.INVISIBLE);
            error = false;
        } else {
            parent.setVisibility(View.VISIBLE);
            error = true;
        }
        // The error text is only replaced when there is one, so clearing leaves the old text in
        // the hidden row.
        if (error) {
            tvError.setText(text);
            rlSmsCode.getBackground().setLevel(BACKGROUND_ERROR);
        } else {
            rlSmsCode.getBackground().setLevel(BACKGROUND_NORMAL);
        }
    }

    /**
     * 短信验证码
     *
     * @return
     */
    public String getSmsCode() {
        return etSmsCode.getText().toString();
    }

    public void setSmsCode(String text) {
        etSmsCode.setText(text);
    }

    public SmsButton getSmsButton() {
        return btnSmsSend;
    }

    /**
     * 底部边距
     *
     * @return
     */
    public int getMarginBottom() {
        // Sums the bottom padding, the error text height, 2dp and 15dp. At a density of 2, with an
        // error height of 40px, this gives 36 + (40 + 4) + 30 = 110px. tvError.getHeight() is 0
        // before the first layout pass.
        int paddingBottom = getPaddingBottom();
        int errorMarginTop = tvError.getHeight() + DeviceInfoUtil.getPixelFromDip(2);
        int dip15 = DeviceInfoUtil.getPixelFromDip(15);
        return paddingBottom + errorMarginTop + dip15;
    }

    public void setOnSmsButtonClickListener(OnSmsButtonClickListener onSmsButtonClickListener) {
        this.onSmsButtonClickListener = onSmsButtonClickListener;
    }

    public void setSmsSendListener(SmsSendListener smsSendListener) {
        this.smsSendListener = smsSendListener;
    }

    private void setClearIconVisibility(boolean visible) {
        ivClear.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Cursor visibility follows focusable, and the clear icon shows only when the view is
        // focusable and the code is non-empty, before the base flag is set.
        etSmsCode.setCursorVisible(focusable);
        boolean emptyOrNull = StringUtil.emptyOrNull(etSmsCode.getText()
                .toString());
        setClearIconVisibility(focusable && !emptyOrNull);
        super.setFocusable(focusable);
    }

    private void setHint() {
        String hint = "输入短信验证码";
        SpannableString spannableString = new SpannableString(hint);
        // The span covers the whole hint, so the entire hint uses the given text appearance rather
        // than the field's own style.
        spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.pay_16_cccccc), 0, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etSmsCode.setHint(spannableString);
    }

    /**
     * Receives clicks on the send button; the caller decides when to start loading or the
     * countdown.
     */
    public interface OnSmsButtonClickListener {
        void onClick(SmsButton button);
    }

    /**
     * Notified when the send button enters its loading state.
     */
    public interface SmsSendListener {
        /**
         * 开启loading
         */
        void onLoading(SmsButton button);

    }

}
