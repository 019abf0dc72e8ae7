/*
 * Draws a half-transparent white filled circle whose radius grows with an offset. Once the offset
 * is exactly 1, it also fades in a radial glow and a solid white circle on top. setAnimationOffset
 * stores the offset and starts or cancels a ValueAnimator whose 0–255 value goes into mAlpha.
 * onDraw reads mOffset and mAlpha on each redraw.
 */
package ctrip.android.publicproduct.home.view.subview.snake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 白色圆环，偏移量为1时淡入光晕和实心圆
 */
public class FindCircleView extends View {

    /**
     * Radius in dp at offset 0, with RING_RADIUS the size at offset 1; all radii are multiplied by
     * mScale to get pixels.
     */
    private static final float NORMAL_RING_RADIUS = 5.5F;

    private static final float RADIUS = 9F;
    private static final float RING_RADIUS = 13.5F;

    private Paint mPaint;
    private RadialGradient mShader;

    private float mScale;

    private float mOffset;

    private int mAlpha;

    private int centerX;
    private int centerY;

    private ValueAnimator mAnimator;

    public FindCircleView(Context context) {
        this(context, null);
    }

    public FindCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mScale = context.getResources().getDisplayMetrics().density;
        // The glow is fixed at (20dp, 20dp) with a 20dp radius in view coordinates, whatever the
        // view's size, and fades from partly transparent white to clear.
        mShader = new RadialGradient(
                20 * mScale, 20 * mScale, 20 * mScale, 0xB2FFFFFF, 0x00000000, Shader.TileMode.CLAMP);
        // Alpha ramps evenly from 0 to 255 over 800 ms after a 200 ms delay, and each frame
        // triggers a redraw.
        mAnimator = ValueAnimator.ofInt(0, 255);
        mAnimator.setDuration(800);
        mAnimator.setStartDelay(200);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    public void setAnimationOffset(float offset) {
        // A repeated value is ignored, so setting 1 again does not restart the fade; any other
        // value clears alpha and cancels it.
        if (mOffset != offset) {
            mOffset = offset;
            if (mOffset == 1.0F && mAnimator != null) {
                mAnimator.start();
            } else if (mAnimator != null) {
                mAlpha = 0;
                mAnimator.cancel();
            }
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        if (mShader != null && mOffset == 1F) {
            mPaint.setShader(mShader);
            // The glow runs at twice the animator value, capped at 255: a value of 100 gives 200,
            // and from 128 on it is fully opaque.
            mPaint.setAlpha(mAlpha * 2 <= 255 ? mAlpha * 2 : 255);
            canvas.drawCircle(centerX, centerY, centerX, mPaint);
        }
        mPaint.setShader(null);
        mPaint.setAlpha(0x7F);

        // Linear interpolation: offset 0.5 gives 5.5 + 8 × 0.5 = 9.5 dp, or 19 px at density 2.
        canvas.drawCircle(centerX, centerY, (NORMAL_RING_RADIUS + (RING_RADIUS - NORMAL_RING_RADIUS) * mOffset) * mScale, mPaint);

        if (mOffset == 1F) {
            mPaint.setAlpha(mAlpha);
            canvas.drawCircle(centerX, centerY, RADIUS * mScale, mPaint);
        }
    }
}
