/*
 * Draws one seven-column row of the calendar. With type 0 it is a month title row: a white fill, a
 * divider along the top edge and the month text. With type 2 it is a day row: a white fill, an
 * optional flashing cell and whatever a subclass paints in drawDays. Callers set the shared parent
 * with setCalendarViewBase and the data with init before layout. onSizeChanged fixes itemWidth
 * and, when needed, stores scaled cell and icon bitmaps on that parent, where every row can reuse
 * them. drawSingleDay, drawHoliday and drawVacation paint one cell in colors taken from the theme
 * by cell status, and animateDate flashes one date's cell.
 */
package ctrip.base.ui.ctcalendar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripWeekViewBase extends View {
    public static final int LABEL_DEFAULT = 0xff999999;
    public static final int PRICE_DEFAULT = 0xffff3513;
    public static final int SELECT_BG = 0xff099fde;
    /**
     * The signed int form of 0xff999999, which is the same ARGB value as LABEL_DEFAULT.
     */
    public static final int PRICE_TYPE_LABEL_COLOR = -6710887;
    /**
     * Cell states passed to drawSingleDay and filterTextColor; drawSingleDay throws on any other
     * value.
     */
    protected static final int STATUS_NORMAL = 0;
    protected static final int STATUS_CHOOSE = 1;
    protected static final int STATUS_DISABLE = 2;
    public final int NO_ENABLE_DAY = 0xffcccccc;
    public final int WORK_DAY = 0xff333333;
    public final int REST_DAY = 0xff52bce8;
    public final int SELECT_COLOR = 0xffffffff;
    private final int TEXT_SIZE_10 = 10;
    private final int TEXT_SIZE_12 = 12;
    private final int TEXT_SIZE_14 = 14;
    private final int TEXT_SIZE_15 = 15;
    private final int TEXT_SIZE_17 = 17;
    private final int TEXT_SIZE_18 = 18;
    /**
     * Two dp in pixels, used as the corner radius of a selected cell's rounded background.
     */
    protected final float mDp2;
    /**
     * Models for this row, where index i is column i; init and setmDayNumbers replace the
     * reference without copying the list.
     */
    protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<>();
    protected int mWidth;
    protected int mHeight;
    /**
     * One seventh of the view width with integer division, so up to 6 px on the right stay unused
     * (1080 px wide gives 154 each, covering 1078).
     */
    protected int itemWidth;
    protected int itemHeight;
    /**
     * size is cast to int before the multiply, so a 2.75 px dp gives 2 * 5 = 10, not 13.
     */
    protected int labelMargin;
    //Calendar样式 导航、下方线和文本
    protected CtripCalendarTheme mCalendarTheme;
    //calendar 变量
    protected float lineSize;
    /**
     * Pixels per dp; the TEXT_SIZE_* constants are multiplied by it to get paint text sizes.
     */
    protected float size;
    //CalendarView 变量
    protected CtripCalendarViewBase calendarViewBase;
    protected Paint mDayNumPaint = new Paint();
    protected Paint mDayTextPaint = new Paint();
    protected Paint mTravelDatePaint;//calendar 普通日期
    protected Paint mTravelDateSelectedPaint;//calendar 选中日期
    protected Paint mTravelDisablePaint;//calendar 不可预定日期
    protected Paint mTravelPricePaint;
    protected Paint mSmallDisTextPaint;
    protected Paint noRoomTextPaint;
    private Paint mMonthDrawPaint = new Paint();//calendar 画月份的Paint
    private Paint mLinePaint = new Paint();//calendar 画分隔线的paint
    protected Paint mPricePaint = new Paint();//calendar 价格的paint
    protected Paint mLabelPaint = new Paint();
    //渲染相关
    protected Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected RectF mDayBgRectF = new RectF();
    private Calendar animateCalendar;
    /**
     * RGB part of the flash color with no alpha byte; the update listener ORs the animated alpha
     * into the top byte.
     */
    private int animateBgColor = 0x99fde;
    /**
     * Current flash color read by drawAnimateBg; it is opaque white whenever no flash is running.
     */
    private int cellBgColor = 0xffffffff;
    private boolean drawAnimateBg = false;
    /**
     * 0 draws a month title row, 2 draws a day row, and any other value draws nothing in onDraw.
     */
    private int type;
    private String month;
    /**
     * Shared scale matrix, reset before each group of bitmaps is scaled in onSizeChanged.
     */
    private Matrix normalMatrix;
    private int workRestWidth;//图标宽度
    private int workRestHeight;//图标高度

    protected CtripWeekViewBase(Context context, CtripCalendarTheme calendarTheme) {
        super(context);
        mCalendarTheme = calendarTheme;
        mDp2 = DeviceInfoUtil.getPixelFromDip(2);
        // If resources are unavailable, paints keep their defaults and size and mHeight stay 0, so
        // the first measure pass gives the row no height.
        if (null != getResources()) {
            size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
            labelMargin = (int) size * 5;
            lineSize = 1;
            setUpPaints();
            // Row height is the calendar line height plus 4 dp, the same formula onMeasure and
            // onSizeChanged recompute.
            mHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
            workRestWidth = DeviceInfoUtil.getPixelFromDip(11);
            workRestHeight = DeviceInfoUtil.getPixelFromDip(11);
        }
    }

    /**
     * Hook for subclasses that onDraw calls for type 2 rows after the flash background; the base
     * draws nothing here.
     */
    protected void drawDays(Canvas canvas) {

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass, while the measured width is still 0, uses the constructor's mHeight;
        // later passes recompute itemWidth and the height from the spec width, and only while that
        // width is under twice the window width.
        if (this.getMeasuredWidth() == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight);
        } else {
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (specWidth < DeviceUtil.getWindowWidth() * 2) {
                itemWidth = specWidth / 7;
                itemHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
                if (0 != itemHeight) {
                    setMeasuredDimension(specWidth, itemHeight);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same width guard as onMeasure; sizes are only taken up while the width is under twice
        // the window width.
        if (w < DeviceUtil.getWindowWidth() * 2) {
            mWidth = w;
            itemWidth = mWidth / 7;
            itemHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
            mHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
            // Lays the row out again at the new height so it fills that height at once instead of
            // waiting for the next layout pass.
            if (mHeight != oldh) {
                layout(getLeft(), getTop(), getLeft() + mWidth, getTop() + mHeight);
                invalidate();
            }

            // Scaled bitmaps live on the shared parent, so they are rebuilt only while the select
            // or during bitmap is missing and a column width is known; any old copies are recycled
            // first.
            if ((calendarViewBase.getSelectBitmap() == null || calendarViewBase.getDuringBitmap() == null) && itemWidth > 0 && null != getResources()) {
                try {
                    if (calendarViewBase.getSelectBitmap() != null && !calendarViewBase.getSelectBitmap().isRecycled()) calendarViewBase.getSelectBitmap().recycle();
                    if (calendarViewBase.getDuringBitmap()!= null && !calendarViewBase.getDuringBitmap().isRecycled()) calendarViewBase.getDuringBitmap().recycle();
                    if (calendarViewBase.getNormalBitmap()!= null && !calendarViewBase.getNormalBitmap().isRecycled()) calendarViewBase.getNormalBitmap().recycle();
                    if (calendarViewBase.getSelectBackBitmap()!= null && !calendarViewBase.getSelectBackBitmap().isRecycled()) calendarViewBase.getSelectBackBitmap().recycle();
                }catch (Exception e) {}
                Bitmap selectBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_bg_dateblue);
                Bitmap duringBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_bg_date_active);
                Bitmap selectBackBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_bg_dategreen);
                Bitmap restIconBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_tag_rest);
                Bitmap workIconBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_tag_work);
                int selectBmpW = selectBmp.getWidth();
                int selectBmpH = selectBmp.getHeight();
                normalMatrix = new Matrix();
                normalMatrix.reset();
                // Both axes scale to itemWidth, giving a square cell background; a 60x50 source at
                // itemWidth 154 becomes 154x154.
                normalMatrix.postScale((float) itemWidth / selectBmpW, (float) itemWidth / selectBmpH);
                calendarViewBase.setSelectBitmap(Bitmap.createBitmap(selectBmp, 0, 0, selectBmpW, selectBmpH, normalMatrix, true));
                // The during and select-back sources are cut using the select bitmap's width and
                // height with the same matrix.
                calendarViewBase.setDuringBitmap(Bitmap.createBitmap(duringBmp, 0, 0, selectBmpW, selectBmpH, normalMatrix, true));
                calendarViewBase.setSelectBackBitmap(Bitmap.createBitmap(selectBackBmp, 0, 0, selectBmpW, selectBmpH, normalMatrix, true));
                int workBmpW = workIconBmp.getWidth();
                int workBmpH = workIconBmp.getHeight();
                normalMatrix.reset();
                // Work and rest tag icons are scaled to 11 dp by 11 dp, cut using the work icon's
                // dimensions.
                normalMatrix.postScale((float) workRestWidth / workBmpW, (float) workRestHeight / workBmpH);
                calendarViewBase.setWorkBitmap(Bitmap.createBitmap(workIconBmp, 0, 0, workBmpW, workBmpH, normalMatrix, true));
                calendarViewBase.setRestBitmap(Bitmap.createBitmap(restIconBmp, 0, 0, workBmpW, workBmpH, normalMatrix, true));
                // The full-size decoded backgrounds are released once their scaled copies exist.
                selectBmp.recycle();
                duringBmp.recycle();
                selectBackBmp.recycle();
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (type) {
            case 0:
                canvas.drawARGB(255, 255, 255, 255);
                drawXLines(canvas);
                drawMonth(canvas);
                break;
            case 2:
                canvas.drawARGB(255, 255, 255, 255);
                if (drawAnimateBg) {
                    drawAnimateBg(animateCalendar, canvas);
                }
                drawDays(canvas);
                break;
            default:
                break;
        }
    }

    public CtripCalendarViewBase getCalendarViewBase() {
        return calendarViewBase;
    }

    public void setCalendarViewBase(CtripCalendarViewBase calendarViewBase) {
        this.calendarViewBase = calendarViewBase;
    }

    /**
     * Maps an x offset to a column by truncating xOffset / itemWidth; with itemWidth 154, x 400
     * gives index 2. Offsets between -154 and 0 truncate to column 0, and an index past the list
     * returns null.
     */
    protected CalendarSelectViewHelper.CalendarModel getDateFromOffset(float xOffset) {
        int index = (int) (xOffset / itemWidth);
        CalendarSelectViewHelper.CalendarModel dayNumber = null;
        if (mDayNumbers != null && index >= 0 && index < mDayNumbers.size()) {
            dayNumber = mDayNumbers.get(index);
        }
        return dayNumber;
    }

    /**
     * Renders the whole row into a bitmap one cell wide, shifted left by selectIndex cells so only
     * that column lands in it. RGB_565 keeps no alpha.
     */
    protected View getSelectDayPopView(float offsetX) {
        int selectIndex = (int) (offsetX / itemWidth);
        Bitmap bitmap = Bitmap.createBitmap(itemWidth, mHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-selectIndex * itemWidth, 0);
        this.draw(canvas);
        ImageView iv = new ImageView(this.getContext());
        iv.setImageBitmap(bitmap);
        return iv;
    }

    /**
     * The height argument is not stored; the list is kept by reference and type chooses what
     * onDraw paints.
     */
    protected void init(int height, ArrayList<CalendarSelectViewHelper.CalendarModel> calendarModels, int type, String month) {
        mDayNumbers = calendarModels;
        this.type = type;
        this.month = month;
    }


    protected ArrayList<CalendarSelectViewHelper.CalendarModel> getmDayNumbers() {
        return mDayNumbers;
    }

    protected void setmDayNumbers(ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers) {
        this.mDayNumbers = mDayNumbers;
    }

    protected int getType() {
        return type;
    }

    // 0: month title row, 2: day row
    protected void setType(int type) {
        this.type = type;
    }

    private void drawMonth(Canvas canvas) {
        mMonthDrawPaint.getTextSize();
        // Centers the text vertically by offsetting the baseline by half of (ascent + descent);
        // with mHeight 100, ascent -30 and descent 8, y = 50 + 11 = 61.
        int y = (int) ((mHeight / 2) - ((mMonthDrawPaint.descent() + mMonthDrawPaint.ascent()) / 2));
        // Equals half the width; the paint is center-aligned, so the month text is centered across
        // the row.
        int x = (mWidth * 7 / 14);
        canvas.drawText(month, x, y, mMonthDrawPaint);
    }

    /**
     * x is the cell's horizontal center. Today's cell draws its colorless text at yText with the
     * smaller text paint, and other cells draw the day of month at yNum. Then the price label is
     * drawn near the bottom and a top tip above the number.
     */
    protected void drawSingleDay(CalendarSelectViewHelper.CalendarModel model, int i, Canvas canvas, int x, int yText, int yNum, int status) {
        String label = model.getPrice();
        int dateColor = 0;
        if (status == STATUS_DISABLE) {
            dateColor = mCalendarTheme.getDisableTextColor();
        } else if (status == STATUS_NORMAL) {
            dateColor = WORK_DAY;
        } else if (status == STATUS_CHOOSE) {
            dateColor = mCalendarTheme.getChooseTextColor();
        } else {
            throw new IllegalStateException("status not support");
        }
        //day
        if (model.isToday()) {
            mDayTextPaint.setColor(dateColor);
            canvas.drawText(model.getColorlessText(), x, yText, mDayTextPaint);
        } else {
            mDayNumPaint.setColor(dateColor);
            int dayNumber = model.getCalendar().get(Calendar.DATE);
            canvas.drawText(String.valueOf(dayNumber), x, yNum, mDayNumPaint);
        }
        //price or label
        if (!StringUtil.emptyOrNull(label)) {
            int tempColor = model.getPriceColor();
            // A holiday theme always uses the normal bottom color; other themes use it only when
            // the model's color already equals it, and use the highlight color for anything else.
            if (tempColor == mCalendarTheme.getBottomTipNormalColor() || mCalendarTheme instanceof CtripCalendarHolidayTheme) {
                tempColor = mCalendarTheme.getBottomTipNormalColor();
            } else {
                tempColor = mCalendarTheme.getBottomTipHightLightColor();
            }
            // Chosen and disabled cells override the label color picked above.
            mLabelPaint.setColor(filterTextColor(tempColor, status));
            // Despite its name, this is the label's baseline y: 10 dp above the bottom of the row.
            float textSize = mHeight - DeviceInfoUtil.getPixelFromDip(10);
            canvas.drawText(label, x, textSize, mLabelPaint);
        } else {
            LogUtil.e("calendar_test", "label is empty");
        }
        //holiday || vacation
        if (model.isHoliday()) {
            drawHoliday(canvas, status, i);
        } else {
            drawVacation(canvas, status, i);
        }
    }

    /**
     * Draws nothing unless the parent's mShowVacationIcon is set. dateType 1 draws one glyph in
     * the normal top color and dateType 2 another in the highlight color; any other type returns
     * without drawing.
     */
    public void drawVacation(Canvas canvas, int status, int i) {
        if (getCalendarViewBase().mShowVacationIcon) {
            CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
            int color = 0;
            String text = null;
            switch (model.getDateType()) {
                case 1:
                    color = mCalendarTheme.getTopTipNormalColor();
                    text = "\u73ed";
                    break;
                case 2:
                    color = mCalendarTheme.getTopTipHighLightColor();
                    text = "\u4f11";
                    break;
                default:
                    return;
            }
            // Center of column i; with itemWidth 154 and i 2 this is 385.
            float x = (itemWidth * i) + itemWidth / 2;
            // The tip baseline sits 10 px below the text size, which puts it near the top of the
            // cell.
            float y = mPaint.getTextSize() + 10;
            color = filterTextColor(color, status);
            mPaint.setColor(color);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    /**
     * Holiday cells show the model's colorless text as the top tip, highlighted when dateType is
     * 2; an empty text draws nothing.
     */
    public void drawHoliday(Canvas canvas, int status, int i) {
        CalendarSelectViewHelper.CalendarModel model = mDayNumbers.get(i);
        String text = model.getColorlessText();
        if (!TextUtils.isEmpty(text)) {
            int color = mCalendarTheme.getTopTipNormalColor();
            if (model.getDateType() == 2) {
                color = mCalendarTheme.getTopTipHighLightColor();
            }
            float x = (itemWidth * i) + itemWidth / 2;
            float y = mPaint.getTextSize() + 10;
            color = filterTextColor(color, status);
            mPaint.setColor(color);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    /**
     * 通过cell的状态过滤颜色
     *
     * @param color baseColor
     * @param status $STATUS_NORMAL, $STATUS_CHOOSE, $STATUS_DISABLE
     */
    private int filterTextColor(int color, int status) {
        // A normal status keeps the base color, while chosen and disabled always take the theme
        // color whatever the base.
        if (status == STATUS_CHOOSE) {
            color = mCalendarTheme.getChooseTextColor();
        } else if (status == STATUS_DISABLE) {
            color = mCalendarTheme.getDisableTextColor();
        }
        return color;
    }

    /**
     * 画横线
     *
     * @param canvas
     */
    private void drawXLines(Canvas canvas) {
        // A single divider along the top edge of the row, in the divider color at stroke width
        // lineSize.
        canvas.drawLine(0, 0, mWidth, 0, mLinePaint);
    }

    /*
      设置paint
     */
    private void setUpPaints() {
        // Every text paint is center-aligned, so the x that callers pass to drawText is a cell's
        // center.
        mMonthDrawPaint.setAntiAlias(true);
        mMonthDrawPaint.setTextSize(size * TEXT_SIZE_15);
        mMonthDrawPaint.setStyle(Paint.Style.FILL);
        mMonthDrawPaint.setColor(getResources().getColor(R.color.month_tv_color));
        mMonthDrawPaint.setTextAlign(Paint.Align.CENTER);

        mDayNumPaint.setAntiAlias(true);
        mDayNumPaint.setTextSize(size * TEXT_SIZE_17);
        mDayNumPaint.setStyle(Paint.Style.FILL);
        mDayNumPaint.setTextAlign(Paint.Align.CENTER);

        mDayTextPaint.setAntiAlias(true);
        mDayTextPaint.setTextSize(size * TEXT_SIZE_14);
        mDayTextPaint.setStyle(Paint.Style.FILL);
        mDayTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineSize);
        mLinePaint.setColor(getResources().getColor(R.color.calendar_divider));
        mLinePaint.setAntiAlias(true);

        // Fill for the selected cell's rounded background.
        mBgPaint.setColor(SELECT_BG);

        mPricePaint.setTextSize(size * TEXT_SIZE_10);
        mPricePaint.setAntiAlias(true);
        mPricePaint.setStyle(Paint.Style.FILL);
        mPricePaint.setTextAlign(Paint.Align.CENTER);

        mPaint.setTextSize(size * TEXT_SIZE_10);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mLabelPaint.setTextSize(size * TEXT_SIZE_10);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Each pass takes 350 ms and three reversed repeats make four passes: alpha 0 to 255, back to
     * 0, up and back again, for 1.4 s in all. A null calendar starts nothing.
     */
    public void animateDate(Calendar calendar) {
        if (calendar != null) {
            animateCalendar = calendar;
            final ValueAnimator flashAlphaAnim = ValueAnimator.ofInt(0, 255);
            flashAlphaAnim.setDuration(350);
            flashAlphaAnim.setRepeatCount(3);
            flashAlphaAnim.setRepeatMode(ValueAnimator.REVERSE);
            flashAlphaAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    drawAnimateBg = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both restore opaque white and stop drawing the flash cell.
                    cellBgColor = 0xffffffff;
                    drawAnimateBg = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cellBgColor = 0xffffffff;
                    drawAnimateBg = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            flashAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (Integer) animation.getAnimatedValue();
                    // Example: alpha 128 gives 0x80099fde.
                    cellBgColor = (alpha << 24) | animateBgColor;
                    invalidate();
                }
            });
            flashAlphaAnim.start();
        }
    }

    /**
     * Calendar.equals compares the exact millisecond time and calendar settings, so only a model
     * with an identical Calendar matches. If several match, the last one wins, and if none match
     * nothing is drawn.
     */
    private void drawAnimateBg(Calendar calendar, Canvas canvas) {
        if (calendar != null) {
            int i = -1;
            for (CalendarSelectViewHelper.CalendarModel model : mDayNumbers) {
                if (model.getCalendar().equals(calendar)) {
                    i = mDayNumbers.indexOf(model);
                }
            }
            if (i >= 0) {
                Rect rect = new Rect();
                Paint paint = new Paint();
                paint.setColor(cellBgColor);
                rect.left = itemWidth * i;
                rect.right = (itemWidth * i) + itemWidth;
                rect.bottom = mHeight;
                rect.top = 0;
                canvas.drawRect(rect, paint);
            }
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

}
