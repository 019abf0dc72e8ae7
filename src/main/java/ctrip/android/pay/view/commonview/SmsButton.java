/*
 * Implements a send button as a FrameLayout that stacks a centered text label over a hidden
 * loading image. It moves between idle, loading (disabled, animation on, label hidden) and
 * countdown (disabled, one tick per second from 60 down to 0). startCountdown ends loading first,
 * and reset stops both. Each change is reported through SmsSendCallback: onStartLoading,
 * onCountdown on every tick, and onCancel when a running countdown is stopped. Detaching removes
 * any pending tick and drops the callback.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SmsButton extends FrameLayout {

    /**
     * The count is decremented before each report, so the first tick reports 59 and the last
     * reports 0.
     */
    private static final int TIME_COUNT_DOWN = 60;
    private TextView mText;
    private ImageView mLoading;
    private CharSequence text = "获取验证码";
    private boolean isLoading;
    private AnimationDrawable drawable;
    private boolean isCountdown;
    private int countdownTime = TIME_COUNT_DOWN;
    private SmsSendCallback callback;

    public SmsButton(Context context) {
        this(context, null);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mText = new TextView(context);
        addView(mText);
        mLoading = new ImageView(context);
        addView(mLoading);

        // The label is set before styling; setText also stores the text in the field.
        setText(text);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mText.setSingleLine();
        // Both children were added without params, so they hold the FrameLayout params from
        // generateDefaultLayoutParams, which setCenterInParent then centers.
        setCenterInParent(mText);

        mLoading.setVisibility(GONE);
        setCenterInParent(mLoading);
    }

    public void setLoadingDrawable(AnimationDrawable drawable) {
        this.drawable = drawable;
        mLoading.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        this.text = text;
        mText.setText(text);
    }

    public void setCallback(SmsSendCallback callback) {
        this.callback = callback;
    }

    public void setTextAppearance(int resId) {
        TextViewCompat.setTextAppearance(mText, resId);
    }

    public void startLoading() {
        // The guard keeps repeated calls from restarting the animation or firing onStartLoading
        // twice.
        if (!isLoading) {
            setEnabled(false);
            if (drawable != null) {
                drawable.start();
            }
            mLoading.setVisibility(VISIBLE);
            mText.setVisibility(INVISIBLE);
            isLoading = true;
            if (callback != null) {
                callback.onStartLoading(this);
            }
        }
    }

    public void stopLoading() {
        if (isLoading) {
            setEnabled(true);
            if (drawable != null) {
                drawable.stop();
            }
            mLoading.setVisibility(GONE);
            mText.setVisibility(VISIBLE);
            isLoading = false;
        }
    }

    public void startCountdown() {
        // isCountdown is set before timer.run, because the timer does nothing unless the flag is
        // true.
        if (!isCountdown) {
            isCountdown = true;
            if (isLoading) {
                stopLoading();
            }
            setEnabled(false);
            countdownTime = TIME_COUNT_DOWN;
            // Runs the first tick at once, so the callback gets 59 right away and then one tick
            // per second, reaching 0 after 59 more seconds.
            timer.run();
        }
    }

    public void reset() {
        stopLoading();
        stopCountdown();
    }

    private void stopCountdown() {
        // onCancel fires only when a countdown is actually stopped, not when it ends at 0.
        if (isCountdown) {
            isCountdown = false;
            removeCallbacks(timer);
            setEnabled(true);
            if (callback != null) {
                callback.onCancel(this);
            }
        }
    }

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when the countdown stops does nothing.
            if (isCountdown) {
                postCountdown();
            }
        }
    };

    private void postCountdown() {
        countdownTime--;
        // Clamps the count so it never reports below 0.
        if (countdownTime < 0) {
            countdownTime = 0;
        }
        if (callback != null) {
            callback.onCountdown(this, countdownTime);
        }
        // At 0 the button is re-enabled and counting stops without onCancel.
        if (countdownTime == 0) {
            isCountdown = false;
            setEnabled(true);
        } else {
            // With no handler, the view is detached; no further tick is posted and isCountdown
            // stays true.
            if (getHandler() != null) {
                getHandler().postDelayed(timer, 1000);
            }
        }
    }

    private void setCenterInParent(View view) {
        // The cast assumes FrameLayout params; if they are null, gravity is skipped and null is
        // set back.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending tick and clears the callback, so no event reaches the owner after
        // detaching.
        removeCallbacks(timer);
        callback = null;
    }

    /**
     * The type is package-private, so only classes in this package can implement it.
     */
    interface SmsSendCallback {

        void onStartLoading(SmsButton button);

        void onCancel(SmsButton button);

        void onCountdown(SmsButton button, int time);

    }

}
