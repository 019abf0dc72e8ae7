/*
 * Draws a round spinner whose arc keeps growing and shrinking until loadingComplete is called,
 * then closes the arc and draws a success check or a failure mark. Arc ends are kept as progress
 * values out of 100 and turned into degrees in onDraw. mRunnableLoading is re-posted every
 * PROGRESS_DELAY ms on mHandlerLoading. After completion it grows only the head until the arc
 * overlaps itself, then notifies the OnPayLoadingListener. The check-mark path is extended step by
 * step by mRunnableSuccess, which reads the center and size that onMeasure computes, so success
 * drawing needs a measure pass first.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;

/**
 * ================================================
 * <p/>
 * 类的说明：加载动画，成功和失败的标识
 * <p/>
 * <p/>
 * ================================================
 */
public class PayLoadingView extends View {
    private static final String TAG = PayLoadingView.class.getName();
    private Paint mPaintProgress;                              // 画笔
    /**
     * Arc start in progress units out of 100. After a wrap it can go negative, which only rotates
     * the start angle.
     */
    private int mProgressFoot = 0;                             // 圆弧末尾
    /**
     * Arc end in progress units. The sweep is head minus foot, so the gap between these two fields
     * is what is drawn.
     */
    private int mProgressHead = 0;                             // 圆弧头部
    private int mCenterX, mCenterY;                            // view圆心点
    private int maxProgress = 100;                             // 最大进度
    /**
     * Field initializers run after super(context), so getContext() is already available here. The
     * 3dp inset is more than half the 4dp stroke, so the stroke is not clipped at the edges.
     */
    private float padding = ResoucesUtils.getPixelFromDip(getContext(), 3); // view边留白
    private RectF mCircleRectF;                                // view画布
    private int viewSize;                                      // view宽高的最小值
    private Path mSuccessPath;                                 // 成功路径
    private float successPathX;                                // 成功轨迹点x
    private float successPathY;                                // 成果轨迹点y
    /**
     * Delay in milliseconds between animation ticks, shared by both runnables.
     */
    private static int PROGRESS_DELAY = 5;                    // 动画延迟
    /**
     * Chooses which end moves faster; flips on at a gap above 75 and off below 25, so the arc
     * swings between those sizes.
     */
    private boolean isChange;                                  // 圆弧变化
    private boolean isLoading;                                 // 加载动画控制
    private boolean isLoadingFailed;                           // 加载成功或失败
    private Handler mHandlerLoading, mHandlerSuccess;          // 延迟
    private Runnable mRunnableLoading, mRunnableSuccess;      // runnable
    /**
     * Must stay equal to the SUCCESS and FAILED constants that PayHandleProcessView passes to
     * loadingComplete.
     */
    private final int SUCCESS = 1, FAILED = 2;
    private OnPayLoadingListener onPayLoadingListener;
    private int loadingStatus;

    public PayLoadingView(Context context) {
        super(context);
        initLoadingView(context);
    }

