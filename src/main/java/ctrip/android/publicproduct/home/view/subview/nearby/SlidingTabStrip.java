/*
 * Draws a single tab: its title centered in the view and, when selected, a pill-shaped colored
 * background behind it. The index given to setPosition picks both the title from mTabTitle and the
 * highlight color from TAB_SELECT_COLORS, so the two arrays must stay the same length and order.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.FoundationContextHolder;

class SlidingTabStrip extends View {
    public final static String[] mTabTitle = new String[] {
            "酒店",
            "景点",
            "玩乐",
            "美食",
            "购物" };
    public final static int TEXT_COLOR_SELECT = Color.parseColor("#ffffff");
    public final static int TEXT_COLOR_NORMAL = Color.parseColor("#666666");
    public final static int[] TAB_SELECT_COLORS = new int[] {
            Color.parseColor("#FD5064"),
            Color.parseColor("#4FC72F"),
            Color.parseColor("#44BECC"),
            Color.parseColor("#FDA42A"),
            Color.parseColor("#FF7900") };
    public final static int TEXT_SIZE = ResoucesUtils.getPixelFromDip(
            FoundationContextHolder.getApplication(), 14);
    public final static float SCALE_WIDTH = 0.8f;
    /**
     * Defaults to the title count, an out-of-range index that makes onDraw draw nothing until
     * setPosition is called.
     */
    private int position = mTabTitle.length;
    private boolean select;
    private Paint mPaint;
    /**
     * Reused by every onDraw call to hold the measured text bounds.
     */
    private Rect mBounds;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(TEXT_SIZE);
        mBounds = new Rect();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setSelect(boolean select) {
        this.select = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (position < mTabTitle.length) {
            float width = getWidth(), height = getHeight();
            if (select) {
                // The background spans the middle 80% of the width and the full height, with a
                // corner radius of half the height so the ends are round. For a 216 x 75 view it
                // runs from x 21.6 to 194.4 with radius 37.5.
                RectF rect = new RectF(width / 2 - width * SCALE_WIDTH / 2, 0, width / 2 + width
                        * SCALE_WIDTH / 2, height);
                mPaint.setColor(TAB_SELECT_COLORS[position]);
                canvas.drawRoundRect(rect, height / 2, height / 2, mPaint);
            }
            mPaint.setColor(select ? TEXT_COLOR_SELECT : TEXT_COLOR_NORMAL);
            mPaint.getTextBounds(mTabTitle[position], 0, mTabTitle[position].length(), mBounds);
            int width1 = mBounds.width();
            int heigh1 = mBounds.height();
            // Centers the measured text box horizontally, where halving the text width is integer
            // division. The baseline sits half the text height below the middle, raised by 3 px.
            canvas.drawText(mTabTitle[position], width / 2 - width1 / 2, height / 2 + heigh1 / 2
                    - 3, mPaint);
        }
    }
}
