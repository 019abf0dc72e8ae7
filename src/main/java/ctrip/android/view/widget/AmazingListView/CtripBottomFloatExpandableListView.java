/*
 * Expandable list that slides a top bar and a bottom bar, both supplied by the caller, out of view
 * or back in according to touch direction and scroll position. Touch events keep the finger's last
 * vertical step in mDeltaY, and on release its sign decides whether each bar hides or shows. With
 * auto-show on, a runnable posted on mHandler re-shows both bars 1500 ms later unless a new touch
 * cancels it. Scroll callbacks, which the view sends to itself, track whether the list is at its
 * top or bottom, and that exempts the matching bar from the direction rule.
 */
package ctrip.android.view.widget.AmazingListView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ctrip.android.login.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripBottomFloatExpandableListView extends ExpandableListView
		implements OnScrollListener {

	/**
	 * Y of the last DOWN or MOVE event; each MOVE measures its step from here and then overwrites
	 * it.
	 */
	private float mMotionY; // 得到 Move 之后的 Y
	private boolean bIsMoved = false; // 是否Move
	private boolean bIsDown = false;// 是否Down

	public View mTopBar;// 头
	public View mBottomBar; // 底
	private int mTopBarHeight = 44;// 头部高度
	private View mEmptyFooterView; // 底下显示的空View
	private View mFooterPlaceholderView;
	private int mCurrentScrollState;
	private Context mContext;
	/**
	 * Delay in milliseconds between lifting the finger and the delayed re-show of both bars.
	 */
	private static int DURATION = 1500;
	/**
	 * Set by showBottomViewOnBottom; while true, release leaves the bottom bar alone instead of
	 * hiding or showing it by direction.
	 */
	private boolean bIsScrollToBottom = false; // 是否滑动到底部了
	private boolean mIsScrollToTop = false; // 是否滑动到顶部了
	private boolean bIsAutoUpShow = true; // 是否自动 up 显示

	/**
	 * Step of the latest MOVE only, not of the whole drag: with the previous event at y 300 and
	 * this one at 280 it is -20. It is reset to 0 on DOWN, so a tap counts as a showing step.
	 */
	private int mDeltaY; // 移动的 Y 距离

	public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The view registers itself as its scroll listener, and the other constructors chain here,
		// so onScroll receives the list's scrolling.
		super.setOnScrollListener(this);
	}

	public CtripBottomFloatExpandableListView(Context context) {
		this(context, null);
		mContext = context;
	}

	public CtripBottomFloatExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.expandableListViewStyle);
		mContext = context;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Runs on every scroll callback, so reaching the last row shows the bottom bar even
		// without a touch.
		showBottomViewOnBottom(visibleItemCount, totalItemCount, firstVisibleItem);
		if (firstVisibleItem == 0) { // 如果是滚动第一个到顶部了则 滚动到顶部是 True
			mIsScrollToTop = true;
		}else{
			mIsScrollToTop = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		return; // 滑动状态改变事件
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		int action = ev.getAction();
		// Masking drops the pointer-index bits so multi-touch variants still match the cases
		// below.
		action = action & MotionEvent.ACTION_MASK;
		switch (action) { // 在 Action 的情况下 时
		case MotionEvent.ACTION_DOWN:
			mDeltaY = 0;
			action_down(y); // MotionY  获得 Y 的位置 Down了 bIsDown 的状态变成True  HandleMessager  删除
			break;
		case MotionEvent.ACTION_MOVE:
			mDeltaY = (int) (y - mMotionY); // 每次移动距离
			bIsMoved = true;
			mHandler.removeCallbacks(showBottomBarRunnable);
			// Moves the reference point to this event so the next MOVE measures only its own step.
			action_down(y);
			break;
		case MotionEvent.ACTION_UP:
			bIsMoved = false;
			bIsDown = false;
			// 抬起后延时显示底部和顶部 bar
			if (!bIsMoved && !bIsDown && bIsAutoUpShow) {
				// With auto-show on, both bars come back after DURATION unless a DOWN or MOVE
				// removes this runnable first.
				mHandler.postDelayed(showBottomBarRunnable, DURATION);
			} else {
				if (bIsAutoUpShow) {
					hideBottomBar();
					hideBar(mTopBar, 0, -mTopBarHeight);
					mHandler.removeCallbacks(showBottomBarRunnable);
				}
			}

			// Away from the bottom, a negative last step (finger moving up) hides the bottom bar
			// and any other step shows it.
			if (!bIsScrollToBottom) {
				if (mDeltaY < 0) {
					hideBottomBar();
				} else {
					showBottomBar();
				}
			}
			// Same rule for the top bar, skipped while the first row is at the top.
			if(!mIsScrollToTop){
			if (mDeltaY < 0) {
				hideBar(mTopBar, 0, -mTopBarHeight);
			} else {
				showBar(mTopBar, -mTopBarHeight, 0);
			}
			}
			bIsMoved = false;
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void action_down(float y) {
		mMotionY = y; //move  的时候会记录你  Y 的位置
		bIsDown = true;
		mHandler.removeCallbacks(showBottomBarRunnable); // 取消延时显示
	}

	private Handler mHandler = new Handler();

	/**
	 * 延时显示底部 bar 和顶部 bar
	 */
	private Runnable showBottomBarRunnable = new Runnable() {
		@Override
		public void run() {
			// A disabled bottom bar is skipped here, but the top bar is still re-shown.
			if (!mBottomBarDisabled) {
				showBottomBar();
			}
			showBar(mTopBar, -mTopBarHeight, 0);
		}
	};

	/**
	 * 显示 底部 bar
	 */
	public void showBottomBar() {
		if (mBottomBarDisabled) {
			return;
		}
		showBar(mBottomBar, 60, 0);
	}

	/**
	 * Slides the bar from startP to endP over 300 ms, but only when it is GONE, so a call on a
	 * shown bar, or on one still playing its hide slide, does nothing. The bar turns VISIBLE as
	 * the slide starts, and the external listener hears only the end.
	 */
	public void showBar(final View bar, int startP, int endP) {
		if (bar != null) {
			if (bar.getVisibility() == View.GONE) {
				ObjectAnimator anim = ObjectAnimator.ofInt(bar, "translationY", startP, endP);
				anim.setDuration(300).setInterpolator(new OvershootInterpolator(0.6f));
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						bar.setVisibility(View.VISIBLE);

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
				anim.start();
			}
		}
	}

	/**
	 * 隐藏 底部 bar
	 */
	public void hideBottomBar() {
		// hideBottomBar does not check disableBotttomBar, so a disabled bar can still be hidden.
		hideBar(mBottomBar, 0, 60);
	}

	private AnimatorListenerAdapter mAmimatrionLisener;

	public void setAnimatorListner(AnimatorListenerAdapter animatorListener) {
		this.mAmimatrionLisener = animatorListener;
	}

	/**
	 * Mirror of showBar: runs only on a VISIBLE bar, sets GONE when the slide ends, and forwards
	 * only the start to the external listener.
	 */
	public void hideBar(final View bar, int startP, int endP) {
		if (bar != null) {
			if (bar.getVisibility() == View.VISIBLE) {
				ObjectAnimator anim = ObjectAnimator.ofInt(bar, "translationY", startP, endP);
				anim.setDuration(300).setInterpolator(new OvershootInterpolator(0.6f));
				anim.addListener(new AnimatorListenerAdapter() {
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
				anim.start();
			}
		}
	}

	/**
	 * 在底部的时候，显示底部 bar
	 * 
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @param firstVisibleItem
	 */
	protected void showBottomViewOnBottom(int visibleItemCount, int totalItemCount,
			int firstVisibleItem) {
		// totalItemCount counts header and footer rows too. With 20 rows and last visible position
		// 19, the bar is shown. With auto-show off, the flag stays false and nothing is shown.
		if (this.getLastVisiblePosition() != totalItemCount - 1 || !bIsAutoUpShow) {
			bIsScrollToBottom = false;
		} else {
			showBottomBar();
			bIsScrollToBottom = true;
		}
	}

	private boolean mBottomBarDisabled = false;

	/**
	 * 禁用底部 bar
	 * 
	 * @param disabled
	 */
	public void disableBotttomBar(boolean disabled) {
		mBottomBarDisabled = disabled;

	}

	/**
	 * set bottom bar
	 * 
	 * @param bottomBar
	 * @param bottomHeight
	 */
	public void setBottomBar(ViewGroup bottomBar, int bottomHeight) {
		mBottomBar = bottomBar;
		// The blank footer lets the final rows scroll up past the bar instead of staying behind
		// it.
		addEmptyFooterView(mContext, bottomHeight);
		this.setFooterDividersEnabled(false);

	}
	
	public void setTopBar(View topBar){
		mTopBar=topBar;
	}

	public void addFooterViewAboveBottomBar(View footerView) {
		if (mEmptyFooterView == null) {
			this.addFooterView(footerView, null, false);
		} else {
			// The placeholder is removed and added again so it stays the last footer, below the
			// new one.
			this.removeFooterView(mEmptyFooterView);
			this.addFooterView(footerView, null, false);
			this.addFooterView(mEmptyFooterView, null, false);
		}
	}

	private void addEmptyFooterView(Context context, int bottomHeight) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		mEmptyFooterView = layoutInflater.inflate(R.layout.common_float_listview_footer, null);
		mFooterPlaceholderView = mEmptyFooterView.findViewById(R.id.footer_placeholder_view);
		int footerHeight = DeviceUtil.getPixelFromDip(bottomHeight);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		mEmptyFooterView.setLayoutParams(lp);
		this.addFooterView(mEmptyFooterView, null, false);

	}

	public void setAutoUpFilterShow(boolean bIsAutoUpShow) {
		// When false, release schedules no delayed re-show and reaching the bottom no longer shows
		// the bottom bar.
		this.bIsAutoUpShow = bIsAutoUpShow;

	}

	public int getmDeltaY() {
		return mDeltaY;
	}

}
