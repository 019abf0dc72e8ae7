/*
 * Shows a horizontally scrolling strip of text tabs built from a list of labels. One tab is drawn
 * in white and the others in translucent white. setCategorys stores the list and rebuilds every
 * tab through addChildren, highlighting the requested index. Each tab's click comes back to
 * onClick, which recolours all tabs, remembers the clicked view as the selection and reports its
 * label and index to the registered listener.
 */
package ctrip.base.ui.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryContainer extends HorizontalScrollView implements
		View.OnClickListener {

	public static final int TEXT_SIZE = 15;
	private View mCurrentFocusView;
	private OnCategoryChangeListener mListener;
	private ArrayList<String> mCategorys;
	private LinearLayout mContainer;
	/**
	 * ARGB colour for unselected tabs: white at alpha 0x80, so roughly half opacity.
	 */
	private final int COMMON_TEXT_COLOR = 0x80ffffff;

	public CategoryContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		// A HorizontalScrollView takes one direct child, so every tab lives inside this single
		// LinearLayout.
		addView(mContainer, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	public CategoryContainer(Context context) {
		this(context, null);
	}

	/**
	 * 设置标题信息
	 * 
	 * @param categorys
	 *            ArrayList<String> 标题数组集合
	 */
	public void setCategorys(ArrayList<String> categorys, int selectecdIndex) {
		// The list is kept by reference, so later changes to it affect which label onClick reports
		// for an index.
		if (categorys == null) {
			throw new NullPointerException("Categorys should not be null");
		}
		mCategorys = categorys;
		addChildren(selectecdIndex);
	}

	public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
		mListener = listener;
	}

	private void addChildren(int selectecdIndex) {
		int N = mCategorys.size();
		// With two or fewer labels the strip is emptied and hidden, for example when the activity
		// has only 全部 and one real category.
		if (N <= 2) {
			mContainer.removeAllViews();
			setVisibility(View.GONE);
			return;
		} else {
			setVisibility(View.VISIBLE);
			mContainer.removeAllViews();
		}
		int categoryWidth = 0;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// With up to four tabs they share the screen evenly, e.g. a 1080 px screen and 3 tabs
		// gives 360 px each. With more, each is screen/4.5 (240 px here), so half a tab shows at
		// the edge and the strip scrolls.
		if (N <= 4) {
			categoryWidth = screenWidth / N;
		} else {
			categoryWidth = (int) (screenWidth / 4.5f);
		}

		for (String category : mCategorys) {
			TextView textView = getTextView(category);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(categoryWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mContainer.addView(textView, params);
		}
		// getChildAt returns null for an index outside the tabs, and then no tab is highlighted
		// and mCurrentFocusView stays null.
		mCurrentFocusView = mContainer.getChildAt(selectecdIndex);
		if (mCurrentFocusView != null && mCurrentFocusView instanceof TextView) {
			((TextView) mCurrentFocusView).setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already selected changes nothing and does not call the listener.
		if (mCurrentFocusView != v) {
			int N = mContainer.getChildCount();
			for (int i = 0; i < N; i++) {
				View child = mContainer.getChildAt(i);
				// The cast relies on every child having been created by getTextView.
				TextView textView = (TextView) child;
				if (child == v) {
					textView.setTextColor(Color.WHITE);
					// The size check keeps the callback from reading past mCategorys if it was
					// changed after the tabs were built.
					if (mListener != null && i < mCategorys.size()) {
						mListener.onCategoryChange(mCategorys.get(i), i);
					}
				} else {
					textView.setTextColor(COMMON_TEXT_COLOR);
				}
			}
			mCurrentFocusView = v;
		}
	}

	/**
	 * 获取标题控件
	 * 
	 * @param category
	 *            String 标题文字
	 * @return TextView 标题控件
	 */
	private TextView getTextView(String category) {
		TextView textView = new TextView(getContext());
		textView.setText(category);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
		textView.setGravity(Gravity.CENTER);
		// Making the tab clickable with this class as its listener is what routes taps into
		// onClick.
		textView.setFocusable(true);
		textView.setTextColor(COMMON_TEXT_COLOR);
		textView.setClickable(true);
		textView.setOnClickListener(this);
		return textView;
	}

	public interface OnCategoryChangeListener {
		void onCategoryChange(String category, int index);
	}
}
