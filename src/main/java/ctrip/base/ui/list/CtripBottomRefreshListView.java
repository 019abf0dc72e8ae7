/*
 * A list view that adds pull-to-refresh and load-more behavior on top of its parent list class.
 * The constructor reads styled attributes, and init then builds the optional header and the footer
 * before registering the list as its own scroll listener and installing a click wrapper. The
 * listeners callers pass in are stored and called from those hooks. Load-more starts in onScroll
 * or from a footer button, and callers end it with onLoadMoreComplete, onAllLoaded or resetAll.
 * Refresh moves mViewState from normal through pull, release and loading on touch events, and
 * onRefreshComplete later collapses the header through a Scroller that computeScroll steps.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * Support Pull to Refresh and Load more
 */
public class CtripBottomRefreshListView extends CtripBottomFloatListView implements AbsListView.OnScrollListener {
	private static final int RATIO = 2;
	private static final String TAG = "BottomFreashListView";
	/**
	 * The refresh spinner turns at a constant speed, and each 1200 ms cycle covers the 720 degrees
	 * set in initHeadView, so it makes two turns per second.
	 */
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	static final int ROTATION_ANIMATION_DURATION = 1200;
	/**
	 * Only the support_pull_to_refresh attribute, read in initHeadView, or setSupportPullToRefresh
	 * turns this on. onTouchEvent and computeScroll return early while it is false.
	 */
	private boolean mSupportPullToRefresh = false; //support pull to refresh or not
	/**
	 * When the attribute sets this to false, initFootView returns before inflating anything, so
	 * every footer view field stays null.
	 */
	private boolean mSupportLoadMore = true;
	private Mode mLoadMoreMode = Mode.SLIDETOLOAD;

	/**
	 * Caller listeners are kept here because the list registers itself and selfItemClickListener
	 * directly with super, bypassing the overridden setters.
	 */
	private OnScrollListener mOnScrollListener;
	private OnItemClickListener itemClickListener;

	/**
	 * Holds the last state from onScrollStateChanged. onScroll starts a load only when this is not
	 * idle, so scroll callbacks caused by layout alone never trigger loading.
	 */
	private int nCurrentScrollState;
	private OnLoadMoreListener mOnLoadMoreListener;
	/**
	 * Stays true from the moment a load starts until onLoadMoreComplete or resetAll, so repeated
	 * onScroll calls near the end fire onLoadMore only once.
	 */
	private boolean bIsLoadingMore = false;
	/**
	 * Once this is set by onAllLoaded, finishCommentLoaded or resetCommentLoaded(false),
	 * slide-to-load stops calling the listener.
	 */
	private boolean bIsLoaded = false;
	private static final int TRIGGER_REFRESH_LINE = DeviceInfoUtil.getPixelFromDip(50);
	private static final int REFRESHING_LINE = DeviceInfoUtil.getPixelFromDip(80);
	private boolean showLine;
	/**
	 * Holds the view installed by replaceFooterView. When it is not the default footer, resetAll
	 * puts the default footer back.
	 */
	private View mAddedFooterView;
	private RelativeLayout mFooterView;
	private ProgressBar mProgressBarLoadMore;
	private LinearLayout mProgressLayout;
	private LinearLayout mLoadMoreFailLayout;
	private TextView mLoadFail;
	private TextView mClickToLoadMore;
	private TextView mLoadComplete;
	private View mSearchWholeCity;
	private View mBtnWholeCity;
	private ProgressBar mProgressWholeCity;
	private TextView mSearchtip;
	private TextView mLoadingText;
	private View mFooterDividerView;
	/**
	 * Holds the previous first visible position, used in slide mode so loading fires only while
	 * the list moves down or stays put.
	 */
	private int oldFirstVisibleItem = 0;

