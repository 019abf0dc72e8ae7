/*
 * Draws a single thick horizontal line with round caps, shaded by a left-to-right linear gradient
 * between two colors from XML attributes, giving a pill-shaped gradient bar. The stroke is 22dp
 * thick. The gradient span comes from the screen width, not the view width.
 */
package ctrip.business.splash;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.business.R;
import ctrip.foundation.util.DeviceUtil;

/**
 * 渐变圆角矩形
 */
public class RoundRectView extends View{
	private int mHeight;
	private int mStartColor;
	private int mEndColor;
	private LinearGradient mLinearGradient;
	private Paint mPaint;
	
	
	public RoundRectView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		// Without attributes, the height and both colors keep their default 0, giving a
		// zero-width, transparent stroke.
		if(attrs!=null){
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
			
			mHeight = ResoucesUtils.getPixelFromDip(getContext(),22);
			mStartColor = typedArray.getColor(R.styleable.RoundRectView_startColor, 0xff2577E3);
			mEndColor = typedArray.getColor(R.styleable.RoundRectView_endColor, 0xff06FCFF);

			typedArray.recycle();
		}
		
		init();
	}
	
	private void init(){		
		// For a 1080px-wide screen this is 1080*330/720 = 495px. Past that point CLAMP repeats the
		// end color.
		int totalLength = DeviceUtil.getScreenWidth()*330/720;
		mLinearGradient = new LinearGradient(0, 0, totalLength, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(mLinearGradient);
		mPaint.setStrokeWidth(mHeight);
		mPaint.setStrokeCap(Paint.Cap.ROUND);    //设置线两端为圆角
		mPaint.setStrokeJoin(Paint.Join.ROUND);    //设置线交界处的样式，这里是让其圆角化
	    mPaint.setTypeface(Typeface.DEFAULT_BOLD);  //加粗
	}

	@Override
	protected void onDraw(Canvas canvas) {		
		// The ends are inset by half the view height plus 1, so the round caps stay inside the
		// view as long as the view is at least as tall as the stroke. For a 60px-tall view the
		// line runs from x=31 to width-31 at y=30.
		canvas.drawLine(getHeight()/2+1, getHeight()/2, getWidth()-getHeight()/2-1, getHeight()/2, mPaint);
	}
}
