/*
 * Wraps an ExpandableListView that floats a caller-supplied bottom bar and an optional top bar
 * over the list. The bars slide away when the finger's last step before lifting moves up, and
 * slide back when that step moves down, when the list shows its last row, or DURATION ms after the
 * finger lifts. The view is its own scroll listener: onScroll tracks whether the top or the bottom
 * is reached, and onTouchEvent records the drag direction in mDeltaY. showBar and hideBar share
 * the slide animation and use the bar's visibility as a guard. setBottomBar also appends a blank
 * footer as tall as the bar, and addFooterViewAboveBottomBar keeps that footer last.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ctrip.android.login.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 底部悬浮listView,可自定义按钮视图
 */
public class CtripBottomFloatExpandableListView extends ExpandableListView
		implements AbsListView.OnScrollListener {
	private boolean bIsMoved = false;
	private boolean bIsDown = false;
	private int mTopBarHeight = 44;// 顶栏高度
	private float mMotionY;
	/**
	 * Vertical finger movement since the previous touch event, in pixels, where negative means the
	 * finger moved up. Each move re-anchors mMotionY, and a new press does not reset this value.
	 */
	private int mDeltaY;
	/**
	 * Set by onScroll; while true, finger-up leaves the bottom bar to showBottomViewOnBottom.
	 */
	private boolean bIsScrollToBottom = false;
	private boolean mIsScrollToTop = false;
	/**
	 * When false, lifting the finger schedules no delayed show, and reaching the bottom no longer
	 * shows the bar.
	 */
	private boolean bIsAutoUpShow = true;

	private Handler mHandler = new Handler();
	// 延迟显示bottombar
	private Runnable showBottomBarRunnable = new Runnable() {
	
		@Override
		public void run() {

			// Runs DURATION ms after the finger lifts and slides the top bar down from
			// -mTopBarHeight to rest.
			if (!mBottomBarDisabled) {
				showBottomBar();
			}
			showBar(mTopBar, -mTopBarHeight, 0);
			
		}
	};
	private static int DURATION = 1500;
	public View mBottomBar;
	public View mTopBar;// 顶栏
	private View mEmptyFooterView;// 充满整个底部高度的空白尾视图
	private View mFooterPlaceholderView;// 尾视图上的占位视图
	private int mCurrentScrollState;
	private boolean mBottomBarDisabled = false;// 底部视图是否禁用

	private Context mContext;
	// 动画监听
	private AnimatorListenerAdapter mAmimatrionLisener;

	public CtripBottomFloatExpandableListView(Context context) {
		this(context, null);
		mContext = context;
	}

	public CtripBottomFloatExpandableListView(Context context,
			AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
		mContext = context;
	}

	public CtripBottomFloatExpandableListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// A caller that sets another scroll listener replaces this one, which stops the top and
		// bottom tracking.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		showBottomViewOnBottom(visibleItemCount, totalItemCount,
				firstVisibleItem);
		if (firstVisibleItem == 0) {
			mIsScrollToTop = true;
		} else {
			mIsScrollToTop = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public  boolean onTouchEvent(MotionEvent ev) {

		float y = ev.getY();
		final int action = ev.getAction();// 触摸动作
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:// 按下事件
			action_down(y);
			break;
		case MotionEvent.ACTION_MOVE:// 移动事件
			// Example: the previous event was at y 300 and this one is at y 280, so mDeltaY is -20
			// and lifting now hides the bars.
			mDeltaY = (int) (y - mMotionY);
			bIsMoved = true;
			mHandler.removeCallbacks(showBottomBarRunnable);
			action_down(y);
			break;
		case MotionEvent.ACTION_UP:// 抬起事件
			// Both flags are cleared before the test, so with auto show on, the first branch runs
			// and the bars return DURATION ms later unless a new press cancels it.
			bIsMoved = false;
			bIsDown = false;
			if (!bIsMoved && !bIsDown) {
				if (bIsAutoUpShow) {
					mHandler.postDelayed(showBottomBarRunnable,DURATION);
				}
			} else {
				if (bIsAutoUpShow) {
					hideBottomBar();
					hideBar(mTopBar, 0, -mTopBarHeight);
					mHandler.removeCallbacks(showBottomBarRunnable);
				}
			}
			// Away from the bottom, an upward last step hides the bottom bar; zero or downward
			// shows it, so a tap with no move repeats the last drag's choice.
			if (!bIsScrollToBottom) {
				if(mDeltaY < 0){
					hideBottomBar();
				}
				else{
					showBottomBar();
				}
			}
			// Away from the top, the top bar follows the same rule, sliding between -mTopBarHeight
			// and 0.
			if(!mIsScrollToTop){
				if(mDeltaY < 0){
					hideBar(mTopBar, 0, -mTopBarHeight);
				}
				else{
					showBar(mTopBar, -mTopBarHeight, 0);
				}
			}
			bIsMoved = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/*按下时*/
	private void action_down(float y) {
		mMotionY = y;
		bIsDown = true;
		mHandler.removeCallbacks(showBottomBarRunnable);
	}

    /*显示底栏*/
	public void showBottomBar() {
		if (!mBottomBarDisabled) {// 允许底栏显示
			showBar(mBottomBar, 60, 0);
		}

	}

	/*显示bar*/
	public void showBar(final View bar, int startP, int endP) {
		// Only a GONE bar animates; it is INVISIBLE while sliding, so repeated calls during a show
		// start nothing new.
		if (bar != null && bar.getVisibility() == GONE) {
			ObjectAnimator animator = ObjectAnimator.ofInt(bar,
					"translationY", startP, endP);
			animator.setDuration(300)
					.setInterpolator(new OvershootInterpolator(0.6F));
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
                     bar.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bar.setVisibility(View.VISIBLE);
					if (mAmimatrionLisener != null) {
						mAmimatrionLisener.onAnimationEnd(animation);
					}
				}
			});
			animator.start();
		}
	}

	/*隐藏底栏*/
	public void hideBottomBar() {
		hideBar(mBottomBar, 0, 60);
	}

	public void setAnimatorListner(AnimatorListenerAdapter animatorListener) {
		this.mAmimatrionLisener = animatorListener;
	}


	public void hideBar(final View bar, int startP, int endP) {
		// Only a VISIBLE bar animates; it is set GONE at the end, which lets showBar run again.
		if (bar != null && bar.getVisibility() == VISIBLE) {
			ObjectAnimator animator = ObjectAnimator.ofInt(bar,
					"translationY", startP, endP);
			animator.setDuration(300)
					.setInterpolator(new OvershootInterpolator(0.6F));
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bar.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (mAmimatrionLisener != null) {
						mAmimatrionLisener.onAnimationStart(animation);
					}
				}
			});
			animator.start();
		}

	}

	protected void showBottomViewOnBottom(int visibleItemCount,
			int totalItemCount, int firstVisibleItem) {
		// Example: with 20 rows, the bottom is reached when the last visible position is 19.
		if ((getLastVisiblePosition() == totalItemCount - 1) && bIsAutoUpShow) {// 列表滚动到底部
			showBottomBar();
			bIsScrollToBottom = true;
		} else {
			bIsScrollToBottom = false;
		}
	}

	public void disableBotttomBar(boolean disabled) {
		this.mBottomBarDisabled = disabled;
	}

	/**
	 * 
	 * @param botomBar
	 *            自定义布局的底部bar
	 */
	public void setBottomBar(ViewGroup botomBar,int bottomHeight) {
		mBottomBar = botomBar;
		// The blank footer has the bar's height, so the final rows can scroll out from under the
		// bar.
		addEmptyFooterView(mContext,bottomHeight);
		setFooterDividersEnabled(false);
	}
	
	/*设置顶栏*/
	public void setTopBar(View topBar){
		mTopBar = topBar;
	}

	/*添加底部视图*/
	public void addFooterViewAboveBottomBar(View footerView) {
		// Once a blank footer exists, it is removed and re-added after the new footer so that it
		// stays last.
		if (mEmptyFooterView == null) {
			addFooterView(footerView, null, false);
		} else {
			removeFooterView(mEmptyFooterView);
			addFooterView(footerView, null, false);
			addFooterView(mEmptyFooterView, null, false);
		}
	}

	private void addEmptyFooterView(Context context,int bottomHeight) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		mEmptyFooterView = layoutInflater.inflate(
				R.layout.common_float_listview_footer, null);
		mFooterPlaceholderView = mEmptyFooterView
				.findViewById(R.id.footer_placeholder_view);
		// bottomHeight is passed through DeviceInfoUtil.getPixelFromDip before it becomes the
		// footer height.
		int footerHeight = DeviceInfoUtil.getPixelFromDip(bottomHeight);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, footerHeight);
		mEmptyFooterView.setLayoutParams(layoutParams);
		addFooterView(mEmptyFooterView, null, false);
	}

	/*是否自动隐藏顶栏和bottom*/
	public void setAutoUpFilterShow(boolean bIsAutoUpShow){
		this.bIsAutoUpShow = bIsAutoUpShow;
	}
	/*获取listview滑动距离*/
	public int getmDeltaY(){
		return mDeltaY;
	}
	
}
