/*
 * Runs a horizontally paged album of products with one extra trailing page, and turns taps and
 * over-drags past the last product into navigation plus tracking events. initView stores the list
 * and album link, registers the page-change listener, and installs an adapter whose count is the
 * list size plus one; that extra last position inflates a separate layout. The page listener keeps
 * mNowPage, mScrollPage and mPreOffeset current and flips the pager's mCanScroll and mCanLoadMore
 * flags. The pager calls back onTouchUp and onScrollLoadMore, which read those fields, and both
 * log mMid and mBuName, which remain empty strings unless initUbtData ran first.
 */
package ctrip.android.publicproduct.home.view.subview;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.assist.ImageScaleType;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import ctrip.android.publicproduct.home.view.utils.transformer.ScaleInTransformer;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDesFindATrip extends LinearLayout implements FindTripViewPager.OnDownListener {

	private Context mContext;
	public ArrayList<HomeDisProductModel> album;
	private String mAlbumUrl;
	private PagerAdapter mAdapter;
	private View mRootView;
	private LayoutInflater mInflater;
	private FindTripViewPager mFindTripViewPager;
	private FrameLayout mFindTripFrame;

	private int mScreenWidth;
	private PageSelectedListener mListener;
	/**
	 * mNowPage is the selected page index: initView writes it, onPageSelected updates it and
	 * onTouchUp reads it. mScrollPage is the page the most recent scroll event started from.
	 */
	private int mNowPage = 0;
	private int mScrollPage = 0;
	/**
	 * mPreOffeset holds the last positionOffset seen. mMaxOffeset, 0.2 of a page, is how far a
	 * drag past the last product must go to lock scrolling and allow load-more.
	 */
	private float mPreOffeset;
	private float mMaxOffeset = 0.2f;
	private String mMid = "";
	private String mBuName = "";

	/**
	 * Shared by every album image: a placeholder for empty URLs or failed loads, memory and disk
	 * caching, RGB_565 bitmaps and a 200 ms fade-in.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.common_pic_loading_s)
			.showImageOnFail(R.drawable.common_pic_loading_s).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200)).build();

	public HomeDesFindATrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_find_a_trip_title, this);
		mFindTripViewPager = (FindTripViewPager) mRootView.findViewById(R.id.home_discover_find_a_trip_viewpage);
		mFindTripFrame = (FrameLayout) mRootView.findViewById(R.id.home_discover_find_trip_frame);
		mScreenWidth = DeviceUtil.getScreenWidth();
	}

	/**
	 * 上报UBT
	 * @param mid
	 * @param buName
	 */
	public void initUbtData(String mid, String buName) {
		// The ids are stored as well as logged, so later product and load-more events report them
		// too.
		mMid = mid;
		mBuName = buName;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("albumtype", mBuName);
		CtripActionLogUtil.logTrace("o_discovery_inspiration_album", hashMap);
	}
	/**
	 * 找个目的地 相册
	 * @param albumInfo
	 * @param classificationType
	 * @param albumUrl
	 */
	public void initView(final ArrayList<HomeDisProductModel> albumInfo, final int classificationType, final String albumUrl) {
		if (albumInfo == null || albumInfo.size() < 1) {
			this.setVisibility(View.GONE);
		} else {
			album = albumInfo;
			mAlbumUrl = albumUrl;
			// setPageSelect adds a listener and nothing removes it, so each initView call on the
			// same view registers one more.
			setPageSelect(albumInfo.size());
			mFindTripViewPager.setPageMargin(DensityUtil.dip2px(mContext, 8));
			// Keeps up to three pages on each side of the current one attached.
			mFindTripViewPager.setOffscreenPageLimit(3);
			mAdapter = new PagerAdapter() {

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View) object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View scrollView;
					int realposition;
					// A position equal to the list size is the extra page that getCount adds. For
					// a list of 5, positions 0 to 4 are products and position 5 inflates the
					// side-scroll layout.
					if (albumInfo.size() == position) {
						scrollView = mInflater.inflate(R.layout.dis_left_scroll_view, null);
						container.addView(scrollView);
					} else {
						realposition = position % albumInfo.size();
						mInflater = LayoutInflater.from(mContext);
						scrollView = mInflater.inflate(R.layout.album_product_view, null);
						ImageView albumProductImg = (ImageView) scrollView.findViewById(R.id.album_product_img);
						TextView albumProductLable = (TextView) scrollView.findViewById(R.id.album_product_lable);
						TextView albumProductName = (TextView) scrollView.findViewById(R.id.product_name);
						TextView albumProductPrice = (TextView) scrollView.findViewById(R.id.product_price);
						TextView albumProductExtInfo = (TextView) scrollView.findViewById(R.id.product_ext_info);

						if (classificationType != 3) {
							albumProductLable.setVisibility(View.GONE);
						} else {
							albumProductLable.setVisibility(View.VISIBLE);
						}

						ImageLoader.getInstance().displayImage(album.get(position).imageUrl, albumProductImg, options, null);
						// Labels read TOP1, TOP2 and so on from the zero-based position. Only
						// positions 0 to 2 get their own background colour, and the label is
						// visible only when classificationType is 3.
						albumProductLable.setText("TOP" + (position + 1));
						if (position == 0) {
							albumProductLable.setBackgroundColor(Color.parseColor("#ff0031"));
						} else if (position == 1) {
							albumProductLable.setBackgroundColor(Color.parseColor("#ff7800"));
						} else if (position == 2) {
							albumProductLable.setBackgroundColor(Color.parseColor("#ffbc00"));
						}

						albumProductName.setText(album.get(position).name);
						// A price of zero or less shows a fixed text instead of a number.
						if (album.get(position).price <= 0) {
							albumProductPrice.setText("实时计价");
						} else {
							// Example: price 199 builds "￥199 起", which is 6 characters. The 16dp
							// span covers indices 0 to 4, and the final character alone gets 12dp
							// and grey.
							SpannableString s = new SpannableString("￥" + album.get(position).price + " 起");
							s.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 16)), 0, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							s.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 12)), s.length() - 1, s.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							s.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), s.length() - 1, s.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							albumProductPrice.setText(s);
						}
						// Type 3 shows a purchase count, hidden when the count is zero or less;
						// other types show the city name instead.
						if (classificationType == 3) {
							if (album.get(position).travelNum <= 0) {
								albumProductExtInfo.setVisibility(View.GONE);
							} else {
								albumProductExtInfo.setVisibility(View.VISIBLE);
								albumProductExtInfo.setText(album.get(position).travelNum + "人购买");
							}
						} else {
							albumProductExtInfo.setText(album.get(position).cityName);
						}
						container.addView(scrollView);
					}
					return scrollView;
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					// One more than the list, so the trailing page exists; a list of 3 gives 4
					// pages.
					return albumInfo.size() + 1;
				}
			};
			mFindTripViewPager.setAdapter(mAdapter);
			mFindTripViewPager.setPageTransformer(true, new ScaleInTransformer());
			mNowPage = 0;
			// Starts on the first product and resets mNowPage, so onTouchUp targets item 0 until
			// another page is selected.
			mFindTripViewPager.setCurrentItem(mNowPage);
			mFindTripViewPager.setOnDownListener(this);
		}
	}

	public void setListView(ViewGroup list) {
		mFindTripViewPager.setNestedpParent(list);
	}

	/**
	 * size is the product count: the last product's page index is size - 1 and the trailing page's
	 * index is size.
	 */
	public void setPageSelect(final int size) {
		mFindTripViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int curPosition, float positionOffset, int positionOffsetPixels) {
				mScrollPage = curPosition;
				// Dragging from the last product toward the trailing page by more than 0.2 of a
				// page snaps back to the last product, stops scrolling and marks load-more. With
				// size 5 and curPosition 4, an offset of 0.35 triggers this but 0.15 does not.
				if ((curPosition == size - 1) && positionOffset > mMaxOffeset) {
					mFindTripViewPager.setCurrentItem(curPosition, true);
					mFindTripViewPager.mCanScroll = false;
					if (positionOffset > mMaxOffeset) {
						mFindTripViewPager.mCanLoadMore = true;
					}
				}
				// An offset smaller than the previous one means the drag is moving back, so
				// scrolling is enabled again.
				if (mPreOffeset > positionOffset) {
					mFindTripViewPager.mCanScroll = true;
				}
				mPreOffeset = positionOffset;
			}

			@Override
			public void onPageSelected(int position) {
				// position % size maps the trailing page's index back to 0, so that page reports
				// the first product's link.
				mFindTripViewPager.setPosition(album.get(position % size).linkUrl);
				mNowPage = position;
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
				// Arriving on the last product re-enables scrolling that an earlier over-drag may
				// have switched off.
				if(position == size-1) {
					mFindTripViewPager.mCanScroll = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setPageSelectListener(PageSelectedListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onTouchDown() {

	}

	@Override
	public void onTouchUp() {
		// Opens and logs the product at mNowPage, the most recently selected page.
		CtripH5Manager.openUrl(mContext, album.get(mNowPage).linkUrl, null);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("pid", album.get(mNowPage).id);
		hashMap.put("MID", mMid);
		hashMap.put("albumtype", mBuName);
		CtripActionLogUtil.logCode("c_discovery_inspiration_album_product", hashMap);
	}

	/**
	 * 当左侧可滑动view大于设定值时跳转到H5
	 */
	@Override
	public void onScrollLoadMore() {
		// Acts only when the last recorded offset reached 0.2 and the latest scroll started from
		// the last product, which mirrors the drag that set mCanLoadMore.
		if (mPreOffeset >= mMaxOffeset && mScrollPage == album.size() - 1) {
			CtripH5Manager.openUrl(mContext, mAlbumUrl, null);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("MID", mMid);
			hashMap.put("albumtype", mBuName);
			CtripActionLogUtil.logCode("o_discovery_inspiration_album_left", hashMap);
		}
	}

	/**
	 * Receives the raw pager position on each page selection, after mNowPage has been updated.
	 */
	public interface PageSelectedListener {
		public void onPageSelected(int positon);
	}
}
