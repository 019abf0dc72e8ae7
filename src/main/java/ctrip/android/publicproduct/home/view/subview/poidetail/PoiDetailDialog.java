/*
 * Shows a full-width dialog anchored to the bottom of the screen that pages through points of
 * interest, one PoiDetailView per detail model, with an optional tab strip above the pager and a
 * button for the destination's products. If details were passed in they are shown at once;
 * otherwise HomeDesPOIDetailManager fetches them using the info list. While it loads a spinner
 * shows, and on failure a refresh control reloads. onCreate binds the views and then calls
 * initData, which sets up the button, then the tabs, then the content. Tab clicks and page changes
 * keep the highlighted tab, the current page and each page's start/stop showing in step through
 * lastSelect and the tabs list.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeDesPOIDetailManager;
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoiDetailDialog extends Dialog implements View.OnClickListener {
	public static final String TAG = "POIDetail";
	/**
	 * Must be an Activity, as the constructor casts it; onCreate reads its WindowManager to size
	 * the window, and each PoiDetailView is built with it.
	 */
	private Activity mContext;
	private LayoutInflater inflater;
	private int screenWidth;

	// 背景布局
	private PoiDetailLayout mMain;
	private PoiContentView mContent;
	private HorizontalScrollView mPoiTab;
	private LinearLayout mTabCont;

	// loading
	private View mLoadView;
	private ImageView mLoading;
	// 加载失败
	private View mLoadErrView;
	private View mRefresh;// 刷新
	private View mGoDetail;// 跳转详情
	private TextView mGoDetailText;
	// 页面
	private ViewPager mViewPager;

	// 动画
	private Animation loadingAnim;


	// 颜色
	private final int COLOT_DEFAULT = Color.parseColor("#333333");
	private final int COLOT_SELECT = Color.parseColor("#66A0FF");

	// 数据
	private List<TextView> tabs = new ArrayList<TextView>();// tab页
	/**
	 * Supplies the tab names before details load, the ids sent when fetching details, and the
	 * topidName copied onto each detail.
	 */
	private List<POIInfoModel> infos;
	/**
	 * When non-empty, the content is shown straight away; when null or empty, initContent fetches
	 * it and the fetched list replaces it.
	 */
	private List<POIDetailModel> details;
	private String desName;

	private List<PoiDetailView> viewList;// 详情页面
	/**
	 * Index of the page last started, so onPageSelected can stop that page before starting the new
	 * one.
	 */
	private int lastSelect;


	/**
	 * Optional; when unset, the go-detail button only logs and leaves the dialog open.
	 */
	private OnPoiDetailDialogListener poiDetailDialogListener;// 对外监听

	public PoiDetailDialog(Context context) {
		super(context, R.style.DialogPriceTrendChoiceDay);
		mContext = (Activity) context;
		inflater = LayoutInflater.from(context);
		screenWidth = AppInfoUtil.getScreenWidth(context);
	}

	public PoiDetailDialog(Context context, List<POIInfoModel> infos, List<POIDetailModel> details) {
		this(context, infos, details, null);
	}

	public PoiDetailDialog(Context context, List<POIInfoModel> infos, List<POIDetailModel> details,
			String desName) {
		this(context);
		this.infos = infos;
		this.details = details;
		this.desName = desName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_des_poi_detail);
		setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		// 设置显示区域
		WindowManager m = mContext.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
																					
		// The width matches the display so the dialog spans the screen, and gravity BOTTOM below
		// puts it at the screen's foot.
		p.width = d.getWidth(); // 宽度设置为屏幕
		getWindow().setAttributes(p); // 设置生效
		getWindow().setGravity(Gravity.BOTTOM);
		initView();
	}

	@Override
	public void show() {
		super.show();
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		// The logged count is the number of infos, or 0 when none were given.
		mMap.put("num", infos != null ? infos.size() : 0);
		CtripActionLogUtil.logTrace("o_discovery_dest_guide_pois", mMap);
	}

	/**
	 * 初始弹框数据(调用)
	 */
	public void setData(List<POIInfoModel> infos, List<POIDetailModel> details) {
		setData(infos, details, null);
	}

	/**
	 * 目的地名称改变或尚无详情数据时重新初始化
	 */
	public void setData(List<POIInfoModel> infos, List<POIDetailModel> details, String desName) {
		// Returns early when details are already present, unless both the stored name and the new
		// name are non-empty and differ. For example, stored "A" with new "B" reloads, while
		// stored "A" with new null keeps the old data. Reaching initData needs the views bound in
		// onCreate.
		if ((TextUtils.isEmpty(this.desName) || TextUtils.isEmpty(desName)
				|| this.desName.equals(desName)) && this.details != null && this.details.size() > 0) {
			return;
		}
		this.infos = infos;
		this.details = details;
		this.desName = desName;
		initData();
	}

	private void initView() {
		mMain = (PoiDetailLayout) findViewById(R.id.mMain);
		mContent = (PoiContentView) findViewById(R.id.mContent);
		mPoiTab = (HorizontalScrollView) findViewById(R.id.mPoiTab);
		mTabCont = (LinearLayout) findViewById(R.id.mTabCont);

		mLoadView = findViewById(R.id.mLoadView);
		mLoading = (ImageView) findViewById(R.id.mLoading);
		// 加载失败
		mLoadErrView = findViewById(R.id.mLoadErrView);
		mRefresh = findViewById(R.id.mRefresh);
		mGoDetail = findViewById(R.id.mGoDetail);
		mGoDetailText = (TextView) findViewById(R.id.mGoDetailText);

		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		mRefresh.setOnClickListener(this);
		mGoDetail.setOnClickListener(this);

		mMain.setPoiListener(new PoiDetailLayout.OnPoiTouchListener() {
			@Override
			public void onDismiss() {
				dismiss();

			}
		});
		// Runs after every view and listener is bound, since each init step writes to these views.
		initData();

	}

	private void initData() {
		initDetailButton();
		initTabWithInfo();
		initContent();
	}

	/**
	 * 初始查看更多目的地名称
	 */
	private void initDetailButton() {
		if (!TextUtils.isEmpty(desName)) {
			mGoDetail.setVisibility(View.VISIBLE);
			mGoDetailText.setText("查看更多" + desName + "产品");
		} else {
			mGoDetail.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化tab----infos
	 */
	private void initTabWithInfo() {
		// Zero or one info gives no tab strip; the content is still shown or loaded.
		if (infos == null || infos.size() <= 1) {
			mPoiTab.setVisibility(View.GONE);
			return;
		}
		// 名称数组
		String[] names = new String[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			names[i] = infos.get(i).name;
		}
		// 显示tab
		showTab(names);
	}
	/**
	 * 初始化tab---details
	 */
	private void initTabWithDetail() {
		if (details == null || details.size() <= 1) {
			mPoiTab.setVisibility(View.GONE);
			return;
		}
		// 名称数组
		int arrSize = details.size();
		String[] names = new String[arrSize];
		for (int i = 0; i < arrSize; i++) {
			names[i] = details.get(i).name;
		}
		// 显示tab
		showTab(names);
	}
	/**
	 * 显示tab
	 */
	private void showTab(String[] names) {
		mPoiTab.setVisibility(View.VISIBLE);
		mTabCont.setVisibility(View.VISIBLE);
		// Old tab views and the tabs list are cleared, so a rebuild after details load does not
		// append to the tabs made from infos.
		if (mTabCont.getChildCount() > 0) {
			mTabCont.removeAllViews();
		}

		if (tabs.size() > 0) {
			tabs.clear();
		}

		View view;
		TextView mText;
		int size = names.length;
		// The two callers return before a size of 0 or 1 reaches here, but this branch hides the
		// strip if one does.
		if (size == 0 || size == 1) {
			mPoiTab.setVisibility(View.GONE);
		} else if (size == 2 || size == 3) {
			// Two or three tabs share the screen width evenly and are an eighth of the width tall;
			// on a 1080-pixel screen three tabs are 360 by 135 pixels.
			int w = screenWidth / size;
			int h = (int) (screenWidth * 0.125f);
			for (int i = 0; i < size; i++) {
				view = inflater.inflate(
						R.layout.dialog_home_des_poi_detail_tab_view_1, null);
				HomeViewUtil.setViewSize(view, w, h);
				mText = (TextView) view.findViewById(R.id.mText);
				mText.setText(names[i]);
				mTabCont.addView(view);

				// The tag holds the tab's index, which mTabClickListener turns into the pager
				// position.
				mText.setTag(i);
				mText.setOnClickListener(mTabClickListener);
				tabs.add(mText);
				if (i == 0) {
					mText.setTextColor(COLOT_SELECT);
					mText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}
		} else {
			// Four or more tabs use the second layout at its own size and scroll inside mPoiTab;
			// onPageSelected scrolls to keep the chosen tab visible.
			for (int i = 0; i < size; i++) {
				view = inflater.inflate(
						R.layout.dialog_home_des_poi_detail_tab_view_2, null);

				mText = (TextView) view.findViewById(R.id.mText);
				mText.setText(names[i]);
				mTabCont.addView(view);

				mText.setTag(i);
				mText.setOnClickListener(mTabClickListener);
				tabs.add(mText);
				if (i == 0) {
					mText.setTextColor(COLOT_SELECT);
					mText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
			}
		}
	}
	/**
	 * 初始化内容
	 */
	private void initContent() {
		if (details != null && details.size() > 0) {// 显示数据
			showContent();
		} else {// 加载数据
			loadDetails();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mGoDetail) {// 去详情
			CtripActionLogUtil
					.logCode("c_discovery_dest_guide_pois_city");
			// Dismisses only when a listener is set, right after asking it to navigate.
			if (poiDetailDialogListener != null) {
				poiDetailDialogListener.onGoDetail();
				dismiss();
			}
		} else if (id == R.id.mRefresh) {// 刷新
			loadDetails();
		}
	}

	/**
	 * 加载网络数据
	 */
	private void loadDetails() {
		// Sends the infos. On success it replaces details, rebuilds the tabs from the detail
		// names, shows the pages and passes the new list to the listener. On failure it shows the
		// error view, whose refresh control calls this method again.
		HomeDesPOIDetailManager manager = new HomeDesPOIDetailManager();
		showLoading();
		manager.getPOIDetail(infos,
				new HomeDesPOIDetailManager.POIDetailListener() {
					@Override
					public void onSuccess(ArrayList<POIDetailModel> poiDetails) {
						details = poiDetails;
						initTabWithDetail();
						showContent();

						if (poiDetailDialogListener != null) {
							poiDetailDialogListener.onNewPoiDetail(poiDetails);
						}
					}

					@Override
					public void onFail() {
						showLoadErr();
					}
				});
	}

	private void showLoading() {
		mLoadView.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.VISIBLE);
		startLoading();
		mLoadErrView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
	}

	private void showLoadErr() {
		mLoadView.setVisibility(View.VISIBLE);
		mLoading.setVisibility(View.GONE);
		stopLoading();
		mLoadErrView.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
	}

	private void showContent() {
		mLoadView.setVisibility(View.GONE);
		stopLoading();
		mViewPager.setVisibility(View.VISIBLE);

		// Builds a new view per detail on each call, so pages start fresh after a reload.
		viewList = getItemViews();
		if (viewList == null || viewList.size() <= 0) {
			return;
		}
		// Reset before the new adapter goes in, so the first onPageSelected stops page 0, the page
		// started below.
		lastSelect = 0;
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 初始化第一页逻辑
		mContent.setPagerViews(viewList);
		// mContent gets the pages and the go-detail view; PoiDetailLayout asks it whether a touch
		// lands on those controls or on the pager.
		mContent.setGoView(mGoDetail);
		PoiDetailView detail = viewList.get(0);
		detail.startShow();

	}

	/**
	 * The rotation animation is loaded once and reused; a linear interpolator keeps the spin at an
	 * even speed.
	 */
	public void startLoading() {
		if (loadingAnim == null) {
			loadingAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.travel_price_trend_loading_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			loadingAnim.setInterpolator(lin);
		}
		mLoading.startAnimation(loadingAnim);
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing until startLoading has run once, because only then is loadingAnim set.
	 */
	public void stopLoading() {
		if (loadingAnim != null) {
			mLoading.clearAnimation();
			mLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * tab切换监听
	 */
	private View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil
					.logCode("c_discovery_dest_guide_pois_city_tab");
			// 当前选择item
			int position = (Integer) v.getTag();
			TextView textView = (TextView) v;
			// 设置颜色
			for (TextView tv : tabs) {
				tv.setTextColor(COLOT_DEFAULT);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}
			textView.setTextColor(COLOT_SELECT);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// 切换viewpager
			mViewPager.setCurrentItem(position, true);
		}
	};

	/**
	 * 获取View
	 */
	private List<PoiDetailView> getItemViews() {
		List<PoiDetailView> views = null;
		if (details != null && details.size() >= 1) {
			views = new ArrayList<PoiDetailView>();
			for (POIDetailModel detail : details) {
				PoiDetailView view = new PoiDetailView(mContext);
				// Copies the topidName of the info with the same id onto the model before binding,
				// so the view can show it.
				detail.topidName = getTopName(detail.id);
				view.setData(detail);
				views.add(view);
			}
		}
		return views;
	}
	/**
	 * 获取上级数据
	 */
	private String getTopName(String id) {
		// Returns an empty string for an empty id, for no infos, or when no info has a matching
		// id.
		if (TextUtils.isEmpty(id) || infos == null) {
			return "";
		}
		for (POIInfoModel info : infos) {
			if (id.equals(info.id)) {
				return info.topidName;
			}
		}
		return "";
	}

	/**
	 * The pages are the PoiDetailView objects kept in viewList. instantiateItem adds one to the
	 * container and returns it as its key, destroyItem removes it, and the same views are reused
	 * when the pager returns to them.
	 */
	private class MyAdapter extends PagerAdapter {
		public MyAdapter() {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check works because instantiateItem returns the view itself as the key.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Out-of-range positions are ignored rather than indexing past viewList.
			if (position < 0 || position >= viewList.size()) {
				return;
			}
			View img = viewList.get(position);
			container.removeView(img);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = null;
			// Returns null for out-of-range positions and adds nothing to the container.
			if (position < 0 || position >= viewList.size()) {
				return object;
			}
			View img = viewList.get(position);
			container.addView(img);
			return viewList.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// lastSelect starts at 0 and is updated here, so it always indexes the page shown
			// before this one. showContent resets it to 0 when it installs a new adapter.
			PoiDetailView lastDetail = viewList.get(lastSelect);
			if (lastDetail != null) {
				lastDetail.stopShow();
			}
			PoiDetailView currentDetail = viewList.get(position);
			currentDetail.startShow();

			lastSelect = position;

			// 更新tab状态
			if (tabs == null || tabs.size() == 0
					|| mTabCont.getChildCount() == 0) {
				return;
			}
			// 颜色
			for (TextView tv : tabs) {
				tv.setTextColor(COLOT_DEFAULT);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}

			// Picks the tab at the same index as the page.
			TextView textView = tabs.get(position);
			textView.setTextColor(COLOT_SELECT);
			textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// 移动tab,使选中的tab完整显示
			View view = mTabCont.getChildAt(position);
			// xInGroup is the tab's offset inside the scrolled row and serves as the scroll
			// target; xInWindow is where the tab appears on screen and shows whether it is cut
			// off.
			int xInGroup = (int) view.getX();
			int[] location = new int[2];
			view.getLocationInWindow(location);
			int xInWindow = location[0];
			int viewWidth = view.getWidth();
			int scrollWidth = mPoiTab.getWidth();
			// 右侧坐标
			int txMax = xInWindow + viewWidth;
			// If the tab is cut off on the left, scroll so its left edge meets the strip's left
			// edge.
			if (xInWindow < 0) {
				int x = xInGroup;
				mPoiTab.smoothScrollTo(x, 0);
				return;
			}
			if (txMax > scrollWidth) {
				// If the tab is cut off on the right, scroll so its right edge meets the strip's
				// right edge; with xInGroup 900, width 200 and a 1080-pixel strip, the strip
				// scrolls to 20.
				int x = xInGroup - scrollWidth + viewWidth;
				mPoiTab.smoothScrollTo(x, 0);
			}
		}

	}

	/**
	 * 设置dialog监听
	 */
	public void setPoiDetailDialogListener(
			OnPoiDetailDialogListener onPoiDetailDialogListener) {
		this.poiDetailDialogListener = onPoiDetailDialogListener;
	}

	/**
	 * 监听接口
	 */
	public interface OnPoiDetailDialogListener {
		/**
		 * 获取新详情数据
		 */
		public void onNewPoiDetail(ArrayList<POIDetailModel> details);

		/**
		 * 去跳转本地详情
		 */
		public void onGoDetail();
	}
}
