/*
 * Counts down once a second on the main looper, writing the remaining count plus a suffix into a
 * TextView and calling a callback at zero. startCountdown seeds the state and calls
 * refreshView(true), which shows the value, decrements and reposts mRunnable. The runnable calls
 * refreshView(false) again until the count reaches 0. onPause and onResume stop and restart the
 * ticking only when isOnBackgroundPause was set. onDestroy drops the handler, view and text; a
 * later tick then finds no view and tears down again.
 */
package ctrip.android.pay.view.component;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

public class PayCountdown {
    private TextView mView = null;
    private CharSequence mContent = null;
    private boolean mIsOnBackgroundPause = false;
    private boolean mIsCalledPause = false;
    private boolean mIsAutoRelease = false;
    private boolean mIsFinished = false;
    private int mCountDownTime = 0;
    private CtripDialogHandleEvent mDoneCallback = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshView(false);
        }
    };

    public PayCountdown() {
    }

    public void startCountdown(boolean isOnBackgroundPause, boolean isAutoRelease,
                               TextView view, CharSequence content, int countDownTime,
                               CtripDialogHandleEvent doneCallback) {

        if (view != null && countDownTime > 0) {
            this.mView = view;
            // An empty suffix defaults to "s".
            this.mContent = TextUtils.isEmpty(content) ? "s" : content;
            this.mCountDownTime = countDownTime;
            this.mIsOnBackgroundPause = isOnBackgroundPause;
            this.mIsAutoRelease = isAutoRelease;
            this.mDoneCallback = doneCallback;
            this.mIsFinished = false;
            if (this.mView != null) {
                this.mView.setText(this.mCountDownTime + this.mContent.toString());
            }

            refreshView(true);
        }
    }

    public void refreshView(boolean isInit) {
        if (this.mView != null && this.mHandler != null) {
            // At zero the final "0" text is shown. Auto-release then destroys the countdown before
            // the done callback runs.
            if (this.mCountDownTime <= 0) {
                this.mHandler.removeCallbacks(this.mRunnable);
                this.mCountDownTime = 0;
                this.mIsFinished = true;
                this.setContentText();
                if (this.mIsAutoRelease) {
                    this.onDestroy();
                }

                if (this.mDoneCallback != null) {
                    this.mDoneCallback.callBack();
                }
            } else {
                this.setContentText();
                --this.mCountDownTime;
                // The first tick waits 1400 ms, later ticks 1000 ms. For example, a start of 3
                // shows 3, 2, 1, then 0 and finishes about 4.4 s after start.
                this.mHandler.postDelayed(this.mRunnable, isInit ? 1400L : 1000L);
            }
        } else {
            // A missing view or handler, as after onDestroy, releases everything without calling
            // the callback.
            this.onDestroy();
        }
    }

    private void setContentText() {
        // Text is updated only while the view is shown, yet the count keeps decrementing.
        if (this.mView != null && this.mView.isShown()) {
            this.mView.setText(this.mCountDownTime + this.mContent.toString());
        }

    }

    public void onResume() {
        if (this.mIsOnBackgroundPause && this.mIsCalledPause) {
            // Resuming waits a full second before the next tick; no count is lost during the
            // pause.
            this.mHandler.postDelayed(this.mRunnable, 1000L);
            this.mIsCalledPause = false;
            return;
        }
    }

    public void onPause() {
        // Pausing is ignored once the countdown has finished.
        if (this.mIsOnBackgroundPause && this.mHandler != null && !this.mIsFinished) {
            this.mHandler.removeCallbacks(this.mRunnable);
            this.mIsCalledPause = true;
            return;
        }

    }

    public void onDestroy() {
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }

        if (this.mView != null) {
            this.mView = null;
        }

        if (this.mContent != null) {
            this.mContent = null;
        }

    }
}
