/*
 * Draws a row of rounded bars, one per pager page, with the selected bar in solid white and the
 * rest translucent. The owner calls setPointNum with the page count and select with the current
 * index. Both calls hide the view when there are fewer than two pages, and a changed selection
 * triggers a redraw. Bar sizes scale from the screen width.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.FoundationContextHolder;

public class PoiPagerPointView extends View {

	public static final int SCREEN_WIDTH = DeviceUtil.getScreenWidth();

	/**
	 * Bars are 3.2% of the screen width long and 0.4% tall; on a 1080-pixel screen that gives 34
	 * by 4 pixels, with a 4-pixel gap.
	 */
	public static final int POINT_WIDTH = SCREEN_WIDTH * 32 / 1000;
	public static final int POINT_HEIGHT = SCREEN_WIDTH * 4 / 1000;
	public static final int POINT_SPACE = POINT_HEIGHT;
	public static final int CORNER_RADIUS = ResoucesUtils.getPixelFromDip(FoundationContextHolder.getApplication(), 10);

	private static final int COLOR_SELECT = Color.parseColor("#ffffff");
	private static final int COLOR_NROMAL = Color.parseColor("#50ffffff");

	private Paint mPaint;

	private int pointNum;

	private int currentSelect;

	public PoiPagerPointView(Context context) {
		this(context, null);
	}

	public PoiPagerPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PoiPagerPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
		// Exact and at-most specs both take the offered size; an unspecified spec falls back to
		// 500 pixels.
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			break;
		default:
			specSize = 500;
			break;
		}
		return specSize;

	}

	private int measureHeight(int measureSpec) {
		// The height is always one bar tall, whatever the parent offers.
		return POINT_HEIGHT;
	}

	/**
	 * Fewer than two pages hides the view.
	 */
	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
		if (pointNum < 2) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}

	}

	public void select(int select) {
		if (pointNum < 2) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// Redraws only when the index changes.
			if (currentSelect != select) {
				this.currentSelect = select;
				invalidate();
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		if (pointNum >= 2) {
			// Centres the row. With three bars on a 1080-pixel view the total is 34*3+4*2 = 110,
			// so the row starts at 540-55 = 485 and the bars start at 485, 523 and 561.
			int left = width / 2 - (POINT_WIDTH * pointNum + POINT_SPACE * (pointNum - 1)) / 2;
			for (int i = 0; i < pointNum; i++) {
				int startX = left + (POINT_WIDTH + POINT_SPACE) * i;
				if (i == currentSelect) {
					mPaint.setColor(COLOR_SELECT);
				} else {
					mPaint.setColor(COLOR_NROMAL);
				}
				RectF rect = new RectF(startX, 0, startX + POINT_WIDTH, POINT_HEIGHT);
				canvas.drawRoundRect(rect, CORNER_RADIUS, CORNER_RADIUS, mPaint);

			}

		}

	}

}
