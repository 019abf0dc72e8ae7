/*
 * Shows a card of guide items in a grid under a clickable header, or hides the card when there is
 * nothing to show. The constructor inflates the layout and looks up the child views once. initView
 * stores the list, points the header at a destination page for the given spot id and attaches a
 * fresh adapter. The adapter reads the stored list for each cell and hands title and subtitle
 * layout to setupStrategyProduct.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesGuideModel;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeDesDetailStrategyView extends LinearLayout {
	private Context mContext;
	/**
	 * Set by initView and read by the adapter on every call. It stays null until a non-empty list
	 * arrives, and the adapter is only created after it is set.
	 */
	private ArrayList<HomeDesGuideModel> mProducts;
	private View mRootView;
	private HomeDesDetailAdapter mDesStrategyAdapter;
	private HomeDiscoverGridView mGridView;
	private ImageView mCategoryIcon;
	private TextView mCategorySubtitle;
	private TextView mCategoryTitle;
	private LinearLayout mProductsTitle;
	private TextView mStrategyMore;
	/**
	 * Holds one cell's child views. getView builds a new holder on each call and stores it as the
	 * cell's tag.
	 */
	private static class ViewHolder {
		FrameLayout rootLayout;
		ImageView image;
		TextView title;
		TextView subtitle;
	}

	public HomeDesDetailStrategyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_des_detail_strategy_view, this);

		mGridView = (HomeDiscoverGridView) mRootView.findViewById(R.id.home_des_detail_grid);
		mCategoryIcon = (ImageView) mRootView.findViewById(R.id.category_icon);
		mCategoryTitle = (TextView) mRootView.findViewById(R.id.category_title);
		mCategorySubtitle = (TextView) mRootView.findViewById(R.id.category_subtitle);
		mProductsTitle = (LinearLayout) mRootView.findViewById(R.id.des_strategy_title);
		mStrategyMore = (TextView) mRootView.findViewById(R.id.des_strategy_all);

		// setCompoundDrawables uses the bounds set here rather than the drawable's own size. The
		// arrow sits right of the text in a box from 3dp to 9dp across and 10dp tall.
		Drawable icon = getResources().getDrawable(R.drawable.home_des_detail_arrow_icon);
		icon.setBounds(DensityUtil.dip2px(getContext(), 3),
				0,
				DensityUtil.dip2px(getContext(), 9),
				DensityUtil.dip2px(getContext(), 10));
		mStrategyMore.setCompoundDrawables(null, null, icon, null);
	}

	/**
	 * 表达推荐下方样式
	 * 
	 * @param products
	 * @param spotID
	 */
	public void initView(ArrayList<HomeDesGuideModel> products, final long spotID) {
		// A null or empty list hides the card.
		if (products == null || products.size() <= 0) {
			this.setVisibility(View.GONE);
		} else {
			// The listener captures spotID, so each call replaces the earlier header listener with
			// one for the newest id. The click is logged before navigating.
			mProductsTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CtripActionLogUtil.logCode("c_discovery_inspiration_destination_you_more");
					CtripH5Manager.openUrl(getContext(), "ctrip://wireless/destination/toDestMain?districtId="+spotID, null);
				}
			});
			this.setVisibility(View.VISIBLE);
			this.mProducts = products;

			// A new adapter on each call makes the grid rebuild from the newly stored list.
			mDesStrategyAdapter = new HomeDesDetailAdapter();
			mGridView.setAdapter(mDesStrategyAdapter);
		}
	}

	private class HomeDesDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int i) {
			return mProducts.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HomeDesGuideModel model = mProducts.get(position);
			final ViewHolder viewHolder = new ViewHolder();
			// A fresh cell is inflated on every call and the incoming convertView is not reused.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.home_des_strategy_product_item, parent, false);
			viewHolder.rootLayout = (FrameLayout) convertView.findViewById(R.id.strategy_layout);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.strategy_image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.strategy_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.strategy_subtitle);

			// Cell width is the screen width less 36dp. For example, a 1080px screen at density 3
			// gives 1080 - 108 = 972px, which scaleView receives together with the fixed ratio.
			int width = DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(),24 + 12);
			HomeViewUtil.scaleView(viewHolder.rootLayout, width, 0.30864197f);
			DisImageLoader.displayImage(model.imageUrl, viewHolder.image);
			convertView.setTag(viewHolder);
			setupStrategyProduct(viewHolder, model);
			// model is final, so each cell's listener refers to its own item. The click logs that
			// item's type and id before opening its link.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", model.type);
					map.put("PID", model.id);
					CtripActionLogUtil.logCode("c_discovery_inspiration_destination_you", map);
					CtripH5Manager.openUrl(getContext(), model.linkUrl, null);
				}
			});
			return convertView;
		}
	}

	/**
	 * With no subtitle, the title may take two lines at 1.2x spacing; otherwise it is held to one
	 * line at normal spacing. Each branch sets visibility, line count and spacing itself, so the
	 * result does not depend on the view's earlier state.
	 */
	private void setupStrategyProduct(ViewHolder holder, HomeDesGuideModel model) {
		if (StringUtil.emptyOrNull(model.subTitle)) {
			holder.subtitle.setVisibility(View.GONE);
			holder.title.setMaxLines(2);
			holder.title.setLineSpacing(0f, 1.2f);
		} else {
			holder.title.setMaxLines(1);
			holder.title.setLineSpacing(0f, 1f);
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(model.subTitle);
		}
		holder.title.setText(model.title);
	}
}
