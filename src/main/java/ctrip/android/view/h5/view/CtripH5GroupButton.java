/*
 * A horizontal group of up to three radio buttons inflated from a layout. Callers set labels with
 * setTabItemArrayText, tag names with setTagNameList and a listener, then pick a tab with
 * setDefaultTab or setSelectedButton. Every check change reaches one RadioGroup listener, which
 * reports the position and matching tag name and stores the position in index.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.business.R;

import java.util.ArrayList;
import java.util.List;

public class CtripH5GroupButton extends LinearLayout {

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton0;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;

	/**
	 * Position of the last checked button, or -1 until the group's listener first fires.
	 */
	private int index = -1;

	public CtripH5GroupButton(Context context) {
		super(context);
		setupView();
	}

	public CtripH5GroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	private void setupView() {
		View contentView = inflate(getContext(),
				R.layout.common_h5_title_groupradio_layout, null);
		mRadioGroup = (RadioGroup) contentView
				.findViewById(R.id.radio_group_switch);
		mRadioButton0 = (RadioButton) contentView
				.findViewById(R.id.radioButton0);
		mRadioButton1 = (RadioButton) contentView
				.findViewById(R.id.radioButton1);
		mRadioButton2 = (RadioButton) contentView
				.findViewById(R.id.radioButton2);

		android.view.ViewGroup.LayoutParams parms = new android.view.ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(contentView, parms);
		initRadioGroupListener();
	}

	/**
	 * Checking a button here goes through the group's change listener, so the callback and index
	 * update as for a tap; values other than 0 to 2 do nothing.
	 */
	public void setDefaultTab(int defaultTab) {
		switch (defaultTab) {
		case 0:
			mRadioGroup.check(R.id.radioButton0);
			break;
		case 1:
			mRadioGroup.check(R.id.radioButton1);
			break;
		case 2:
			mRadioGroup.check(R.id.radioButton2);
			break;
		}
	}

	private OnTabItemSelectedListener onTabItemSelectedListener;

	public void setOnTabItemSelectedListener(
			OnTabItemSelectedListener onTabItemSelectedListener) {
		this.onTabItemSelectedListener = onTabItemSelectedListener;
	}

	private ArrayList<String> tagNameList = new ArrayList<String>();

	/**
	 * Copies the given names into the existing list, so later changes to the caller's list have no
	 * effect here; position i supplies the tag reported for button i.
	 */
	public void setTagNameList(List<String> tagNameList) {
		this.tagNameList.clear();
		this.tagNameList.addAll(tagNameList);
	}

	private void initRadioGroupListener() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radioButton0) {
							if (onTabItemSelectedListener != null) {
								onTabItemSelectedListener.onTabItemClicked(0, tagNameList.get(0));
							}
							index = 0;
						} else if (checkedId == R.id.radioButton1) {
							if (onTabItemSelectedListener != null) {
								onTabItemSelectedListener.onTabItemClicked(1, tagNameList.get(1));
							}
							index = 1;
						} else if (checkedId == R.id.radioButton2) {
							if (onTabItemSelectedListener != null) {
								onTabItemSelectedListener.onTabItemClicked(2, tagNameList.get(2));
							}
							index = 2;
						}
					}
				});
	}

	/**
	 * Sizes 0 and above 3 change nothing, and buttons shown by an earlier call stay visible
	 * because none is ever hidden here.
	 */
	public void setTabItemArrayText(List<String> itemArray) {
		// A list of one item shows only the first button; the second button needs two or
		// three items.
		if (itemArray.size() > 0 && itemArray.size() <= 3) {
			mRadioButton0.setText(itemArray.get(0));
			mRadioButton0.setVisibility(View.VISIBLE);
			if (itemArray.size() > 1) {
				mRadioButton1.setText(itemArray.get(1));
				mRadioButton1.setVisibility(View.VISIBLE);
			}
		}
		if (itemArray.size() == 3) {
			mRadioButton2.setText(itemArray.get(2));
			mRadioButton2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The chosen button turns white and the other two turn 0x66-alpha white, about 40% opacity
	 * (102/255), before performClick checks it and so fires the group listener. The guard tests
	 * the View selected state, and a row outside 0 to 2 changes nothing.
	 */
	public void setSelectedButton(int row) {
		if (row == 0 && !mRadioButton0.isSelected()) {
			mRadioButton0.setTextColor(Color.WHITE);
			mRadioButton1.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton2.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton0.performClick();
		} else if (row == 1 && !mRadioButton1.isSelected()) {
			mRadioButton1.setTextColor(Color.WHITE);
			mRadioButton0.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton2.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton1.performClick();
		} else if (row == 2 && !mRadioButton2.isSelected()) {
			mRadioButton2.setTextColor(Color.WHITE);
			mRadioButton1.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton0.setTextColor(Color.argb(0x66, 0xff, 0xff, 0xff));
			mRadioButton2.performClick();
		}
	}

	/**
	 * Maps 0 to 255 onto 0.0 to 1.0, for example 128 gives 128/255 ≈ 0.502; on API 11 and above
	 * this calls the View.setAlpha(float) overload, not itself.
	 */
	public void setAlpha(int alpha0x) {
		float alpha = (float) alpha0x / 255.0f;
		if (Build.VERSION.SDK_INT >= 11) {
			setAlpha(alpha);
		} else {
			setAlphaCompat(alpha);
		}
	}

	/**
	 * Below API 11, a zero-length animation from and to the same value with fill-after keeps the
	 * view at that alpha.
	 */
	private void setAlphaCompat(float value) {
		AlphaAnimation alpha = new AlphaAnimation(value, value);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation ends
		startAnimation(alpha);
	}

	/**
	 * Any index other than 0 or 1, including negatives, returns the third button.
	 */
	public RadioButton getRadioButton(int index) {
		RadioButton radioBtn;
		if (index == 0) {
			radioBtn = mRadioButton0;
		} else if (index == 1) {
			radioBtn = mRadioButton1;
		} else {
			radioBtn = mRadioButton2;
		}
		return radioBtn;
	}

	public int getIndex() {
		return index;
	}

	public interface OnTabItemSelectedListener {
		void onTabItemClicked(int index, String tagName);
	}
}
