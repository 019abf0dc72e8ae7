/*
 * Draws a slide-to-verify bar: a grey track with a centred hint, a green area that grows from the
 * left, and a square knob at leftOffset that the user drags with one finger. Touch handling moves
 * leftOffset, clamped between mMinWidth and mMaxWidth, and invalidates; onDraw then derives every
 * rectangle from leftOffset and the measured height. When the knob reaches mMaxWidth, the drag
 * time and the recorded touch points go to the ViewSlideListener once. The host then calls
 * resetAndShowError to show success or to slide the knob back. Geometry needs onMeasure to have
 * run first, because initDefaultSize fills btnLength, the icon size and mMaxWidth.
 */
package ctrip.android.view.slideviewlib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.ViewSlideListener;

import java.util.ArrayList;

public class CTSlideView extends View {
    /**
     * 开始背景颜色
     */
    public static final int OPEN_PAINT_COLOR = 0xff2eb02c;
    /**
     * 结束背景颜色
     */
    public static final int CLOSE_PAINT_COLOR = 0xffe5e5e5;
    /**
     * 结束滑块中的线的颜色
     */
    public static final int LINE_PAINT_COLOR = 0xffbbbbbb;
    /**
     * 开始背景Paint
     */
    private Paint bgOpenPaint;
    /**
     * 开始颜色
     */
    private int openColor = OPEN_PAINT_COLOR;
    /**
     * 结束背景Paint
     */
    private Paint bgClosePaint;
    /**
     * 结束颜色
     */
    private int closeColor = CLOSE_PAINT_COLOR;
    /**
     * 开始滑动按钮Paint
     */
    private Paint btnPaint;
    /**
     * 滑动按钮中间 线Paint
     */
    private Paint btnLinePaint;
    /**
     * 滑动按钮中间 线颜色
     */
    private int btnLineColor = LINE_PAINT_COLOR;
    /**
     * btn 闭合背景框
     */
    private RectF bgCloseRectF = new RectF();
    /**
     * btn 打开背景框
     */
    private RectF bgOpenRectF = new RectF();
    /**
     * btn 点区域框
     */
    private RectF pointRectF = new RectF();
    /**
     * btn 小点中间的线区域框
     */
    private RectF pointLineRectF = new RectF();
    /**
     * 滑块区域的框
     */
    private Rect pointImgRect = new Rect();
    /**
     * btn 小点 到大滑块边界的间隙
     */
    private int intervalWidth;
    /**
     * btn 小点 宽度
     */
    private int btnLength;
    /**
     * 画笔文字 btn 默认 "拖动滑块至最右侧"
     */
    private Paint textDefaultPaint;
    /**
     * 画笔文字 btn 打开状态下 "拖动滑块至最右侧"、 "校验成功!"
     */
    private Paint textOpenPaint;
    /**
     * btn状态关闭的图片
     */
    private Drawable btnDrawableClose;
    /**
     * btn状态开启的图片
     */
    private Drawable btnDrawableOpen;
    /**
     * 当前 btn  X
     */
    private float lastMoiveX;
    /**
     * 当前 btn  Y
     */
    private float lastMoiveY;
    /**
     * 最小左边距离
     */
    private float mMinWidth = 0;
    /**
     * 左边距离
     */
    private int leftOffset = 0;
    /**
     * 当前 btn 距离左边 的X
     */
    private float preLeftOffSet;
    /**
     * 最大左边距离
     */
    private float mMaxWidth;
    /**
     * 滑动完成
     */
    private boolean onFinish;
    /**
     * 滑动失败
     */
    private boolean isError;
    /**
     * 滑动的开始时间
     */
    private long moveStartTime;
    /**
     * 滑动时间相关得
     */
    private String slidingTime;
    /**
     * 滑动点的轨迹ArrayList
     */
    private ArrayList<Point> slidingTrackPointList;
    /**
     * 滑块图片宽
     */
    private int mImageW;
    /**
     * 滑块图片高
     */
    private int mImageH;

    /**
     * 滑块上的Bitmap
     */
    private Bitmap slideBitmap;


    /**
     * Receives the drag time and track once the knob reaches the right end; onTouchEvent calls it
     * directly, so it has to be set before a drag can finish.
     */
    private ViewSlideListener viewSlideListener;

    public CTSlideView(Context context) {
        this(context, null);
    }

