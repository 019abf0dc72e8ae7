/*
 * A subclass of CtripImageViewFillScroll that adds no behaviour and forwards both constructors
 * unchanged.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 供扩展使用的填充图片
 */
public class CtripImageViewFillScrollForExtend extends CtripImageViewFillScroll {
	
	public CtripImageViewFillScrollForExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtripImageViewFillScrollForExtend(Context context) {
		super(context);
	}
}
