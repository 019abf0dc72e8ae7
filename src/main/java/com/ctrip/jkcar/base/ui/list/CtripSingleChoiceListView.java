/*
 * Shows a list of arbitrary objects as text rows with one chosen entry. Callers fill mObjects
 * through setListData and mark the choice either by index or by matching an item's toString. The
 * inner adapter reads the shared list, selected index, row layout and style flags on every bind,
 * so setters that call notifyDataSetChanged take effect at once and the others wait for the next
 * rebind. A click stores the position, logs a code and hands the row's object to the registered
 * listener.
 */
package com.ctrip.jkcar.base.ui.list;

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

import com.ctrip.jikecar.R;

import ctrip.base.ui.list.CtripBaseCommonListView;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripSingleChoiceListView extends CtripBaseCommonListView {

	/**
	 * Receives the clicked position, an id equal to that position, and the object there; the view
	 * passed in is the list itself.
	 */
	public interface OnSingleItemSelectedListener {
		void onSingleItemSelected(View view, int position, long id, Object item);
	}
	
	private static final int LIST_ITEM_DEFAULT_LAYOUT = R.layout.common_list_item_single_choice_default_layout;
	private OnSingleItemSelectedListener mOnSingleItemSelectedListener;
	private int nItemPadding;
	/**
	 * Index of the chosen row, -1 when nothing is chosen.
	 */
	private int nSelectedIndex;
	private int nLayoutRes;
	public List<Object> mObjects;
	private LayoutInflater mInflater;
	private SingleChoiceListAdapter mAdapter;
	
	private boolean needHighlight = false;
	
	private boolean bShowCube = true;

	private class SingleChoiceListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mObjects.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns null instead of failing when the position is outside the list.
			try {
				return mObjects.get(position);
			}catch(IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// When the root of a new row is not itself a TextView, the row caches its text view as
			// a tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(nLayoutRes, parent,
						false);
				if (convertView instanceof TextView) {
					textView = (TextView) convertView;
				} else {
					// 也可以是TextView
					textView = (TextView) convertView
							.findViewById(android.R.id.text1);
					convertView.setTag(textView);
				}
			} else {
				if (convertView instanceof TextView) {
					textView = (TextView) convertView;
				} else {
					// 也可以是TextView
					textView = (TextView) convertView.getTag();
				}
			}
	
			Object item = mObjects.get(position);
			if (item instanceof CharSequence) {
				textView.setText((CharSequence) item);
			} else {
				textView.setText(item.toString());
			}
			
			// A checkable row shows the choice through its checked state; other rows show it only
			// when highlighting is turned on.
			if (textView instanceof Checkable) {
				((Checkable) textView).setChecked((nSelectedIndex == position));	
			} else if(needHighlight) {
				textView.setSelected((nSelectedIndex == position));	
			}
			// Row shapes follow the row's place. With three items, row 0 takes the top shape, row
			// 1 the square one and row 2 the bottom one, while a lone item takes the fully rounded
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
			
			convertView.setPadding(nItemPadding, 0, nItemPadding, 0);
			return convertView;
		}
		
	}
	
	public CtripSingleChoiceListView(Context context) {
		 this(context, null);
	}

	
	public CtripSingleChoiceListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	public CtripSingleChoiceListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		nItemPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		initObjects();
	}
	
	/**
	 * A zero id is ignored, so the current layout stays.
	 */
	public void setListItemLayout(int resid) {
		if(resid == 0) return;
		nLayoutRes = resid;
		mAdapter.notifyDataSetChanged();
	}
	
	public void setNeedHight(boolean hightlight) {
		this.needHighlight = hightlight;
	}
	
	/**
	 * Scrolls to the index and rebinds all rows so the mark is redrawn; unlike
	 * setListSelectedIndex, it does not call setItemChecked.
	 */
	public void setListSelectIndex(int index) {
		nSelectedIndex = index;
		setSelection(index);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Picks the first row whose toString equals the item's and also scrolls to it. With no match,
	 * any index set by the checks above is kept.
	 */
	public void setListSelectedItemAndPositon(Object item) {
		if(null == mObjects || mObjects.size() == 0) {
			setListSelectedIndex(-1);
		}
		String itemStr = item.toString();
		if(null == itemStr || itemStr.length() == 0) {
			setListSelectedIndex(0);//默认第一个
		}
		for(int i = 0; i < mObjects.size(); i++) {
			if(itemStr != null && itemStr.equals(mObjects.get(i).toString())) {
				setListSelectedIndex(i);
				setSelection(i);
				break;
			}
		}
	}
	
	public void setItemLayout(int layoutID) {
		nLayoutRes = layoutID;
		mAdapter.notifyDataSetChanged();
	}
	
	public void setListSelectedIndex (int index) {
		nSelectedIndex = index;
		// The index is stored even when out of range, but only an index inside the list is marked
		// checked.
		if (nSelectedIndex >=0 && nSelectedIndex < mObjects.size()) {
			setItemChecked(nSelectedIndex, true);
		}
		
	}
	
	public void setListItemPadding(int padding) {
		nItemPadding = padding;
	}
	
	/**
	 * Matches the same way as setListSelectedItemAndPositon, but without scrolling.
	 */
	public void setListSelectedItem(Object item) {
		if(null == mObjects || mObjects.size() == 0) {
			setListSelectedIndex(-1);
		}
		String itemStr = item.toString();
		if(null == itemStr || itemStr.length() == 0) {
			setListSelectedIndex(0);//默认第一个
		}
		for(int i = 0; i < mObjects.size(); i++) {
			if(itemStr.equals(mObjects.get(i).toString())) {
				setListSelectedIndex(i);
				break;
			}
		}
	}
	
	public void setListData(Object[] objects) {
		List<Object> list = Arrays.asList(objects);//array类转换成list类
		setListData(list);
	}
	
	/**
	 * A null list is ignored; otherwise the elements are copied into mObjects, so later changes to
	 * the caller's list do not reach the adapter.
	 */
	public void setListData(List<? extends Object> objects) {
		if (objects != null){
			mObjects.clear(); 
			mObjects.addAll(objects);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void setOnSingleItemSelectedListener(OnSingleItemSelectedListener listener) {
		mOnSingleItemSelectedListener = listener;
	}
	
	
	private void initObjects() {
		setSelector(this.getResources().getDrawable(R.drawable.common_bg_transparent));
		mInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mObjects = new ArrayList<Object>();
		// Fields the adapter reads are set before setAdapter, so the first bind finds them.
		nSelectedIndex = -1;
		nLayoutRes = LIST_ITEM_DEFAULT_LAYOUT;
		mAdapter = new SingleChoiceListAdapter();
		setAdapter(mAdapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//带点击类型的点击事件
				CtripActionLogUtil.logCode("c_item");
				nSelectedIndex = position;
				if (mOnSingleItemSelectedListener != null) {
					mOnSingleItemSelectedListener.onSingleItemSelected(parent,
							position, id, mAdapter.getItem(position));
				}
			}
		});

	}


	/**
	 * Also sets the divider height to 0, which setOnlyShowCube leaves unchanged.
	 */
	public void setShowCube(boolean showCube) {
		this.bShowCube = showCube;
		setDividerHeight(0);
		mAdapter.notifyDataSetChanged();
	}


	public void setOnlyShowCube(boolean showCube) {
		bShowCube = showCube;
		mAdapter.notifyDataSetChanged();
	}

}
