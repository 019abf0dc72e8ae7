/*
 * Draws a bitmap along the bottom of a pull-down header area, stretched to the layout's width. The
 * constructor fixes the image's vertical band, and onDraw decides whether any of it can show.
 */
package com.ctrip.jkcar.base.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.crn.util.DeviceInfoUtil;

public class CtripHeadLayout extends LinearLayout {

	private Rect mRectDst = new Rect();
	private Bitmap mHeadBgBottom;
	private int mHeight;
	private int mWidth;
	private Paint mPaint;
	// 最大允许下拉出的高度
	public static final int MAX_PULL_DISTANCE = DeviceInfoUtil.getPixelFromDip(172);
	
	
	public CtripHeadLayout(Context context) {
		this(context, null);
	}

	public CtripHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mHeadBgBottom = ((BitmapDrawable) getResources().getDrawable(R.drawable.common_head_cover_bootm)).getBitmap();
		mWidth = mHeadBgBottom.getWidth();
		mHeight = mHeadBgBottom.getHeight();
		// The band ends at MAX_PULL_DISTANCE and starts one bitmap height above it.
		mRectDst.top = MAX_PULL_DISTANCE - mHeight; 
		mRectDst.bottom = MAX_PULL_DISTANCE;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws only once the layout is taller than the band's top: with a 20 px bitmap and a 344
		// px limit, the height must exceed 324 px.
		if(getHeight() + mHeight > MAX_PULL_DISTANCE){
			mRectDst.right = getWidth();
			canvas.drawBitmap(mHeadBgBottom, null, mRectDst, mPaint);
		}
	}

	

}
