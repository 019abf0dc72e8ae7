/*
 * Button preset with the fingerprint text style, a default label and a selector background.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import ctrip.android.pay.R;

/**
 * 指纹View
 */
public class PayFingerView extends Button {

	public PayFingerView(Context context) {
		super(context);
		initView();
	}

	public PayFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PayFingerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// setTextAppearance(int) exists from API 23; older releases need the overload that takes a
		// Context.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 23) {
			setTextAppearance(R.style.pay_finger_txt);
		} else {
			setTextAppearance(getContext(), R.style.pay_finger_txt);
		}

		// Every constructor runs this after the superclass constructor, so any text or background
		// set in XML is overwritten here.
		setText(getResources().getString(R.string.pay_finger_password_default_content));
		setBackgroundResource(R.drawable.pay_bg_finger_view_selector);
	}

}
