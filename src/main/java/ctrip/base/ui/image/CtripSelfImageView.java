/*
 * An image view type that adds nothing to CtripBaseImageView beyond its two constructors.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;

public class CtripSelfImageView extends CtripBaseImageView {
	
	public CtripSelfImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtripSelfImageView(Context context) {
		super(context);
	}
}
