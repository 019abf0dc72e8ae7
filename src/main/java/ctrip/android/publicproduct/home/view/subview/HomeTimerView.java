/*
 * A countdown display. start turns the remaining time into an absolute end time on the
 * elapsedRealtime clock and schedules a Timer task every second. Each task posts a runnable that
 * shows the remaining time as two-digit hours, minutes and seconds, then recomputes it from the
 * end time, so timer delays do not add up. When time runs out, the runnable calls stop, shows the
 * stop text and hides the digits. start calls stop first, so only one Timer is active, and the
 * child views come from the timer_layout attribute and are looked up in onFinishInflate.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒杀计时器
 */
public class HomeTimerView extends LinearLayout {

    private TextView mStatus;
    private TextView mHour;
    private TextView mMinute;
    private TextView mSecond;
    private ImageView mIndicator1;// 指示器1
    private ImageView mIndicator2;// 指示器2

    private Timer mTimer;
    private TimerTask mTimerTask;

    private String mTimerStopText = "秒杀进行中";

    /**
     * Unit sizes in milliseconds: 1000 per second, 60000 per minute, 3600000 per hour.
     */
    private long mMillsPerSecond = 1000;// 毫秒与秒之间的转换
    private long mMillsPerMin = mMillsPerSecond * 60;
    private long mMillsPerHour = mMillsPerMin * 60;

    // 总共时间，用时间戳方式
    private boolean mRunning = false;
    private long mLeftTime = 0;
    /**
     * Long.MIN_VALUE means no countdown is set; stop restores it, and the UI runnable finishes
     * when it sees it.
     */
    private long mAbsoluteTotalTime = Long.MIN_VALUE;


    public HomeTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTimerView);
        // With no layout attribute the value is 0, nothing is inflated, and the lookups in
        // onFinishInflate find nothing.
        int layoutId = typedArray.getResourceId(R.styleable.HomeTimerView_timer_layout, 0);
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStatus = (TextView) findViewById(R.id.timer_status);
        mHour = (TextView) findViewById(R.id.timer_hour);
        mMinute = (TextView) findViewById(R.id.timer_minute);
        mSecond = (TextView) findViewById(R.id.timer_second);
        mIndicator1 = (ImageView) findViewById(R.id.timer_indicator_1);
        mIndicator2 = (ImageView) findViewById(R.id.timer_indicator_2);
    }

    /**
     * 设置时间
     */
    public void setTimeText() {
        // Example: mLeftTime 3725000 gives hour 3725000 / 3600000 = 1, minute 125000 / 60000 = 2
        // and second 5000 / 1000 = 5, shown as 01, 02, 05. Hours are not capped at 24.
        long hour = mLeftTime / mMillsPerHour;
        long min = mLeftTime % mMillsPerHour / mMillsPerMin;
        long second = mLeftTime % mMillsPerHour % mMillsPerMin / mMillsPerSecond;
        mHour.setText(fillingText(hour));
        mMinute.setText(fillingText(min));
        mSecond.setText(fillingText(second));
    }

    private String fillingText(long longText) {
        String formatText = String.valueOf(longText);
        // Pads only single digits, so 5 becomes "05" while 12 stays "12".
        if (longText < 10)
            formatText = "0".concat(formatText);
        return formatText;
    }

    /**
     * 设置文本和开始
     */
    public boolean start(String statusText, long timeLeft, long maxLimitLeft) {
        boolean isExactStart = false;
        stop();
        mLeftTime = timeLeft;
        // mRunning is always false here because stop just reset it. The remaining checks require a
        // positive time no larger than maxLimitLeft and a non-empty status, and the return value
        // tells the caller whether counting began.
        if (!mRunning && mLeftTime > 0 && mLeftTime <= maxLimitLeft && !StringUtil.emptyOrNull(statusText)) {
            isExactStart = true;
            LogUtil.d("HomeTimerView", "timer start!");
            mStatus.setText(statusText);
            // elapsedRealtime is monotonic and keeps counting in deep sleep, so changes to the
            // wall clock do not move the end time.
            mAbsoluteTotalTime = mLeftTime + getTimeStamp();
            countingDown();
            mRunning = true;
        }
        return isExactStart;
    }

    /**
     * 计时器停止
     */
    public void stop() {
        LogUtil.d("HomeTimerView", "timer stop!");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        mLeftTime = 0;
        mAbsoluteTotalTime = Long.MIN_VALUE;
        mRunning = false;
    }

    /**
     * 倒计时
     */
    private void countingDown() {
        mTimer = new Timer();
        // Shows the digits again, since a previous countdown may have hidden them when it
        // finished.
        setHMSStatus(false);
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The Timer thread does no view work itself; every view update happens in the
                // posted runnable.
                UiHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Finishes when the time has run out, or when stop has already cleared the
                        // end time.
                        if (mLeftTime <= 0 || mAbsoluteTotalTime == Long.MIN_VALUE) {
                            stop();
                            mStatus.setText(mTimerStopText);
                            setHMSStatus(true);
                        }
                        // The view is drawn before the value is recomputed, so each tick shows the
                        // value from the previous tick. The first run, with no delay, shows the
                        // full timeLeft.
                        setTimeText();
                        mLeftTime = mAbsoluteTotalTime - getTimeStamp();
                    }
                });
            }
        };
        // The first run has no delay, then the task repeats every 1000 ms.
        mTimer.schedule(mTimerTask, 0, mMillsPerSecond);
    }

    private long getTimeStamp() {
        long stamp = SystemClock.elapsedRealtime();
        LogUtil.d("HomeTimerView", "currentTime is : " + stamp);
        return stamp;
    }

    /**
     * The indicators are optional in the inflated layout and are null-checked; the digit views are
     * not.
     */
    private void setHMSStatus(boolean hidden) {
        int status = hidden ? View.GONE : View.VISIBLE;
        mHour.setVisibility(status);
        mMinute.setVisibility(status);
        mSecond.setVisibility(status);
        if (mIndicator1 != null)
            mIndicator1.setVisibility(status);
        if (mIndicator2 != null)
            mIndicator2.setVisibility(status);
    }
}
