/*
 * Shows a title-bar switch of up to three tabs, built from radio buttons in an inflated layout.
 * Touch, setDefaultTab and setSelectedButton all check a button, and each check reaches the group
 * listener. That listener passes the tab index and the matching tagNameList entry to the
 * registered OnTabItemSelectedListener, then records the index. setTabItemArrayText sets labels
 * and visibility, while setTagNameList sets tag names, and the two lists are kept apart.
 */
package com.ctrip.jkcar.h5.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ctrip.jikecar.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CtripH5GroupButton extends LinearLayout {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton0;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	/**
	 * Index of the last checked tab. It stays -1 until the first check.
	 */
	private int index =-1;

	/**
	 * Needs an entry for each tab that can be checked while a listener is set. Otherwise the
	 * lookup in the change listener throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> tagNameList = new ArrayList<String>();

	public CtripH5GroupButton(Context context) {
		super(context);
		setupView();
	}

	public CtripH5GroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();

	}

	private void setupView() {

		// Inflated without a parent, so the layout root's own params are ignored and replaced by
		// wrap_content below.
		View view = inflate(getContext(), R.layout.common_h5_title_groupradio_layout, null);
		 mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_switch);
		 mRadioButton0 = (RadioButton)view.findViewById(R.id.radioButton0);
		 mRadioButton1 = (RadioButton)view.findViewById(R.id.radioButton1);
		 mRadioButton2 = (RadioButton)view.findViewById(R.id.radioButton2);
		 ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(
                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		addView(view,parms);
		initRadioGroupListener();
	}
	
	public void setDefaultTab(int defaultindex){
		// RadioGroup.check fires the change listener when the checked id changes, so this also
		// notifies the listener. Values outside 0..2 do nothing.
		switch (defaultindex) {
		case 0:
			mRadioGroup.check(R.id.radioButton0);
			break;
		case 1:
			mRadioGroup.check(R.id.radioButton1);
			break;
		case 2:
			mRadioGroup.check(R.id.radioButton2);
			break;
		default:
			break;
		}
	}
	
	public interface OnTabItemSelectedListener {
		public void onTabItemClicked(int index, String tagName);
	}

	private OnTabItemSelectedListener onTabItemSelectedListener;

	public void setOnTabItemSelectedListener(OnTabItemSelectedListener onTabItemSelectedListener) {
		this.onTabItemSelectedListener = onTabItemSelectedListener;
	}
	
	public void setTagNameList(List<String> tagNameList) {
		// Copies the entries, so later changes to the caller's list are not seen here.
		this.tagNameList.clear();
		this.tagNameList.addAll(tagNameList);
	}

	private void initRadioGroupListener() {
		this.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The listener is called before index is updated, so getIndex inside the callback
				// still returns the previous tab.
				if (checkedId == R.id.radioButton0) {
					if (onTabItemSelectedListener != null) {
						onTabItemSelectedListener.onTabItemClicked(0, tagNameList.get(0));
					}
					index=0;
				}else if (checkedId == R.id.radioButton1) {
					if (onTabItemSelectedListener != null) {
						onTabItemSelectedListener.onTabItemClicked(1, tagNameList.get(1));
					}
					index=1;
				}else if (checkedId == R.id.radioButton2) {
					if (onTabItemSelectedListener != null) {
						onTabItemSelectedListener.onTabItemClicked(2, tagNameList.get(2));
					}
					index=2;
				}
			}
		});
	}
	
	/**
	 * One label shows only the first button, two or three show the first two. The third
	 * button is shown only for three. An empty list or more than three labels changes nothing.
	 */
	public void setTabItemArrayText(List<String> str){
		if(str.size()>0 &&str.size()<=3){
			mRadioButton0.setText(str.get(0));
			mRadioButton0.setVisibility(View.VISIBLE);
			if(str.size()>1){
				mRadioButton1.setText(str.get(1));
				mRadioButton1.setVisibility(View.VISIBLE);
			}
		}
		if(str.size()==3){
			mRadioButton2.setText(str.get(2));
			mRadioButton2.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSelectedButton(int index){
		// isSelected reads the View selected state, not the RadioButton checked state. The chosen
		// tab turns white and the others white at alpha 102, about 40%. performClick then checks
		// the button, which fires the group listener.
		if(index == 0 && !mRadioButton0.isSelected()){
			mRadioButton0.setTextColor(Color.WHITE);
			mRadioButton1.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton2.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton0.performClick();
		}else if(index == 1  && !mRadioButton1.isSelected()){
			mRadioButton1.setTextColor(Color.WHITE);
			mRadioButton0.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton2.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton1.performClick();
		}else if(index == 2 && !mRadioButton2.isSelected()){
			mRadioButton2.setTextColor(Color.WHITE);
			mRadioButton1.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton0.setTextColor(Color.argb(102, 255, 255, 255));
			mRadioButton2.performClick();
		}
	}

	/**
	 * 仅仅设置透明度
	 * 
	 * @param alpha
	 *            值范围在[0,255]内,0为全透明，255为不透明
	 */
	@SuppressLint("NewApi")
	public void setAlpha(int alpha) {
		// Maps 0..255 to 0..1, so 128 gives about 0.502. Because alphaValue is a float, the call
		// below resolves to View.setAlpha(float), not back to this method.
		float alphaValue = (float) alpha / 255;
		if (Build.VERSION.SDK_INT >= 11) {
			setAlpha(alphaValue);
		} else {
			setAlphaCompat(alphaValue);
		}

	}

	private void setAlphaCompat(float alphaValue) {
		// A zero-length animation from and to the same value, with fillAfter, holds the alpha on
		// platforms without View.setAlpha.
		AlphaAnimation alphaAnimation = new AlphaAnimation(alphaValue, alphaValue);
		alphaAnimation.setDuration(0);
		alphaAnimation.setFillAfter(true);
		startAnimation(alphaAnimation);
	}

	public RadioButton getRadioButton(int index) {
		// Any index other than 0 or 1, negatives included, returns the third button.
		if (index == 0)
			return mRadioButton0;
		else if (index == 1)
			return mRadioButton1;
		else
			return mRadioButton2;
	}
	
	public int getIndex() {
		return index;
	}
}
