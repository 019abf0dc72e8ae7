package com.ctrip.jkcar.base.ui.ctcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ctrip.jikecar.R;

/**
 * Draws the seven weekday titles, Sunday first, centered in equal columns, in the colours of this
 * package's calendar theme.
 */
public class CtripWeekTitleView extends ctrip.base.ui.ctcalendar.CtripWeekTitleView {

    private final int TEXT_SIZE_12 = 12;

    private CtripCalendarTheme mTheme;

    protected int mWidth;

    protected int mHeight;

    private Paint mWeekDrawPaint = new Paint();
    private Paint linePaint = new Paint();

    protected float lineSize = 1;

    private final int WORK_DAY = 0xff333333;
    private final int REST_DAY = 0xff099FDE;

    private String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
    protected int mScreenWidth = 1080;
    private float size;

    private CtripWeekTitleView(Context context) {
        this(context, null);
    }

    public CtripWeekTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * size is 1dp in pixels, used to scale the 12dp text size.
     */
    public CtripWeekTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
        setUpPaints();
    }

    public void setTheme(CtripCalendarTheme theme) {
        mTheme = theme;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWeek(canvas);
    }

    private void drawWeek(Canvas canvas) {
        mWidth = getWidth();
        mHeight = getHeight();//得到当前宽高

        float textHeight = mWeekDrawPaint.getTextSize();
        // The text baseline is placed at half of height plus text size, which roughly centers the
        // glyphs vertically.
        int y = (int) ((mHeight + textHeight) / 2);

        int dateColor = WORK_DAY;
        int divide = 14;

        for (int i = 0; i < 7; i++) {
            // Centers column i at (2i+1)/14 of the width, e.g. i=0 at 1/14 and i=6 at 13/14.
            int x = (2 * i + 1) * mWidth / divide;
            // Sunday and Saturday use the theme's primary color when a theme is set, otherwise
            // REST_DAY.
            if (i == 0 || i == 6) {
                if (mTheme != null) {
                    dateColor = mTheme.getPrimaryColor();
                } else {
                    dateColor = REST_DAY;
                }
            } else {
                dateColor = WORK_DAY;
            }
            mWeekDrawPaint.setColor(dateColor);
            canvas.drawText(weeks[i], x, y, mWeekDrawPaint);
        }
    }

    /**
     * Draws the bottom divider at lineSize above the bottom edge.
     */
    private void drawXLines(Canvas canvas) {
        canvas.drawLine(0, mHeight - lineSize, mWidth, mHeight - lineSize, linePaint);
    }

    private void setUpPaints() {
        mWeekDrawPaint.setFakeBoldText(false);
        mWeekDrawPaint.setAntiAlias(true);
        mWeekDrawPaint.setTextSize(TEXT_SIZE_12 * size);//设置字体大小
        mWeekDrawPaint.setStyle(Paint.Style.FILL);
        mWeekDrawPaint.setTextAlign(Paint.Align.CENTER);

        // Replaces the field initializer's Paint with an antialiased one.
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(getResources().getColor(R.color.week_divider));
        linePaint.setAntiAlias(true);
    }

}
