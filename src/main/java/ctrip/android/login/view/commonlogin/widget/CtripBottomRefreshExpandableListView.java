/*
 * Turns an expandable list into one that asks a caller-supplied listener for more data when the
 * user nears the bottom or taps a footer, and can optionally refresh on a pull-down from the top.
 * Styled attributes read at construction choose whether the footer and the pull-down header exist
 * and which load mode applies. The list registers itself as its own scroll and item-click listener
 * and forwards events to the listeners callers set. Loading state lives in two flags that the
 * caller must reset through the completion methods. The header moves through the IListViewState
 * steps, driven by touch events and a Scroller.
 */
package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

import ctrip.android.login.R;
import com.ctrip.jkcar.base.ui.list.CtripHeadLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 具备底部刷新能力和下拉刷新能力的listview
 */
public class CtripBottomRefreshExpandableListView extends CtripBottomFloatExpandableListView
		implements AbsListView.OnScrollListener {
	private static final String TAG = "BottomFreashListView"; //$NON-NLS-1$
	private static final int RATIO = 2;//下拉和响应位移的比率
	/**
	 * The int values match the loadMoreMode styled attribute read in initFootView.
	 */
	enum Mode {
		/**
		 * 滑动到底部自动加载更多
		 */
		SLIDETOLOAD(0x0),

		/**
		 * 点击加载更多
		 */
		CLICKTOLOAD(0x1);

		/**
		 * The int integer mapping for this Mode.
		 */
		private int mIntValue;

		Mode(int modeInt) {
			this.mIntValue = modeInt;
		}

		/**
		 * @return the int integer for this Mode
		 */
		int getIntValue() {
			return mIntValue;
		}

		/**
		 * Map an int to a Mode
		 * 
		 * @param modeInt
		 * @return Mode that modeInt maps to, or SLIDETOLOAD by default.
		 */
		static Mode mapIntToValue(final int modeInt) {
			// Looks up the constant by its int value, so 1 gives CLICKTOLOAD, and any value with
			// no match, such as 5, falls back to SLIDETOLOAD.
			for (Mode value : Mode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}

			// If not, return default
			return SLIDETOLOAD;
		}
	}

	/**
	 * Called once per load request; the caller must later call one of the completion methods, or
	 * no further slide-triggered load starts.
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * The caller's scroll listener; the list keeps the real registration for itself and forwards
	 * to this one.
	 */
	private AbsListView.OnScrollListener mOnScrollListener;
	private LinearLayout mProgressLayout;
	private TextView mLoadComplete;
	private TextView mLoadingText;
	private RelativeLayout mFooterView;
	private LinearLayout mLoadMoreFailLayout;
	private TextView mLoadFail;
	/**
	 * Set when a request is sent and cleared only by onLoadMoreComplete or resetAll; while it is
	 * true, sliding sends no new request.
	 */
	private boolean bIsLoadingMore = false; // 是否正在加载

	/**
	 * When true, SLIDETOLOAD sends no request at all; onAllLoaded, finishCommentLoaded,
	 * resetCommentLoaded and resetAll set or clear it.
	 */
	private boolean bIsLoaded = false; // 加载完成

	private TextView mClickToLoadMore;
	private ProgressBar mProgressBarLoadMore;

	private int mHeadContentHeight;
	private int mHeadContentWidth;

	private TextView mSearchtip;

	private View mBtnWholeCity;

	private ProgressBar mProgressWholeCity;

	private OnLoadMoreListener mOnLoadMoreListener;
	private ImageView mSlogan;

	private boolean showLine;

	private View mFooterDividerView;

	private View mAddedFooterView;

	/**
	 * 当前滚动状态
	 */
	private int nCurrentScrollState;

	private static final int TRIGGER_REFRESH_LINE = DeviceInfoUtil.getPixelFromDip(50);
	private static final int REFRESHING_LINE = DeviceInfoUtil.getPixelFromDip(80);

	/**
	 * Read by both initHeadView and initFootView and recycled inside initFootView, so it is not
	 * valid after the constructor returns.
	 */
	private TypedArray styledAttributes;
	private boolean mSupportPullToRefresh = false;
	private boolean mSupportLoadMore = true;

	// 定义加载更多模式
	private Mode mLoadMoreMode = Mode.SLIDETOLOAD;
	private IOnRefreshListener mOnRefreshListener;

	/**
	 * Compared with the new first visible row so that loads start only while the list moves down
	 * or stays put.
	 */
	private int oldFirstVisibleItem = 0; // 上次滚动时的第一个可见项

	private View mSearchWholeCity;
	private OnItemClickListener itemClickListener;
	/**
	 * Every click is logged; when the default footer exists the last position is not passed on,
	 * as with the default footer added last, that row is the load-more footer.
	 */
	private OnItemClickListener selfItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CtripActionLogUtil.logCode("c_item"); //$NON-NLS-1$
			// The adapter count includes headers and footers, so when the default footer was added
			// last, position count - 1 is that footer and is not forwarded.
			if ((mFooterView == null || position != parent.getCount() - 1) && itemClickListener != null) {
				itemClickListener.onItemClick(parent, view, position, id);
			}
		}
	};

	/**
	 * @param context
	 */
	public CtripBottomRefreshExpandableListView(Context context) {
		this(context, null);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public CtripBottomRefreshExpandableListView(Context context,
			AttributeSet attrs) {
		// Uses the platform's expandable list style as the default style attribute.
		this(context, attrs, android.R.attr.expandableListViewStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public CtripBottomRefreshExpandableListView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The class's own default style supplies any attribute the layout leaves unset.
		styledAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.CtripBottomRefreshListView, defStyle,
				R.style.CtripBottomRefreshListView);
		// Runs after the superclass constructor, so superclass state is already set up when the
		// header and footer are built.
		init(context);
	}

	/**
	 * 初始化autoListView
	 * @param context
	 */
	private void init(Context context) {
		// The header must be built first, because initFootView recycles the shared TypedArray that
		// initHeadView also reads.
		initHeadView(context);
		initFootView(context);
		setCacheColorHint(0x0);//Transparent
		// Registers on the superclass directly, because this class's own setters only store the
		// caller's listener.
		super.setOnScrollListener(this);
		super.setOnItemClickListener(selfItemClickListener);
	}

	/**
	 * 初始化底部View
	 */
	private void initFootView(Context context) {
		// With load-more turned off, the method returns before inflating anything, so every footer
		// field stays null.
		if (styledAttributes != null) {
			mSupportLoadMore = styledAttributes.getBoolean(
					R.styleable.CtripBottomRefreshListView_support_load_more,
					true);
			if (!mSupportLoadMore) {
				styledAttributes.recycle();
				return;
			}
			this.showLine = styledAttributes.getBoolean(
					R.styleable.CtripBottomRefreshListView_show_bottom_line,
					false);
			// The mode only changes when the attribute is present; otherwise it stays SLIDETOLOAD.
			if (styledAttributes
					.hasValue(R.styleable.CtripBottomRefreshListView_loadMoreMode)) {
				mLoadMoreMode = Mode
						.mapIntToValue(styledAttributes.getInteger(
								R.styleable.CtripBottomRefreshListView_loadMoreMode,
								0));
			}
			styledAttributes.recycle();
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this list as the parent for layout params but not attached; it is added as
		// a footer at the end of this method.
		mFooterView = (RelativeLayout) inflater.inflate(
				R.layout.common_load_more_footer, this, false);
		mProgressLayout = (LinearLayout) mFooterView
				.findViewById(R.id.loading_more_layout);
		mProgressBarLoadMore = (ProgressBar) mFooterView
				.findViewById(R.id.load_more_progressBar);

		// 默认情况下，如果是滑动加载，则会显示菊花
		if (mLoadMoreMode == Mode.SLIDETOLOAD) {
			// In slide mode the loading row shows from the start; onScroll later hides or shows
			// the progress bar inside it.
			mProgressLayout.setVisibility(RelativeLayout.VISIBLE);
		}

		mLoadMoreFailLayout = (LinearLayout) mFooterView
				.findViewById(R.id.load_more_fail);
		mLoadFail = (TextView) mFooterView.findViewById(R.id.load_fail_text);
		mClickToLoadMore = (TextView) mFooterView
				.findViewById(R.id.click_to_loadmore);

		if (mLoadMoreMode == Mode.CLICKTOLOAD) {
			mClickToLoadMore.setVisibility(RelativeLayout.VISIBLE);
			// In click mode a tap switches the footer to its loading look and sets the loading
			// flag before the request, so the completion and failure paths see a load in progress.
			mClickToLoadMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickToLoadMore.setVisibility(RelativeLayout.GONE);
					mLoadMoreFailLayout.setVisibility(RelativeLayout.GONE);
					mProgressBarLoadMore.setVisibility(RelativeLayout.VISIBLE);
					mProgressLayout.setVisibility(RelativeLayout.VISIBLE);
					bIsLoadingMore = true;
					onLoadMore();
				}
			});
		}
		mLoadComplete = (TextView) mFooterView.findViewById(R.id.load_complete);
		mSearchWholeCity = mFooterView.findViewById(R.id.hotel_list_search_all);
		// 全城搜索按钮
		mBtnWholeCity = mFooterView.findViewById(R.id.hotel_list_search_btn);
		// Taps on the whole-city button go through clickListener to whatever setOnClickListener
		// stored, or do nothing if none was stored.
		mBtnWholeCity.setOnClickListener(clickListener);
		mProgressWholeCity = (ProgressBar) mFooterView
				.findViewById(R.id.hotel_list_seach_progress);
		mSearchtip = (TextView) mFooterView
				.findViewById(R.id.hotel_list_search_tip);
		mLoadingText = (TextView) mFooterView
				.findViewById(R.id.load_text);

		mFooterView.setClickable(false);

		// The optional divider is a 1-pixel row added just before the default footer, so it sits
		// directly above it.
		if (showLine) {
			View view = new View(getContext());
			view.setBackgroundColor(getResources().getColor(
					R.color.ui_bg_divider));
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, 1));
			mFooterDividerView = view;
			addFooterView(mFooterDividerView, null, false);
		}

		// Added as not selectable and with no data object; being the last footer is what the
		// item-click filter relies on.
		addFooterView(mFooterView, null, false);
	}

	public void setFooterViewBackground(int resId) {
		if (mFooterView != null) {
			mFooterView.setBackgroundResource(resId);
		}
	}

	/**
	 * The click listener is stored for the whole-city button in the footer and is not set on the
	 * list view itself.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener clickListener) {
		searchWholeCityListener = clickListener;
	}

	private View.OnClickListener searchWholeCityListener;

	/**
	 * Reads searchWholeCityListener at click time, so a listener set after construction still
	 * takes effect.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (searchWholeCityListener != null) {
				searchWholeCityListener.onClick(v);
			}
		}
	};

	@Override
	public void setAdapter(ListAdapter a) {
		super.setAdapter(a);
	}

	/**
	 * 覆盖该方法不做滚动监听的设置 实现这个方法，在后续super.onscroll方法中加载更多视图，可加载更多的情况目前有两种
	 * 1、滑动到底部 2、点击加载更多
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// Only stores the caller's listener; the list stays registered as its own scroll listener,
		// and onScroll and onScrollStateChanged forward to it.
		mOnScrollListener = listener;
	}

	/**
	 * 覆盖该方法不做内容点击响应的设置
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// Only stores the caller's listener; selfItemClickListener stays registered and filters
		// out footer clicks before forwarding.
		itemClickListener = listener;
	}

	/**
	 * 设置加载更多的监听器
	 * 
	 * @param onLoadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * Drives slide-to-load. Example: first visible 10, visible 6, total 20 gives 16 >= 20 - 4, so
	 * a load starts if the user is scrolling downward, none is running and the list is not idle.
	 */
	@Override
	public void onScroll(AbsListView v, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount);
		// Recorded for pull-to-refresh, which only starts tracking a drag while row 0 (the header,
		// when it exists) is at the top, and for the failure runnable.
		mFirstItemIndex = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(v, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		if (mLoadMoreMode == Mode.SLIDETOLOAD) {
			// With no listener, or once all data is loaded, only the progress bar is hidden; the
			// footer keeps its other content.
			if (mOnLoadMoreListener == null || bIsLoaded) {
				if (mProgressBarLoadMore != null) {
					mProgressBarLoadMore.setVisibility(RelativeLayout.GONE);
				}
			} else {
				// When every row fits on screen there is nothing to scroll toward, so the footer's
				// loading and failure rows are hidden and the method returns before
				// oldFirstVisibleItem is updated.
				if (visibleItemCount == totalItemCount) {
					mLoadMoreFailLayout.setVisibility(RelativeLayout.GONE);
					mProgressBarLoadMore.setVisibility(RelativeLayout.GONE);
					mProgressLayout.setVisibility(RelativeLayout.GONE);
					return;
				}
				if (firstVisibleItem >= oldFirstVisibleItem) {
					boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 4;
					// The idle check keeps layout passes and adapter changes from starting a load
					// without user scrolling.
					if (!bIsLoadingMore && loadMore && nCurrentScrollState != SCROLL_STATE_IDLE) {
						mLoadMoreFailLayout.setVisibility(RelativeLayout.GONE);
						mProgressBarLoadMore.setVisibility(RelativeLayout.VISIBLE);
						mProgressLayout.setVisibility(RelativeLayout.VISIBLE);
						bIsLoadingMore = true;
						onLoadMore();
					}
				}
			}
			// Updated on every slide-mode scroll, even when no load started, so the next call
			// compares with the latest position.
			oldFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Saved for the idle check in onScroll before the caller's listener runs.
		nCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 单页滑动到底部，加载更多
	 */
	public void onLoadMore() {
		// Used both by the footer click and by onScroll; with no listener set it only logs.
		LogUtil.d(TAG, "onLoadMore");
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 搜索全城view相关
	 * 
	 * @param visibilty
	 * @param address
	 */
	public void setWholeCityView(int visibilty, String address) {
		// When the whole-city view becomes visible, the load-complete prompt is hidden so the two
		// do not show together; hiding it leaves the prompt as it was.
		if (mSearchWholeCity != null) {
			mSearchWholeCity.setVisibility(visibilty);
			if (visibilty == View.VISIBLE) {
				if (mSearchtip != null) {
					mSearchtip.setText(address);
				}
				mLoadComplete.setVisibility(RelativeLayout.GONE);
			}
		}
	}

	/**
	 * Both views must exist before either one is toggled; the progress bar and the button replace
	 * each other.
	 */
	public void showWholeProcessView() {
		if (mProgressWholeCity == null || mBtnWholeCity == null) {
			return;
		}
		mProgressWholeCity.setVisibility(RelativeLayout.VISIBLE);
		mBtnWholeCity.setVisibility(RelativeLayout.GONE);
	}

	public void showWholeBtnView() {
		if (mProgressWholeCity == null || mBtnWholeCity == null) {
			return;
		}
		mProgressWholeCity.setVisibility(RelativeLayout.GONE);
		mBtnWholeCity.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * Hides the whole-city area whenever it exists, then resets the button and progress bar, each
	 * step behind its own null check.
	 */
	public void showSearchBtnView() {
		if (mSearchWholeCity != null) {
			mSearchWholeCity.setVisibility(RelativeLayout.GONE);
		}
		if (mProgressWholeCity == null || mBtnWholeCity == null) {
			return;
		}
		mProgressWholeCity.setVisibility(RelativeLayout.GONE);
		mBtnWholeCity.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * 重置是否正在加载，是否已经加载完毕的状态，防止重新检索的时候，因为无法响应底部时间，loadmore()不被触发
	 */
	public void resetAll() {
		// Clearing both flags lets the next scroll start a load again after new data replaces the
		// old list.
		bIsLoadingMore = false;
		bIsLoaded = false;
		mLoadComplete.setVisibility(View.GONE);
		// Puts the default footer back only when a different footer was swapped in through
		// replaceFooterView.
		if (hasAddExtraFooter()) {
			replaceFooterView(mFooterView);
		}
	}

	/**
	 * True only when replaceFooterView installed a view other than the default footer.
	 */
	private boolean hasAddExtraFooter() {
		return mAddedFooterView != null && mAddedFooterView != mFooterView;
	}

	public void setDefFooterViewVisible(int visibility) {
		if (mFooterView != null) {
			mFooterView.setVisibility(visibility);
		}
	}

	/**
	 * Removes the previously swapped-in footer and the default footer, then adds v above the
	 * bottom bar when one exists or as the last footer; any exception is printed and swallowed,
	 * which can leave the footers partly changed.
	 */
	public void replaceFooterView(View v) {
		try {
			if (mAddedFooterView != null) {
				removeFooterView(mAddedFooterView);
			}
			mAddedFooterView = v;
			// mAddedFooterView is updated before this removal, so a later replace still removes v
			// even if an add below throws.
			if (mFooterView != null) {
				removeFooterView(mFooterView);// 先判断,避免为添加，rebuild后的remove异常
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
	 * 加载更多完成收尾工作
	 */
	public void onLoadMoreComplete() {
		// Also hides the click-to-load text; the overload with a result shows it again on success
		// in click mode.
		bIsLoadingMore = false;
		mProgressBarLoadMore.setVisibility(RelativeLayout.GONE);
		mProgressLayout.setVisibility(RelativeLayout.GONE);
		mClickToLoadMore.setVisibility(RelativeLayout.GONE);
	}

	/**
	 * On failure the fail row shows for 3000 ms, after which mLoadMoreFailRunnable restores the
	 * footer for the current mode.
	 */
	public void onLoadMoreComplete(boolean success) {
		onLoadMoreComplete();
		if (success && mLoadMoreMode == Mode.CLICKTOLOAD) {
			mClickToLoadMore.setVisibility(RelativeLayout.VISIBLE);
		}
		if (!success) {
			mLoadMoreFailLayout.setVisibility(RelativeLayout.VISIBLE);
			this.postDelayed(mLoadMoreFailRunnable, 3000);
		}
	}

	/**
	 * Does nothing if a new load started during the delay. In slide mode it sets the selection one
	 * row above the current first visible row, which also moves the view away from the footer
	 * before the fail row is hidden.
	 */
	private Runnable mLoadMoreFailRunnable = new Runnable() {

		@Override
		public void run() {
			if (!bIsLoadingMore) {
				switch (mLoadMoreMode) {
				case CLICKTOLOAD:
					mClickToLoadMore.setVisibility(RelativeLayout.VISIBLE);
					mLoadMoreFailLayout.setVisibility(RelativeLayout.GONE);
					break;

				case SLIDETOLOAD:
					setSelection(mFirstItemIndex - 1);
					mLoadMoreFailLayout.setVisibility(RelativeLayout.GONE);
					break;
				}
			}
		}
	};

	/**
	 * 加载更多完成收尾工作，并显示加载完成提示
	 */
	public void onAllLoadedWidthHideData() {
		// Shows the prompt but leaves bIsLoaded false, so sliding to the bottom can still send new
		// load requests.
		onLoadMoreComplete();
		mLoadComplete.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * 加载更多完成收尾工作，并标记已全部加载不再触发加载请求
	 */
	public void onAllLoaded() {
		// Unlike onAllLoadedWidthHideData, this also sets bIsLoaded, which stops slide-triggered
		// requests until resetAll or resetCommentLoaded clears it.
		onLoadMoreComplete();
		bIsLoaded = true;
		mLoadComplete.setVisibility(RelativeLayout.VISIBLE);
	}

	/**
	 * 没有更多内容提示文本
	 * 
	 * @param text
	 */
	public void setPromptText(String text) {
		if (mLoadComplete != null) {
			mLoadComplete.setText(text);
		}
	}

	/**
	 * 加载失败提示文本
	 * 
	 * @param text
	 */
	public void setLoadFailText(String text) {
		if (mLoadFail != null) {
			mLoadFail.setText(text);
		}
	}

	/**
	 * 加载中提示文本
	 * 
	 * @param text
	 */
	public void setLoadingText(String text) {
		if (mLoadingText != null) {
			mLoadingText.setText(text);
		}
	}

	/**
	 * 添加次级界面FootView
	 */
	public void addLoadMoreFootView() {
		// Adds the default footer again without a null or duplicate check, so callers call it only
		// after the footer has been removed.
		addFooterView(mFooterView, null, false);// 再次添加FootView
	}

	/**
	 * 目的是在加载更多的底部上面再添加一个底部View
	 * 
	 * @param v
	 */
	public void addFooterViewAboveLoadMoreFooter(View v) {
		// Removing and re-adding the default footer keeps it last, below v, which the item-click
		// filter relies on.
		removeFooterView(mFooterView);
		addFooterView(v);
		addFooterView(mFooterView);
	}

	/**
	 * 在列表view下面添加一个view
	 */
	public void addHotelListView(View view) {
		// Any earlier copy of the view is removed first, because a view that already has a parent
		// cannot be added again.
		if (mFooterView != null) {
			if (mFooterView.indexOfChild(view) > -1) {
				mFooterView.removeView(view);
			}
			mLoadComplete.setVisibility(View.GONE);
			mSearchWholeCity.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The 40 dp top margin leaves room for the footer's own rows above the added view, and
			// the footer then switches to wrap-content height.
			rl.topMargin = DeviceInfoUtil.getPixelFromDip(40);
			mFooterView.addView(view, rl);
			// 调整底部高度，添加Hotellist参数
			mFooterView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 移除添加的view
	 */
	public void removeHotelListView(View view) {
		// Acts only when the view is a child of the footer; it then shows the load-complete prompt
		// again and restores the fixed 60 dp height.
		if (mFooterView != null) {
			if (mFooterView.indexOfChild(view) != -1) {
				mLoadComplete.setVisibility(View.VISIBLE);
				mFooterView.removeView(view);
			} else {
				return;
			}
			// 调整底部高度，恢复到原来初始高度；
			mFooterView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(60)));
		}
	}

	/**
	 * Swaps the divider's initial 1-pixel height for 1 dp, and does nothing if the divider was not
	 * created or has no layout params.
	 */
	public void setDividerHeight() {
		if (mFooterDividerView != null) {
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mFooterDividerView.getLayoutParams();
			if (lp != null) {
				lp.height = DeviceInfoUtil.getPixelFromDip(1);
				mFooterDividerView.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 隐藏分割线
	 */
	public void hideFooterDivider() {
		if (mFooterDividerView != null) {
			mFooterDividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示底部分割线
	 */
	public void showFooterDivider() {
		if (mFooterDividerView != null) {
			mFooterDividerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 结束加载更多，并标记已全部加载完成
	 */
	public void finishCommentLoaded() {
		// Sets the all-loaded flag without showing the load-complete prompt.
		onLoadMoreComplete();
		bIsLoaded = true;
	}

	/**
	 * 重置评论是否加载完的标志.
	 * 
	 * @param hasMore
	 */
	public void resetCommentLoaded(final boolean hasMore) {
		// Example: hasMore true clears bIsLoaded so sliding can load again; false marks everything
		// loaded.
		bIsLoaded = !hasMore;
	}

	/**
	 * 下拉刷新监听
	 */
	public static interface IOnRefreshListener {
		public void OnRefresh();
	}

	/**
	 * Without a refresh listener, onTouchEvent skips pull handling entirely, so the header never
	 * appears.
	 */
	public void setOnRefreshListener(IOnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 执行下拉刷新
	 */
	private void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.OnRefresh();
		}
	}

	/**
	 * 下拉刷新完毕
	 */
	public void onRefreshComplete(boolean success) {
		// Shows the success or failure look first; after 800 ms mRefreshCompleteRunnable slides
		// the header away.
		mRefreshSuccess = success;
		switchViewState(IListViewState.LVS_LOADING_COMPLETE);
		this.postDelayed(mRefreshCompleteRunnable, 800);
	}

	/**
	 * Scrolls the header's top padding from 0 to minus its height in 200 ms; 0 is the padding
	 * doActionUp set when loading began.
	 */
	private Runnable mRefreshCompleteRunnable = new Runnable() {

		@Override
		public void run() {
			mRefreshCompleteAnimating = true;
			mScroller.startScroll(0, 0, 0, mHeadContentHeight * -1, 200);
			invalidate();
		}
	};

	private Scroller mScroller;

	/**
	 * Each frame applies the Scroller's current Y as the header's top padding, then returns to
	 * NORMAL once the scroll ends; the flag check keeps this off outside the collapse animation.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mSupportPullToRefresh && mRefreshCompleteAnimating)
			if (mScroller.computeScrollOffset()) {
				int currY = mScroller.getCurrY();
				// Skips setting the padding again once the header is already fully hidden.
				if (mHeadView.getPaddingTop() != mHeadContentHeight * -1) {
					mHeadView.setPadding(0, currY, 0, 0);
				}
				invalidate();
			} else {
				mRefreshCompleteAnimating = false;
				switchViewState(IListViewState.LVS_NORMAL);
			}
	}

	private ImageView mHeaderImage;
	private boolean mIsRecord;
	private int mStartY = 0;
	/**
	 * Starts at -1 so no drag is tracked until the first onScroll reports the real first visible
	 * row.
	 */
	private int mFirstItemIndex = -1;
	private int mMoveY = 0;
	private int mLastMoveY = 0;

	/**
	 * Holds one of the IListViewState values, changed only through switchViewState.
	 */
	private int mViewState;// 记录当前刷新的状态

	private boolean mRefreshCompleteAnimating = false;
	private boolean mRefreshSuccess = true;
	private String mRefreshFailText = "";
	private TextView mHeaderText;
	private View mHeadView;
	// 缩放比例
	private float mScale;
	private Matrix mHeaderImageMatrix;
	private RotateAnimation mRotateAnimation;

	/**
	 * A normal cycle goes NORMAL, PULL_REFRESH, RELEASE_REFRESH, LOADING, LOADING_COMPLETE, then
	 * back to NORMAL.
	 */
	public static interface IListViewState {
		public int LVS_NORMAL = 0;
		public int LVS_PULL_REFRESH = 1;
		public int LVS_RELEASE_REFRESH = 2;
		public int LVS_LOADING = 3;
		public int LVS_LOADING_COMPLETE = 4;
	}

	// 头部旋转动画完成周期
	static final int ROTATION_ANIMATION_DURATION = 1200;

	// 旋转动画样式
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

	/**
	 * 初始化下拉刷新头部
	 */
	private void initHeadView(Context context) {
		// The styled attributes are still valid here because initFootView, which recycles them,
		// runs after this method.
		if (styledAttributes != null) {
			mSupportPullToRefresh = styledAttributes.getBoolean(
					R.styleable.CtripBottomRefreshListView_support_pull_to_refresh, false);
		}

		// With pull-to-refresh off, the header, Scroller, image and animation all stay null; every
		// use of them sits behind mSupportPullToRefresh, which setSupportPullToRefresh can change
		// later.
		if (!mSupportPullToRefresh) {
			return;
		}

		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
		mHeadView = LayoutInflater.from(context)
				.inflate(R.layout.common_pull_to_refresh_header, null);
		mHeaderImage = (ImageView) mHeadView.findViewById(R.id.pull_to_refresh_image);
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		// The pivot for the pull rotation is computed from this drawable's intrinsic size.
		Drawable imageDrawable = getResources().getDrawable(R.drawable.common_default_ptr_rotate_ctrip);
		mHeaderImage.setImageDrawable(imageDrawable);
		onLoadingDrawableSet(imageDrawable);
		mHeaderText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mRefreshFailText = getResources().getString(R.string.refresh_fail);
		// The header is measured before layout so its natural height is known and can be used as
		// the hidden offset.
		measureView(mHeadView);
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		mHeadContentWidth = mHeadView.getMeasuredWidth();
		// A negative top padding equal to the header's height keeps it fully above the visible
		// area until the user pulls.
		mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
		mHeadView.invalidate();
		mHeadView.setBackgroundColor(getResources().getColor(R.color.refresh_bg));
		this.addHeaderView(mHeadView, null, false);
		// Type 1 is relative-to-self, so the image spins about its own centre, two full turns
		// every 1200 ms, repeating until cleared.
		mRotateAnimation = new RotateAnimation(0, 720, 1, 0.5f, 1, 0.5f);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
	}

	/**
	 * Builds measure specs without a real parent: width from the layout params against a zero-size
	 * spec, height exact when the params give a positive value, otherwise unspecified so the view
	 * reports its natural height.
	 */
	@SuppressWarnings("deprecation")
	private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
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
	 * Pull handling only watches the touch stream; every event still goes to super, so normal list
	 * scrolling keeps working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSupportPullToRefresh) {
			return super.onTouchEvent(ev);
		}
		// 刷新中或刷新完成动画时不处理下拉
		if (mOnRefreshListener == null || mViewState == IListViewState.LVS_LOADING
				|| mViewState == IListViewState.LVS_LOADING_COMPLETE) {
			// Drags are ignored while a refresh runs or its result is showing, so a new pull
			// cannot start until the header is back to NORMAL.
			return super.onTouchEvent(ev);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doActionDown(ev);
			break;

		case MotionEvent.ACTION_UP:
			doActionUp(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			doActionMove(ev);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Records the start point only when the header row is at the top; otherwise doActionMove may
	 * record it later once the list reaches the top.
	 */
	private void doActionDown(MotionEvent ev) {
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) ev.getY();
			mIsRecord = true;
		}
	}

	/**
	 * The header follows the finger at half speed. Example: a 300-pixel drag with a 120-pixel
	 * header gives offset 150, scale 1.25, a 225-degree rotation and top padding 30, and because
	 * 150 > 120 the header enters RELEASE_REFRESH.
	 */
	private void doActionMove(MotionEvent ev) {
		mMoveY = (int) ev.getY();
		// mLastMoveY starts at 0, so the first move of a gesture always reads as a downward delta.
		int deltaY = mMoveY - mLastMoveY;

		// 如果在位置0点主动按下，未交给系统处理
		if (!mIsRecord && mFirstItemIndex == 0) {
			// Covers a drag that began lower in the list and scrolled up to row 0; the start point
			// becomes the current finger position.
			mStartY = (int) ev.getY();
			mIsRecord = true;
		}

		if (mIsRecord && mViewState != IListViewState.LVS_LOADING) {
			int offset = (mMoveY - mStartY) / RATIO; // 下拉位移按RATIO比率缩小
			// The ratio can exceed 1 when the pull is deeper than the header's height.
			mScale = Math.abs(offset) / (float) mHeadContentHeight;
			onPullImpl(mScale);
			mLastMoveY = mMoveY;
			// Past the cap, mStartY moves down by the excess, which slows further growth of the
			// offset on later moves.
			if (offset >= CtripHeadLayout.MAX_PULL_DISTANCE) {
				mStartY += offset - CtripHeadLayout.MAX_PULL_DISTANCE;
			}
			// At or past the cap the state stays unchanged unless the finger is moving up.
			if (offset < CtripHeadLayout.MAX_PULL_DISTANCE || deltaY < 0) {
				// 一般状态，下拉刷新
				switch (mViewState) {
				// Setting the padding before the state change makes the header appear at the drag
				// offset on the first move.
				case IListViewState.LVS_NORMAL:
					if (offset > 0) {
						mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
						switchViewState(IListViewState.LVS_PULL_REFRESH);
					}
					break;
				case IListViewState.LVS_PULL_REFRESH:
					// Keeps the list at the top while the header is being pulled, so the drag is
					// not also read as a list scroll.
					setSelection(0);
					mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
					// 下拉到可以进入RELEASE_TO_REFRESH的状态
					if (offset < 0) {
						// A negative offset means the finger went back above the start point, so
						// the pull is dropped.
						switchViewState(IListViewState.LVS_NORMAL);
					} else if (offset > mHeadContentHeight) {
						// Once the header is fully shown, releasing will start a refresh.
						switchViewState(IListViewState.LVS_RELEASE_REFRESH);
					}
					break;
				case IListViewState.LVS_RELEASE_REFRESH:
					setSelection(0);
					// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
					mHeadView.setPadding(0, offset - mHeadContentHeight, 0, 0);
					// 往上推，推到屏幕顶部掩盖不到head
					if (offset >= 0 && offset <= mHeadContentHeight) {
						// Pushed back within the header's height, the header returns to the pull
						// state, and releasing now will not refresh.
						switchViewState(IListViewState.LVS_PULL_REFRESH);
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					else if (offset < 0) {
						// Pushed above the start point, the pull is dropped entirely.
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
	 * Always ends tracking, so the next gesture records a fresh start point.
	 */
	private void doActionUp(MotionEvent ev) {
		mIsRecord = false;
		if (mViewState == IListViewState.LVS_LOADING) {
			return;
		}
		// 未达到刷新位置时收起头部
		if (mViewState == IListViewState.LVS_PULL_REFRESH) {
			// Released before the header was fully shown, so it is hidden again with no refresh.
			mHeadView.setPadding(0, mHeadContentHeight * -1, 0, 0);
			switchViewState(IListViewState.LVS_NORMAL);
		} else if (mViewState == IListViewState.LVS_RELEASE_REFRESH) {
			// 刷新过程中回弹到headerview所显示的位置
			mHeadView.setPadding(0, 0, 0, 0);
			// The header stays fully visible at padding 0 while loading, which is where the
			// collapse Scroller starts.
			switchViewState(IListViewState.LVS_LOADING);
			onRefresh();
		}
	}

	/**
	 * 根据刷新状态，切换箭头状态等
	 */
	private void switchViewState(int state) {
		// Updates the image and text for the new state; an unknown value returns early and leaves
		// mViewState unchanged.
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
		// Only the listed states are stored below.
		default:
			return;
		}
		// Stored only after the views are updated, so onTouchEvent sees the new state on its next
		// event.
		mViewState = state;
	}

	private float mRotationPivotX;
	private float mRotationPivotY;

	/**
	 * The rotation grows with the pull: scale 0.5 turns the image 90 degrees about its centre,
	 * scale 1 turns it 180.
	 */
	private void onPullImpl(float scaleOfLayout) {
		final float angle = 180 * scaleOfLayout;
		mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	private void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			// Example: a 48 by 48 drawable gives a pivot of 24, 24.
			mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2.0f);
			mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2.0f);
		}
	}

	public void setRefreshFailText(String failText) {
		mRefreshFailText = failText;
	}

	/**
	 * A height of 1 marks the default footer as hidden, and hasDefaultFooter tests for exactly
	 * that value.
	 */
	public void hideDefaultFooterView() {
		mFooterView.getLayoutParams().height = 1;
	}

	/**
	 * Reports true for any height other than 1, including the 60 dp set by showDefaultFooterView.
	 */
	public boolean hasDefaultFooter() {
		return mFooterView.getLayoutParams().height != 1;
	}

	/**
	 * Restores the 60 dp height that removeHotelListView also uses.
	 */
	public void showDefaultFooterView() {
		mFooterView.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(60);
	}

	/**
	 * Only flips the flag; the header and Scroller are created in initHeadView, and only when the
	 * styled attribute enables pull-to-refresh.
	 */
	public void setSupportPullToRefresh(boolean canPullToRefresh) {
		mSupportPullToRefresh = canPullToRefresh;
	}

}
