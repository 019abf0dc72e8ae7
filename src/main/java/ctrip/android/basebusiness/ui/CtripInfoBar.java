/*
 * A horizontal row of two CtripTextViews, a left-aligned label that takes the spare width and a
 * right-aligned value that wraps its content, set up from XML attributes and changeable at
 * runtime. The constructor builds the children before reading attributes, because every attribute
 * setter writes into those children. The label icon, the arrow direction and drawables, and the
 * two date styles are kept in fields, so later calls such as setLabelText, setArrowType and the
 * date methods can reapply them. The date methods split one Calendar across the label and value,
 * or put it all into the label, using a highlight style and a common style.
 */
package ctrip.android.basebusiness.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.R;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Class for info button
 * 
 */
@SuppressWarnings("deprecation")
@SuppressLint("ViewConstructor")
public class CtripInfoBar extends LinearLayout {
	/**
	 * These values match the integers read from the arrow_direction attribute and are switched on
	 * in setHasArrow.
	 */
	protected final static int ARROW_DIRECTION_RIGHT = 0;
	protected final static int ARROW_DIRECTION_BOTTOM = 1;
	protected final static int ARROW_DIRECTION_UP = 2;

	/**
	 * The value read from the title gravity attribute is compared with these to place the label
	 * vertically; any other value keeps vertical centring.
	 */
	protected final static int TITLE_GRAVITY_CENTER = 0;
	protected final static int TITLE_GRAVITY_TOP = 1;
	protected final static int TITLE_GRAVITY_BOTTOM = 2;

	/**
	 * Type codes for setDateText; any other code is drawn like DATE_TYPE_LINE_SINGLE.
	 */
	public final static int DATE_TYPE_LINE_SINGLE = 1;
	public final static int DATE_TYPE_LINE_DOUBLE = 2;
	public final static int DATE_TYPE_LINE_SINGLE_WITH_FIVE = 3;

	protected CtripTextView mLabelText;
	/**
	 * Kept together with nIconWidth and nIconHeight so that setLabelText can restore the icon
	 * after a mandatory marker has replaced it.
	 */
	private Drawable mIconDrawable;
	// 和label一块使用，控制label的宽度
	protected int mLabelTexWidth;

	protected CtripTextView mValueText;

	/**
	 * Pixel gap between the label icon and the label text, applied each time setIconDrawable runs.
	 */
	protected int nDrawablePadding;

	protected int nArrowDirection;// 箭头方向

	/**
	 * A null arrow drawable makes setHasArrow load a built-in icon for that direction.
	 */
	protected Drawable mArrowDrawableDown;
	protected Drawable mArrowDrawableRight;
	protected Drawable mArrowDrawableUp;

	/**
	 * Month and day are printed without padding and the year with four digits, so month 3, day 5
	 * gives "3月5日" from DATE_FORMAT_SINGLE_2, four characters long.
	 */
	private static final String DATE_FORMAT_DOUBLE = "%d月%d日\n%04d年";
	private static final String DATE_FORMAT_SINGLE_1 = "%04d年 %d月%d日";
	private static final String DATE_FORMAT_SINGLE_2 = "%d月%d日";
	private static final String DATE_FORMAT_SINGLE_3 = "%04d年";

	/**
	 * Placed between the year or date text and the weekday or holiday text.
	 */
	private static final String DATE_SEPARATE = " ";

	// 标题对齐方式
	protected int mTitleGravity;

	// 日期文本显示,高亮显示方式
	private int dateCommonStyle = R.style.CtripInfoBarDateTextStyle;
	private int dateHighLightStyle = R.style.CtripInfoBarDateHightLightTextStyle;

	/**
	 * Icon size in pixels, stored so the icon can be drawn again at the same size.
	 */
	private int nIconHeight = 0;
	private int nIconWidth = 0;

	/**
	 * Read from attributes, then applied by the constructor once initFromAttributes returns.
	 */
	private boolean mClickable = true;

	private boolean mFoucable = true;

	public CtripInfoBar(Context context) {
		this(context, null);
	}

	public CtripInfoBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Field initializers run before the constructor body, so these fallbacks are in place when
	 * initFromAttributes reads them; subclasses may change them.
	 */
	protected int nLabelDefaultStyle = R.style.CtripInfoBarLabelNormalStyle;
	protected int nValueDefaultStyle = R.style.CtripInfoBarLabelNormalStyle;
	/**
	 * A color resource id, not a color value; setValueHintColor resolves it.
	 */
	protected int nHintColorDefault = R.color.common_edit_text_defalut_hint_color;

