/*
 * Shows one point of interest inside a scroll view: an image carousel at the top, a dot indicator
 * beneath it, and text rows for the name, a rating summary, the recommendation and the
 * introduction. setData builds the image views and installs an adapter with a large virtual page
 * count, so swiping looks endless. It then starts the pager in the middle of that range and fills
 * the text rows. startShow runs a Timer that posts to a Handler every two seconds to advance one
 * page, and stopShow cancels it. The page listener maps each virtual position back to a dot index.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.AppInfoUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PoiDetailView extends ScrollView {

	/**
	 * Multiplier for the virtual page count; with three images the pager has 300 pages and starts
	 * at 150, which leaves about 150 swipes each way.
	 */
	public static final int TIMES = 100;
	/**
	 * Delay before the first auto-advance and the period between advances, in milliseconds.
	 */
	public static final int IMG_TIME = 2000;

	// 宽高比例
	public static final float rale = 0.4F;
	private TextView mPoiName, mPoiTopName;
	private TextView mPoiDes;
	private View mReasonTitle;
	private TextView mReason;
	private View mIntroTitle;
	private TextView mIntro;
	private ViewPager mImgPager;
	private PoiPagerPointView mPagerPoint;

	/**
	 * Holds one view per image URL, or a single placeholder when there are none; the adapter and
	 * the dot indicator both size from this list, so setData must run before the pager is used.
	 */
	private List<View> imageViews;

	// Second copy of the views when there are exactly two images, so neighbour pages never share a view.
	private List<View> extraViews;

	private POIDetailModel detail;

	/**
	 * Computed once when the class loads, from the application context.
	 */
	public static final int SCREEN_WIDTH = AppInfoUtil.getScreenWidth(FoundationContextHolder.getApplication());
	private Timer mTimer;
	private Context mContext;

	/**
	 * Uses the looper of the thread that builds the view, so messages sent from the Timer thread
	 * are handled there and setCurrentItem does not run on the timer's thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mImgPager.setCurrentItem(mImgPager.getCurrentItem() + 1);
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Folds the virtual position back onto a real image; with three images, page 151
			// selects dot 1.
			int pageIndex = position % imageViews.size();
			mPagerPoint.select(pageIndex);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public PoiDetailView(Context context) {
		this(context, null);
	}

	public PoiDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PoiDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_home_des_poi_detail_item, this, true);
		init();
	}

	private void init() {
		mImgPager = (ViewPager) findViewById(R.id.mImgPager);
		mPagerPoint = (PoiPagerPointView) findViewById(R.id.mPagerPoint);
		mPoiName = (TextView) findViewById(R.id.mPoiName);
		mPoiTopName = (TextView) findViewById(R.id.mPoiTopName);
		mPoiDes = (TextView) findViewById(R.id.mPoiDes);
		mReasonTitle = findViewById(R.id.mReasonTitle);
		mReason = (TextView) findViewById(R.id.mReason);
		mIntroTitle = findViewById(R.id.mIntroTitle);
		mIntro = (TextView) findViewById(R.id.mIntro);
	}

	public void setData(POIDetailModel detail) {
		if (detail == null) {
			return;
		}
		this.detail = detail;

		imageViews = getImgs();
		// A second, independent set is built only for two images. The pager keeps the current page
		// and one neighbour on each side attached, and with two images that would otherwise need
		// the same view twice.
		extraViews = imageViews.size() == 2 ? getImgs() : null;
		mImgPager.setAdapter(new ImgPageAdapter());
		// Starting in the middle lets the user swipe backwards too; size*TIMES/2 equals size*50, a
		// multiple of the size, so the first page shown is image 0, which matches select(0) below.
		if (imageViews.size() > 1) {
			mImgPager.setCurrentItem(imageViews.size() * TIMES / 2);
		}
		mImgPager.addOnPageChangeListener(pageChangeListener);
		mPagerPoint.setPointNum(imageViews.size());
		mPagerPoint.select(0);

		mPoiName.setText(detail.name);
		if (!TextUtils.isEmpty(detail.topidName)) {
			mPoiTopName.setVisibility(VISIBLE);
			mPoiTopName.setText(detail.topidName);
		} else {
			mPoiTopName.setVisibility(GONE);
		}
		StringBuilder des = new StringBuilder();
		// Only the strings 1 to 7 add the level label; any other value, such as 0 or 8, is left
		// out.
		if (!TextUtils.isEmpty(detail.level)
				&& (detail.level.equals("1") || detail.level.equals("2") || detail.level.equals("3")
						|| detail.level.equals("4") || detail.level.equals("5") || detail.level.equals("6")
						|| detail.level.equals("7"))) {
			des.append((detail.level + "A景区"));
			des.append("  ");
		}
		// The score part appears only when the score is positive. A zero price shows the free
		// label and a negative price adds nothing, and trim then drops the trailing spaces left by
		// an earlier part.
		if (detail.score > 0) {
			des.append((detail.score + "分"));
			des.append("  ");
		}
		if (detail.price == 0) {
			des.append("免费");
		} else if (detail.price > 0) {
			des.append((detail.price + "元"));
		}
		mPoiDes.setText(des.toString().trim());
		// Title and body hide together, so an empty section leaves no heading behind.
		if (!TextUtils.isEmpty(detail.recommendReason)) {
			mReasonTitle.setVisibility(VISIBLE);
			mReason.setVisibility(VISIBLE);
			mReason.setText(detail.recommendReason);
		} else {
			mReasonTitle.setVisibility(GONE);
			mReason.setVisibility(GONE);
		}
		if (!TextUtils.isEmpty(detail.remark)) {
			mIntroTitle.setVisibility(VISIBLE);
			mIntro.setVisibility(VISIBLE);
			mIntro.setText(detail.remark);
		} else {
			mIntroTitle.setVisibility(GONE);
			mIntro.setVisibility(GONE);
		}
	}

	private List<View> getImgs() {
		ArrayList<View> views = new ArrayList<View>();
		// With no URLs, one placeholder view is still made, so the list always holds at least one
		// view and the adapter's modulo never divides by zero.
		if (detail.imageUrls != null && detail.imageUrls.size() > 0) {
			for (int i = 0; i < detail.imageUrls.size(); i++) {
				ImageView img = new ImageView(mContext);
				HomeViewUtil.scaleView(img, SCREEN_WIDTH, rale);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				DisImageLoader.displayImage(detail.imageUrls.get(i), img);
				views.add(img);
			}
		} else {
			ImageView img = new ImageView(mContext);
			HomeViewUtil.scaleView(img, SCREEN_WIDTH, rale);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			DisImageLoader.displayImage("", img);
			views.add(img);
		}
		return views;
	}

	public void startShow() {
		// Nothing is scheduled for a single image, since the pager then has only one page.
		if (imageViews != null && imageViews.size() > 1) {
			if (mTimer == null) {
				mTimer = new Timer();
			}
			// The first run comes after IMG_TIME and then repeats every IMG_TIME; the task only
			// posts a message and leaves the page change to the handler.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, IMG_TIME, IMG_TIME);
		}
	}

	public void stopShow() {
		// A cancelled Timer cannot be reused, so it is dropped and the next startShow creates a
		// new one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public class ImgPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One image gives a single page with no looping. Two images give double length,
			// 2*100*2 = 400 pages, and three or more give size*TIMES, such as 300 for three.
			if (imageViews.size() == 1) {
				return 1;
			}
			if (imageViews.size() == 2) {
				return imageViews.size() * TIMES * 2;
			}

			return imageViews.size() * TIMES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * Pages are left attached here; instantiateItem detaches a view from any parent before
		 * adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int virtualPosition = position;
			position = position % imageViews.size();
			// Covers a negative remainder, which Java's % yields for negative operands.
			if (position < 0) {
				position = position + imageViews.size();
			}
			View view = imageViews.get(position);
			// For two images, positions alternate in pairs between the sets: 0 and 1 use
			// imageViews, 2 and 3 use extraViews, and 4 and 5 use imageViews again. Near page 100,
			// page 99 therefore takes the extra second image and page 101 the primary one, so the
			// three live pages hold distinct views.
			if (extraViews != null && (virtualPosition / 2) % 2 != 0) {
				view = extraViews.get(position);
			}
			// A view may still sit in the container from an earlier page, because destroyItem
			// keeps it; it is removed first, since adding a view that already has a parent throws.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}
	}

	/**
	 * True only when the scroll offset is exactly zero.
	 */
	public boolean isScrolledToTop() {
		return getScrollY() == 0;
	}

}
