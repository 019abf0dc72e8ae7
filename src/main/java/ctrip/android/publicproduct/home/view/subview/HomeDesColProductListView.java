/*
 * Shows one subject's list of destination product rows and sub-album title rows, and turns
 * overscroll drags into requests to switch subject. A hidden header and a footer sit around the
 * adapter rows. onTouchEvent runs a three-state machine (pulling, release at head, release at
 * foot) from the drag distance, updates their labels and arrows through refreshHeaderView, and on
 * finger-up calls the HomeDesColRefreshListener. onScroll supplies the first visible position and
 * whether the footer is fully on screen, and logs a show trace once per album row. The adapter is
 * created only by setSelectedSubjectData.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDesColProductListView extends ListView implements
		AbsListView.OnScrollListener {

	private final int PULL_REFRESH = 0;
	private final int RELEASE_HEAD_REFRESH = 1;
	private final int RELEASE_FOOT_REFRESH = 2;
	/**
	 * Starts as PULL_REFRESH and is set back to it on every release that fires a callback.
	 */
	private int mCurrentState = PULL_REFRESH;

	private View mHeaderView;
	private View mFooterView;

	private ImageView ivHeadArrow;
	private TextView tvHeadState;
	private ImageView ivFootArrow;
	private TextView tvFootState;

	private HomeDesProductListAdapter mHomeDesProductListAdapter;

	private Animation mDownAnimation;
	private Animation mUpAnimation;

	/**
	 * Pixel height of the footer text; initFooterView resets it to the natural height, and
	 * setupFooter may enlarge it to fill the space under a short list.
	 */
	private int mFooterViewHeight;
	private int mHeaderViewHeight;

	/**
	 * Written by onScroll; 0 means the header row is first visible, which a top pull requires.
	 */
	private int mFirstVisibleItemPosition;

	/**
	 * Equals the header height, and drags are divided by 3, so with a 60 px header the finger must
	 * travel more than 180 px to arm a release.
	 */
	private int mPullToReleaseLimit;// 松开刷新的分界线

	/**
	 * Y where the current drag is measured from; 0 means no origin has been recorded yet.
	 */
	private int DOWN_Y;

	/**
	 * touch事件，是否移动到最底部
	 */
	private boolean isScrollToBottom = false;
	/**
	 * A first subject disables the head pull and a last subject disables the foot pull.
	 */
	private boolean isFirstSubject = false;
	private boolean isLastSubject = false;

	/**
	 * 最上方或是最下方的下拉刷新回调
	 */
	private HomeDesColRefreshListener mOnRefreshListener;

	/**
	 * Read by the adapter, onScroll and click listeners; never null, because a null input is
	 * replaced by an empty list.
	 */
	private ArrayList<HomeDesColProductModel> mProducts = new ArrayList<>();

	public HomeDesColProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderView();
		initFooterView();
		initAnimation();
		setOnScrollListener(this);
	}

	/**
	 * The first call installs the adapter with no animation. Later calls stop the current scroll,
	 * refresh the rows and slide the whole list in over 500 ms, from one window height below when
	 * direct is positive and otherwise from above. The footer is then rebuilt, and the list jumps
	 * to the top with the bottom flag cleared until the next onScroll.
	 */
	public void setSelectedSubjectData(final int direct,
			ArrayList<HomeDesColProductModel> products, boolean isFirstSubject,
			boolean isLastSubject, final int productSize, final int albumSize) {
		if (products == null)
			mProducts = new ArrayList<>();
		else
			mProducts = products;
		this.isFirstSubject = isFirstSubject;
		this.isLastSubject = isLastSubject;
		if (mHomeDesProductListAdapter == null) {
			mHomeDesProductListAdapter = new HomeDesProductListAdapter();
			this.setAdapter(mHomeDesProductListAdapter);
		} else {
			// 停止当前滚动
			smoothScrollBy(1, 1);
			mHomeDesProductListAdapter.notifyDataSetChanged();
			int factor = -1;
			if (direct > 0) {
				factor = 1;
			}
			TranslateAnimation animation = new TranslateAnimation(0, 0,
					factor * DeviceUtil.getWindowHeight(), 0);
			animation.setDuration(500);
			startAnimation(animation);
		}

		setupFooter(productSize, albumSize);
		isScrollToBottom = false;
		this.setSelection(0);
	}

	/**
	 * Rebuilds the footer and sets its text and icon for last versus non-last subjects, then
	 * stretches it if the rows leave empty space.
	 */
	private void setupFooter(final int productSize, final int albumSize) {
		if (mFooterView != null) {
			initFooterView();
			if (isLastSubject) {
				tvFootState.setText("先这些，小编努力搜罗中…");
				ivFootArrow
						.setImageResource(R.drawable.home_des_collection_over);
			} else {
				tvFootState.setText("向上拉，加载下一个主题");
				ivFootArrow
						.setImageResource(R.drawable.home_des_collection_arrow);
			}
			// Runs only once the list is laid out. With 2 px per dp, 3 products and 1 album: 540 +
			// 52 + 90 (five 9 dp dividers, one more than rows) = 682 px, so a 1000 px list gets a
			// 318 px footer text; a taller estimate keeps the natural height.
			if (tvFootState != null && this.getBottom() != 0) {
				int heightProduct = ResoucesUtils.getPixelFromDip(getContext(),
						90.0f)
						* productSize;
				int heightAlbum = ResoucesUtils.getPixelFromDip(getContext(),
						26.0f)
						* albumSize;
				int heightSplit = ResoucesUtils.getPixelFromDip(getContext(),
						9.0f)
						* (productSize + albumSize + 1);
				int hz = this.getHeight() - (heightProduct + heightAlbum + heightSplit);
				mFooterViewHeight = Math.max(hz, mFooterViewHeight);
				// The cast requires footer_text's parent in the footer layout to be a
				// LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvFootState
						.getLayoutParams();
				layoutParams.height = mFooterViewHeight;
				tvFootState.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * The state is already PULL_REFRESH here, so refreshHeaderView restores the idle labels and
	 * arrows.
	 */
	private void loadPreviousPage() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onLoadPrevious();
		}
		refreshHeaderView();
	}

	private void loadNextPage() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onLoadNext();
		}
		refreshHeaderView();
	}

	/**
	 * Inflates a fresh footer in place of any old one, so text and arrow rotation from the
	 * previous subject do not carry over; measure(0, 0) gives its unconstrained natural height.
	 */
	private void initFooterView() {
		if (mFooterView != null) {
			this.removeFooterView(mFooterView);
			mFooterView = null;
		}
		mFooterView = LayoutInflater.from(getContext()).inflate(
				R.layout.home_des_col_footer, null, false);
		ivFootArrow = (ImageView) mFooterView.findViewById(R.id.footer_img);
		tvFootState = (TextView) mFooterView.findViewById(R.id.footer_text);
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		addFooterView(mFooterView);
	}

	private void initHeaderView() {
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				R.layout.home_des_col_header, null, false);
		ivHeadArrow = (ImageView) mHeaderView.findViewById(R.id.header_img);
		tvHeadState = (TextView) mHeaderView.findViewById(R.id.header_text);
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		mPullToReleaseLimit = mHeaderViewHeight;
		// The negative top padding equal to its height pushes the header out of view; onTouchEvent
		// reveals it by reducing this padding.
		mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);// 隐藏头部
		addHeaderView(mHeaderView);
	}

	private void initAnimation() {
		// Up turns the arrow from 0 to -180 degrees and down from -180 to -360; fillAfter keeps
		// each end angle, so alternating them flips the arrow back and forth.
		mUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mUpAnimation.setDuration(500);
		mUpAnimation.setFillAfter(true);

		mDownAnimation = new RotateAnimation(-180, -360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mDownAnimation.setDuration(500);
		mDownAnimation.setFillAfter(true);
	}

	/**
	 * Consumes move events while a head or foot pull is active; every other event goes to
	 * ListView.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		boolean isOnTouch = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DOWN_Y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Each finger-up hides the header and undoes the footer scroll before any callback
			// fires.
			mHeaderView.setPadding(0, -mHeaderViewHeight, 0, 0);
			scrollTo(0, 0);
			if (mCurrentState == RELEASE_HEAD_REFRESH) {// 松开头部
				mCurrentState = PULL_REFRESH;
				loadPreviousPage();
			} else if (mCurrentState == RELEASE_FOOT_REFRESH) {// 松开尾部
				mCurrentState = PULL_REFRESH;
				loadNextPage();
			}
			DOWN_Y = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// With no origin yet, the first move only records one and is consumed.
			if (DOWN_Y == 0) {
				DOWN_Y = (int) ev.getY();
				return isOnTouch;
			}
			int mMoveY = (int) ev.getY();
			// A 240 px downward drag gives an offset of 80, so the header's top padding becomes
			// -height + 80.
			int mOffsetY = (mMoveY - DOWN_Y) / 3;
			int mPaddingTop = -mHeaderViewHeight + mOffsetY;
			if (!isFirstSubject && mFirstVisibleItemPosition == 0
					&& mOffsetY > 0) {// 处理头部刷新
				// Crossing the limit arms the release once and dropping back below disarms it; an
				// offset exactly at the limit leaves the state as it is.
				if (mOffsetY > mPullToReleaseLimit
						&& mCurrentState == PULL_REFRESH) {// 指定位置的临界点
					mCurrentState = RELEASE_HEAD_REFRESH;
					refreshHeaderView();

				} else if (mOffsetY < mPullToReleaseLimit
						&& mCurrentState == RELEASE_HEAD_REFRESH) {
					mCurrentState = PULL_REFRESH;
					refreshHeaderView();
				}
				mHeaderView.setPadding(0, mPaddingTop, 0, 0);
				return isOnTouch;
			} else if (!isLastSubject && isScrollToBottom && mOffsetY < 0) { // 处理尾部刷新
				if (-mOffsetY > mPullToReleaseLimit
						&& mCurrentState == PULL_REFRESH) {
					mCurrentState = RELEASE_FOOT_REFRESH;
					refreshHeaderView();

				} else if (-mOffsetY < mPullToReleaseLimit
						&& mCurrentState == RELEASE_FOOT_REFRESH) {
					mCurrentState = PULL_REFRESH;
					refreshHeaderView();
				}
				scrollTo(0, -mOffsetY);
				return isOnTouch;
			}
			break;
		}
		// Re-anchoring on events that are not pulls makes a pull's distance count from where the
		// list reached its top or bottom, not from where the finger first went down.
		if (DOWN_Y != 0) {
			DOWN_Y = (int) ev.getY();
		}
		isOnTouch = super.onTouchEvent(ev);
		return isOnTouch;
	}

	/**
	 * Updates both header and footer; for the last subject the footer text set by setupFooter is
	 * left unchanged.
	 */
	private void refreshHeaderView() {
		switch (mCurrentState) {
		case PULL_REFRESH:
			tvHeadState.setText("向下拉，加载上一个主题");
			ivHeadArrow.startAnimation(mDownAnimation);
			if (!isLastSubject) {
				tvFootState.setText("向上拉，加载下一个主题");
				ivFootArrow.startAnimation(mDownAnimation);
			}
			break;
		case RELEASE_HEAD_REFRESH:
			tvHeadState.setText("释放，加载上一个主题");
			ivHeadArrow.startAnimation(mUpAnimation);
			break;
		case RELEASE_FOOT_REFRESH:
			if (!isLastSubject) {
				tvFootState.setText("释放，加载下一个主题");
				ivFootArrow.startAnimation(mUpAnimation);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItemPosition = firstVisibleItem;

		checkIsBottom();

		// 列表位置比数据下标多一个头部
		for (int i = firstVisibleItem - 1; i < firstVisibleItem - 1 + visibleItemCount; i++) {
			if (i >= 0 && i < mProducts.size()) {
				HomeDesColProductModel model = mProducts.get(i);
				// Product rows (item type 0) are not traced; the model's shown flag limits each
				// album model to one trace.
				if (model != null && !model.isShown()
						&& model.getItemType() != 0) {
					HashMap<String, Object> map = new HashMap<>();
					map.put("MID", model.getSubjectID());
					map.put("SMID", model.getAlbumID());
					CtripActionLogUtil.logTrace(
							"o_discovery_inspiration_destination_list__show",
							map);
					model.setIsShown(true);
				}
			}
		}
	}

	/**
	 * A footer bottom of 0 (not laid out) counts as not at bottom; otherwise the footer is fully
	 * visible when its bottom is within the list height.
	 */
	private void checkIsBottom() {
		if (mFooterView != null && mFooterView.getBottom() != 0) {
			isScrollToBottom = mFooterView.getBottom() <= this.getHeight();
		} else {
			isScrollToBottom = false;
		}
	}

	public void setOnRefreshListener(HomeDesColRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * One row per mProducts entry; header and footer positions are handled by ListView itself.
	 */
	private class HomeDesProductListAdapter extends BaseAdapter {

		private int VIEW_TYPE_COUNT = 2;
		private final int VIEW_TYPE_PRODUCT = 0;
		private final int VIEW_TYPE_SUB_ALBUM = 1;

		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mProducts.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			HomeDesColProductModel model = mProducts.get(position);
			// Type 0 is a product, and any other value is a sub-album title.
			if (model.getItemType() == 0) {
				return VIEW_TYPE_PRODUCT;
			} else {
				return VIEW_TYPE_SUB_ALBUM;
			}
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder1 holder1 = new ViewHolder1();
			ViewHolder2 holder2;
			HomeDesColProductModel model = mProducts.get(position);
			// New rows are inflated per type with a holder kept in the tag; because two view types
			// are declared, a recycled view always matches the type and its tag cast.
			if (convertView == null) {
				switch (type) {
				case VIEW_TYPE_PRODUCT:
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.home_des_collection_product_item, parent,
							false);
					holder1 = new ViewHolder1();
					holder1.layout = (RelativeLayout) convertView
							.findViewById(R.id.des_col_product_layout);
					holder1.headImage = (ImageView) convertView
							.findViewById(R.id.des_col_product_img);
					holder1.productTitle = (TextView) convertView
							.findViewById(R.id.des_col_product_title);
					holder1.productSubTitle = (TextView) convertView
							.findViewById(R.id.des_col_product_subtitle);
					holder1.productSale = (TextView) convertView
							.findViewById(R.id.des_col_product_sale);
					holder1.productPrice = (TextView) convertView
							.findViewById(R.id.des_col_product_price);
					setupProduct(holder1, model);
					convertView.setTag(holder1);
					break;
				case VIEW_TYPE_SUB_ALBUM:
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.home_des_collection_sub_album_item,
							parent, false);
					holder2 = new ViewHolder2();
					holder2.subAlbumTitle = (TextView) convertView
							.findViewById(R.id.des_col_sub_album_title);
					setupAlbum(holder2, model);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case VIEW_TYPE_PRODUCT:
					holder1 = (ViewHolder1) convertView.getTag();
					setupProduct(holder1, model);
					break;
				case VIEW_TYPE_SUB_ALBUM:
					holder2 = (ViewHolder2) convertView.getTag();
					setupAlbum(holder2, model);
					break;
				}
			}
			if (type == VIEW_TYPE_PRODUCT && holder1 != null
					&& holder1.layout != null) {
				// Rebound on every getView so it carries this row's position; the model is read
				// from mProducts at click time.
				holder1.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeDesColProductModel tempModel = mProducts
								.get(position);
						if (tempModel != null
								&& tempModel.getItemType() == 0) {
							HashMap<String, Object> map = new HashMap<>();
							map.put("MID", tempModel.getSubjectID());
							map.put("SMID", tempModel.getAlbumID());
							map.put("DID", tempModel.getCityID());
							// Issale is 1 when the floor price is positive, else 0.
							map.put("Issale", tempModel.getFloorPrice() > 0 ? 1
									: 0);
							CtripActionLogUtil
									.logCode(
											"c_discovery_inspiration_destination_list_des",
											map);

							boolean isOptimizeAB  = false;
							if (isOptimizeAB && HomeABTestUtil.isDisDesEntrance_B()) {
								CtripH5Manager.openUrl(getContext(),
										"ctrip://wireless/destination/toDestMain?districtId="
												+ tempModel
														.getDistrictId(), null);
							} else {
								// Opens the destination detail screen with the row's ids and names
								// as extras.
								Intent mDesDetailIntent = new Intent(
										getContext(),
										HomeDesDetailActivity.class);
								mDesDetailIntent.putExtra("subAlbumID",
										tempModel.getDiscSubAlbumID());
								mDesDetailIntent.putExtra("desCityID",
										tempModel.getCityID());
								mDesDetailIntent.putExtra("desCityName",
										tempModel.getCityName());
								mDesDetailIntent.putExtra("countryID",
										tempModel.getCountryID());
								mDesDetailIntent.putExtra("countryName",
										tempModel.getCountryName());
								mDesDetailIntent.putExtra("provinceName",
										tempModel.getProvinceName());
								mDesDetailIntent.putExtra("recID",
										tempModel.getRecID());
								HomeDesColProductListView.this.getContext()
										.startActivity(mDesDetailIntent);
							}
						}
					}
				});
			}
			return convertView;
		}

	}

	/**
	 * Fills a product row; an empty business-unit name hides the sale label and a price of 0 or
	 * less hides the price.
	 */
	private void setupProduct(ViewHolder1 holder1, HomeDesColProductModel model) {
		holder1.productTitle.setText(model.getCityName());
		holder1.productSubTitle.setText(model.getCitySlogan());

		DisImageLoader.displayImage(model.getImageUrl(), holder1.headImage);

		if (StringUtil.emptyOrNull(model.getBUName())) {
			holder1.productSale.setVisibility(View.GONE);
		} else {
			holder1.productSale.setText(model.getBUName());
			holder1.productSale.setVisibility(View.VISIBLE);
		}

		if (model.getFloorPrice() <= 0) {
			holder1.productPrice.setVisibility(View.GONE);
		} else {
			// For a floor price of 1200 this builds "￥1200起", which HomeViewUtil.getSpannablePrice
			// styles with the three given text styles.
			String strSalePrice = "￥" + model.getFloorPrice() + "起";
			SpannableString spannable = new SpannableString(strSalePrice);
			CharSequence flightSaleCharSequence = HomeViewUtil.getSpannablePrice(getContext(), spannable, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
			holder1.productPrice.setText(model.getFloorPrice() <= 0 ? "实时计价" : flightSaleCharSequence);
			holder1.productPrice.setVisibility(View.VISIBLE);
		}
	}

	private void setupAlbum(ViewHolder2 holder2, HomeDesColProductModel model) {
		holder2.subAlbumTitle.setText(model.getSubAlbumName());
	}

	/**
	 * Views of one product row, cached in the row's tag.
	 */
	public class ViewHolder1 {
		public ImageView headImage;
		public TextView productTitle;
		public TextView productSubTitle;
		public TextView productSale;
		public TextView productPrice;

		public RelativeLayout layout;
	}

	public class ViewHolder2 {
		public TextView subAlbumTitle;
	}

}
