/*
 * Custom view that fills a triangle in the paint_color attribute, pointing left, up, right or down
 * according to paint_location. Its size comes from the layout_width and layout_height dimensions
 * read once in the constructor, not from the measured view size.
 */
package ctrip.business.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ctrip.business.R;

/**
 * 类说明：绘制框架侧边多边形支持相应方向<br>
 */
public class HomeTriangleView extends View {
	private int mWidth = 0,mHeight = 0;
	private int mLocation = 0;
	private int mBackground = 0 ;

	public HomeTriangleView(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Without attributes, width and height stay 0, so onDraw produces an empty path.
		if(attrs==null) return ;
		
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeTriangleView);

		mHeight = (int) (mTypedArray.getDimension(R.styleable.HomeTriangleView_android_layout_height, 0));
		mWidth = (int) (mTypedArray.getDimension(R.styleable.HomeTriangleView_android_layout_width, 0));
		mLocation = mTypedArray.getInt(R.styleable.HomeTriangleView_paint_location, 0);
		mBackground = mTypedArray.getColor(R.styleable.HomeTriangleView_paint_color, Color.WHITE);

		mTypedArray.recycle();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mBackground);

		Path path = new Path();
		// Case 0 puts the apex at the left mid-height with the base on the right edge; 1 puts the
		// apex at top centre; 2 at the right; any other value at bottom centre. For example, a
		// 20x10 view with 0 gives (0,5), (20,0), (20,10).
		if (mLocation == 0) {
			path.moveTo(0, mHeight / 2);
			path.lineTo(mWidth, 0);
			path.lineTo(mWidth, mHeight);
		} else if (mLocation == 1) {
			path.moveTo(mWidth / 2, 0);
			path.lineTo(mWidth, mHeight);
			path.lineTo(0, mHeight);
		} else if (mLocation == 2) {
			path.moveTo(mWidth, mHeight / 2);
			path.lineTo(0, mHeight);
			path.lineTo(0, 0);
		} else {
			path.moveTo(mWidth / 2, mHeight);
			path.lineTo(0, 0);
			path.lineTo(mWidth, 0);
		}

		path.close(); 
		canvas.drawPath(path, paint);
	}
}
