/*
 * Shows a Gregorian date in two text views placed side by side: a weighted left view that takes a
 * highlight style, and a right-aligned view that can show an arrow drawable. setDateText picks the
 * layout from the type. The long layout spreads the date over both views, while the short layout
 * puts one spanned string in the left view and clears the right view. Each path formats the
 * calendar with DateUtil format 6 and asks DateUtil for a label for that date. When the label is
 * empty, it falls back to month and day plus either a week string or, when DateUtil returns
 * holiday text, that text in its own style. Both constructors run initView, so the two views exist
 * before any setter uses them.
 */
package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.Calendar;

/**
 * 该View只提供阳历类型日期文本显示。
 */
public class CtripDateTextView extends LinearLayout {
	private CtripTextView mLeftTextView;
	private CtripTextView mRightTextView;

	public static final int DATE_TYPE_LONG = 1;
	public static final int DATE_TYPE_SHORT = 2;

	/**
	 * Calendar.MONTH is zero-based, so every format call adds 1 to it; month index 0 prints as 1月.
	 */
	private static final String DATE_FORMAT_LONG_1 = "%04d年  %d月%d日";
	private static final String DATE_FORMAT_LONG_2 = "%d月%d日";
	private static final String DATE_FORMAT_LONG_3 = "%04d年";
	/**
	 * The newline puts the year on its own line beneath the month and day.
	 */
	private static final String DATE_FORMAT_SHORT = "%d月%d日\n%04d年";
	private static final String DATE_SEPARATE = "  ";
	private static final int DATE_COMMOM_STYLE = R.style.CtripDateTextViewCommonStyle;// 日期字体样式
	private static final int DATE_HIGHLIGHT_STYLE = R.style.CtripDateTextViewHighLightStyle;// 高亮显示日期字体样式
	private static final int DATE_HOLIDAY_STYLE = R.style.CtripDateTextViewCommonStyle;

	public CtripDateTextView(Context context) {
		this(context, null);
	}

