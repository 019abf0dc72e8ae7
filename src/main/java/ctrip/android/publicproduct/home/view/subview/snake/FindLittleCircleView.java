/*
 * Draws a horizontal row of small half-transparent white dots, vertically centered, across the
 * view's width.
 */
package ctrip.android.publicproduct.home.view.subview.snake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一行等间距的半透明小圆点
 */
public class FindLittleCircleView extends View {

    private static final int POINT_SPACE = 3;
    private static final float POINT_RADIUS = 1.5F;

    private Paint mPaint;

    private float mScale;

    public FindLittleCircleView(Context context) {
        this(context, null);
    }

    public FindLittleCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindLittleCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mScale = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // Height is halved with integer division before it becomes a float, so an odd height
        // rounds down.
        float centerY = getHeight() / 2;

        mPaint.setColor(0x80FFFFFF);
        // The count divides the width by 4.5 dp and adds one: a 90 px width at density 2 gives 90
        // / 9 + 1 = 11 dots.
        int num = (int) (width / ((POINT_SPACE + POINT_RADIUS) * mScale)) + 1;
        for (int i = 0; i < num; i++) {
            // Dot i is centered at (2i + 1) × 1.5 + 3i = 6i + 1.5 dp, so centers are 6 dp apart: a
            // 3 dp diameter plus a 3 dp gap.
            canvas.drawCircle(((i * 2 + 1) * POINT_RADIUS + i * POINT_SPACE) * mScale, centerY, POINT_RADIUS * mScale, mPaint);
        }
    }
}
