/*
 * Shows a list of arbitrary objects as text rows, with one selected index that can be set by
 * position, by matching toString text, or by a tap that notifies the single-item listener. The
 * inner adapter reads the shared fields mObjects, nSelectedIndex, nLayoutRes, bShowCube,
 * needHighlight and nItemPadding each time it binds a row. Setters that call notifyDataSetChanged
 * re-render the rows at once. Others, such as setNeedHight and setListItemPadding, only take
 * effect on the next rebind.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripSingleChoiceListView extends CtripBaseCommonListView {

	private static final int LIST_ITEM_DEFAULT_LAYOUT = R.layout.common_list_item_single_choice_default_layout;

	private SingleChoiceListAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * This is the same list instance the adapter reads; setListData replaces its contents in place
	 * rather than swapping the reference.
	 */
	public List<Object> mObjects;

	/**
	 * A value of -1 means no row is marked; getView compares it with each position.
	 */
	private int nSelectedIndex;
	private int nLayoutRes;

	private boolean needHighlight;

	private OnSingleItemSelectedListener mOnSingleItemSelectedListener;

	public interface OnSingleItemSelectedListener {
		void onSingleItemSelected(View view, int position, long id, Object object);
	}

	private boolean bShowCube;

	/**
	 * The padding is 10dp converted to pixels for the current screen, for example 20 px at density
	 * 2. It is applied to the left and right of every row.
	 */
	private int nItemPadding = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

	public CtripSingleChoiceListView(Context context) {
		this(context, null);
	}

	public CtripSingleChoiceListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripSingleChoiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		needHighlight = false;
		bShowCube = true;
		initObjects();
	}

	/**
	 * A resource id of 0 is ignored. getView inflates nLayoutRes only when no recycled view is
	 * passed in, so rows already built keep their layout when reused.
	 */
	public void setListItemLayout(int resid) {
		if (resid != 0) {
			nLayoutRes = resid;
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setNeedHight(boolean hightlight) {
		needHighlight = hightlight;
	}

	/**
	 * Besides storing the index, this scrolls to it and rebinds the rows. It does not call
	 * setItemChecked or check the range.
	 */
	public void setListSelectIndex(int index) {
		nSelectedIndex = index;
		setSelection(index);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rows are matched by toString text, and the first match wins; it becomes the selection and is
	 * scrolled to. The empty-list and empty-text branches set -1 or 0, but the loop still runs
	 * afterwards. If nothing matches, the earlier value stays.
	 */
	public void setListSelectedItemAndPositon(Object item) {
		if (mObjects == null || mObjects.size() == 0)
			setListSelectedIndex(-1);
		String itemText = item.toString();
		if (itemText == null || itemText.length() == 0)
			setListSelectedIndex(0);
		for (int j = 0; j < mObjects.size(); j++) {
			if (itemText.equals(mObjects.get(j).toString())) {
				setListSelectedIndex(j);
				setSelection(j);
				break;
			}

		}
	}

	public void setItemLayout(int layoutID) {
		nLayoutRes = layoutID;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An out-of-range index is still stored, and getView then marks no row. The rows are not
	 * rebound here.
	 */
	public void setListSelectedIndex(int index) {
		nSelectedIndex = index;
		if (nSelectedIndex >= 0 && nSelectedIndex < mObjects.size())
			setItemChecked(nSelectedIndex, true);
	}

	public void setListItemPadding(int itemPadding) {
		nItemPadding = itemPadding;
	}

	public void setListSelectedItem(Object item) {
		if (mObjects == null || mObjects.size() == 0)
			setListSelectedIndex(-1);
		String itemText = item.toString();
		if (itemText == null || itemText.length() == 0)
			setListSelectedIndex(0);
		for (int j = 0; j < mObjects.size(); j++) {
			if (itemText.equals(mObjects.get(j).toString())) {
				setListSelectedIndex(j);
				break;
			}

		}
	}

	/**
	 * The array is wrapped as a list, and its elements are copied into mObjects by addAll.
	 */
	public void setListData(Object objects[]) {
		setListData(Arrays.asList(objects));
	}

	public void setListData(List<? extends Object> list) {
		// A null list is ignored and the old data stays.
		if (list != null) {
			mObjects.clear();
			mObjects.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOnSingleItemSelectedListener(OnSingleItemSelectedListener listener) {
		mOnSingleItemSelectedListener = listener;
	}

	/**
	 * Called from the constructor. Every setter relies on mAdapter and mObjects created here.
	 */
	private void initObjects() {
		setSelector(getResources().getDrawable(R.drawable.common_bg_transparent));
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mObjects = new ArrayList<Object>();
		nSelectedIndex = -1;
		nLayoutRes = LIST_ITEM_DEFAULT_LAYOUT;
		mAdapter = new SingleChoiceListAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				CtripActionLogUtil.logCode("c_item");
				// The index is stored without rebinding the rows. The listener receives the parent
				// AdapterView rather than the tapped row view v.
				nSelectedIndex = index;
				if (mOnSingleItemSelectedListener != null)
					mOnSingleItemSelectedListener.onSingleItemSelected(parent, index, id, mAdapter.getItem(index));
			}
		});

	}

	public void setShowCube(boolean showCube) {
		bShowCube = showCube;
		// Unlike setOnlyShowCube, this also removes the dividers between rows.
		setDividerHeight(0);
		mAdapter.notifyDataSetChanged();
	}

	public void setOnlyShowCube(boolean showCube) {
		bShowCube = showCube;
		mAdapter.notifyDataSetChanged();
	}

	private class SingleChoiceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null instead of throwing for a position outside the list.
			Object object = null;
			try {
				object = mObjects.get(position);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (null == convertView) {
				convertView = mInflater.inflate(nLayoutRes, parent, false);
				// If the layout root is itself a TextView, it is used directly. Otherwise the
				// android.R.id.text1 child is found once and kept in the tag, so recycled rows
				// skip the lookup.
				if (convertView instanceof TextView) {
					tv = (TextView) convertView;
				} else {
					tv = (TextView) convertView.findViewById(android.R.id.text1);
					convertView.setTag(tv);
				}
			} else {
				if (convertView instanceof TextView) {
					tv = (TextView) convertView;
				} else {
					tv = (TextView) convertView.getTag();
				}

			}
			Object o = mObjects.get(position);
			if (o instanceof CharSequence) {
				tv.setText((CharSequence) o);
			} else {
				tv.setText(o.toString());
			}
			// Checkable rows show the checked state. Other rows show it as the selected state, but
			// only when needHighlight is set.
			if (tv instanceof Checkable) {
				((Checkable) tv).setChecked(nSelectedIndex == position);
			} else if (needHighlight) {
				tv.setSelected(nSelectedIndex == position);
			}
			// Backgrounds depend on position. With three items, row 0 gets the top shape, row 1
			// the middle shape and row 2 the bottom shape; a single item gets the all-rounded
			// shape.
			if (bShowCube) {
				if (position == 0) {
					if (mObjects.size() == 1) {
						convertView.setBackgroundResource(R.drawable.common_all_oval_angle_shape);
					} else {
						convertView.setBackgroundResource(R.drawable.common_top_rectangle_shape_background);
					}
				} else if (position == getCount() - 1) {
					convertView.setBackgroundResource(R.drawable.common_bottom_oval_angle_shape);
				} else {
					convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.common_price_item);
			}
			// Padding is set after the background on every bind, because setBackgroundResource can
			// replace the view's padding with the drawable's own.
			convertView.setPadding(nItemPadding, 0, nItemPadding, 0);
			return convertView;
		}

	}
}
