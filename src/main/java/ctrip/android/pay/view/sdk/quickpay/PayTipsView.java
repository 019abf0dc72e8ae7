/*
 * A TextView whose text is put together from appended segments held in a SpannableStringBuilder.
 * Each addText call appends one segment and can attach a style span, with an optional bottom
 * shift, and a click span to just that range. Nothing is shown until showText puts the builder
 * into the view, and cleanText empties both the builder and the view. Callers run cleanText, then
 * one or more addText calls, then showText, and chain the addText calls through the returned
 * instance.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pay.R;

public class PayTipsView extends TextView {
    /**
     * Gathers the segments between cleanText and showText.
     */
    private SpannableStringBuilder mSpanBuilder = null;

    public PayTipsView(Context context) {
        super(context);
        initData();
        initViews();
    }

    public PayTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initViews();
    }

    public PayTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
        initViews();
    }

    private void initData() {
        mSpanBuilder = new SpannableStringBuilder();
        mSpanBuilder.clear();
    }

    private void initViews() {
        // A highlight color of 0 stops a tapped click span from painting a highlight behind the
        // text. Bottom gravity lines up segments of different sizes along their bottom edge.
        setHighlightColor(0);
        setGravity(Gravity.BOTTOM);
    }

    /**
     * Uses the normal tips style; the listener overload below uses the highlight style instead.
     */
    public PayTipsView addText(String tipsText) {
        addText(tipsText, R.style.pay_tips_view_normal_txt, (View.OnClickListener) null);
        return this;
    }

    public PayTipsView addText(String tipsText, int textStyleId) {
        addText(tipsText, textStyleId, (OnClickListener) null);
        return this;
    }

    public PayTipsView addText(String tipsText, int textStyleId, int paddingBottomDP) {
        addText(tipsText, textStyleId, paddingBottomDP, (OnClickListener) null);
        return this;
    }

    public PayTipsView addText(String tipsText, View.OnClickListener listener) {
        addText(tipsText, R.style.pay_tips_view_highlight_txt, listener);
        return this;
    }

    public PayTipsView addText(String tipsText, int textStyleId, View.OnClickListener listener) {
        addText(tipsText, textStyleId, 0, listener);
        return this;
    }

    public PayTipsView addText(String tipsText, int textStyleId, int paddingBottomDP, OnClickListener listener) {
        // Null or empty text adds nothing, but the method still returns this so a chain keeps
        // going.
        if (!TextUtils.isEmpty(tipsText)) {
            // Example: if the builder already holds "¥" (length 1), appending "999.99" gives a
            // span from 1 to 7.
            int spanBegin = mSpanBuilder.length();
            int spanEnd = spanBegin + tipsText.length();
            mSpanBuilder.append(tipsText);

            if (listener != null) {
                // LinkMovementMethod passes taps on the text to its clickable spans. Once set
                // here, it stays set after cleanText.
                setMovementMethod(LinkMovementMethod.getInstance());
                // With EXCLUSIVE_EXCLUSIVE, text appended later at either end of the range is left
                // out of this span.
                mSpanBuilder.setSpan(new NoLineClickSpan(listener), spanBegin, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (textStyleId > 0) {
                TextShiftAppearanceSpan textSpan = new TextShiftAppearanceSpan(getContext(), textStyleId);
                textSpan.setTextShift(paddingBottomDP);
                mSpanBuilder.setSpan(textSpan, spanBegin, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    public void cleanText() {
        mSpanBuilder.clear();
        this.setText("");
    }

    public void showText() {
        // Call this after the last addText call for the segments to appear.
        setText(mSpanBuilder);
    }

}