    public PayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingView(context);
    }

    public PayLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadingView(context);
    }

    /**
     * Builds both runnables and the paint, then starts the loading loop at once, so the spinner
     * runs as soon as the view is attached.
     */
    private void initLoadingView(Context context) {
        setTag(TAG);
        mHandlerLoading = new Handler();
        // One tick of the arc animation. While loading it re-posts itself forever; after
        // loadingComplete it stops itself once the arc has closed.
        mRunnableLoading = new Runnable() {
            @Override
            public void run() {
                if (isLoading) {
                    // Example from 0/0: the gap grows by 1 per tick until it passes 75 at 76, then
                    // shrinks by 1 per tick until it drops below 25, and so on.
                    if (mProgressHead > mProgressFoot + (maxProgress * 0.75)) {            // 基准25%
                        isChange = true;
                    }
                    if (mProgressHead < mProgressFoot + (maxProgress * 0.25)) {
                        isChange = false;
                    }
                    if (isChange) {
                        // Either branch moves both ends forward, so the arc keeps rotating while
                        // its length changes.
                        mProgressFoot += 2;
                        mProgressHead += 1;
                    } else {
                        mProgressFoot += 1;
                        mProgressHead += 2;
                    }
                    // Shifting both ends down by 100 keeps the gap, and so the drawn arc,
                    // unchanged. Example: head 100 and foot 40 become 0 and -60.
                    if (mProgressHead >= maxProgress) {
                        mProgressHead -= maxProgress;
                        mProgressFoot -= maxProgress;
                    }
                    setProgressFoot(mProgressFoot);
                    setProgressHead(mProgressHead);
                    mHandlerLoading.postDelayed(mRunnableLoading, PROGRESS_DELAY);
                } else {                                                  // 加载完停止刷新
                    // Only the head moves now, growing the sweep by 2 units (7.2°) per tick from
                    // at most about 77 units.
                    mProgressHead += 2;
                    setProgressHead(mProgressHead);
                    mHandlerLoading.postDelayed(mRunnableLoading, PROGRESS_DELAY);
                    // A gap of 110 or 111 units is a full circle plus a small overlap (396 or 399
                    // degrees). The window is two wide, so a step of 2 lands in it whether the gap
                    // is even or odd.
                    if (mProgressHead - mProgressFoot > 109
                            && mProgressHead - mProgressFoot <= 111) {      // 适应差~一像素
                        if (onPayLoadingListener != null) {
                            if (loadingStatus == SUCCESS) {
                                // Success is reported 150 ms after the arc closes; failure is
                                // reported at once. A loadingStatus of neither value sends no
                                // callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPayLoadingListener.payLoadSuccess();
                                    }
                                }, 150);
                            } else if (loadingStatus == FAILED) {
                                onPayLoadingListener.payLoadFailed();
                            }
                        }
                        // Removes the tick posted a few lines above, so the loop stops with the
                        // closed arc on screen.
                        mHandlerLoading.removeCallbacks(mRunnableLoading);
                    }
                }
            }
        };

        mHandlerSuccess = new Handler();
        // Extends the check mark one step per tick. Example: viewSize 200px at density 3 starts at
        // (49, 106), takes 6 down-right steps to x 82, then 14 up-right steps to x 152 and y 59,
        // then stops posting.
        mRunnableSuccess = new Runnable() {
            @Override
            public void run() {
                // First stroke of the check: it moves down-right by (5.5, 5) until x reaches 6dp
                // left of center.
                if (successPathX < mCenterX - ResoucesUtils.getPixelFromDip(getContext(), 6)) {
                    successPathX += 5.5;
                    successPathY += 5;
                    setPaintSuccessLineTo(successPathX, successPathY);
                    mHandlerSuccess.postDelayed(mRunnableSuccess, PROGRESS_DELAY);
                } else {
                    // Second stroke: it moves up-right by (5, -5.5) until x is within centerX/4
                    // plus padding plus 6dp of the right edge. Once neither condition holds, the
                    // runnable stops re-posting.
                    if (successPathX < viewSize - (mCenterX / 4) - padding - ResoucesUtils.getPixelFromDip(getContext(), 6)) {
                        successPathX += 5;
                        successPathY -= 5.5;
                        setPaintSuccessLineTo(successPathX, successPathY);
                        mHandlerSuccess.postDelayed(mRunnableSuccess, PROGRESS_DELAY);
                    }
                }
            }
        };
        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setColor(Color.parseColor("#72AEF3"));
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setStrokeWidth(ResoucesUtils.getPixelFromDip(context, 4));
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        mPaintProgress.setStrokeJoin(Paint.Join.ROUND);
        // Filled in by onMeasure. The check-mark path starts empty, so onDraw draws nothing for it
        // until success() runs.
        mCircleRectF = new RectF();
        mSuccessPath = new Path();
        // Starts the loop during construction; onAttachedToWindow restarts it if detaching stopped
        // it before the arc closed.
        loading();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A gap of at most 109 means the closing animation has not finished. Removing first stops
        // two loops from running at once, which would double the speed.
        if (mProgressHead - mProgressFoot <= 109) {
            mHandlerLoading.removeCallbacks(mRunnableLoading);
            mHandlerLoading.postDelayed(mRunnableLoading, PROGRESS_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the arc loop is stopped here; mHandlerSuccess keeps any pending check-mark step.
        mHandlerLoading.removeCallbacks(mRunnableLoading);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The size is taken from the specs whatever their mode; drawing uses the smaller side, and
        // the circle sits in the top-left square of that size.
        viewSize = width < height ? width : height;
        setMeasuredDimension(width, height);
        mCenterX = viewSize / 2;
        mCenterY = viewSize / 2;
        // The arc rectangle is the viewSize square inset by padding on every side.
        mCircleRectF.set(padding, padding, viewSize - padding, viewSize - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleRectF, calculateProgressFoot(), calculateProgressHead(), false, mPaintProgress);
        // The success path is drawn on every frame; it stays empty until success() adds a start
        // point and mRunnableSuccess extends it.
        canvas.drawPath(mSuccessPath, mPaintProgress);

        // The failure mark is a narrow wedge from viewSize/4 down to 9dp above the three-quarter
        // line, capped by a small circle, with a 1dp dot at the three-quarter line. It uses the
        // paint color that failed() switched.
        if (isLoadingFailed) {
            Path failedPath = new Path();
            failedPath.moveTo(mCenterX - ResoucesUtils.getPixelFromDip(getContext(), 1.5f), viewSize / 4);
            failedPath.lineTo(mCenterX, viewSize * 3 / 4 - ResoucesUtils.getPixelFromDip(getContext(), 9));
            failedPath.lineTo(mCenterX + ResoucesUtils.getPixelFromDip(getContext(), 1.5f), viewSize / 4);
            failedPath.close();

            canvas.drawCircle(mCenterX, viewSize / 4, ResoucesUtils.getPixelFromDip(getContext(), 1.5f), mPaintProgress);
            canvas.drawPath(failedPath, mPaintProgress);
            canvas.drawCircle(mCenterX, viewSize * 3 / 4, ResoucesUtils.getPixelFromDip(getContext(), 1), mPaintProgress);
        }
    }

    /**
     * Sweep in degrees using integer division. Example: a gap of 25 gives 90 degrees, and 111
     * gives 399.
     */
    private int calculateProgressHead() {
        return ((mProgressHead - mProgressFoot) * 360) / maxProgress;
    }

    /**
     * Start angle in degrees; 0 degrees is the 3 o'clock position in drawArc.
     */
    private int calculateProgressFoot() {
        return (mProgressFoot * 360) / maxProgress;
    }

    private void setProgressHead(int progress) {
        mProgressHead = progress;
        postInvalidate();
    }

    private void setProgressFoot(int progress) {
        mProgressFoot = progress;
        postInvalidate();
    }

    private void setPaintSuccessLineTo(float x, float y) {
        mSuccessPath.lineTo(x, y);
        postInvalidate();
    }

    private void loading() {
        isLoading = true;
        isChange = false;
        mHandlerLoading.removeCallbacksAndMessages(null);
        mHandlerLoading.postDelayed(mRunnableLoading, PROGRESS_DELAY);
    }

    /**
     * Stops the growing-and-shrinking phase so the next tick starts closing the arc. The listener
     * is kept and called once the arc closes. A status other than SUCCESS or FAILED still closes
     * the arc but leaves the previous loadingStatus.
     */
    public void loadingComplete(OnPayLoadingListener onPayLoadingListener, int status) {
        isLoading = false;
        this.onPayLoadingListener = onPayLoadingListener;
        if (status == SUCCESS) {
            loadingStatus = SUCCESS;
            success();
        } else if (status == FAILED) {
            loadingStatus = FAILED;
            failed();
        }
    }

    /**
     * Changing the shared paint also recolors the arc and the success path on the next draw.
     */
    private void failed() {
        mPaintProgress.setColor(Color.parseColor("#ED304F"));
        isLoadingFailed = true;
    }

    private void success() {
        isLoadingFailed = false;
        // The start point uses integer division of mCenterX, so it is 0 if onMeasure has not run
        // yet. Example: mCenterX 100 with 9px padding gives x 49.
        successPathX = padding + (mCenterX / 5) * 2;   // 起点
        successPathY = mCenterY + ResoucesUtils.getPixelFromDip(getContext(), 2);
        mSuccessPath.moveTo(successPathX, successPathY);
        mHandlerSuccess.removeCallbacksAndMessages(null);
        mHandlerSuccess.postDelayed(mRunnableSuccess, PROGRESS_DELAY);
    }
}
