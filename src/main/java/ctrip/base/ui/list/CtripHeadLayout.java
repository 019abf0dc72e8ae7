/*
 * Draws a fixed bitmap band as the bottom edge of a header area that can be pulled down to
 * MAX_PULL_DISTANCE pixels. The constructor sizes the band once from the bitmap, and onDraw
 * stretches it to the view's current width.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripHeadLayout extends LinearLayout {

	public static final int MAX_PULL_DISTANCE = DeviceInfoUtil.getPixelFromDip(172);

	private int mWidth, mHeight;
	private Bitmap mHeadBgBottom;
	private Rect mRectDst = new Rect();
	private Paint mPaint;

	public CtripHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadBgBottom = ((BitmapDrawable) getResources().getDrawable(R.drawable.common_head_cover_bootm)).getBitmap();
		mWidth = mHeadBgBottom.getWidth();
		mHeight = mHeadBgBottom.getHeight();
		mPaint = new Paint();
		// The band's vertical position is fixed between MAX_PULL_DISTANCE minus the bitmap height
		// and MAX_PULL_DISTANCE, so only its right edge is set at draw time.
		mRectDst.top = MAX_PULL_DISTANCE - mHeight;
		mRectDst.bottom = MAX_PULL_DISTANCE;
	}

	public CtripHeadLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The band is drawn only once the view is within one bitmap height of the maximum pull.
		// For example, with MAX_PULL_DISTANCE of 344 px and a 20 px bitmap, it draws when the
		// height exceeds 324 px.
		if (getHeight() + mHeight > MAX_PULL_DISTANCE) {
			mRectDst.right = getWidth();
			canvas.drawBitmap(mHeadBgBottom, null, mRectDst, mPaint);
		}
	}
}
