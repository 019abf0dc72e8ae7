/*
 * Shows a two-row tag picker that pages through a list of TopicInfoModel. init builds n tags on
 * the first row and n-1 tags plus a change button on the second, showing a window of 2n-1 items
 * that starts at mStart and wraps modulo the list size. The change button moves the window
 * forward. Tapping a tag finds its model by name within the window, updates the single or multi
 * selection, repaints, passes the selected models to OnSelectListener and logs the tap. Selection
 * is kept in two SparseBooleanArrays keyed by content index, and cloneStatus copies that state
 * from another instance.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenView extends LinearLayout
{
	/**
	 * Content index shown by the first tag slot.
	 */
	private int mStart = 0;
	private int mSecondStart = 0;
	/**
	 * Number of tag slots, 2 * rows - 1; the change button is not counted.
	 */
	private int mSinglePageTagCount;
	private List<TopicInfoModel> mContents;
	private List<TextView> mViewHolder;
	/**
	 * Content indices marked selected in the current window. Cleared when the page changes;
	 * multi-select toggles read it.
	 */
	private SparseBooleanArray mCurrentPageSelects;
	/**
	 * In multi-select, every selected content index across all pages; it drives painting and the
	 * reported list.
	 */
	private SparseBooleanArray mLastSelects;
	/**
	 * Single selected content index, or -1 when nothing is selected.
	 */
	private int mCurrentSelectIndex = -1;
	private LinearLayout mFirstLineViewLl;
	private LinearLayout mSecondLineViewLl;
	private boolean mIsMultiSelect;
	private TextView mChangeTv;
	private OnSelectListener mSelectListener;

	public ScreenView(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.home_find_des_city_filter_view, this);
		mFirstLineViewLl = (LinearLayout) view.findViewById(R.id.first_subview_ll);
		mSecondLineViewLl = (LinearLayout) view.findViewById(R.id.second_subview_ll);
		mContents = new ArrayList<>();
		mViewHolder = new ArrayList<>();
		mCurrentPageSelects = new SparseBooleanArray();
		mLastSelects = new SparseBooleanArray();
	}

	/**
	 * Each call replaces the contents, tag views and selection of the previous one. contents must
	 * be non-empty, or the modulo in refreshViews divides by zero.
	 */
	public void init(List<TopicInfoModel> contents, int inOnePageRowCount, boolean isMultiSelect)
	{
		if (inOnePageRowCount < 1)
		{
			throw new IllegalArgumentException("count < 1");
		}
		if (mContents == null)
		{
			mContents = new ArrayList<>();
		}
		mContents.clear();
		mCurrentPageSelects.clear();
		mLastSelects.clear();
		mCurrentSelectIndex = -1;
		// Each tag is detached from whichever row holds it, so a second init does not leave old
		// tags in the rows.
		for (TextView holder : mViewHolder)
		{
			((LinearLayout) holder.getParent()).removeView(holder);
		}
		mViewHolder.clear();
		// The change button is removed and added again after the new tags, so it always ends the
		// second row.
		mSecondLineViewLl.removeView(getChangeTextView());
		if (contents != null)
		{
			mContents.addAll(contents);
		}
		mIsMultiSelect = isMultiSelect;
		// Example: 3 per row gives 5 tag slots, 3 on the first row and 2 plus the change button on
		// the second. Each row's weight sum of 3 gives every child a third of the width.
		mSinglePageTagCount = inOnePageRowCount * 2 - 1;
		mFirstLineViewLl.setWeightSum(inOnePageRowCount);
		mSecondLineViewLl.setWeightSum(inOnePageRowCount);
		addView(mFirstLineViewLl, mViewHolder, inOnePageRowCount);
		addView(mSecondLineViewLl, mViewHolder, inOnePageRowCount - 1);
		mSecondLineViewLl.addView(getChangeTextView());
		setTagAttr(getChangeTextView());
		refreshViews();
	}

	/**
	 * The getters return clones, so the two views do not share selection arrays. Contents and mode
	 * are not copied, so both views must have been initialised with the same list.
	 */
	public void cloneStatus(ScreenView screenView)
	{
		mCurrentPageSelects = screenView.getCurrentPageSelects();
		mLastSelects = screenView.getLastSelects();
		mCurrentSelectIndex = screenView.getCurrentSelectIndex();
		mStart = screenView.getStart();
		refreshViews();
	}

	public void clear()
	{
		mCurrentPageSelects.clear();
		mLastSelects.clear();
		mCurrentSelectIndex = -1;
		refreshViews();
	}

	SparseBooleanArray getCurrentPageSelects()
	{
		return mCurrentPageSelects.clone();
	}

	SparseBooleanArray getLastSelects()
	{
		return mLastSelects.clone();
	}

	int getStart()
	{
		return mStart;
	}

	int getCurrentSelectIndex()
	{
		return mCurrentSelectIndex;
	}

	private void addView(LinearLayout parentView, List<TextView> viewHolder, int count)
	{
		for (int i = 0; i < count; i++)
		{
			TextView textView = createTextView();
			parentView.addView(textView);
			viewHolder.add(textView);
			setTagAttr(textView);
		}
	}

	private void setTagAttr(TextView view)
	{
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.bottomMargin = DeviceInfoUtil.getPixelFromDip(6f);
		layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(6f);
		layoutParams.leftMargin = DeviceInfoUtil.getPixelFromDip(7f);
		layoutParams.rightMargin = DeviceInfoUtil.getPixelFromDip(7f);
		layoutParams.weight = 1;
		layoutParams.width = 0;
		layoutParams.height = DeviceInfoUtil.getPixelFromDip(24f);
	}

	private void refreshViews()
	{
		for (int i = 0; i < mSinglePageTagCount; i++)
		{
			// Wraps around the list. With 7 items, mStart 5 and 5 slots, the slots show positions
			// 5, 6, 0, 1 and 2. A list shorter than the slot count repeats items.
			int position = (mStart + i) % mContents.size();
			TextView currentView = mViewHolder.get(i);
			String content = mContents.get(position).getName();
			currentView.setText(content);
		}
		refreshViewsStatus();
	}

	private void refreshViewsStatus()
	{
		for (int i = 0; i < mSinglePageTagCount; i++)
		{
			int position = (mStart + i) % mContents.size();
			TextView currentView = mViewHolder.get(i);
			if (mIsMultiSelect)
			{
				if (mLastSelects.get(position))
				{
					selectedStatus(currentView);
					// Painting also adds the index to the current-page set. Tags selected on an
					// earlier visit are marked again after a page change, so the next tap on one
					// of them deselects it.
					mCurrentPageSelects.put(position, true);
				}
				else
				{
					unselectedStatus(currentView);
				}
			}
			else
			{
				if (position == mCurrentSelectIndex)
				{
					selectedStatus(currentView);
				}
				else
				{
					unselectedStatus(currentView);
				}
			}
		}
	}

	private static void selectedStatus(TextView selectedView)
	{
		selectedView.setTextColor(0xffffffff);
		selectedView.setBackgroundResource(R.drawable.home_find_des_selected_tag_bg);
	}

	private static void unselectedStatus(TextView unselectedView)
	{
		unselectedView.setTextColor(0xff333333);
		unselectedView.setBackgroundResource(R.drawable.home_find_des_unselected_tag_bg);
	}

	private TextView createTextView()
	{
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(12);
		tab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TextView tv = (TextView) v;
				// The shown text is the only link back to a model, so selection depends on the tag
				// names.
				onSelect(tv.getText().toString());
			}
		});
		return tab;
	}

	private TextView getChangeTextView()
	{
		if (mChangeTv == null)
		{
			mChangeTv = createTextView();
			mChangeTv.setText("换一换");
			mChangeTv.setTextColor(0xff333333);
			mChangeTv.setBackgroundResource(R.drawable.home_find_des_change_tag_bg);
			mChangeTv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mCurrentPageSelects.clear();
					// Moves the window by one full page, wrapping. With 7 items and 5 slots,
					// mStart goes 0, then 5, then 3.
					mStart = (mStart + mSinglePageTagCount) % mContents.size();
					refreshViews();
					HashMap<String, Object> map = new HashMap<>();
					map.put("type", 1);
					map.put("key", "huanyihuan");
					CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
				}
			});
		}
		return mChangeTv;
	}

	private void onSelect(String content)
	{
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", 1);
		// Scans the visible window in slot order and stops at the first name match, so with
		// duplicate names the earliest slot in the window wins.
		for (int i = mStart; i < (mStart + mSinglePageTagCount); i++)
		{
			int tagIndex = i % mContents.size();
			if (content.equals(mContents.get(tagIndex).getName()))
			{
				mCurrentSelectIndex = tagIndex;
				//如果是多选，切换选中状态
				if (mIsMultiSelect)
				{
					if (mCurrentPageSelects.get(mCurrentSelectIndex))
					{
						mCurrentPageSelects.delete(mCurrentSelectIndex);
						mLastSelects.delete(mCurrentSelectIndex);
						map.put("status", 0);
					}
					else
					{
						mCurrentPageSelects.put(mCurrentSelectIndex, true);
						mLastSelects.put(mCurrentSelectIndex, true);
						map.put("status", 1);
					}
				}
				map.put("key", mContents.get(tagIndex).getId());
				// Logged positions are 1-based content indices.
				map.put("postion", tagIndex + 1);
				break;
			}
		}
		if (mCurrentSelectIndex != -1)
		{
			// In multi-select, mLastSelects already holds the selection across all pages.
			if (!mIsMultiSelect)
			{
				mLastSelects = mCurrentPageSelects.clone();
			}
			refreshViews();
			if (mSelectListener != null)
			{
				ArrayList<TopicInfoModel> models = new ArrayList<>();
				if (mIsMultiSelect)
				{
					// SparseBooleanArray keys are kept in ascending order, so models are reported
					// in list order, not in tap order.
					for (int i = 0, length = mLastSelects.size(); i < length; i++)
					{
						models.add(mContents.get(mLastSelects.keyAt(i)));
					}

				}
				else
				{
					models.add(mContents.get(mCurrentSelectIndex));
				}
				mSelectListener.onSelected(models);
			}
			CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
		}
	}

	public void setOnSelectedListener(OnSelectListener onSelectedListener)
	{
		mSelectListener = onSelectedListener;
	}

	public interface OnSelectListener
	{
		void onSelected(ArrayList<TopicInfoModel> selectedModels);
	}
}
