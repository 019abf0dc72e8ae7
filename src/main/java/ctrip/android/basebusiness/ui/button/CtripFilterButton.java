/*
 * Horizontal, centred control made of a title TextView and a square count badge, both built in
 * code; the badge appears only for positive counts. initView creates both children before applying
 * the default title and a zero count, and the public setters then update those same two TextViews.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripFilterButton extends LinearLayout {
	
	//过滤标题的默认文案
	private static final int DEFAULT_TITLE_STR = R.string.filter_btn_title;
	//过滤标题的默认样式
	private static final int DEFAULT_TITLE_STYLE = R.style.CtripFilterButtonTytleStyle;
	//过滤字符默认样式
	private static final int DEFAULT_FILTER_COUNT_STYLE = R.style.CtripFilterButtonCountTytleStyle;
	//过滤字符计数背景颜色
	private static final int DEFAULT_FILTER_COUNT_BACKGROUND = R.drawable.common_filter_button_count_color;
	//过滤字符背景颜色为空
	private static final int DEFAULT_FILTER_COUNT_EMPTY = R.drawable.common_icon_arrow_filter_selector;

	private static final int DEFAULT_FILTER_COUNT = 0;
	//过滤字体距标题右边距
	private static final int DEFAULT_FILTER_COUNT_MARGIN = 5;
	//过数字计数宽度(单位：dip)
	private static final int DEFAULT_FILTER_COUNT_WIDTH = 15;
	
	/**
	 * Drawable resource applied to the badge each time a positive count is shown.
	 */
	private int mFilterCountBackground;
	private int mFilterCountEmpty;
	private TextView mTitleTxt;
	private TextView mFilterCountTxt;
	
	public CtripFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		setGravity(Gravity.CENTER);

		//Title
		mTitleTxt = new TextView(context);
		mTitleTxt.setTextAppearance(context, DEFAULT_TITLE_STYLE);
		
		addView(mTitleTxt);
		

		//Filter Count
		mFilterCountTxt = new TextView(context);
		mFilterCountTxt.setTextAppearance(context, DEFAULT_FILTER_COUNT_STYLE);
		mFilterCountTxt.setGravity(Gravity.CENTER);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The badge is a square whose side is the width constant in dips converted to pixels, and
		// the margin constant sets its gap from the title.
		int length = DeviceUtil.getPixelFromDip(dm, DEFAULT_FILTER_COUNT_WIDTH);
		LayoutParams lp = new LayoutParams(length, length);
		lp.leftMargin = DeviceUtil.getPixelFromDip(dm, DEFAULT_FILTER_COUNT_MARGIN);
		addView(mFilterCountTxt, lp);
		
		//Set default val
		String title = context.getResources().getString(DEFAULT_TITLE_STR);
		// Defaults are applied last because setFilterCount dereferences mFilterCountTxt, which
		// exists only after the badge is added above.
		setFilterTitle(title);
		
		mFilterCountBackground = DEFAULT_FILTER_COUNT_BACKGROUND;
		mFilterCountEmpty = DEFAULT_FILTER_COUNT_EMPTY;
		setFilterCount(DEFAULT_FILTER_COUNT);
	}
	
	/**
	 * 设置过滤标题样式
	 * @param stytle
	 */
	public void setFilterTitleStyle(int stytle) {
		
		if (null != mTitleTxt) {
			mTitleTxt.setTextAppearance(getContext(), stytle);
		}
	}
	
	/**
	 * 设置过滤标题文案
	 * @param title
	 */
	public void setFilterTitle(String title) {
		
		if (null != mTitleTxt) {
			mTitleTxt.setText(title);
		}
	}
	
	
	/**
	 * A count of zero or less hides the badge with GONE, so it takes no space and the title is
	 * centred alone; a positive count such as 3 shows the text "3" on the badge background.
	 */
	public void setFilterCount(int count) {
		
		if (count > 0) {
			mFilterCountTxt.setVisibility(View.VISIBLE);
			mFilterCountTxt.setText("" + count);
			// setWidth and setHeight fix the size exactly, so the badge stays square whatever the
			// count's text length.
			mFilterCountTxt.setWidth(DeviceUtil.getPixelFromDip(DEFAULT_FILTER_COUNT_WIDTH));
			mFilterCountTxt.setHeight(DeviceUtil.getPixelFromDip(DEFAULT_FILTER_COUNT_WIDTH));
			mFilterCountTxt.setBackgroundResource(mFilterCountBackground);
			mFilterCountTxt.setGravity(Gravity.CENTER);
		}
		else {
			mFilterCountTxt.setVisibility(View.GONE);
			mTitleTxt.setGravity(Gravity.CENTER);
		}
	}
}
