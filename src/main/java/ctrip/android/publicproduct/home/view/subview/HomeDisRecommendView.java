/*
 * Shows recommended products in a RecommendListView through DisRecommendProAdapter, at first only
 * three. The full list is kept in mProductCache; the load-more button appends the rest to the same
 * list the adapter holds, refreshes it and hides itself. Each item click opens the product's
 * linkUrl and logs its type, id, price and 1-based position.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.adapter.DisRecommendProAdapter;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @功能:  灵感 - 每日推荐 - 推荐单品
 */
public class HomeDisRecommendView extends LinearLayout {
	private ArrayList<View> mViews;
	private RecommendListView mListView;
	private DisRecommendProAdapter mAdapter;

	private ArrayList<HomeDisProductModel> mProductList;
	private ArrayList<HomeDisProductModel> mProductCache;
	private LinearLayout mLoadMoreBtn; // 加载更多
	private Context mContext;
	private View mRootView;

	public HomeDisRecommendView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and finds the list and the button that setData
	 * uses.
	 */
	public HomeDisRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.view_recommend_products, this);
		initView(mRootView);
	}

	public void initView(View rootView) {
		mListView = (RecommendListView) rootView.findViewById(R.id.product_list);
		mListView.setFocusable(false);
		mLoadMoreBtn = (LinearLayout) rootView.findViewById(R.id.dis_product_load_more);
	}

	public void setData(ArrayList<HomeDisProductModel> products) {

		// A fresh list on every call, created even when the input is empty and the method returns
		// early.
		mProductList = new ArrayList<HomeDisProductModel>();

		if (null == products || products.size() <= 0) {
			return;
		}

		// Keeps a reference to the caller's list, not a copy. Load-more reads it when clicked.
		mProductCache = products; // 缓存,加载更多时用

		// Copies at most the first three products. For example, 7 products give 3 rows here.
		for (int i = 0; i < products.size() && i < 3; i++) {
			mProductList.add(products.get(i));
		}

		// The adapter wraps mProductList itself, so items appended by load-more show after
		// notifyDataSetChanged.
		mAdapter = new DisRecommendProAdapter(mContext, mProductList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position check keeps clicks on extra rows the list may have, such as a
				// footer, from indexing past the products.
				if (position < mProductList.size()) {
					CtripH5Manager.openUrl(mContext, mProductList.get(position).linkUrl, null);
					// 埋点
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("productype", mProductList.get(position).sbu);
					map.put("PID", mProductList.get(position).id);
					map.put("Price", mProductList.get(position).price);
					// Logged 1-based.
					map.put("Index", position + 1);
					CtripActionLogUtil.logCode("c_discovery_inspiration_product", map);
				}
			}
		});

		// With three products or fewer there is nothing more to load, so the button is hidden.
		if (products.size() <= 3) {
			// 不超过3条, 隐藏加载更多
			mLoadMoreBtn.setVisibility(GONE);
		} else {
			mLoadMoreBtn.setVisibility(VISIBLE);
		}
		mLoadMoreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts at 3 because indexes 0 to 2 are already shown. With 7 cached products it
				// adds 3 to 6, giving 7 rows.
				for (int i = 3; i < mProductCache.size(); i++) {
					mProductList.add(mProductCache.get(i));
				}
				mAdapter.notifyDataSetChanged();
				// Hidden after one use, so the remaining products are appended only once per
				// setData call.
				mLoadMoreBtn.setVisibility(GONE);

				// 埋点
				CtripActionLogUtil.logCode("c_discovery_inspiration_moreproduct", null);
			}
		});

	}
}
