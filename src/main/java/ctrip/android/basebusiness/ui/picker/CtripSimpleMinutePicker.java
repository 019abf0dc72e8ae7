/*
 * Number picker whose increment and decrement buttons pass the current value plus or minus ten to
 * the inherited changeCurrent, while a tap on the time text only moves focus to it.
 */
package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.R;

/**
 * 分钟滚轮选择．默认点击+-增加/减少10分钟
 */
class CtripSimpleMinutePicker extends CtripSimpleNumberPicker {

	public CtripSimpleMinutePicker(Context context) {
		this(context, null);
	}

	public CtripSimpleMinutePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CtripSimpleMinutePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Unlike the date picker, focus is requested only when the text itself is tapped, not before
	 * button steps.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.increment) {
			changeCurrent(mCurrent+10);
		} else if (id == R.id.decrement) {
			changeCurrent(mCurrent-10);
		} else if (id == R.id.timepicker_input && !mText.hasFocus()) {
			mText.requestFocus();
		}
	}
}