	public CtripDateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mLeftTextView = new CtripTextView(getContext());
		mLeftTextView.setTextAppearance(getContext(), DATE_HIGHLIGHT_STYLE);
		// Weight 1 lets the left view take the spare width, which pushes the weight-0 right view
		// to the far end of the row.
		addView(mLeftTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		mRightTextView = new CtripTextView(getContext());
		mRightTextView.setTextAppearance(getContext(), DATE_COMMOM_STYLE);
		mRightTextView.setGravity(Gravity.RIGHT);
		mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
				R.drawable.common_icon_arrow), null);
		// Converts the 10dp padding into pixels for the current display.
		mRightTextView.setCompoundDrawablePadding(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10));
		addView(mRightTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
	}

	public void setDateText(int type, Calendar calendar) {
		setDateText(type, calendar, DATE_HIGHLIGHT_STYLE);
	}

	/**
	 * Any type other than the two constants falls back to the long layout. The short layout clears
	 * the right view so that text left by an earlier long call does not stay on screen.
	 */
	public void setDateText(int type, Calendar calendar, int highlightStyle) {
		switch (type) {
		case DATE_TYPE_LONG:
			setLongDate(calendar, highlightStyle);
			break;

		case DATE_TYPE_SHORT:
			mLeftTextView.setText(getShortDateString(calendar, highlightStyle));
			mRightTextView.setText("");
			break;

		default:
			setLongDate(calendar, highlightStyle);
			break;
		}
	}

	/** 设定尾部是否显示箭头 */
	public void setHasArrow(boolean bHasArrow) {
		if (bHasArrow) {
			mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.common_icon_arrow), null);
		} else {
			mRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	private void setLongDate(Calendar calendar, int highlightStyle) {
		// Sets the style again on each call, because highlightStyle can differ from the style
		// applied in initView.
		mLeftTextView.setTextAppearance(getContext(), highlightStyle);
		SpannableStringBuilder sbDate = new SpannableStringBuilder();
		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		// With no label, the left view gets month and day. The right view gets the year, two
		// spaces, and then either the week string or the holiday text.
		if (TextUtils.isEmpty(strDayInfo)) {
			String strDate = String.format(DATE_FORMAT_LONG_2, calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
			mLeftTextView.setText(strDate);
			String year = String.format(DATE_FORMAT_LONG_3, calendar.get(Calendar.YEAR));
			sbDate.append(year).append(DATE_SEPARATE);
			// 判断是否是法定节假日需要梯度显示
			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				// Records the length before appending, so the holiday span covers only the holiday
				// text and not the year before it.
				int holidayIdx = sbDate.length();
				sbDate.append(strHoliday);
				sbDate.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE), holidayIdx, sbDate.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mRightTextView.setText(sbDate);
		} else {
			// With a label, the left view shows the label and the right view shows the full year,
			// month and day.
			mLeftTextView.setText(strDayInfo);
			mRightTextView.setText(String.format(DATE_FORMAT_LONG_1, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
		}
	}

	/**
	 * Builds the whole long date as one string. It puts a highlight span over [0, firstIdx) and
	 * the common style on the rest. When there is holiday text, the common style stops at
	 * holidayIdx and the holiday style covers the tail.
	 */
	private SpannableString getLongDateString(Calendar calendar, int highlightStyle) {

		StringBuffer sbDate = new StringBuffer();
		boolean isHoliday = false;
		int holidayIdx = 0;
		int firstIdx = 0;
		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		if (TextUtils.isEmpty(strDayInfo)) {
			String strDate = String.format(DATE_FORMAT_LONG_2, calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
			// The index just past 日 ends the highlighted part. For "5月9日", 日 sits at index 3, so
			// firstIdx is 4 and the whole month and day are highlighted.
			firstIdx = strDate.indexOf("日") + 1;
			sbDate.append(strDate).append(DATE_SEPARATE);

			// 判断是否是法定节假日需要梯度显示
			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				isHoliday = true;
				holidayIdx = sbDate.length();
				sbDate.append(strHoliday);
			}
		} else {
			sbDate.append(strDayInfo).append(DATE_SEPARATE);
			// firstIdx is the label length here, so the separator and the full date that follow
			// get the common style.
			firstIdx = strDayInfo.length();
			sbDate.append(String.format(DATE_FORMAT_LONG_1, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));

		}

		SpannableString spanStr = new SpannableString(sbDate.toString());
		spanStr.setSpan(new TextAppearanceSpan(getContext(), highlightStyle), 0, firstIdx,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isHoliday) {
			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), firstIdx, holidayIdx,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE), holidayIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), firstIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanStr;
	}

	/**
	 * Uses the same span scheme as the long string, but formats with DATE_FORMAT_SHORT. Because
	 * firstIdx stops just past 日, the year line after the newline falls under the common style.
	 */
	private SpannableString getShortDateString(Calendar calendar, int highlightStyle) {

		StringBuffer sbDate = new StringBuffer();
		boolean isHoliday = false;
		int holidayIdx = 0;
		int firstIdx = 0;
		String strSimpleDate = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 6);
		String strDayInfo = DateUtil.getDateStrCompareToDay(strSimpleDate);
		if (TextUtils.isEmpty(strDayInfo)) {
			String strDate = String.format(DATE_FORMAT_SHORT, calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
			firstIdx = strDate.indexOf("日") + 1;
			sbDate.append(strDate).append(DATE_SEPARATE);

			// 判断是否是法定节假日需要梯度显示
			String strHoliday = DateUtil.getHolidayString(strSimpleDate);
			if (TextUtils.isEmpty(strHoliday)) {
				sbDate.append(DateUtil.getShowWeekByCalendar2(calendar));
			} else {
				isHoliday = true;
				holidayIdx = sbDate.length();
				sbDate.append(strHoliday);
			}
		} else {
			// A newline here, instead of two spaces, puts the label and the full date on separate
			// lines, matching the two-line short format.
			sbDate.append(strDayInfo).append("\n");
			firstIdx = strDayInfo.length();
			sbDate.append(String.format(DATE_FORMAT_LONG_1, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
		}

		SpannableString spanStr = new SpannableString(sbDate.toString());
		spanStr.setSpan(new TextAppearanceSpan(getContext(), highlightStyle), 0, firstIdx,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isHoliday) {

			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), firstIdx, holidayIdx,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_HOLIDAY_STYLE), holidayIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spanStr.setSpan(new TextAppearanceSpan(getContext(), DATE_COMMOM_STYLE), firstIdx, sbDate.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spanStr;
	}

}
