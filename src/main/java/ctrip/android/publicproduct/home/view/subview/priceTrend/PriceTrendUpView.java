/*
 * Overlay drawn above the day columns: an optional month label centred on one column, and a
 * horizontal reference line with a filled, labelled tag at its left end. Its geometry mirrors
 * HomePriceTrendPriceOfDayView. setItemWidth uses the same gutter-based center formula, the month
 * baseline uses the same top gap, and setLine takes a height measured up from the bottom, as the
 * day bars do.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画上面的一条线
 */
public class PriceTrendUpView extends View {
    private final String averageText = "最低";
    private Paint mPaint;
    private float contentCenterWidth;
    private float averageHeight;

    private boolean showMonth;
    private int month;

    private final int LINE_BOARDER = 3;

    public PriceTrendUpView(Context mContext) {
        this(mContext, null);
    }

    public PriceTrendUpView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Height above the bottom edge in pixels; e.g. a view 300 tall with averageHeight 120 puts the
     * line at y = 180.
     */
    public void setLine(float averageHeight) {
        this.averageHeight = averageHeight;
        invalidate();
    }

    public void showMonth(int month) {
        this.month = month;
        // A month below 1 hides the label.
        showMonth = month >= 1;
        invalidate();
    }

    public void hideMonth() {
        showMonth = false;
        invalidate();
    }

    /**
     * Must be called before a month label is drawn; until then the center stays at 0.
     */
    public void setItemWidth(int itemViewWidth) {

        contentCenterWidth = (itemViewWidth - HomePriceTrendPriceOfDayView.LEFT_WIDTH) / 2.0f + HomePriceTrendPriceOfDayView.LEFT_WIDTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMonth(canvas);
        drwaLine(canvas);
    }

    private void drawMonth(Canvas canvas) {
        if (showMonth) {
            mPaint.setTextSize(HomePriceTrendPriceOfDayView.TEXT_SIZE);
            mPaint.setColor(HomePriceTrendPriceOfDayView.TEXT_DEFAULT_COLOR);
            mPaint.setStyle(Paint.Style.FILL);
            String mText = month + "月";
            Rect mBounds = new Rect();
            mPaint.getTextBounds(mText, 0, mText.length(), mBounds);
            int width = mBounds.width();
            int height = mBounds.height();
            canvas.drawText((mText), contentCenterWidth - width / 2, HomePriceTrendPriceOfDayView.DELIVER_4 + height, mPaint);
        }
    }

    private void drwaLine(Canvas canvas) {
        // The line and its tag both use the lower-price selection color.
        mPaint.setColor(HomePriceTrendPriceOfDayView.COLOR_LOWER_SELECT);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(LINE_BOARDER);
        Path mPath = new Path();
        mPath.moveTo(0, getHeight() - averageHeight);
        mPath.lineTo(getWidth(), getHeight() - averageHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        // 绘制线左端的文字标签
        mPaint.setStyle(Paint.Style.FILL);
        // Text size 35, stroke width 3 and the tag margins are raw pixels, not dp.
        mPaint.setTextSize(35);
        Rect mBounds = new Rect();
        mPaint.getTextBounds(averageText, 0, averageText.length(), mBounds);
        int width = mBounds.width();
        int height = mBounds.height();
        float l = 0;
        // The tag spans the text height plus 8 pixels above and below the line, and runs from the
        // left edge to 15 pixels past the text width.
        float t = getHeight() - averageHeight - height / 2f - 8;
        float r = width + 15;
        float b = getHeight() - averageHeight + height / 2f + 8;
        canvas.drawRect(l, t, r, b, mPaint);
        // White text over the tag, 5 pixels in, with its baseline half the text height below the
        // line, less 2 pixels.
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(35);
        canvas.drawText(averageText, 5, getHeight() - averageHeight + height / 2 - 2, mPaint);



    }

}
