/*
 * Shows a background image stretched to fill the view and lets the user tap up to maxCount
 * numbered markers onto it. Each press either removes the marker it hits and every marker after
 * it, or adds a 20dp square at the touch point. It then tells the ImageClickListener whether any
 * marker remains and redraws. Markers are numbered by list position, so the numbers stay
 * consecutive after a removal. Callers read the marker rectangles in view pixels with getRectList
 * and the width ratio from the last draw with getScale.
 */
package ctrip.android.view.slideviewlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ctrip.android.view.slideviewlib.ImageClickListener;
import ctrip.android.view.slideviewlib.R;

import java.util.ArrayList;

public class CTVerifyImageView extends View {
    /**
     * 默认View 宽
     */
    private final int DEFAULT_WIDTH = dip2px(300);
    /**
     * 默认View 高
     */
    private final int DEFAULT_HEIGHT = dip2px(200);
    /**
     * 打圈颜色
     */
    private int countColor = 0xff2eb02c;
    /**
     * 背景图片
     */
    private Bitmap bitmap;
    /**
     * 打圈圈 Bitmap
     */
    private Bitmap countBmp;
    /**
     * 画笔 背景画笔
     */
    private Paint bgPaint;
    /**
     * 画笔 打点画笔
     */
    private Paint countPaint;
    /**
     * 图片宽度的 Scale
     */
    private float scaleW;
    /**
     * 图片高度的 Scale
     */
    private float scaleH;
    /**
     * 背景图片区域框
     */
    private RectF bigImgRectF = new RectF();
    /**
     * 按下时的坐标X
     */
    private int lastMoiveX;
    /**
     * 按下时的坐标Y
     */
    private int lastMoiveY;
    /**
     * 最多打点数
     */
    private int maxCount = 5;
    /**
     * 打点的 Rect
     */
    private ArrayList<Rect> countList = new ArrayList<Rect>();

    /**
     * 监听
     */
    private ImageClickListener onClickListener;

    public CTVerifyImageView(Context context) {
        this(context, null);
    }

    public CTVerifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CTVerifyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);

        init();
    }

    /**
     * 设置View属性
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Initialize
     */
    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(countColor);

        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setStrokeCap(Paint.Cap.ROUND);
        countPaint.setColor(-1);
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTextSize(dip2px(10));

        // The marker image is a fixed resource and is cast to BitmapDrawable, so it must be a
        // bitmap.
        Drawable drawable = getResources().getDrawable(R.drawable.captcha);
        BitmapDrawable bD = (BitmapDrawable) drawable;
        countBmp = bD.getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        drawBg(canvas);
        // 绘制打点
        drawCount(canvas);
    }

    /**
     * 绘制背景
     */
    private void drawBg(Canvas canvas) {
        if (bitmap != null) {
            // 用于绘制缩放的bitmap
            Matrix matrix = new Matrix();
            // Width and height are scaled separately, so the image fills the view even if the
            // aspect ratios differ; a 600x400 bitmap in a 900x500 view gets 1.5 and 1.25.
            bigImgRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            scaleW = (bigImgRectF.width() * 1.0f) / bitmap.getWidth();
            scaleH = (bigImgRectF.height() * 1.0f) / bitmap.getHeight();
            matrix.setScale(scaleW, scaleH);
            canvas.drawBitmap(bitmap, matrix, bgPaint); // 画背景图
        }

    }

    /**
     * 绘制打点
     */
    private void drawCount(Canvas canvas) {
        if (countList.size() > 0) {
            for (int i = 0; i < countList.size(); i++) {
                Rect rect = countList.get(i);
                // The marker image is drawn at the rect's top-left without scaling, and the number
                // is vertically centred in the rect with the same baseline formula CTSlideView
                // uses.
                canvas.drawBitmap(countBmp, rect.left, rect.top, countPaint);
                // 计算baseline
                Paint.FontMetrics fm = countPaint.getFontMetrics();
                float fontH = fm.bottom - fm.top;
                float textBaseY = rect.bottom - (rect.height() - fontH) / 2 - fm.bottom;
                canvas.drawText((i + 1) + "", rect.left + rect.width() / 2, textBaseY, countPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: wrap_content with 1080px available at density 3 gives min(1080, 900) = 900
        // wide; an UNSPECIFIED spec gives the default.
        setMeasuredDimension(getMeasuredSize(widthMeasureSpec, DEFAULT_WIDTH),
                getMeasuredSize(heightMeasureSpec, DEFAULT_HEIGHT));
    }

    /**
     * 设置View大小
     */
    private int getMeasuredSize(int measureSpecValue, int defaultSize) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpecValue);
        int specSize = MeasureSpec.getSize(measureSpecValue);
        if (specMode == MeasureSpec.EXACTLY) {  // 明确指定了
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) { // 一般为WARP_CONTENT
            result = Math.min(specSize, defaultSize);
        }
        return result;
    }

    /**
     * 恢复背景区域的默认值
     */
    private void initDefaultSize() {
        bigImgRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchHasSearch = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean hasContains = false;
                lastMoiveX = (int) event.getX();
                lastMoiveY = (int) event.getY();
                // Iterating a copy lets markers be removed from countList without skipping
                // entries. Once one marker is hit, hasContains makes it and every later marker go
                // too, so tapping marker 2 of 4 leaves only marker 1.
                ArrayList<Rect> cloneList = (ArrayList<Rect>) countList.clone();
                for (int i = 0; i < cloneList.size(); i++) {
                    Rect rect = cloneList.get(i);
                    if (hasContains || isClickBtnOnEvent(rect, event)) {
                        countList.remove(rect);
                        hasContains = true;
                    }
                }

                // A press that removed markers never adds one, and once maxCount markers exist,
                // taps elsewhere add nothing.
                if (!hasContains && countList.size() < maxCount) {
                    Rect preRect = new Rect();
                    // A 20dp square centred on the touch point, e.g. 30px each way at density 3.
                    preRect.set(lastMoiveX - dip2px(10), lastMoiveY - dip2px(10), lastMoiveX + dip2px(10), lastMoiveY + dip2px(10));
                    countList.add(preRect);
                }

                // After every press, the listener is told whether at least one marker remains.
                if (onClickListener != null) {
                    onClickListener.onClick(countList.size() > 0);
                }

                invalidate();
                break;
        }
        return onTouchHasSearch;
    }

    /**
     * dp转化px
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private boolean isClickBtnOnEvent(Rect preRect, MotionEvent event) {
        return preRect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * view监听
     */
    public void setImageClickListener(ImageClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    /**
     * 设置背景
     */
    public void setImageBg(Bitmap bitmap) {
        // A null bitmap keeps the current one.
        if (bitmap != null) {
            this.bitmap = bitmap;
        }
    }

    /**
     * 设置最大的点数
     */
    public void setMaxCount(int maxCount) {
        // Lowering the limit below the current count removes nothing; it only stops new markers.
        this.maxCount = maxCount;
    }

    /**
     * 返回当前打点的rect集合
     */
    public ArrayList<Rect> getRectList() {
        // Returns the live list, not a copy, so the caller sees later taps.
        return countList;
    }

    /**
     * 得到比例尺
     */
    public float getScale() {
        // View width over bitmap width from the last draw; 0 until a bitmap has been drawn.
        return scaleW;
    }

    /**
     * 清空
     */
    public void reFreshAndClear() {
        // removeAll with the list itself empties it.
        countList.removeAll(countList);
        invalidate();
    }
}
