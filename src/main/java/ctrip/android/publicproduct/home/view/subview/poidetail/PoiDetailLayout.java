/*
 * Root layout of the dialog that lets the user drag the sheet down to close it. It intercepts a
 * downward, mostly vertical drag that starts on the tab strip, or on the pager while mContent
 * reports the pager at its top. It then slides the children down by setting the top padding to the
 * drag distance. On release the padding resets, and if the last movement was downward, a flick of
 * more than 30dp within 200ms or a drag of more than 200dp calls the listener's onDismiss. Touches
 * on mContent's refresh or go-detail controls are never intercepted.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import ctrip.foundation.FoundationContextHolder;

/**
 * 自定义Layout
 */
public class PoiDetailLayout extends RelativeLayout {
	/**
	 * Converted from dp with the application context when the view is constructed; at density 3
	 * they are 90 and 600 pixels.
	 */
	private final int DISTANCE_QUICK = AppInfoUtil.dip2px(FoundationContextHolder.getApplication(), 30);
	private final int DISTANCE_DISS = AppInfoUtil.dip2px(FoundationContextHolder.getApplication(), 200);
	/**
	 * Milliseconds between down and up for a short drag to count as a flick.
	 */
	private final int QUICK_TIME = 200;// 快速滑动时间范围
	private View mPoiTab;
	private PoiContentView mContent;

	// 滑动监听
	private float orgX, orgY;// 起使位置
	private float lastY;// 上一位置
	private boolean isDragPager, isToDown;// 是否按在pager上,滚动方向

	// dismiss监听
	private long downTime;// 按下时间
	private OnPoiTouchListener listener;

	public PoiDetailLayout(Context context) {
		this(context, null);
	}

	public PoiDetailLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PoiDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPoiTab = findViewById(R.id.mPoiTab);
		mContent = (PoiContentView) findViewById(R.id.mContent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			orgX = ev.getX();
			orgY = ev.getY();
			lastY = orgY;
			isDragPager = false;
			// 获取按下时间
			downTime = System.currentTimeMillis();
			// tab栏不拦截
			if (orgY <= mPoiTab.getHeight()) {
				break;
			}
			// 是否是按刷新等处
			if (mContent.isClickRefresh(ev) || mContent.isClickGo(ev)) {
				return false;
			}
			if (mContent.isDragPager(ev)) {
				isDragPager = true;
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// 1 向下滑动
			if (ev.getY() > orgY && orgY <= mPoiTab.getHeight()) {
				float newX = ev.getX();
				float newY = ev.getY();
				float offsetX = newX - orgX;
				float offsetY = newY - orgY;
				if (Math.abs(offsetY) > Math.abs(offsetX)) {
					return true;
				}
			}
			// 2 向下滚动 且 pager滚动到顶
			if(!isDragPager){
				break;
			}
			float newY = ev.getY();
			if (newY > orgY && mContent.isPagerTop()) {
				float newX = ev.getX();
				float offsetX = newX - orgX;
				float offsetY = newY - orgY;
				float offsetDis = Math.abs(offsetY) - Math.abs(offsetX);
				// Case 2 needs vertical travel to exceed horizontal travel by more than 8 pixels,
				// so sideways page swipes stay with the ViewPager.
				if (offsetDis > 8) {
					return true;
				}
			}
		}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Receives the rest of a gesture once it is intercepted, so orgY and downTime still hold the
	 * values recorded at the down event in onInterceptTouchEvent. It returns true for every event
	 * to keep receiving the stream.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			orgY = event.getY();
			lastY = orgY;
			// 获取按下时间
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			float newY = event.getY();
			float offsetY = newY - orgY;
			if (offsetY > 0) {
				// Only downward offsets move the content; dragging back above the start point
				// leaves the last padding in place.
				paddingTop((int) offsetY);
			}
			// Equal positions keep the previous direction.
			if (newY > lastY) {
				isToDown = true;
			}
			if (newY < lastY) {
				isToDown = false;
			}
			lastY = newY;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			float newOrgY = event.getY();
			double upTime = System.currentTimeMillis();
			// CANCEL is handled like a release, and the content snaps back whether or not the
			// dialog is then dismissed.
			paddingTop(0);
			// 判断滑动事件
			if (isToDown) {
				double pastTime = upTime - downTime;
				// Example at density 3: 120 pixels down in 150ms passes the flick test, while the
				// same distance in 400ms would need over 600 pixels to dismiss.
				if (pastTime < QUICK_TIME && newOrgY - orgY > DISTANCE_QUICK) {
					dismiss();
					return true;
				}
				if (newOrgY - orgY > DISTANCE_DISS) {
					dismiss();
					return true;
				}
			}

			break;

		default:
			break;
		}
		return true;
	}

	private void paddingTop(int paddingTop) {
		setPadding(0, paddingTop, 0, 0);

	}

	private void dismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	public void setPoiListener(OnPoiTouchListener listener) {
		this.listener = listener;
	}

	/**
	 * 下滑关闭监听
	 */
	public interface OnPoiTouchListener {
		/**
		 * Dialog消失
		 */
		public void onDismiss();
	}

}
