/*
 * Shows a WheelAdapter's items in a BaseWheelPickerView, turning each item into a WheelPickerItem
 * whose label and value are both its display text. The base class's value serves as the selected
 * item index. Value-change events are forwarded to an item-selected listener with the new index.
 */
package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WheelPickerView extends BaseWheelPickerView {
	
	private WheelAdapter mWheelAdapter;

	public WheelPickerView(Context context) {
		super(context);
	}
	
	public WheelPickerView(Context context, AttributeSet attrs){
		super(context , attrs);
	}
	
	public WheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context , attrs ,defStyleAttr);
	}
	
	public WheelAdapter getAdapter() {
		return mWheelAdapter;
	}
	
	/**
	 * A null adapter is stored but leaves the displayed items unchanged; an adapter with zero
	 * items refreshes the view with an empty list.
	 */
	public void setAdapter(WheelAdapter wheelAdapter) {
		mWheelAdapter = wheelAdapter;
		if(mWheelAdapter != null) {
			int size = mWheelAdapter.getItemsCount();
			ArrayList<WheelPickerItem> pickerItems = new ArrayList<WheelPickerItem>();
			if(size > 0) {
				for(int i = 0 ; i < size ; i++) {
					Object valueItem = mWheelAdapter.getItem(i);
					WheelPickerItem pickeritem = new WheelPickerItem();
					pickeritem.value = pickeritem.label = getContentText(valueItem);
					pickerItems.add(pickeritem);
				}
			}
			refreshByNewDisplayedValues(pickerItems);
		}
	}
	
	/**
	 * Uses a public getPickerViewText() when the item has one, such as WheelRowModel, and
	 * otherwise uses toString(). Any failure is swallowed; a null return from getPickerViewText
	 * also falls back to toString().
	 */
	private String getContentText(Object item) {
		String contentText = item.toString();
		try {
			Class<?> clz =  item.getClass();
			Method m = clz.getMethod("getPickerViewText");
			contentText = m.invoke(item).toString();
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (Exception e) {
		}
		
		return contentText;
	}
	
	public int getCurrentItem() {
		return this.getValue();
	}
	
	public void setCurrentItem(int cur) {
		this.setValue(cur);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(WheelPickerView picker, int item);
	}
	
	private OnItemSelectedListener mOnItemSelectedListener ;
	
	/**
	 * Each call replaces the base listener; the old value is dropped and only the new index is
	 * passed on.
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
		this.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(BaseWheelPickerView picker, int oldVal,
					int newVal) {
				if(mOnItemSelectedListener != null) {
					mOnItemSelectedListener.onItemSelected(WheelPickerView.this, newVal);
				}
			}
		});
	}
}