	/**
	 * Order matters: the children must exist before initFromAttributes calls setters on them, and
	 * clickable and focusable can only be applied after the attributes have set their flags.
	 */
	public CtripInfoBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		createChildViews();
		this.initFromAttributes(context, attrs, defStyle);

		setEnabled(true);
		setClickable(mClickable);
		setFocusable(mFoucable);

	}

	/**
	 * Reads every attribute and pushes each one through its public setter. Drawables and the arrow
	 * direction are stored before setHasArrow runs, and the icon is set before setLabelText, which
	 * reads it back.
	 */
	@SuppressWarnings("ResourceType")
	public void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CtripInfoBar, defStyle,
				R.style.CtripInfoBar);
		if (a == null)
			return;

		// Attributes left out of the layout fall back to 0, true or the constants given here,
		// merged with the CtripInfoBar default style.
		nDrawablePadding = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_drawable_padding, 0);
		mIconDrawable = a.getDrawable(R.styleable.CtripInfoBar_infobar_drawable);
		nIconWidth = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_width, 0);
		nIconHeight = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_icon_height, 0);

		mClickable = a.getBoolean(R.styleable.CtripInfoBar_infobar_clickable, true);
		mFoucable = a.getBoolean(R.styleable.CtripInfoBar_infobar_focusable, true);

		mLabelTexWidth = a.getDimensionPixelSize(R.styleable.CtripInfoBar_infobar_value_text_label_width, 0);

		mArrowDrawableDown = a.getDrawable(R.styleable.CtripInfoBar_arrowDrawableDown);
		mArrowDrawableRight = a.getDrawable(R.styleable.CtripInfoBar_arrowDrawableRight);
		mArrowDrawableUp = a.getDrawable(R.styleable.CtripInfoBar_arrowDrawableUp);

		// Stores the icon and its size so the setLabelText call just below can reuse them.
		setIconDrawable(mIconDrawable, nIconWidth, nIconHeight);

		String labelText = a.getString(R.styleable.CtripInfoBar_infobar_title_text);
		boolean isMandatory = a.getBoolean(R.styleable.CtripInfoBar_isMandatory, false);
		setLabelText(labelText, isMandatory);

		int labelStyleId = a.getResourceId(R.styleable.CtripInfoBar_infobar_title_text_appearance, nLabelDefaultStyle);
		setLabelStyle(labelStyleId);

		String valueText = a.getString(R.styleable.CtripInfoBar_infobar_value_text);
		setValueText(valueText);

		int valueStyleId = a.getResourceId(R.styleable.CtripInfoBar_infobar_value_text_appearance, nValueDefaultStyle);
		setValueStyle(valueStyleId);

		String hintText = a.getString(R.styleable.CtripInfoBar_infobar_value_hint);
		setValueHintText(hintText);

		int nValueHintColorId = a
				.getResourceId(R.styleable.CtripInfoBar_infobar_value_hint_color, nHintColorDefault);
		setValueHintColor(nValueHintColorId);

		// Stored before setHasArrow below, which picks the drawable by this direction.
		int arrowType = a.getInt(R.styleable.CtripInfoBar_arrow_direction, ARROW_DIRECTION_RIGHT);
		nArrowDirection = arrowType;
		mTitleGravity = a.getInt(R.styleable.CtripInfoBar_infobar_title_gravity, TITLE_GRAVITY_CENTER);
		// createChildViews has already centred the label; only TOP or BOTTOM change it here, and
		// any other value leaves the centring as it was.
		if (mLabelText.getLayoutParams() instanceof LayoutParams) {
			LayoutParams labelParams = (LayoutParams) mLabelText.getLayoutParams();
			if (mTitleGravity == TITLE_GRAVITY_TOP) {
				labelParams.gravity = Gravity.TOP;
			} else if (mTitleGravity == TITLE_GRAVITY_BOTTOM) {
				labelParams.gravity = Gravity.BOTTOM;
			}
			mLabelText.setLayoutParams(labelParams);
		}

		boolean hasArrow = a.getBoolean(R.styleable.CtripInfoBar_hasArrow, true);
		setHasArrow(hasArrow);

		// Read last; when the attribute is absent the field initializer values are passed back as
		// defaults and kept.
		dateCommonStyle = a.getResourceId(R.styleable.CtripInfoBar_infobar_date_common_appearance, dateCommonStyle);
		dateHighLightStyle = a.getResourceId(R.styleable.CtripInfoBar_infobar_date_highlight_appearance,
				dateHighLightStyle);

		a.recycle();
	}

	/**
	 * Runs from the constructor while mTitleGravity is still 0, so the label is centred vertically
	 * unless a subclass sets the field first.
	 */
	protected void createChildViews() {
		LayoutParams layoutParams;
		this.setGravity(Gravity.CENTER_VERTICAL);

		// Zero width with weight 1 lets the label fill whatever width the value text leaves.
		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		mLabelText = new CtripTextView(getContext());
		mLabelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		if (mTitleGravity == TITLE_GRAVITY_TOP) {
			layoutParams.gravity = Gravity.TOP;
		} else if (mTitleGravity == TITLE_GRAVITY_BOTTOM) {
			layoutParams.gravity = Gravity.BOTTOM;
		} else {
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
		}

		addView(mLabelText, layoutParams);

		// The value wraps its content, so it keeps its natural width at the right end of the row.
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mValueText = new CtripTextView(getContext());
		mValueText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// Adds 3.4 pixels between lines with a multiplier of 1, which spaces out the two-line
		// value text.
		mValueText.setLineSpacing(3.4f, 1.0f);
		addView(mValueText, layoutParams);
	}

	/**
	 * 设置填写项和文本的权重
	 * 
	 * @param i
	 *            填写项的权重
	 * @param j
	 *            文本的权重
	 */
	public void setWeight(float i, float j) {
		// Replaces both children's params with fresh weighted ones, so any title gravity set from
		// attributes is discarded; a call with 1 and 2 gives the label one third of the width.
		LayoutParams layoutParams;

		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, i);
		mLabelText.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, j);
		mValueText.setLayoutParams(layoutParams);

	}

	/**
	 * 设置填写项的宽度
	 * 
	 * @param width
	 *            label的宽度
	 */
	public void setLabelWidth(int width) {
		LayoutParams layoutParams;

		// The label gets a fixed pixel width and the value a weight of 1, so the value takes the
		// remaining width.
		layoutParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		mLabelText.setLayoutParams(layoutParams);
		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		mValueText.setLayoutParams(layoutParams);

	}

	/**
	 * 设置填写项和文本的权重
	 * 
	 * @param labelWidth
	 *            填写项的权重
	 * @param fEditWeight
	 *            文本的权重
	 */
	public void setLayoutParams(float labelWidth, float fEditWeight) {
		// Same layout as setWeight: both widths are zero and the two floats act as weights, not
		// pixel widths.
		LayoutParams layoutParams;

		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, labelWidth);
		mLabelText.setLayoutParams(layoutParams);

		layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, fEditWeight);
		mValueText.setLayoutParams(layoutParams);
	}

	/**
	 * @return the mLabelText
	 */
	public CtripTextView getmLabelText() {
		return mLabelText;
	}

	public void setLabelText(CharSequence text) {
		setLabelText(text, false);
	}

	/**
	 * A null text changes nothing, not even the icon. A mandatory label shows the required icon in
	 * place of any custom icon; otherwise the stored icon is put back, or the drawable is cleared
	 * when none is stored.
	 */
	public void setLabelText(CharSequence text, boolean isMandatory) {

		if (null != text) {
			if (isMandatory) {
				mLabelText.setCompoundDrawable(getResources().getDrawable(R.drawable.common_icon_required), 0, 0, 0);
			} else if (null != mIconDrawable) {
				setIconDrawable(mIconDrawable, nIconWidth, nIconHeight);
			} else {
				mLabelText.setCompoundDrawable(null, 0, 0, 0);
			}
			mLabelText.setText(text);
		}
	}

	public void setLabelStyle(int style) {
		// A style id of 0 means none; the layout editor preview also skips styling.
		if (style == 0 || isInEditMode())
			return;

		mLabelText.setTextAppearance(getContext(), style);

	}

	public void setIconDrawable(int resid) {
		// Ids of zero or below are ignored, so passing 0 leaves the current icon in place.
		if (resid > 0) {
			setIconDrawable(getResources().getDrawable(resid));
		}
	}

	/**
	 * 设置图标
	 * 
	 * @param drawable
	 */
	public void setIconDrawable(Drawable drawable) {
		setIconDrawable(drawable, 0, 0);
	}

	/**
	 * Stores the icon and its size first, because setLabelText reads these fields back when it
	 * restores the icon.
	 */
	public void setIconDrawable(Drawable drawable, int nwidth, int height) {
		mIconDrawable = drawable;
		this.nIconWidth = nwidth;
		this.nIconHeight = height;
		mLabelText.setCompoundDrawablePadding(nDrawablePadding);
		mLabelText.setCompoundDrawable(drawable, 0, nIconWidth, nIconHeight);
	}

	public void setValueText(String text) {
		if (null != mValueText) {
			mValueText.setText(text);
		}
	}

	/**
	 * Called by the other overloads with a String; the null check covers a call made before the
	 * children exist.
	 */
	public void setValueText(CharSequence text) {
		if (null != mValueText) {
			mValueText.setText(text);
		}
	}

	/**
	 * A null or empty list clears the value text; otherwise the list is joined by the String[]
	 * overload.
	 */
	public void setValueText(ArrayList<String> arrayList) {
		if (null != arrayList && arrayList.size() > 0) {
			String[] mString = new String[arrayList.size()];
			String[] newString = arrayList.toArray(mString);
			setValueText(newString);
		} else {
			setValueText("");
		}
	}

	/**
	 * Joins the values with line breaks and no trailing one, so {"a", "b"} becomes "a\nb"; a null
	 * or empty array clears the text.
	 */
	public void setValueText(String[] values) {
		if (null != values && values.length > 0) {
			StringBuilder sb = new StringBuilder();
			int size = values.length;
			for (int i = 0; i < size; i++) {
				sb.append(values[i]);
				if (i < size - 1)
					sb.append('\n');
			}
			setValueText(sb.toString());
		} else {
			setValueText("");
		}
	}

	public void setValueTextSize(float size) {
		if (null != mValueText) {
			mValueText.setTextSize(size);
		}
	}

	/**
	 * A style of 0, a missing value view or the layout editor preview leaves the style unchanged.
	 */
	public void setValueStyle(int style) {
		if (style == 0 || mValueText == null || isInEditMode())
			return;
		mValueText.setTextAppearance(getContext(), style);
	}

	public void setValueHintText(String text) {
		if (null != mValueText) {
			mValueText.setHint(text);
		}
	}

	/**
	 * Takes a color resource id and resolves it here; the layout editor preview is skipped.
	 */
	public void setValueHintColor(int colorId) {
		if (null != mValueText && !isInEditMode()) {
			mValueText.setHintTextColor(this.getContext().getResources().getColor(colorId));
		}
	}

	/**
	 * Only a change of direction redraws, and that redraw always shows the arrow, even if it was
	 * hidden before.
	 */
	public void setArrowType(int arrowType) {
		if (nArrowDirection != arrowType) {
			nArrowDirection = arrowType;
			setHasArrow(true);
		}
	}

	/**
	 * Hiding clears all four compound drawables of the value text. Showing places the arrow at
	 * 10dp by 10dp and then resets the drawable padding to 2dp, overriding any earlier
	 * setValueTextPadding call.
	 */
	public void setHasArrow(boolean hasArrow) {
		if (mValueText == null || isInEditMode())
			return;

		if (hasArrow) {
			Drawable arrowDrawable = null;
			// Each direction uses its drawable from attributes when one was given, otherwise a
			// built-in icon.
			switch (nArrowDirection) {
			case ARROW_DIRECTION_RIGHT:
				if (null == mArrowDrawableRight) {
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrow);
				} else {
					arrowDrawable = mArrowDrawableRight;
				}
				break;
			case ARROW_DIRECTION_BOTTOM:
				if (null == mArrowDrawableDown) {
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrowx);
				} else {
					arrowDrawable = mArrowDrawableDown;
				}
				break;
			case ARROW_DIRECTION_UP:
				if (null == mArrowDrawableUp) {
					arrowDrawable = getResources().getDrawable(R.drawable.common_icon_arrows);
				} else {
					arrowDrawable = mArrowDrawableUp;
				}
				break;
			// An unknown direction leaves arrowDrawable null.
			default:
				break;
			}// end switch

			// 箭头显示在文字右侧
			mValueText.setCompoundDrawable(arrowDrawable, 2,
					DeviceUtil.getPixelFromDip(10f), DeviceUtil.getPixelFromDip(10f));
			// 箭头与文字的距离为2dip
			mValueText.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2f));
		} else {
			mValueText.setCompoundDrawables(null, null, null, null);
		}
	}

	public CtripTextView getmValueText() {
		return mValueText;
	}

	/**
	 * Ellipsizing at the end is set on every call, whatever the flag.
	 */
	public void setTitleSingleLine(boolean isSingleLine) {
		mLabelText.setSingleLine(isSingleLine);
		mLabelText.setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setValueSingleLine(boolean isSingleLine) {
		mValueText.setSingleLine(isSingleLine);
		mValueText.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Converts dp to pixels; a later setHasArrow(true) resets this to 2dp.
	 */
	public void setValueTextPadding(float padding) {
		mValueText.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), padding));
	}

	public void setValueLeftMargin(float leftMargin) {
		// Replaces the value's params with WRAP_CONTENT and weight 1, so the value can grow into
		// spare width; the margin is converted from dp.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.leftMargin = DeviceUtil.getPixelFromDip(leftMargin);
		mValueText.setLayoutParams(layoutParams);
	}

	public void setValueGravity(int nGravity) {
		mValueText.setGravity(nGravity);
	}

	public void setDateText(Calendar calendar) {
		setDateText(DATE_TYPE_LINE_SINGLE, calendar);
	}

	/**
	 * Puts the whole two-line date into the label and clears the value text.
	 */
	public void setDateTextForFreetrip(Calendar calendar) {
		mLabelText.setText(getShortDateStringForFreetrip(calendar));
		mValueText.setText("");
	}

	/**
	 * 设置日期文本
	 * 
	 * @param type
	 * @param calendar
	 */
	public void setDateText(int type, Calendar calendar) {

		// DATE_TYPE_LINE_DOUBLE puts all the text into the label and blanks the value; the
		// single-line types split the date between label and value.
		switch (type) {
		case DATE_TYPE_LINE_SINGLE:
			this.setLongDate(calendar);
			break;
		case DATE_TYPE_LINE_SINGLE_WITH_FIVE:
			this.setLongDateWithFive(calendar);
			break;
		case DATE_TYPE_LINE_DOUBLE:
			mLabelText.setText(getShortDateString(calendar));
			mValueText.setText("");
			break;
		default:
			this.setLongDate(calendar);
			break;
		}
	}

	/**
	 * Builds two lines: the month and day in the highlight style, then the year and a note in the
	 * common style. The note is the holiday text if there is one, else the day text from DateUtil,
	 * else the weekday.
	 */
	private SpannableString getShortDateStringForFreetrip(Calendar calendar) {
		String line1 = String.format(CtripInfoBar.DATE_FORMAT_SINGLE_2, calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		String line2_1 = String.format(CtripInfoBar.DATE_FORMAT_SINGLE_3, calendar.get(Calendar.YEAR));

		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);

		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		String strHoliday = DateUtil.getHolidayString(strSimpleDate);
		String lin2_2 = "";

		if (!StringUtil.emptyOrNull(strHoliday)) {
			lin2_2 = strHoliday;
		} else if (!StringUtil.emptyOrNull(strDayInfo)) {
			lin2_2 = strDayInfo;
		} else {
			lin2_2 = DateUtil.getShowWeekByCalendar2(calendar);
		}

		// The common span starts exactly where the highlight span ends, so no character is left
		// without a style.
		SpannableString spanStr = new SpannableString(line1 + "\n" + line2_1 + CtripInfoBar.DATE_SEPARATE + lin2_2);
		spanStr.setSpan(new TextAppearanceSpan(getContext(), dateHighLightStyle), 0, line1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), line1.length(), spanStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}

	/**
	 * When DateUtil gives no day text, the highlighted part is the month and day and runs up to
	 * and including "日"; for month 3, day 5 firstIdx is 4, and the year and weekday or holiday are
	 * in the common style. Otherwise the day text is highlighted and the full date follows on a
	 * second line.
	 */
	private SpannableString getShortDateString(Calendar calendar) {
		boolean isHoliday = false;
		int firstIdx = 0;
		int holidayIdx = 0;
		StringBuffer sbDate = new StringBuffer();

		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);

		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		if (TextUtils.isEmpty(strDayInfo)) {
			String strDate = String.format(DATE_FORMAT_DOUBLE, (calendar.get(Calendar.MONTH) + 1),
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));

			// Finds the first "日", which ends the month-day part; the year line that follows has
			// no "日".
			firstIdx = strDate.indexOf("日") + 1;
			sbDate.append(strDate).append(DATE_SEPARATE);

			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				isHoliday = true;
				// Marks where the holiday text starts, after the date and the separator.
				holidayIdx = sbDate.length();
				sbDate.append(strHoliday);
			}

		} else {
			// firstIdx stops before this line break, so the break and the full date fall inside
			// the common span.
			sbDate.append(strDayInfo).append("\n");
			firstIdx = strDayInfo.length();

			sbDate.append(String.format(DATE_FORMAT_SINGLE_1, calendar.get(Calendar.YEAR),
					(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
		}

		SpannableString spanStr = new SpannableString(sbDate.toString());
		spanStr.setSpan(new TextAppearanceSpan(getContext(), dateHighLightStyle), 0, firstIdx,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Both holiday spans use dateCommonStyle, so the holiday text looks the same as the year
		// before it.
		if (isHoliday) {
			spanStr.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), firstIdx, holidayIdx,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), holidayIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanStr.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), firstIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanStr;
	}

	/**
	 * Applies the date styles to the whole label and value first, replacing any earlier label or
	 * value style, so a date shown later must be restyled by the caller. With no day text from
	 * DateUtil, the label shows the month and day and the value shows the year plus the weekday or
	 * holiday.
	 */
	private void setLongDate(Calendar calendar) {
		mLabelText.setTextAppearance(getContext(), dateHighLightStyle);
		mValueText.setTextAppearance(getContext(), dateCommonStyle);

		SpannableStringBuilder sbDate = new SpannableStringBuilder();

		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);

		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		if (TextUtils.isEmpty(strDayInfo)) {

			// for 拆分
			String strDate = String.format(DATE_FORMAT_SINGLE_2, (calendar.get(Calendar.MONTH) + 1),
					calendar.get(Calendar.DAY_OF_MONTH));
			mLabelText.setText(strDate);

			String year = String.format(DATE_FORMAT_SINGLE_3, calendar.get(Calendar.YEAR));
			sbDate.append(year).append(DATE_SEPARATE);

			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				// The value already has the common appearance, but the holiday text also gets its
				// own span in that style.
				int holidayIdx = sbDate.length();
				sbDate.append(strHoliday);

				sbDate.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), holidayIdx, sbDate.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mValueText.setText(sbDate);

		} else {
			mLabelText.setText(strDayInfo);
			mValueText.setText(String.format(DATE_FORMAT_SINGLE_1, calendar.get(Calendar.YEAR),
					(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * Works like setLongDate but asks DateUtil.getFiveDateStrCompareToDay for the day text.
	 */
	private void setLongDateWithFive(Calendar calendar) {
		mLabelText.setTextAppearance(getContext(), dateHighLightStyle);
		mValueText.setTextAppearance(getContext(), dateCommonStyle);

		SpannableStringBuilder sbDate = new SpannableStringBuilder();

		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);

		String strDayInfo = DateUtil.getFiveDateStrCompareToDay(strSimpleDate);
		if (TextUtils.isEmpty(strDayInfo)) {

			// for 拆分
			String strDate = String.format(DATE_FORMAT_SINGLE_2, (calendar.get(Calendar.MONTH) + 1),
					calendar.get(Calendar.DAY_OF_MONTH));
			mLabelText.setText(strDate);

			String year = String.format(DATE_FORMAT_SINGLE_3, calendar.get(Calendar.YEAR));
			sbDate.append(year).append(DATE_SEPARATE);

			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				int holidayIdx = sbDate.length();
				sbDate.append(strHoliday);

				sbDate.setSpan(new TextAppearanceSpan(getContext(), dateCommonStyle), holidayIdx, sbDate.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mValueText.setText(sbDate);

		} else {
			mLabelText.setText(strDayInfo);
			mValueText.setText(String.format(DATE_FORMAT_SINGLE_1, calendar.get(Calendar.YEAR),
					(calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * A negative id keeps the current style, while 0 is stored as given. Only later date calls use
	 * the new styles; text already shown keeps its spans.
	 */
	public void setDateStyle(int commonStyle, int highLightStyle) {
		if (commonStyle >= 0) {
			this.dateCommonStyle = commonStyle;
		}

		if (highLightStyle >= 0) {
			this.dateHighLightStyle = highLightStyle;
		}
	}

}
