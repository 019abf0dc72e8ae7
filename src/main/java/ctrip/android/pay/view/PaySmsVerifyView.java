/*
 * Compound view that pairs a verification-code input bar with a get-code button that counts down
 * once per second and then re-enables itself. startVerifyCodeTimer disables and restyles the
 * button, then runs the shared runnable at once. Each refreshView call decrements mTimeRunned and
 * posts the runnable again on mHandler until the count reaches zero. At zero, resetView restores
 * the idle look and removes any pending callbacks. The shared mIsSending flag blocks a second
 * start and makes a stale runnable do nothing.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.pay.R;

public class PaySmsVerifyView extends RelativeLayout {
    /**
     * Countdown length in seconds. Because the first refresh runs immediately, the button shows 59
     * at once and re-enables about 59 seconds later.
     */
    private static final int RETRY_TIME_SPAN = 60;
    private CtripEditableInfoBar mVerifyCodeInput;
    private TextView mVerifyCodeGetBtn;
    private boolean mIsSending;
    private int mTimeRunned;
    /**
     * Does nothing once mIsSending is false, so a run queued before resetView cannot restart the
     * countdown.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIsSending) {
                refreshView();
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler();

    public PaySmsVerifyView(Context context) {
        super(context);
        setupChildViews(context);
    }

    public PaySmsVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews(context);
    }

    public CtripEditableInfoBar getmVerifyCodeInput() {
        return mVerifyCodeInput;
    }

    public void resetView() {
        mIsSending = false;
        mHandler.removeCallbacks(mRefreshRunnable);
        mVerifyCodeGetBtn.setEnabled(true);
        mVerifyCodeGetBtn.setText(R.string.sms_get_verify_code);
        mVerifyCodeGetBtn.setTextAppearance(getContext(),R.style.text_12_666666);
        mVerifyCodeGetBtn.setBackgroundResource(R.color.white);
    }

    //获取验证码
    public String getVerifyCode() {
        return mVerifyCodeInput != null ? mVerifyCodeInput.getEditorText() : "";
    }

    //置空验证码
    public void clearVerifyCode() {
        if (mVerifyCodeInput != null) {
            mVerifyCodeInput.cleanEditorText();
        }
    }

    /**
     * Returns false and leaves the button untouched while a countdown is running; otherwise it
     * returns true after the first tick.
     */
    public boolean startVerifyCodeTimer() {
        boolean ret = false;
        if (!mIsSending) {
            mIsSending = true;
            mVerifyCodeGetBtn.setEnabled(false);
            mVerifyCodeGetBtn.setText(RETRY_TIME_SPAN + getResources().getString(R.string.sms_title_retry));
            mVerifyCodeGetBtn.setTextAppearance(getContext(), R.style.text_12_ffffff);
            mVerifyCodeGetBtn.setBackgroundResource(R.color.light_gray4);
            mTimeRunned = RETRY_TIME_SPAN;
            mRefreshRunnable.run();
            ret = true;
        }
        return ret;
    }


    public void setSendButtonClickListener(OnClickListener listener) {
        mVerifyCodeGetBtn.setOnClickListener(listener);
    }

    public void setLabelWidth(int width){
        if(mVerifyCodeInput != null){
            mVerifyCodeInput.setLabelWidth(width);
        }
    }



    private void setupChildViews(Context context) {
        // Inflated with a null parent and then added as the only child. If inflation returns null,
        // both child fields stay null and getVerifyCode yields an empty string.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_sms_verify_view_layout, null);
        if (view != null) {
            mVerifyCodeInput = (CtripEditableInfoBar) view.findViewById(R.id.ceibVerifyCode);
            mVerifyCodeGetBtn = (TextView) view.findViewById(R.id.tvGetVerifyCode);
            addView(view);
        }
    }


    private void refreshView() {
        mTimeRunned--;
        // Clamped so the count never goes negative. Zero ends the countdown through resetView; any
        // other value is shown and the next tick is posted one second later.
        if (mTimeRunned < 0) {
            mTimeRunned = 0;
        }
        if (mTimeRunned == 0) {
            resetView();
        } else {
            mVerifyCodeGetBtn.setText(mTimeRunned + getResources().getString(R.string.sms_title_retry));
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }


}
