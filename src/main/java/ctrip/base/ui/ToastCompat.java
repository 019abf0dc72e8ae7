package ctrip.base.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.foundation.util.LogUtil;

/**
 * 不经通知服务的Toast：把视图直接加到窗口上，到时移除。用于应用通知被关闭、系统Toast不显示的情况
 * From 7.1.1 (API 25) on it falls back to the system Toast.
 */
public class ToastCompat {

    private static final long SHORT_DELAY = 2000;
    private static final long LONG_DELAY = 3500;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private int mDuration = Toast.LENGTH_SHORT;
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mX;
    private int mY;

    public ToastCompat(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ToastCompat makeText(Context context, String text, int duration) {
        ToastCompat toast = new ToastCompat(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xCC000000);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    public void setView(View view) {
        mView = view;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mX = xOffset;
        mY = yOffset;
    }

    public void show() {
        if (mView == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // From 7.1.1 on a window of TYPE_TOAST without a token is refused, so the system
                // toast shows the view instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    Toast toast = new Toast(mContext);
                    toast.setView(mView);
                    toast.setDuration(mDuration);
                    toast.setGravity(mGravity, mX, mY);
                    toast.show();
                    return;
                }
                final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSLUCENT;
                params.windowAnimations = android.R.style.Animation_Toast;
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                params.gravity = mGravity;
                params.x = mX;
                params.y = mY;
                try {
                    if (mView.getParent() != null) {
                        windowManager.removeView(mView);
                    }
                    windowManager.addView(mView, params);
                } catch (Exception e) {
                    LogUtil.e("ToastCompat", "show fail", e);
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mView.getParent() != null) {
                                windowManager.removeView(mView);
                            }
                        } catch (Exception e) {
                            LogUtil.e("ToastCompat", "hide fail", e);
                        }
                    }
                }, mDuration == Toast.LENGTH_LONG ? LONG_DELAY : SHORT_DELAY);
            }
        });
    }
}