    public CTSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before init() because init takes the first knob image from the close
     * drawable read there.
     */
    public CTSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFromAttributes(context, attrs);

        init();
    }

    /**
     * Reads the two knob drawables from XML; with no attrs both stay null and the knob has no
     * icon. Both are later cast to BitmapDrawable, so they must be bitmap resources.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.CTSlideView);
            btnDrawableClose = ta.getDrawable(R.styleable.CTSlideView_slide_btn_drawable_close);
            btnDrawableOpen = ta.getDrawable(R.styleable.CTSlideView_slide_btn_drawable_open);
            ta.recycle();
        }
    }

    /**
     * Creates the paints once; intervalWidth is the 1dp gap between the line-coloured outer square
     * and the white inner square, and moveStartTime 0 means no drag is being timed.
     */
    private void init() {
        bgClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgClosePaint.setStrokeCap(Paint.Cap.ROUND);
        bgClosePaint.setColor(closeColor);

        bgOpenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgOpenPaint.setStrokeCap(Paint.Cap.ROUND);
        bgOpenPaint.setColor(openColor);

        btnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        btnPaint.setStrokeCap(Paint.Cap.ROUND);
        btnPaint.setColor(-1);
        if (btnDrawableClose != null) {
            BitmapDrawable btnBD = (BitmapDrawable) btnDrawableClose;
            slideBitmap = btnBD.getBitmap();
        }

        btnLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        btnLinePaint.setStrokeCap(Paint.Cap.ROUND);
        btnLinePaint.setColor(btnLineColor);

        textDefaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 15dp in pixels, e.g. 45 at density 3.
        textDefaultPaint.setTextSize(dip2px(15));
        textDefaultPaint.setTextAlign(Paint.Align.CENTER);
        textDefaultPaint.setColor(0xff666666);

        textOpenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textOpenPaint.setTextSize(dip2px(15));
        textOpenPaint.setTextAlign(Paint.Align.CENTER);
        textOpenPaint.setColor(0xffffffff);

        intervalWidth = dip2px(1);
        // 初始 滑块的左边 默认是0
        mMinWidth = 0;

        slidingTrackPointList = new ArrayList<Point>();

        moveStartTime = 0;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob bitmap is replaced by a copy scaled with one factor for both axes, so its width
        // matches pointImgRect's width (mImageW once measured); e.g. an 80px wide bitmap and a
        // 40px icon area give a scale of 0.5.
        if (slideBitmap != null) {
            Matrix matrix = new Matrix();
            //得到缩放比例
            float scale = (pointImgRect.width() * 1.0f) / slideBitmap.getWidth();
            matrix.setScale(scale, scale);// 设置缩放比例
            slideBitmap = Bitmap.createBitmap(slideBitmap, 0, 0, slideBitmap.getWidth(), slideBitmap.getHeight(), matrix, false); // 建立新的bitmap
        }
        // 绘制背景
        drawBg(canvas);
        // 绘制滑块区域
        drawBtn(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        // The grey track starts at the knob's left edge, so the part left of the knob is covered
        // by the green area instead.
        bgCloseRectF.set(leftOffset, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(bgCloseRectF, dip2px(4), dip2px(4), bgClosePaint);
        Paint.FontMetrics fm = textDefaultPaint.getFontMetrics();
        float fontH = fm.bottom - fm.top;
        // Centres the text box vertically: with height 108, top -40 and bottom 10, the box is 50
        // high and the baseline is 108 - 29 - 10 = 69, leaving 29px above and below.
        float textBaseY = getMeasuredHeight() - (getMeasuredHeight() - fontH) / 2 - fm.bottom;

        if (isError) {
            // The colour is set on the shared paint and set back when the error state is cleared.
            textDefaultPaint.setColor(Color.RED);
            canvas.drawText("校验不成功， 请重滑", getMeasuredWidth() / 2, textBaseY, textDefaultPaint);
        } else {
            textDefaultPaint.setColor(0xff666666);
            canvas.drawText("拖动滑块至最右侧", getMeasuredWidth() / 2, textBaseY, textDefaultPaint);
        }

        // The green area is drawn only once the knob has moved; it reaches 8dp past leftOffset, so
        // it continues under the knob.
        if (leftOffset != 0) {
            bgOpenRectF.set(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
            canvas.drawRoundRect(bgOpenRectF, dip2px(4), dip2px(4), bgOpenPaint);

            // Clipping to the green area makes the passed part of the hint white over green while
            // the rest stays grey; restore removes the clip before later drawing.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            // 截取右边的文字
            canvas.clipRect(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
            canvas.drawText("拖动滑块至最右侧", getMeasuredWidth() / 2, textBaseY, textOpenPaint);
            canvas.restore();

            // The int leftOffset can equal the float mMaxWidth because mMaxWidth is built from
            // ints and fixLeftOffset clamps to it. At the end, the green fill is repainted over
            // the white hint and the success text is drawn on top.
            if (leftOffset == mMaxWidth) {
                bgOpenRectF.set(0, 0, leftOffset + dip2px(8), getMeasuredHeight());
                canvas.drawRoundRect(bgOpenRectF, dip2px(4), dip2px(4), bgOpenPaint);
                canvas.drawText("校验成功!", getMeasuredWidth() / 2, textBaseY, textOpenPaint);
            }
        }
    }

    /**
     * 绘制滑块区域
     */
    private void drawBtn(Canvas canvas) {
        // Outer square, as wide as the view is tall, in the line colour; the white square drawn
        // next is inset by intervalWidth on every side, leaving a thin border.
        pointLineRectF.set(leftOffset, 0, leftOffset + getMeasuredHeight(), getMeasuredHeight());
        canvas.drawRoundRect(pointLineRectF, dip2px(4), dip2px(4), btnLinePaint);

        pointRectF.set(intervalWidth + leftOffset, intervalWidth, btnLength + intervalWidth + leftOffset, btnLength + intervalWidth);
        canvas.drawRoundRect(pointRectF, dip2px(4), dip2px(4), btnPaint);

        // Centres the mImageW x mImageH icon area in the knob, moved by leftOffset; onDraw reads
        // this rectangle's width to scale the bitmap on the next frame.
        pointImgRect.set(intervalWidth + (getMeasuredHeight() - mImageW) / 2 + leftOffset,
                (getMeasuredHeight() - mImageH) / 2,
                intervalWidth + (getMeasuredHeight() - mImageW) / 2 + mImageW + leftOffset,
                (getMeasuredHeight() - mImageH) / 2 + mImageH);
        if (slideBitmap != null) {
            canvas.drawBitmap(slideBitmap, pointImgRect.left, pointImgRect.top, btnPaint); // 画滑块上的图案
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass recomputes the knob geometry, so a size change also moves mMaxWidth.
        setMeasuredDimension(getMeasuredSize(widthMeasureSpec),
                getMeasuredSize(heightMeasureSpec));
        initDefaultSize();
    }

    private void initDefaultSize() {
        // With height 108 and intervalWidth 3, btnLength is 102 and the icon area is 40 x 34.
        btnLength = getMeasuredHeight() - intervalWidth * 2;
        pointRectF.set(intervalWidth, intervalWidth, btnLength + intervalWidth, btnLength + intervalWidth);
        pointLineRectF.set(0, 0, getMeasuredHeight(), getMeasuredHeight());

        mImageW = getMeasuredHeight() * 40 / 108;
        mImageH = getMeasuredHeight() * 34 / 108;

        pointImgRect.set((getMeasuredHeight() - mImageW) / 2,
                (getMeasuredHeight() - mImageH) / 2,
                (getMeasuredHeight() - mImageW) / 2 + mImageW,
                (getMeasuredHeight() - mImageH) / 2 + mImageH);

        bgCloseRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // width - 102 - 6 equals width minus the height, so at the end the knob's right edge meets
        // the view's right edge.
        mMaxWidth = bgCloseRectF.right - btnLength - intervalWidth * 2;
    }

    /**
     * Only an EXACTLY spec gives a nonzero size: AT_MOST returns min(size, 0) = 0 and UNSPECIFIED
     * returns 0, so both dimensions come from explicit values.
     */
    private int getMeasuredSize(int measureSpecValue) {
        int defaultSize = 0;
        int specMode = MeasureSpec.getMode(measureSpecValue);
        int specSize = MeasureSpec.getSize(measureSpecValue);
        if (specMode == MeasureSpec.EXACTLY) {// 明确指定了
            defaultSize = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {// 一般为WARP_CONTENT
            defaultSize = Math.min(specSize, defaultSize);
        }
        return defaultSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchHasSearch = true;
        switch (event.getAction()) {
            // Raw screen coordinates are kept so the drag delta does not depend on where the view
            // sits; preLeftOffSet is the knob's left edge as last drawn.
            case MotionEvent.ACTION_DOWN:
                lastMoiveX = event.getRawX();
                lastMoiveY = event.getRawY();
                preLeftOffSet = pointLineRectF.left;
                // Returning false when the press misses the knob means the view gets no MOVE or UP
                // for that gesture, so only drags that start on the knob move it.
                onTouchHasSearch = isClickBtnOnEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // A release before the end clears timing and the track and animates the knob back;
                // after a finish the knob stays at the end and only the flag is cleared, so a
                // later drag can finish again.
                if (!onFinish) {
                    moveStartTime = 0;
                    slidingTrackPointList.clear();
                    resetAndShowAnim();
                } else {
                    onFinish = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Timing starts at the first MOVE, not at DOWN.
                if (moveStartTime == 0) {
                    moveStartTime = System.currentTimeMillis();
                }

                // Track points are in view-local coordinates, while the knob position below uses
                // raw coordinates.
                Point point = new Point((int) event.getX(), (int) event.getY());
                slidingTrackPointList.add(point);
                // 左右滑动范围为： 0~ mMaxWidth

                float culX = event.getRawX();
                float dx = culX - lastMoiveX;
                leftOffset = (int) (preLeftOffSet + dx);
                // Example: preLeftOffSet 0 and dx 850 with mMaxWidth 792 give 850, clamped to 792;
                // dx -20 gives -20, clamped to 0.
                leftOffset = fixLeftOffset(leftOffset);
                // onFinish blocks repeat calls until the next UP, so the listener fires once per
                // finish. The list passed to it is emptied right after the call, so a listener
                // holding that reference sees it cleared.
                if (leftOffset == mMaxWidth && !onFinish) {
                    slidingTime = System.currentTimeMillis() - moveStartTime + "";
                    moveStartTime = 0;
                    viewSlideListener.viewSlideFinish(slidingTime, slidingTrackPointList);
                    slidingTrackPointList.removeAll(slidingTrackPointList);
                    onFinish = true;
                } else {
                    invalidate();
                }
                break;
        }
        return onTouchHasSearch;
    }

    private boolean isClickBtnOnEvent(MotionEvent event) {
        return pointLineRectF.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Upper bound first, then lower bound, each truncated to int.
     */
    private int fixLeftOffset(int leftOffset) {
        leftOffset = (int) (leftOffset > mMaxWidth ? mMaxWidth : leftOffset);
        leftOffset = (int) (leftOffset < mMinWidth ? mMinWidth : leftOffset);
        return leftOffset;
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 2.75 is 2.75 + 0.5 = 3.25, truncated to 3.
     */
    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * true swaps the knob image to the open drawable and redraws, leaving the knob at the end.
     * false sets isError, so the red retry text replaces the hint, and slides the knob back.
     * isError is cleared only by a later call with true.
     */
    public void resetAndShowError(boolean isSuccess) {
        isError = !isSuccess;
        if (!isError) {
            if (btnDrawableOpen != null) {
                BitmapDrawable btnBD = (BitmapDrawable) btnDrawableOpen;
                slideBitmap = btnBD.getBitmap();
                invalidate();
            }
        } else {
            resetAndShowAnim();
        }
    }

    /**
     * Restores the closed knob image, then animates leftOffset over 500 ms from the knob's last
     * drawn position (pointRectF.left minus the inset) to mMinWidth, redrawing on each frame.
     */
    private void resetAndShowAnim() {
        if (btnDrawableClose != null) {
            BitmapDrawable btnBD = (BitmapDrawable) btnDrawableClose;
            slideBitmap = btnBD.getBitmap();
        }
        ValueAnimator valueAnimator = ValueAnimator
                .ofFloat(pointRectF.left - intervalWidth, mMinWidth);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                leftOffset = (int) offset;
                invalidate();
            }
        });
    }

    public void setViewSlideListener(ViewSlideListener viewSlideListener) {
        this.viewSlideListener = viewSlideListener;
    }

    public int getSlideViewWidth() {
        return getMeasuredWidth();
    }

    public int getSlideViewHeight() {
        return getMeasuredHeight();
    }
}
