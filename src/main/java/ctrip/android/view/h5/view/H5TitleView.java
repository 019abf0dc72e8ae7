/*
 * A FrameLayout whose two constructors both call init, a public method with an empty body.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5TitleView extends FrameLayout {

	public H5TitleView(Context context) {
		super(context);
		init();
	}

	public H5TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化方法
	 */
	public void init() {
		
	}
}
