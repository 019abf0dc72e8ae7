package ctrip.android.publicproduct.home.view.subview.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar sweep drawn while the nearby search runs (start/stop).
 */
public class RadarScanView extends View {

    public boolean isStart;
    private int mAngle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mAngle = (mAngle + 6) % 360;
            invalidate();
            if (isStart) {
                postDelayed(this, 30);
            }
        }
    };

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#66099FDE"));
    }

    public void start() {
        if (!isStart) {
            isStart = true;
            post(mTick);
        }
    }

    public void stop() {
        isStart = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawArc(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r,
                mAngle, 60, true, mPaint);
    }
}