	/**
	 * Registered with super in init, so every click passes through here first and is logged with
	 * code c_item before it is forwarded.
	 */
	private OnItemClickListener selfItemClickListener=new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CtripActionLogUtil.logCode("c_item");
			// With load more on, the last adapter position, which is the footer added last by
			// initFootView, is never passed to the caller's listener.
			if((!mSupportLoadMore||position!=parent.getCount()-1)&&itemClickListener!=null){
				itemClickListener.onItemClick(parent, view, position, id);
			}
		}
		
	};

	/**
	 * The constructor obtains this array, and both init methods read it. initFootView recycles it,
	 * so initHeadView has to read its attribute first, which init's call order ensures.
	 */
	private TypedArray styledAttributes;

	/** Pull To Refresh **/

	private boolean mIsRecord = false;
	/**
	 * Holds the touch Y where pull tracking started. doActionMove shifts it down to hold the pull
	 * near the maximum distance.
	 */
	private int mStartY = 0;
	/**
	 * Holds the first visible adapter position, updated in onScroll. Pull tracking begins only
	 * while this is 0, which means the list is scrolled to the very top.
	 */
	private int mFirstItemIndex = -1;
	private int mMoveY = 0;
	/**
	 * Holds the Y of the previous move event, so the sign of deltaY tells whether the finger is
	 * moving up or down.
	 */
	private int mLastMoveY = 0;
	private View mHeadView;
	/**
	 * Holds the measured header height. Hiding the header means giving it a top padding of minus
	 * this value.
	 */
	private int mHeadContentHeight;
	private int mHeadContentWidth;
	private TextView mHeaderText;
	private ImageView mHeaderImage;
	private Matrix mHeaderImageMatrix;

	private RotateAnimation mRotateAnimation;
	/**
	 * Always one of the IListViewState constants, and only switchViewState changes it.
	 */
	private int mViewState = IListViewState.LVS_NORMAL;
	private float mRotationPivotX, mRotationPivotY;
	/**
	 * Stays true while computeScroll is driving the header collapse after a refresh finishes.
	 */
	private boolean mRefreshCompleteAnimating = false;
	private Scroller mScroller;
	/**
	 * Holds the pull distance divided by the header height, so 1.0 means the header has been
	 * pulled to its full height.
	 */
	private float mScale;
	private IOnRefreshListener mOnRefreshListener;
	private ImageView mSlogan;
	private boolean mRefreshSuccess = true;
	private String mRefreshFailText = "";

	public CtripBottomRefreshListView(Context context) {
		this(context, null);
	}

	public CtripBottomRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The default style R.style.CtripBottomRefreshListView supplies values for any attributes the
	 * XML leaves out. init must run after the array is obtained, because both of its builders read
	 * it.
	 */
	public CtripBottomRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.CtripBottomRefreshListView, defStyle, R.style.CtripBottomRefreshListView);
		init(context);
	}

	private void init(Context context) {
		initHeadView(context);
		initFootView(context);
		// The super call bypasses the override, so the list gets its own scroll events and
		// forwards them to mOnScrollListener.
		setCacheColorHint(0);
		super.setOnScrollListener(this);
		super.setOnItemClickListener(selfItemClickListener);
	}

	/**
	 * Reads the load-more attributes, recycles the array, inflates the default footer, wires its
	 * buttons and adds it, with an optional divider above it, as the list's last footer.
	 */
	private void initFootView(Context context){
		if (null != styledAttributes) {
			mSupportLoadMore = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_load_more, true);
			if(!mSupportLoadMore){
				styledAttributes.recycle();
				return;
			}
			showLine = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_show_bottom_line, false);
			if (styledAttributes.hasValue(R.styleable.CtripBottomRefreshListView_loadMoreMode)) {
				int value = styledAttributes.getInteger(R.styleable.CtripBottomRefreshListView_loadMoreMode, 0);
				// A value that matches no mode falls back to SLIDETOLOAD.
				mLoadMoreMode = Mode.mapIntToValue(value);
			}
			styledAttributes.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mFooterView = (RelativeLayout) inflater.inflate(
				R.layout.common_load_more_footer, this, false);
		mProgressLayout = (LinearLayout) mFooterView
				.findViewById(R.id.loading_more_layout);
		mProgressBarLoadMore = (ProgressBar) mFooterView
				.findViewById(R.id.load_more_progressBar);
		// In slide mode the progress row shows from the start. In click mode the click-to-load
		// text is shown in its place.
		if (mLoadMoreMode == Mode.SLIDETOLOAD) {
			mProgressLayout.setVisibility(VISIBLE);
		}
		mLoadMoreFailLayout = (LinearLayout) mFooterView
				.findViewById(R.id.load_more_fail);
		mLoadFail = (TextView) mFooterView.findViewById(R.id.load_fail_text);
		mClickToLoadMore = (TextView) mFooterView.findViewById(R.id.click_to_loadmore);
		if (mLoadMoreMode == Mode.CLICKTOLOAD) {
			mClickToLoadMore.setVisibility(VISIBLE);
			// A click hides the button and any failure row, shows progress and sets bIsLoadingMore
			// before calling the listener, so a concurrent onScroll cannot start a second load.
			mClickToLoadMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickToLoadMore.setVisibility(GONE);
					mLoadMoreFailLayout.setVisibility(GONE);
					mProgressBarLoadMore.setVisibility(VISIBLE);
					mProgressLayout.setVisibility(VISIBLE);
					bIsLoadingMore = true;
					onLoadMore();
				}
			});
		}
		mLoadComplete = (TextView) mFooterView.findViewById(R.id.load_complete);
		mSearchWholeCity = (View) mFooterView.findViewById(R.id.hotel_list_search_all);
		mBtnWholeCity = (View) mFooterView.findViewById(R.id.hotel_list_search_btn);
		// The button goes through clickListener, which looks up searchWholeCityListener at click
		// time, so setOnClickListener can be called after construction.
		mBtnWholeCity.setOnClickListener(clickListener);
		mProgressWholeCity = (ProgressBar) mFooterView.findViewById(R.id.hotel_list_seach_progress);
		mSearchtip = (TextView)mFooterView.findViewById(R.id.hotel_list_search_tip);
		mLoadingText = (TextView)mFooterView.findViewById(R.id.load_text);
		mFooterView.setClickable(false);
		
		// The divider is a one-pixel-high view added before mFooterView, so it sits directly above
		// the footer.
		if (showLine) {
			View view = new View(getContext());
			view.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 1));
			mFooterDividerView = view;
			addFooterView(view, null, false);
		}

		// Added last, so it occupies the final adapter position, the one the item click wrapper
		// never forwards.
		addFooterView(mFooterView, null, false);
		
	}

	public void setFooterViewBackground(int resid) {
		if (mFooterView != null)
			mFooterView.setBackgroundResource(resid);
	}

	private OnClickListener searchWholeCityListener;

	/**
	 * Delegates to whatever listener setOnClickListener stored, and does nothing while none is
	 * set.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (searchWholeCityListener != null) {
				searchWholeCityListener.onClick(v);
			}
		}
	};

	/**
	 * Stores the listener for the footer button only. The list view itself is never given a click
	 * listener through this method.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		searchWholeCityListener = l;

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is called from onScroll and onScrollStateChanged after this list's own
		// handling.
		mOnScrollListener = l;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener=listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Records the first visible position for touch handling, forwards the event, and in slide mode
	 * decides whether to load. Example: total 30, first 20 and visible 7 give 27, which is at
	 * least 30 - 4 = 26, so a load starts if none is pending and the list is not idle.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		mFirstItemIndex = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		// Click mode does no automatic loading here, so it only records the position and forwards
		// the event.
		if (mLoadMoreMode == Mode.SLIDETOLOAD) {
			if (mSupportLoadMore && mOnLoadMoreListener != null && !bIsLoaded) {

				// When every item fits on screen, there is nothing to scroll toward, so progress
				// is hidden and no load starts. The return also skips the update of
				// oldFirstVisibleItem.
				if (visibleItemCount == totalItemCount) {
					mLoadMoreFailLayout.setVisibility(View.GONE);
					mProgressBarLoadMore.setVisibility(View.GONE);
					mProgressLayout.setVisibility(View.GONE);
					return;
				}

				// Scrolling back up makes firstVisibleItem smaller than the previous value, so no
				// load starts then.
				if (firstVisibleItem >= oldFirstVisibleItem) {
					//防止onScroll方法体多次执行多次回调加载更多
					boolean load = (firstVisibleItem + visibleItemCount)
							>= (totalItemCount - 4);
					if (!bIsLoadingMore && load && nCurrentScrollState != SCROLL_STATE_IDLE) {
						mLoadMoreFailLayout.setVisibility(View.GONE);
						mProgressBarLoadMore.setVisibility(View.VISIBLE);
						mProgressLayout.setVisibility(View.VISIBLE);
						bIsLoadingMore = true;
						onLoadMore();
					}
				}
			} else if (mProgressBarLoadMore != null) {
				mProgressBarLoadMore.setVisibility(View.GONE);
			}

			oldFirstVisibleItem = firstVisibleItem;

		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// The state is stored before forwarding, so the next onScroll sees it.
		nCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}


	/**
	 * This method does not set bIsLoadingMore itself, so a caller invoking it directly should
	 * expect onScroll to be able to trigger another load.
	 */
	public void onLoadMore() {
		LogUtil.d(TAG, "onLoadMore");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}


	/**
	 * Showing the panel also hides the load-complete text, while hiding the panel leaves that text
	 * as it is.
	 */
	public void setWholeCityView(int bVisibility, String tipString) {
		if (mSearchWholeCity != null) {
			mSearchWholeCity.setVisibility(bVisibility);
			if (bVisibility == View.VISIBLE) {
				if (mSearchtip != null) {
					mSearchtip.setText(tipString);
				}
				mLoadComplete.setVisibility(GONE);
			}
		}

	}


	/**
	 * Shows the panel's progress bar in place of its button.
	 */
	public void showWholeProcessView() {
		if (mProgressWholeCity != null && mBtnWholeCity != null) {
			mProgressWholeCity.setVisibility(VISIBLE);
			mBtnWholeCity.setVisibility(GONE);
		}
	}


	public void showWholeBtnView() {
		if (mProgressWholeCity != null && mBtnWholeCity != null) {
			mProgressWholeCity.setVisibility(GONE);
			mBtnWholeCity.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Hides the whole panel and resets it to show the button, not the progress bar.
	 */
	public void showSearchBtnView() {
		if(mSearchWholeCity != null) mSearchWholeCity.setVisibility(GONE);
		if (mProgressWholeCity != null && mBtnWholeCity != null) {
			mProgressWholeCity.setVisibility(GONE);
			mBtnWholeCity.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Reopens loading for a new data set by clearing both flags and the complete text, and puts
	 * the default footer back if replaceFooterView swapped it out.
	 */
	public void resetAll() {
		bIsLoadingMore = false;
		bIsLoaded = false;
		mLoadComplete.setVisibility(GONE);
		if (hasAddExtraFooter()) {
			replaceFooterView(mFooterView);
		}
	}

	private boolean hasAddExtraFooter() {
		// True only after replaceFooterView has installed a view other than the default footer.
		return mAddedFooterView != null && mAddedFooterView != mFooterView;
	}

	public void setDefFooterViewVisible(int bVisibility) {
		if (mFooterView != null)
			mFooterView.setVisibility(bVisibility);
	}

	/**
	 * Removes the previously added view and the default footer, then adds v either above the
	 * inherited bottom bar or as a plain unselectable footer. Any exception is printed and
	 * swallowed, which can leave the footer half replaced.
	 */
	public void replaceFooterView(View v) {
		try {
			if (mAddedFooterView != null) {
				removeFooterView(mAddedFooterView);
			}
			mAddedFooterView = v;
			if (mFooterView != null) {
				removeFooterView(mFooterView);
			}
			if (mBottomBar != null) {
				addFooterViewAboveBottomBar(v);
			} else {
				addFooterView(v, null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the in-progress flag, so the next scroll near the end can load again, and hides the
	 * progress row and click button.
	 */
	public void onLoadMoreComplete() {
		bIsLoadingMore = false;
		mProgressBarLoadMore.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.GONE);
		mClickToLoadMore.setVisibility(GONE);
	}


	/**
	 * On failure the failure row shows, and mLoadMoreFailRunnable clears it 3000 ms later. On
	 * success in click mode the button comes back for the next page.
	 */
	public void onLoadMoreComplete(boolean bSuccess) {
		this.onLoadMoreComplete();
		if (bSuccess && mLoadMoreMode == Mode.CLICKTOLOAD) {
			mClickToLoadMore.setVisibility(View.VISIBLE);
		}
		
		if (!bSuccess) {
			mLoadMoreFailLayout.setVisibility(View.VISIBLE);
			postDelayed(mLoadMoreFailRunnable, 3000);
		}
	}


	/**
	 * Shows the complete text but leaves bIsLoaded false, so slide loading can still fire.
	 */
	public void onAllLoadedWidthHideData() {
		this.onLoadMoreComplete();
		mLoadComplete.setVisibility(View.VISIBLE);
	}


	/**
	 * Setting bIsLoaded stops slide-to-load until resetAll or resetCommentLoaded(true) clears it.
	 */
	public void onAllLoaded() {
		this.onLoadMoreComplete();
		bIsLoaded = true;
		mLoadComplete.setVisibility(View.VISIBLE);
	}


	public void setPromptText(String promptText) {
		if (mLoadComplete != null)
			mLoadComplete.setText(promptText);
	}


	public void setLoadFailText(String promptText) {
		if (mLoadFail != null)
			mLoadFail.setText(promptText);
	}


	public void setLoadingText(String loadingText) {
		if (mLoadingText != null)
			mLoadingText.setText(loadingText);
	}


	public void addLoadMoreFootView() {
		// Adds the default footer again and marks it unselectable, as initFootView does.
		addFooterView(mFooterView, null, false);
	}


	/**
	 * The int values match the loadMoreMode attribute: 0 is slide to load and 1 is click to load.
	 */
	enum Mode {
		SLIDETOLOAD(0x0), CLICKTOLOAD(0x01);

		private int mIntValue;

		Mode(int modeInt) {
			mIntValue = modeInt;
		}

		int getIntValue() {
			return mIntValue;
		}

		static Mode mapIntToValue(int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return SLIDETOLOAD;
		}
	}

	public interface OnLoadMoreListener {

		public void onLoadMore();
	}


	/**
	 * Removing and re-adding the default footer keeps it at the very end, below the new view. Both
	 * views are added through the single-argument addFooterView.
	 */
	public void addFooterViewAboveLoadMoreFooter(View view) {
		removeFooterView(mFooterView);
		addFooterView(view);
		addFooterView(mFooterView);
	}
	
	/**
	 * Removes the view first if it is already a child, because adding a view that already has a
	 * parent throws. It places the view 40 dip below the footer's top and lets the footer wrap its
	 * content.
	 */
	public void addHotelListView(View view) {
		if (mFooterView != null) {
			if (mFooterView.indexOfChild(view) > -1) {
				mFooterView.removeView(view);
			}
			mLoadComplete.setVisibility(GONE);
			mSearchWholeCity.setVisibility(GONE);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rl.topMargin = DeviceInfoUtil.getPixelFromDip(40);
			mFooterView.addView(view, rl);
			mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
		}
	}
	
	/**
	 * Reverses addHotelListView: it shows the complete text again and gives the footer a fixed
	 * height of 60 dip.
	 */
	public void removeHotelListView(View view) {
		if (mFooterView != null && mFooterView.indexOfChild(view) != -1) { 
			mLoadComplete.setVisibility(VISIBLE);
			mFooterView.removeView(view);
			mFooterView.setLayoutParams(new AbsListView.LayoutParams(
	                LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60)));
		}
	}
	
	public void setDividerHeight() {
		if (mFooterDividerView != null) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mFooterDividerView.getLayoutParams();
			if (lp != null) {
				lp.height = DeviceInfoUtil.getPixelFromDip(1);
				mFooterDividerView.setLayoutParams(lp);
			}
		}
	}
	
	public void hideFooterDivider() {
		if (mFooterDividerView != null) {
			mFooterDividerView.setVisibility(GONE);
		}
	}
	
	public void showFooterDivider() {
		if (mFooterDividerView != null) {
			mFooterDividerView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Ends any pending load and marks everything loaded, like onAllLoaded, but does not show the
	 * complete text.
	 */
	public void finishCommentLoaded() {
		onLoadMoreComplete();
		bIsLoaded = true;
	}

	public void resetCommentLoaded(boolean hasMore){
		// Passing false marks everything loaded, and passing true lets slide loading resume.
		bIsLoaded = !hasMore;
	}

	/***************** **************** Pull to Refresh ************ ***********/

	/**
	 * Register the OnRefreshListener to the ListView, It will be called when
	 * refreshing.
	 */
	public void setOnRefreshListener(IOnRefreshListener listener) {
		mOnRefreshListener = listener;
	}
	
	/**
	 * Called only from doActionUp, once the header has been released past its full height.
	 */
	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.OnRefresh();
		}
	}

	/**
	 * Shows the success or failure image and text at once. After 800 ms mRefreshCompleteRunnable
	 * starts the collapse, and touches are ignored until computeScroll returns to the normal
	 * state.
	 */
	public void onRefreshComplete(boolean bSuccess) {
		mRefreshSuccess = bSuccess;
		switchViewState(IListViewState.LVS_LOADING_COMPLETE);
		postDelayed(mRefreshCompleteRunnable, 800);
	}

	/**
	 * On each frame during the collapse, applies the Scroller's current Y, from 0 down to minus
	 * the header height, as the header's top padding, and calls invalidate to request the next
	 * frame. When the scroll ends, the header returns to the normal state.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!mSupportPullToRefresh) {
			return;
		}
		if (mRefreshCompleteAnimating) {
			if (mScroller.computeScrollOffset()) {
				if (mHeadView.getPaddingTop() != -mHeadContentHeight) {
					mHeadView.setPadding(0, mScroller.getCurrY(), 0, 0);
				}
				invalidate();
			} else {
				mRefreshCompleteAnimating = false;
				switchViewState(IListViewState.LVS_NORMAL);
			}
		}

	}

	private void initHeadView(Context context) {
		if (null != styledAttributes) {
		mSupportPullToRefresh = styledAttributes.getBoolean(R.styleable.CtripBottomRefreshListView_support_pull_to_refresh, false);
		}
		if(!mSupportPullToRefresh){
			return;
		}
		// The decelerate interpolator makes the 200 ms collapse slow down as the header
		// disappears.
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
		mHeadView = LayoutInflater.from(context).inflate(R.layout.common_pull_to_refresh_header, null);
		mHeaderImage = (ImageView) mHeadView.findViewById(R.id.pull_to_refresh_image);
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		Drawable imageDrawable = getResources().getDrawable(R.drawable.common_default_ptr_rotate_ctrip);
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
		mHeaderText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mRefreshFailText = getResources().getString(R.string.refresh_fail);
		// The header is measured before it is attached, so its height is known early enough to
		// hide it with a negative top padding.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadContentWidth = mHeadView.getMeasuredWidth();
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();
		mHeadView.setBackgroundColor(getResources().getColor(R.color.refresh_bg));
		addHeaderView(mHeadView, null, false);
		// Mode 1 rotates about the image's own center at 0.5 and 0.5. A repeat count of -1 repeats
		// forever, and repeat mode 1 restarts each cycle from 0 degrees.
		mRotateAnimation = new RotateAnimation(0.0F, 720.0F, 1, 0.5F, 1, 0.5F);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(-1);
		mRotateAnimation.setRepeatMode(1);
	}

	/**
	 * Measures a detached view. Width comes from the layout params with no parent size, and height
	 * is exact when the params give a positive value, otherwise unspecified so the view reports
	 * its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Tracks pull gestures only when pull-to-refresh is enabled, a refresh listener is set, and no
	 * refresh is running or finishing. The event always reaches super, so normal scrolling keeps
	 * working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSupportPullToRefresh) {
			return super.onTouchEvent(ev);
		}
		if (mOnRefreshListener == null) {
			return super.onTouchEvent(ev);
		}

		if (mViewState == IListViewState.LVS_LOADING || mViewState == IListViewState.LVS_LOADING_COMPLETE) {
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doActionDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			doActionUp(ev);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void doActionDown(MotionEvent ev) {
		// Recording starts only when position 0 is the first visible item.
		if (mIsRecord == false && mFirstItemIndex == 0) {
			mStartY = (int) ev.getY();
			mIsRecord = true;
		}
	}

	/**
	 * Halves the finger travel for resistance. Example: with a 100 px header and 150 px of travel,
	 * the offset is 75, the scale 0.75 and the rotation 135 degrees. The top padding becomes -25,
	 * so 75 px of the header is visible. Past an offset of 100 the state becomes
	 * release-to-refresh.
	 */
	private void doActionMove(MotionEvent ev) {

		mMoveY = (int) ev.getY();
		int deltaY = mMoveY - mLastMoveY;

		// This also starts recording here, for drags that began before the list reached the top.
		if (mIsRecord == false && mFirstItemIndex == 0) {
			mStartY = (int) ev.getY();
			mIsRecord = true;
		}

		if (mIsRecord == true && mViewState != IListViewState.LVS_LOADING) {
			int offset = (mMoveY - mStartY) / 2;
			mScale = (float) Math.abs(offset) / (float) mHeadContentHeight;
			onPullImpl(mScale);
            mLastMoveY = mMoveY;
            // Past the maximum, the start point moves down by the overshoot, which pulls later
            // offsets back toward the maximum.
            if (offset >= CtripHeadLayout.MAX_PULL_DISTANCE) {
                mStartY += offset - CtripHeadLayout.MAX_PULL_DISTANCE;
            }
            // At or beyond the maximum, the header updates only when the finger moves back up.
            if (offset < CtripHeadLayout.MAX_PULL_DISTANCE || deltaY < 0) {
                switch (mViewState) {
                    case IListViewState.LVS_NORMAL:
                        if (offset > 0) {
                            mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
                            switchViewState(IListViewState.LVS_PULL_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_PULL_REFRESH:
                        // Keeps the list pinned to the top while the header grows.
                        setSelection(0);
                        mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
                        if (offset < 0) {
                            switchViewState(IListViewState.LVS_NORMAL);
                        } else if (offset > mHeadContentHeight) {
                            switchViewState(IListViewState.LVS_RELEASE_REFRESH);
                        }
                        break;
                    case IListViewState.LVS_RELEASE_REFRESH:
                        setSelection(0);
                        mHeadView.setPadding(0, 0, 0, offset - mHeadContentHeight);
                        if (offset >= 0 && offset <= mHeadContentHeight) {
                            switchViewState(IListViewState.LVS_PULL_REFRESH);
                        } else if (offset < 0) {
                            switchViewState(IListViewState.LVS_NORMAL);
                        }
                        break;
                    default:
                        break;
                }
            }

		}
	}

	/**
	 * Releasing before the full height hides the header again. Releasing past it shows the whole
	 * header, enters loading and notifies the listener.
	 */
	private void doActionUp(MotionEvent ev) {
		mIsRecord = false;
		if (mViewState == IListViewState.LVS_LOADING) {
			return;
		}
		
		switch(mViewState)	{
		case IListViewState.LVS_PULL_REFRESH:
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			switchViewState(IListViewState.LVS_NORMAL);
			break;
		case IListViewState.LVS_RELEASE_REFRESH:
			mHeadView.setPadding(0, 0, 0, 0);
			switchViewState(IListViewState.LVS_LOADING);
			onRefresh();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Updates the header image and text for the new state. An unknown state returns early and
	 * leaves mViewState unchanged.
	 */
	private void switchViewState(int state) {
		switch (state) {
		case IListViewState.LVS_NORMAL:
			mHeaderImage.clearAnimation();
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
			mHeaderImage.setImageResource(R.drawable.common_default_ptr_rotate_ctrip);
			break;
		case IListViewState.LVS_PULL_REFRESH:
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderText.setText("下拉可刷新");
			mHeaderImage.clearAnimation();
			break;
		case IListViewState.LVS_RELEASE_REFRESH:
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderText.setText("释放可刷新");
			mHeaderImage.clearAnimation();
			break;
		case IListViewState.LVS_LOADING:
			mHeaderImage.clearAnimation();
			mHeaderImage.startAnimation(mRotateAnimation);
			mHeaderText.setText("刷新中...");
			break;
		case IListViewState.LVS_LOADING_COMPLETE:
			mHeaderImage.clearAnimation();
			mHeaderImageMatrix.reset();
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
			if (mRefreshSuccess) {
				mHeaderImage.setImageResource(R.drawable.common_refresh_success);
				mHeaderText.setText("刷新成功");
			} else {
				mHeaderImage.setImageResource(R.drawable.common_refresh_fail);
				mHeaderText.setText(mRefreshFailText);
			}
			break;
		default:
			return;
		}
		mViewState = state;
	}

	private void onPullImpl(float scaleOfLayout) {
		// Example: a scale of 0.5 gives 90 degrees, rotated about the center point set in
		// onLoadingDrawableSet.
		float angle = scaleOfLayout * 180.0f;
		mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	/**
	 * Does nothing if a new load started within the 3 s. In slide mode it moves the selection to
	 * one position above the first visible item and hides the failure row. In click mode it brings
	 * back the button.
	 */
	private Runnable mLoadMoreFailRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (bIsLoadingMore)
				return;
			
			switch (mLoadMoreMode) {
			case SLIDETOLOAD:
				setSelection(mFirstItemIndex - 1);
				mLoadMoreFailLayout.setVisibility(View.GONE);
				break;
			case CLICKTOLOAD:
				mClickToLoadMore.setVisibility(View.VISIBLE);
				mLoadMoreFailLayout.setVisibility(View.GONE);
			default:
				break;
			}
			
		}
	};

	private Runnable mRefreshCompleteRunnable = new Runnable() {
		@Override
		public void run() {
			mRefreshCompleteAnimating = true;
			// Scrolls from 0 to minus the header height over 200 ms. computeScroll applies each
			// step to the header padding.
			mScroller.startScroll(0, 0, 0, mHeadContentHeight * -1, 200);
			invalidate();
		}
	};

	private void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Example: a 45 px wide drawable gives 22.5, which rounds to a pivot of 23.
			mRotationPivotX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2.0F);
			mRotationPivotY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2.0F);
		}
	}

	public void setRefreshFailText(String text) {
		mRefreshFailText = text;
	}

	public void hideDefaultFooterView() {
		// A height of 1 serves as the hidden marker that hasDefaultFooter tests for.
		mFooterView.getLayoutParams().height = 1;
	}

	public boolean hasDefaultFooter() {
		return mFooterView.getLayoutParams().height != 1;
	}

	public void showDefaultFooterView() {
		// Restores the same 60 dip height that removeHotelListView sets.
		mFooterView.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
	}

	public interface IOnRefreshListener {
		public void OnRefresh();
	}

	public interface IListViewState {
		/** 正常状态 */
		public int LVS_NORMAL = 0;
		/** 下拉刷新状态 */
		public int LVS_PULL_REFRESH = 1;
		/** 释放刷新状态 */
		public int LVS_RELEASE_REFRESH = 2;
		/** 加载状态 */
		public int LVS_LOADING = 3;
		/** 加载完毕状态 */
		public int LVS_LOADING_COMPLETE = 4;
	}
	
	public void setSupportPullToRefresh(boolean support) {
		// onTouchEvent and computeScroll read this flag on every call.
		mSupportPullToRefresh = support;
	}
}
