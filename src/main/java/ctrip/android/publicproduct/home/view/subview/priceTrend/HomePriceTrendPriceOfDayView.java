/*
 * Draws one day column of a price-trend chart: a bar whose height scales the day's price within a
 * range set by setDatas, the day number and weekday, an optional month label, a gutter line and,
 * when selected, a border and triangle. The constructor measures the text row heights and derives
 * the bar area from the size passed in, so the size must be known at construction. setDatas must
 * come before setItem, because setItem turns the price into a height once, using the stored range
 * and average. onDraw paints with one shared Paint; each step sets the style it needs except the
 * bar, which relies on FILL, the Paint default and what drawMonthLine leaves at the end of each
 * draw.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.FoundationContextHolder;

public class HomePriceTrendPriceOfDayView extends View {
    /**
     * Static, so one value is shared by all instances; each construction overwrites it with the
     * center of the area right of the left gutter.
     */
    public static float contentCenterWidth;        //内容显示的中线位置

    private final int PAINT_BORDER = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 2);
    /**
     * Sizes are converted from dp to pixels through the application context; the DELIVER values
     * are vertical gaps between text rows and LEFT_WIDTH is the gutter that holds the month line.
     */
    public static final int TEXT_SIZE = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 14);
    public static final int DELIVER_8 = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 8);
    public static final int DELIVER_4 = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 4);
    public static final int LEFT_WIDTH = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 8);
    public static final int TEXT_DEFAULT_COLOR = Color.parseColor("#999999");//0xFF999999
    private final int LINE_COLOR = Color.parseColor("#dddddd");
    /**
     * The eight-digit forms carry an alpha byte before RGB, so unselected bars are translucent;
     * the selected colors come from the chart view.
     */
    private final int COLOR_HIGHER_NROMAL = Color.parseColor("#5066A0FF");
    private final int COLOR_HIGHER_SELECT = HomeTravelPriceTrendView.COLOR_HIGHER;
    private final int COLOR_LOWER_NROMAL = Color.parseColor("#50FF7800");
    public static final int COLOR_LOWER_SELECT = HomeTravelPriceTrendView.COLOR_LOWER;

    private Paint mPaint;

    private PriceTrendModel.PriceOfDayModel item;
    private int viewWidth;
    private int viewHeight;
    /**
     * Range and mean stored by setDatas; they fix the bar height in getPriceHeight and choose
     * between the higher and lower palettes.
     */
    private int maxAmount;
    private int minAmount;
    private int averageAmount;
    private boolean isSelect = false;
    /**
     * Tallest bar: the view height minus the text band on top; minAmountHeight, 20% of it, is the
     * floor used for the lowest price.
     */
    private float maxAmountHeight;
    private float minAmountHeight;
    private int monthHeight;
    private int dayOfMonthHeight;
    private int dayOfWeekHeight;
    private float priceHeight;

    private boolean monthCanShow = true;//月份可显示状态

    public HomePriceTrendPriceOfDayView(Context mContext) {
        this(mContext, 0, 0);
    }


    /**
     * The size is stored before init because initParams reads viewWidth and viewHeight.
     */
    public HomePriceTrendPriceOfDayView(Context mContext, int viewWidth, int viewHeight) {
        super(mContext);
        setSize(viewWidth, viewHeight);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initParams();
    }

    /**
     * Only stores the size; the heights and center derived in initParams are computed once at
     * construction and are not recomputed here.
     */
    public void setSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    private void initParams() {
        monthHeight = getParamsHeight("月");
        dayOfMonthHeight = getParamsHeight("9");
        dayOfWeekHeight = getParamsHeight("六");
        // Subtracts the month, day and weekday rows and their gaps; e.g. viewHeight 300 with rows
        // and gaps totalling 100 leaves maxAmountHeight 200 and minAmountHeight 40.
        maxAmountHeight = viewHeight - DELIVER_4 - monthHeight - DELIVER_8 - dayOfMonthHeight - DELIVER_4 - dayOfWeekHeight - DELIVER_4;
        minAmountHeight = maxAmountHeight * 0.2f;
        // Center of the content right of the gutter: with width 100 and gutter 16, (100 - 16) / 2
        // + 16 = 58.
        contentCenterWidth = (viewWidth - LEFT_WIDTH) / 2.0f + LEFT_WIDTH;
    }


    /**
     * 获得某个金额对应的显示高度
     */
    private float getPriceHeight(int v) {
        float result = 0;
        // Maps the range linearly onto the top 80% above the 20% floor; with min 100, max 300 and
        // maxAmountHeight 200, price 200 gives 100 / 200 * 160 + 40 = 120, price 300 gives 200 and
        // price 100 gives 40.
        if (minAmount != maxAmount) {
            result = (v - minAmount) / ((maxAmount - minAmount) * 1.0f) * (maxAmountHeight * 0.8f) + minAmountHeight;
        } else {
            if (minAmount > averageAmount) {
                result = maxAmountHeight * (9 / 10.0f);
            } else if (minAmount < averageAmount) {
                result = maxAmountHeight * (3 / 10.0f);
            } else {
                result = maxAmountHeight * (5 / 10.0f);
            }
        }
        return result;
    }

    /**
     * Measures the tight bounds of one glyph at TEXT_SIZE, and leaves the paint at that size.
     */
    private int getParamsHeight(String text) {
        mPaint.setTextSize(TEXT_SIZE);
        Rect mBounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        return mBounds.height();
    }


    /**
     * Has effect only on a first-of-month day; no other day draws a month label.
     */
    public void hideMonth() {
        if (item != null && isFirstOfMonth()) {
            monthCanShow = false;
            invalidate();
        }

    }

    public void showMonth() {
        if (item != null && isFirstOfMonth()) {
            monthCanShow = true;
            invalidate();
        }
    }


    public PriceTrendModel.PriceOfDayModel getItem() {
        return item;
    }

    /**
     * A null item is ignored and the previous one kept. The height is computed here once from the
     * stored range and average, so setDatas must come first, and a later setDatas does not move
     * the bar until setItem runs again.
     */
    public void setItem(PriceTrendModel.PriceOfDayModel item) {
        if(item != null){
            this.item = item;
            priceHeight = getPriceHeight(item.price);
            invalidate();
        }
    }

    /**
     * 一波数据
     */
    public void setDatas(int maxAmount, int minAmount, int averageAmount) {
        this.maxAmount = maxAmount;
        this.minAmount = minAmount;
        this.averageAmount = averageAmount;
    }


    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Prices strictly above the average use the higher palette, and a price equal to the average
     * counts as lower; with no item the color is fully transparent.
     */
    private int getPriceColor() {
        if (item != null) {
            if (item.price > averageAmount) {
                return COLOR_HIGHER_NROMAL;
            } else {
                return COLOR_LOWER_NROMAL;
            }
        }
        return 0x00000000;
    }

    private int getTriangleColor() {
        return getBorderColor();
    }

    private int getBorderColor() {
        if (item != null) {
            if (item.price > averageAmount) {
                return COLOR_HIGHER_SELECT;
            } else {
                return COLOR_LOWER_SELECT;
            }
        }
        return 0x00000000;
    }

    /**
     * Unselected days use gray text; selected days take the same higher or lower color as the
     * border.
     */
    private int getTextColor() {
        if (isSelect) {
            if (item != null) {
                if (item.price > averageAmount) {
                    return COLOR_HIGHER_SELECT;
                } else {
                    return COLOR_LOWER_SELECT;
                }
            }
            return 0x00000000;
        }
        return TEXT_DEFAULT_COLOR;
    }

    public void select() {
        setSelect(true);
    }

    /**
     * Redraws only when the state actually changes.
     */
    public void setSelect(boolean isSelect) {
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect;
            invalidate();
        }
    }

    /**
     * Reads item directly, so an item must be set first; hideMonth and showMonth check for that
     * before calling.
     */
    public boolean isFirstOfMonth() {
        return item.isFirstDayOfMonth || item.day == 1;
    }

    public int getMonth() {
        return item != null ? item.month : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an item is set. The bar goes first so the text, border and
        // triangle paint over it.
        if (item != null) {
            drawPriceHeight(canvas);
            drawText(canvas);
            if (isSelect) {
                drawSelectLine(canvas);
                drawTriangle(canvas);
            }
            drawMonthLine(canvas);
        }

    }

    /**绘制日历背景*/
    private void drawPriceHeight(Canvas canvas) {
        mPaint.setColor(getPriceColor());
        // Fills from viewHeight - priceHeight down to the bottom, right of the gutter, so the bar
        // grows upward from the bottom edge.
        canvas.drawRect(LEFT_WIDTH, viewHeight - priceHeight, getWidth(), getHeight(), mPaint);
    }


    /**绘制选中按钮的区域的边框*/
    private void drawSelectLine(Canvas canvas) {
        mPaint.setColor(getBorderColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PAINT_BORDER);

        Path mPath = new Path();
        // Edges are inset half a stroke (integer division) so the stroke stays in the column; the
        // top sits just below the month row, and the closing bottom edge is centred half a stroke
        // below viewHeight, so its stroke falls under that line.
        mPath.moveTo(LEFT_WIDTH + PAINT_BORDER / 2, viewHeight + PAINT_BORDER / 2);
        mPath.lineTo(LEFT_WIDTH + PAINT_BORDER / 2, DELIVER_4 + monthHeight + DELIVER_4 - PAINT_BORDER / 2);
        mPath.lineTo(getWidth() - PAINT_BORDER / 2, DELIVER_4 + monthHeight + DELIVER_4 - PAINT_BORDER / 2);
        mPath.lineTo(getWidth() - PAINT_BORDER / 2, viewHeight + PAINT_BORDER / 2);
        mPath.close();

        canvas.drawPath(mPath, mPaint);
    }

    /**绘制日期的数字和周几*/
    private void drawText(Canvas canvas) {
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setColor(TEXT_DEFAULT_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFakeBoldText(false);
        Rect mBounds = new Rect();
        String text;
        int width;
        // The month label appears only on a first-of-month day while monthCanShow is true, with
        // its baseline one gap below the top.
        if (monthCanShow) {//月份可显示状态
            if(isFirstOfMonth()){
                text = item.month + "月";
                mPaint.getTextBounds(text, 0, (text).length(), mBounds);
                width = mBounds.width();
                canvas.drawText(text, contentCenterWidth - width / 2, DELIVER_4 + monthHeight, mPaint);
            }
        }
        // Selection color and bold apply to the day number and weekday only, not to the month
        // label.
        mPaint.setColor(getTextColor());
        mPaint.setFakeBoldText(isSelect);
        text = String.valueOf(item.day);
        mPaint.getTextBounds(text, 0, (text).length(), mBounds);
        width = mBounds.width();
        float x = contentCenterWidth - width / 2;
        // A day of 1 is nudged 2dp left of center; the weekday label below gets the same nudge for
        // its own case.
        if ("1".equals(text)) {
            x -= ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 2);
        }
        // Baselines stack downward: the month row, an 8dp gap, the day row, then a 4dp gap and the
        // weekday row, matching the band subtracted in initParams.
        canvas.drawText(text, x, DELIVER_4 + monthHeight + DELIVER_8 + dayOfMonthHeight, mPaint);
        text = item.dayOfWeek;
        mPaint.getTextBounds(text, 0, (text).length(), mBounds);
        width = mBounds.width();
        x = contentCenterWidth - width / 2;
        if ("日".equals(text)) {
            x -= ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 2);
        }
        canvas.drawText(text, x, DELIVER_4 + monthHeight + DELIVER_8 + dayOfMonthHeight + DELIVER_4 + dayOfWeekHeight, mPaint);
    }

    /**绘制选中后的倒三角阴影*/
    private void drawTriangle(Canvas canvas) {
        mPaint.setColor(getTriangleColor());
        mPaint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // Half-width and height are 25 raw pixels, not dp; the triangle points up from the bottom
        // edge at the column center.
        path.moveTo(contentCenterWidth - 25, viewHeight);
        path.lineTo(contentCenterWidth, viewHeight - 25);
        path.lineTo(contentCenterWidth + 25, viewHeight);
        path.close();
        canvas.drawPath(path, mPaint);

    }

    /**绘制日历左侧的灰线*/
    private void drawMonthLine(Canvas canvas) {
        mPaint.setColor(LINE_COLOR);
        mPaint.setStyle(Paint.Style.FILL);
        // A line about 1dp wide, centred in the left gutter.
        int l = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 0.5f);
        float left = LEFT_WIDTH / 2.0f - l;
        float right = LEFT_WIDTH / 2.0f + l;
        float bottom = DELIVER_4 + monthHeight + DELIVER_8 + dayOfMonthHeight + DELIVER_4 + dayOfWeekHeight;
        float top;
        // On a first-of-month day the line runs from the top edge through the month row; on other
        // days it starts below that row. It always ends at the weekday baseline.
        if (item.isFirstDayOfMonth || item.day == 1) {
            //月的第一天从 上 down
            top = 0f;
        } else {
            top = DELIVER_4 + monthHeight + DELIVER_8;
        }
        canvas.drawRect(left, top, right, bottom, mPaint);

    }


}
