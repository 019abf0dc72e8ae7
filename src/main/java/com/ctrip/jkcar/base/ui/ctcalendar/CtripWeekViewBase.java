/*
 * Draws one row of a calendar: either a month title strip, with a grey background, a top divider
 * and the month text centred, or a row of seven day cells. The constructor styles the paints from
 * the screen density and computes the row height. On measure and size change the cell width
 * becomes one seventh of the row width, and scaled cell-background and tag bitmaps are built and
 * stored on the owning CtripCalendarViewBase, so setCalendarViewBase must come before layout. init
 * supplies the dates, row type and month text that onDraw switches on. Subclasses draw the cells
 * through drawDays and can use drawSingleDay. animateDate pulses a highlight behind one date's
 * cell.
 */
package com.ctrip.jkcar.base.ui.ctcalendar;

import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;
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

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CtripWeekViewBase extends View {
	/**
	 * Cell states passed as status to drawSingleDay and filterTextColor; drawSingleDay throws for
	 * any other value.
	 */
	protected static final int STATUS_NORMAL = 0;
	protected static final int STATUS_CHOOSE = 1;
	protected static final int STATUS_DISABLE = 2;  //不能选择

	public static final int PRICE_TYPE_LABEL_COLOR = 0xff999999;  //底部价格标签颜色
	public static final int PRICE_DEFAULT = 0xffff3513;  //默认价格颜色
	public static final int LABEL_BLUE = 0xff19a0f0;  //默认蓝色标签颜色
	public static final int LABEL_GREEN = 0xff2eb02c;  //默认绿色标签颜色
	public static final int LABEL_RED = 0xffff3513;  //默认红色标签颜色
	public static final int LABEL_DEFAULT = 0xff999999;  //默认标签颜色
	public static final int SELECT_BG = 0xff19a0f0;
	public static final int INTERVAL_SELECT_BG = 0xffddf1fd;

	public final int NO_ENABLE_DAY = 0xffcccccc;  //灰色/不可用
	public final int WORK_DAY = 0xff333333;  //工作日
	public final int REST_DAY = 0xff52bce8;  //休息日

	public final int SELECT_COLOR = 0xffffffff;  //选中的日期

	/**
	 * Text sizes in dp; setUpPaints multiplies them by size to get pixels.
	 */
	private final int TEXT_SIZE_10 = 10;
	private final int TEXT_SIZE_12 = 12;
	private final int TEXT_SIZE_14 = 14;
	private final int TEXT_SIZE_15 = 15;
	private final int TEXT_SIZE_17 = 17;
	private final int TEXT_SIZE_18 = 18;

	/**
	 * 这周的日期
	 */
	protected ArrayList<CalendarSelectViewHelper.CalendarModel> mDayNumbers = new ArrayList<CalendarSelectViewHelper.CalendarModel>();
	protected Paint mDayNumPaint = new Paint();
	protected Paint mDayTextPaint = new Paint();
	private Paint mMonthDrawPaint = new Paint();
	private Paint mLinePaint = new Paint();

	protected Paint mPricePaint = new Paint();
	protected Paint mLabelPaint = new Paint();
	protected Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mIntervalBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected RectF mDayBgRectF = new RectF();
	protected Paint noRoomTextPaint;

	protected Paint mSmallDisTextPaint;
	protected Paint mTravelPricePaint;
	protected Paint mTravelDatePaint;
	protected Paint mTravelDateSelectedPaint;
	protected Paint mTravelDisablePaint;

	protected CtripCalendarViewBase calendarViewBase;
	private Matrix normalMatrix;
	/**
	 * 1dp对应的像素值
	 */
	protected float size;
	protected float lineSize;
	/**
	 * Assigned before the resources check so that this final field is set even when the
	 * constructor returns early.
	 */
	protected final float mDp2;

	private int type;
	private String month;

	protected int itemHeight;
	protected int itemWidth;
	protected int mWidth;
	protected int mHeight;
	/**
	 * 是否使用四条线的模式
	 */
	protected boolean mIsShowFourLines = false;
	protected boolean mIsDefaultDisable;
	/**
	 * 日历主题
	 */
	protected CtripCalendarTheme mCalendarTheme;

	protected CtripWeekViewBase(Context context, CtripCalendarTheme theme, boolean isShowFourLines, boolean defaultDisable) {
		super(context);
		this.mCalendarTheme = theme;
		this.mIsShowFourLines = isShowFourLines;
		this.mIsDefaultDisable = defaultDisable;
		mDp2 = DeviceInfoUtil.getPixelFromDip(2);
		// Without resources, construction stops here, so size, labelMargin, mHeight and the tag
		// box size stay 0 and the paints stay unstyled.
		if (getResources() == null) {
			return;
		}
		size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics());
		// The cast applies to size before the multiply, so at a density of 2.75 this gives 2 × 5 =
		// 10, not 13.
		labelMargin = (int) size * 5;
		lineSize = 1;
		setUpPaints();
		if (mIsShowFourLines) {
			// Four-line rows add room for two lines of price text: line height + 2 × ceil(price
			// text size) − 5dp. At density 3 the price text is 30px, which adds 60 − 15 = 45px.
			mHeight = CalendarUtils.getLineHeight() + (int) Math.ceil(mPricePaint.getTextSize()) * 2 - DeviceInfoUtil.getPixelFromDip(5);
		} else {
			mHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
		}
		// The work and rest tag icons are scaled into this 11dp square box.
		workRestWidth = DeviceInfoUtil.getPixelFromDip(11);
		workRestHeight = DeviceInfoUtil.getPixelFromDip(11);
	}

	/**
	 * 子类重写此方法，实际画出数字
	 */
	protected void drawDays(Canvas canvas) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On the first pass nothing is measured yet, so it takes the spec width and the
		// constructor's height. Later passes derive the cell size from the spec width.
		if (getMeasuredWidth() == 0) {
			setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), mHeight);
		} else {
			int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			// Spec widths of two window widths or more leave itemWidth and itemHeight unchanged.
			if (specWidth < DeviceUtil.getWindowWidth() * 2) {
				// Integer division: 1080 / 7 = 154, so 2px on the right belong to no cell.
				itemWidth = specWidth / 7;
				if (mIsShowFourLines) {
					itemHeight = CalendarUtils.getLineHeight() + (int) Math.ceil(mPricePaint.getTextSize()) * 2 - DeviceInfoUtil.getPixelFromDip(5);
				} else {
					itemHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
				}
				if (itemHeight != 0) {
					setMeasuredDimension(specWidth, itemHeight);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Same width guard as onMeasure, which keeps mWidth and the cell size unchanged for widths
		// of two window widths or more.
		if (w < DeviceUtil.getWindowWidth() * 2) {
			mWidth = w;
			itemWidth = mWidth / 7;
			if (mIsShowFourLines) {
				itemHeight = CalendarUtils.getLineHeight() + (int) Math.ceil(mPricePaint.getTextSize()) * 2 - DeviceInfoUtil.getPixelFromDip(5);
				mHeight = CalendarUtils.getLineHeight() + (int) Math.ceil(mPricePaint.getTextSize()) * 2 - DeviceInfoUtil.getPixelFromDip(5);
			} else {
				itemHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
				mHeight = CalendarUtils.getLineHeight() + DeviceInfoUtil.getPixelFromDip(4);
			}
			// When the recomputed height differs from the old one, the view lays itself out again
			// at the new height and redraws.
			if (mHeight != oldh) {
				layout(getLeft(), getTop(), getLeft() + mWidth, getTop() + mHeight);
				invalidate();
			}
			// The bitmaps live on calendarViewBase, so they are rebuilt only while the select or
			// during bitmap is missing, and week views sized later reuse them; calendarViewBase
			// must already be set here.
			if (calendarViewBase.getSelectBitmap() == null || calendarViewBase.getDuringBitmap() == null) {
				if (itemWidth <= 0) {
					return;
				}
				if (getResources() == null) {
					return;
				}
				try {
					// Existing select, during, normal and select-back bitmaps are recycled before
					// replacement; any exception while recycling is ignored.
					if (calendarViewBase.getSelectBitmap() != null && !calendarViewBase.getSelectBitmap().isRecycled()) {
						calendarViewBase.getSelectBitmap().recycle();
					}
					if (calendarViewBase.getDuringBitmap() != null && !calendarViewBase.getDuringBitmap().isRecycled()) {
						calendarViewBase.getDuringBitmap().recycle();
					}
					if (calendarViewBase.getNormalBitmap() != null && !calendarViewBase.getNormalBitmap().isRecycled()) {
						calendarViewBase.getNormalBitmap().recycle();
					}
					if ((calendarViewBase.getSelectBackBitmap() != null && !calendarViewBase.getSelectBackBitmap().isRecycled())) {
						calendarViewBase.getSelectBackBitmap().recycle();
					}
				} catch (Exception e) {
				}
				Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dateblue);
				Bitmap duringBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_date_active);
				Bitmap selectBackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_bg_dategreen);
				Bitmap restBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_tag_rest);
				Bitmap workBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_tag_work);
				int width = b.getWidth();
				int height = b.getHeight();
				normalMatrix = new Matrix();
				normalMatrix.reset();
				// Both axes scale to itemWidth, so cell backgrounds come out square: a 60×60
				// resource with itemWidth 154 scales by about 2.57 to 154×154.
				normalMatrix.postScale((float) itemWidth / width, (float) itemWidth / height);
				calendarViewBase.setSelectBitmap(Bitmap.createBitmap(b, 0, 0, width, height, normalMatrix, true));
				// The during and select-back resources are cropped with the blue resource's width
				// and height, so they must be at least that large.
				calendarViewBase.setDuringBitmap(Bitmap.createBitmap(duringBitmap, 0, 0, width, height, normalMatrix, true));
				calendarViewBase.setSelectBackBitmap(Bitmap.createBitmap(selectBackBitmap, 0, 0, width, height, normalMatrix, true));
				int workWidth = workBitmap.getWidth();
				int workHeight = workBitmap.getHeight();
				normalMatrix.reset();
				// Both tag icons scale into the workRestWidth × workRestHeight box, and the rest
				// icon is cropped with the work icon's dimensions.
				normalMatrix.postScale((float) workRestWidth / workWidth, (float) workRestHeight / workHeight);
				calendarViewBase.setWorkBitmap(Bitmap.createBitmap(workBitmap, 0, 0, workWidth, workHeight, normalMatrix, true));
				calendarViewBase.setRestBitmap(Bitmap.createBitmap(restBitmap, 0, 0, workWidth, workHeight, normalMatrix, true));
				// The decoded sources are recycled only after their scaled copies exist.
				b.recycle();
				duringBitmap.recycle();
				selectBackBitmap.recycle();
			}
		}
	}

	private int workRestWidth;

	private int workRestHeight;

	@Override
	protected void onDraw(Canvas canvas) {
		// type comes from init or setType; any value other than the two cases leaves the canvas
		// untouched.
		switch (type) {
			case CtripCalendarViewBase.MONTHTITLE:
				// 绘制月标题等
				canvas.drawARGB(255, 247, 247, 247);
				drawXLines(canvas);
				drawMonth(canvas);
				break;
			case CtripCalendarViewBase.DAYSNUMBER:
				canvas.drawARGB(255, 255, 255, 255);
				// drawAnimateBg is true only while animateDate's animator runs; the highlight is
				// painted before the days so the text stays on top.
				if (drawAnimateBg) {
					drawAnimateBg(animateCalendar, canvas);
				}
				// 绘制每天的文字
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
	 * Maps an x offset to a column by truncating position / itemWidth: x = 400 with itemWidth 154
	 * gives index 2, the third date. Returns null when the index falls outside mDayNumbers.
	 */
	protected CalendarSelectViewHelper.CalendarModel getDateFromOffset(float position) {
		int index = (int) (position / itemWidth);
		if (mDayNumbers != null && index >= 0 && index < mDayNumbers.size()) {
			return mDayNumbers.get(index);
		}
		return null;
	}

	/**
	 * Draws the whole row into a bitmap one cell wide, shifted left by the column's offset so only
	 * that cell lands inside. RGB_565 keeps no alpha. Returns an ImageView showing that bitmap.
	 */
	protected View getSelectDayPopView(float position) {
		int i = (int) (position / itemWidth);

		Bitmap bitmap = Bitmap.createBitmap(itemWidth, mHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(-i * itemWidth, 0);
		draw(canvas);

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bitmap);
		return iv;
	}

	/**
	 * Stores the list reference, the row type and the month text read by onDraw; it does not
	 * invalidate, so any redraw is left to the caller.
	 */
	protected void init(int week, ArrayList<CalendarSelectViewHelper.CalendarModel> dates, int type, String month) {
		mDayNumbers = dates;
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

	protected void setType(int type) {
		this.type = type;
	}

	private void drawMonth(Canvas canvas) {
		// The baseline is half the height minus the midpoint of ascent and descent: with mHeight
		// 120, ascent −40 and descent 10 it is 60 + 15 = 75. The x value mWidth * 7 / 14 is half
		// the width in integer math.
		int centerY = (int) (mHeight / 2 - (mMonthDrawPaint.descent() + mMonthDrawPaint.ascent()) / 2);
		canvas.drawText(month, mWidth * 7 / 14, centerY, mMonthDrawPaint);
	}

	/**
	 * i is the column index, and only columns 0 and 6 count as weekend, which matches a row that
	 * starts on Sunday.
	 */
	protected boolean isWeekend(int i) {
		if (0 == i || 6 == i) {
			return true;
		}
		return false;
	}

	/**
	 * x is the centre of cell i. DAY_Y is the baseline for the day number. TOAST_Y is the baseline
	 * for "今天" and the reference for the top tip drawn above the date.
	 */
	protected void drawSingleDay(CalendarSelectViewHelper.CalendarModel dayModel, int i, Canvas canvas, int x, int TOAST_Y, int DAY_Y, int status) {
		String tempPrice;
		String priceTip;

		// 获取价格和标签
		tempPrice = dayModel.getPrice();
		priceTip = dayModel.getLabel();
		CalendarSelectViewHelper.CalendarModel singleDayModel = dayModel;

		int textColor;
		if (status == STATUS_DISABLE) {
			textColor = mCalendarTheme.getDisableTextColor();
		} else if (status == STATUS_NORMAL) {
			// In the normal state, date type 2, or a weekend column not marked type 1, uses the
			// theme's primary color. A Saturday of type 1 (班) stays WORK_DAY.
			if ((singleDayModel.getDateType() == 2) || (isWeekend(i) && singleDayModel.getDateType() != 1)) {
				textColor = mCalendarTheme.getPrimaryColor();
			} else {
				textColor = WORK_DAY;
			}
		} else if (status == STATUS_CHOOSE) {
			textColor = mCalendarTheme.getChooseTextColor();
		} else {
			throw new IllegalStateException("status not support");
		}
		// 日期
		int dateY;
		// Today's cell shows "今天" with the smaller text paint at TOAST_Y instead of the day number
		// at DAY_Y.
		if (singleDayModel.isToday()) {
			int calendarColor = textColor;
			mDayTextPaint.setColor(calendarColor);
			dateY = TOAST_Y;
			canvas.drawText("今天", x, dateY, mDayTextPaint);
		} else {
			mDayNumPaint.setColor(textColor);
			dateY = DAY_Y;
			int day = singleDayModel.getCalendar().get(Calendar.DAY_OF_MONTH);
			canvas.drawText(String.valueOf(day), x, dateY, mDayNumPaint);
		}
		// 下面价格
		if (!StringUtil.emptyOrNull(tempPrice)) {
			int priceType = singleDayModel.getPriceColor();
			// Any price color other than the theme's normal tip color becomes the highlight color,
			// except under a holiday theme, where every price uses the normal color.
			// filterTextColor then overrides both for chosen and disabled cells.
			if (priceType != mCalendarTheme.getBottomTipNormalColor() && !(mCalendarTheme instanceof CtripCalendarHolidayTheme)) {
				priceType = mCalendarTheme.getBottomTipHightLightColor();
			} else {
				priceType = mCalendarTheme.getBottomTipNormalColor();
			}
			mPricePaint.setColor(filterTextColor(priceType, status));
			if (mIsShowFourLines) {
				// The price baseline sits 1.5 price-text heights below the date, and the label one
				// more text height plus 2dp lower: date at 100 with 30px text gives the price at
				// 145 and the label at 175px + 2dp.
				float firstLabelY = dateY + mPricePaint.getTextSize() / 2 + mPricePaint.getTextSize();
				if (!StringUtil.emptyOrNull(priceTip)) {
					int textColorType = singleDayModel.getLabelColor();
					mLabelPaint.setColor(filterTextColor(textColorType, status));
					canvas.drawText(priceTip, x, firstLabelY + mPricePaint.getTextSize() + DeviceUtil.getPixelFromDip(2), mLabelPaint);
				}
				canvas.drawText(tempPrice, x, firstLabelY, mPricePaint);
			} else {
				// In two-line mode the price goes one price-text height plus 4dp below the date
				// baseline.
				canvas.drawText(tempPrice, x, dateY + mPricePaint.getTextSize() + DeviceUtil.getPixelFromDip(4), mPricePaint);
			}
		}
		// 假期类型
		if (singleDayModel.isHoliday()) {
			// Holiday days show their holiday text, and other days may show a 班/休 tag, both in the
			// same spot above the date.
			drawHoliday(canvas, status, i, TOAST_Y);
		} else {
			drawVacation(canvas, status, i, TOAST_Y);
		}
	}

	protected int labelMargin;

	private Calendar animateCalendar;
	/**
	 * No alpha byte here; the animator ORs an alpha into the top byte on every frame.
	 */
	private int animateBgColor = 0x199fde;
	private int cellBgColor = 0xffffffff;
	private boolean drawAnimateBg = false;

	/**
	 * 绘制“班”“休”标记
	 */
	public void drawVacation(Canvas canvas, int status, int i, int TOAST_Y) {
		// Only when the owning calendar's mShowVacationIcon is set. Date type 1 draws 班 and type 2
		// draws 休 in the top tip colors; any other type draws nothing.
		if (getCalendarViewBase().mShowVacationIcon) {
			CalendarSelectViewHelper.CalendarModel dayModel2 = mDayNumbers.get(i);
			String vacationstr = null;
			int location = 0;
			int vacationcolor = 0;
			switch (dayModel2.getDateType()) {
				case 1:
					vacationcolor = mCalendarTheme.getTopTipNormalColor();
					vacationstr = "班";
					break;
				case 2:
					vacationcolor = mCalendarTheme.getTopTipHighLightColor();
					vacationstr = "休";
					break;
				default:
					return;
			}
			location = itemWidth * i + itemWidth / 2;
			// Baseline is TOAST_Y minus the day-number text size minus 2dp, which puts the tag
			// above the date text.
			float tb = TOAST_Y - mDayNumPaint.getTextSize() - DeviceUtil.getPixelFromDip(2);
			mPaint.setColor(filterTextColor(vacationcolor, status));
			canvas.drawText(vacationstr, location, tb, mPaint);
		}
	}

	/**
	 * 绘制假期详细信息
	 */
	public void drawHoliday(Canvas canvas, int status, int i, int TOAST_Y) {
		// Draws the day's colorless text and skips empty text; date type 2 switches the tip to the
		// highlight color.
		CalendarSelectViewHelper.CalendarModel dayModel = mDayNumbers.get(i);
		String mText = dayModel.getColorlessText();
		if (TextUtils.isEmpty(mText)) {
			return;
		}
		int status_text = mCalendarTheme.getTopTipNormalColor();
		if (dayModel.getDateType() == 2) {
			status_text = mCalendarTheme.getTopTipHighLightColor();
		}
		int location = itemWidth * i + itemWidth / 2;
		float tb = TOAST_Y - mDayNumPaint.getTextSize() - DeviceUtil.getPixelFromDip(2);
		mPaint.setColor(filterTextColor(status_text, status));
		canvas.drawText(mText, location, tb, mPaint);
	}

	/**
	 * Chosen and disabled cells always take the theme's choose or disable color; normal cells keep
	 * the color passed in.
	 */
	protected int filterTextColor(int textColor, int status) {
		if (status == STATUS_CHOOSE) {
			textColor = mCalendarTheme.getChooseTextColor();
		} else if (status == STATUS_DISABLE) {
			textColor = mCalendarTheme.getDisableTextColor();
		}
		return textColor;
	}

	private void drawXLines(Canvas canvas) {
		canvas.drawLine(0, 0, mWidth, 0, mLinePaint);
	}

	/**
	 * Sizes are dp multiplied by size, so text follows screen density but not the user's font
	 * scale.
	 */
	private void setUpPaints() {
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
		mBgPaint.setColor(SELECT_BG);
		mIntervalBgPaint.setColor(INTERVAL_SELECT_BG);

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
	 * Alpha runs 0→255 over 350ms, repeated 3 times in reverse, so 4 passes (up, down, up, down)
	 * end back at 0 after 1400ms. A null date is ignored.
	 */
	public void animateDate(Calendar date) {
		if (date != null) {
			animateCalendar = date;
			ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 0xff);
			alphaAnimator.setDuration(350);
			alphaAnimator.setRepeatCount(3);
			alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
			alphaAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					drawAnimateBg = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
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
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int alpha = (Integer) animation.getAnimatedValue();
					// Puts the alpha into the top byte: alpha 0x80 gives 0x80199fde.
					cellBgColor = (alpha << 24) | animateBgColor;
					invalidate();
				}

			});
			alphaAnimator.start();
		}
	}

	/**
	 * Finds the column whose Calendar equals the date. Calendar.equals compares the instant and
	 * calendar settings, so time fields must match too; a later match overwrites an earlier one.
	 */
	private void drawAnimateBg(Calendar date, Canvas canvas) {
		if (date != null) {
			int index = -1;
			for (CalendarSelectViewHelper.CalendarModel model : mDayNumbers) {
				if (model.getCalendar().equals(date)) {
					index = mDayNumbers.indexOf(model);
				}
			}
			if (index >= 0) {
				Rect rect = new Rect();
				Paint paint = new Paint();
				paint.setColor(cellBgColor);
				rect.left = itemWidth * index;
				rect.right = itemWidth * index + itemWidth;
				rect.bottom = mHeight;
				rect.top = 0;
				canvas.drawRect(rect, paint);
			}
		}
	}

	/**
	 * Both are zero until onMeasure or onSizeChanged computes them.
	 */
	public int getItemWidth() {
		return itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}
}
