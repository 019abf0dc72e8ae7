/*
 * Builds one catalog section: a title row with a "more" link and a horizontal DragRecyclerView of
 * products. initViewWithMargin stores the city and page data and hides the section when the model,
 * its products or its catalog name are missing. Otherwise it logs product counts, sets the title,
 * subtitle and entry URL from the catalog name, may put a sale or coupon item first, and gives the
 * list to HomeDesDetailHorizontalAdapter. Tapping the title row or dragging the list past its end
 * opens the same entry URL, each with its own trace. mHasMarkLog is only stored here for callers
 * to read.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.adapter.HomeDesDetailHorizontalAdapter;
import ctrip.android.publicproduct.home.view.model.HomeDesAbroadHotelCouponModel;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDesSaleModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.subview.drag.DragRecyclerView;
import ctrip.android.publicproduct.home.view.utils.DensityUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地/行前控件
 * 
 */
public class HomeDesDetailHorizontalView extends LinearLayout {

	private final String TAG = HomeDesDetailHorizontalView.class.getSimpleName();
	
	private TextView mCategoryTitle;
	private TextView mCategorySubtitle;
	private TextView mAllEntranceMore;
	private LinearLayout mProductsTitle;
	
	// 横向列表
	private DragRecyclerView mRecyclerView;
	private HomeDesDetailHorizontalAdapter mDesProductsAdapter;
	
	private ArrayList<HomeDisProductModel> mProducts = new ArrayList<HomeDisProductModel>();
	
	/**
	 * Product type values whose exposure is logged under a fixed trace code in markProductsShow
	 * instead of the caller's code.
	 */
	private final int DES_ITEM_INN=3,DES_ITEM_HOTEL=4;
	private String mAllEntranceUrl, mCatalog;
	private Context mContext;
	private View mRootView;
	
	private long mParentPageType = 1;
	
	private String mCityName = "";
	private long mCityID;
	private int mCountryID;
	private long mSpotID;
	private int mSaleCityID;
	private HomeDesSaleModel saleModel;
	private HomeDesAbroadHotelCouponModel couponModel;
	
	private int mProductWidth = 0;
	private int mRecyclerViewHeight = 0;
	private int mAlbumProductFooter = 0;
	
	// 是否已打过日志
	private boolean mHasMarkLog = false;
	
	public String getCatalog() {
		return mCatalog;
	}
	
	public void setHasMarkLog(boolean hasMarkLog) {
		this.mHasMarkLog = hasMarkLog;
	}
	
	public boolean getHasMarkLog() {
		return mHasMarkLog;
	}
	
	/**
	 * Logs one trace per product with a 1-based Index, so the third item reports 3. The list
	 * includes any sale or coupon item inserted at its head.
	 */
	public void markProductsShow(String code) {
		if (mProducts != null && mProducts.size() > 0) {
			for (int i = 0; i < mProducts.size(); i++) {
				HomeDisProductModel model = mProducts.get(i);
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("PID", model.id);
				item.put("producttype", model.sbu);
				item.put("Price", model.price);
				item.put("CityID", mCityID);
				item.put("Index", (i+1));
				item.put("ab", "b");
				item.put("reason",model.recommendReasonID);
				if (model.type == DES_ITEM_INN) {
				    CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_homestay_show", item);
				}else if(model.type == DES_ITEM_HOTEL){
					CtripActionLogUtil.logTrace("o_discovery_inspiration_seckilling",item);
				}
				else {
					CtripActionLogUtil.logTrace(code,item);
				}
			}
		}
	}
	
	public List<HomeDisProductModel> getProducts() {
		return mProducts;
	}
	
	public HomeDesDetailHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_des_detail_horizontal_view, this);
		mRecyclerView = (DragRecyclerView) mRootView.findViewById(R.id.horizontal_des_detail_recyclerview);

		mCategoryTitle = (TextView) mRootView.findViewById(R.id.horizontal_category_title);
		mCategorySubtitle = (TextView) mRootView.findViewById(R.id.horizontal_category_subtitle);
		mAllEntranceMore =(TextView) mRootView.findViewById(R.id.horizontal_des_products_all);
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set first:
		// from 3 dp to 9 dp across and 10 dp tall.
		Drawable arrow = getResources().getDrawable(R.drawable.home_des_detail_arrow_icon);
		arrow.setBounds(DensityUtil.dip2px(getContext(), 3), 0, DensityUtil.dip2px(getContext(), 9), DensityUtil.dip2px(getContext(), 10));
		mAllEntranceMore.setCompoundDrawables(null, null, arrow, null);
		mProductsTitle = (LinearLayout) mRootView.findViewById(R.id.horizontal_des_products_title);
		mProductsTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("BU", mCatalog);
				map.put("ab", "b");
				CtripActionLogUtil.logCode("c_discovery_product_more", map);
				CtripH5Manager.openUrl(getContext(),mAllEntranceUrl, null);
			}
		});
		
		// Two products share the screen width after 76 dp are taken off. On a 1080 px screen at
		// density 3 that is (1080 - 228) / 2 = 426 px.
		mProductWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(), 76)) / 2;
		mAlbumProductFooter = mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_text_height)+ mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_price_height);
		mRecyclerView.addItemDecoration(new HomeDesDetailHorizontalItemDecoration(mContext, 9));

		linearLayoutManager =new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setFocusable(false);
		mRecyclerView.setShowRight(true);
		// Dragging past the end acts like tapping the title row, but it logs a trace instead of a
		// click code.
		mRecyclerView.setDragListener(new DragRecyclerView.DragListener() {
			@Override
			public void onDragComplete() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("BU", mCatalog);
				CtripActionLogUtil.logTrace("o_discovery_destination_ more", map);
				CtripH5Manager.openUrl(getContext(),mAllEntranceUrl, null);
			}
		});
	}
	LinearLayoutManager linearLayoutManager=null;
	public void initView(HomeDesProductsModel product,HomeDesSaleModel saleModel,HomeDesAbroadHotelCouponModel couponModel,int parentPageType,
			String cityName,long cityID,int countryID,int saleCityID,long spotID) {
		initViewWithMargin(product, saleModel, couponModel, parentPageType, cityName, cityID, countryID, saleCityID, spotID, true);
	}
	
	/**
	 * 
	 * @param needMargin 是否设置底部margin
	 */
	public void initViewWithMargin(HomeDesProductsModel product,HomeDesSaleModel saleModel,HomeDesAbroadHotelCouponModel couponModel,int parentPageType,
			String cityName,long cityID,int countryID,int saleCityID,long spotID, boolean needMargin) {
		// A null model hides the section and keeps every value stored by an earlier call.
		if(product == null) {
			setVisibility(View.GONE);
			LogUtil.d(TAG, "initData is null, gone!");
			return;
		}
		
		mParentPageType = parentPageType;
		// The model's own list is kept, not a copy, so the special item added later also lands in
		// product.mDesProducts.
		mProducts = product.mDesProducts;
		mCatalog = product.mCatalogName;
		mCountryID = countryID;
		mSaleCityID=saleCityID;
		mSpotID=spotID;
		mCityName = cityName;
		mCityID = cityID;
		this.saleModel=saleModel;
		this.couponModel=couponModel;
		
		// The fields above are set before this check, so a hidden section still returns the new
		// catalog and products from its getters.
		if (mProducts == null || mProducts.size() == 0 || StringUtil.emptyOrNull(mCatalog)) {
			setVisibility(View.GONE);
			LogUtil.d(TAG, mCatalog + " has no Product, gone!");
			return;
		}
		
		
		// The count is capped at 6 only for the log; the adapter still gets every product. Page
		// types other than 0, 1 and 2 log nothing.
		int getNum = mProducts.size(); 
		int showNum;
		if(getNum>6){
			showNum=6;
		}
		else{
			showNum=getNum;
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("getnum", getNum);
		map.put("shownum", showNum);
		map.put("producttype", mCatalog);
		map.put("ab", "b");
		
		switch (parentPageType) {
		 case 0:
			 CtripActionLogUtil.logTrace("o_discovery_destination_ product_num", map);
			 break;

		 case 1:
			 CtripActionLogUtil.logTrace("o_discovery_predeparture_ product_num", map);
			 break;

		 case 2:
			 CtripActionLogUtil.logTrace("o_discovery_ongoing_ product_num", map);
			 break;

		 default:
			 break;
		}
		
		// Made visible before setupViewsWithCatalog, so the GONE it sets for an unknown catalog
		// name stays in effect.
		setVisibility(View.VISIBLE);
		setupViewsWithCatalog();
		addSpecialProduct();
		// Checked after the special item is inserted. A single product alone hides the section,
		// but one product plus an available sale or coupon makes two and shows it.
		if (mProducts.size() < 2) {
			setVisibility(View.GONE);
			LogUtil.d(TAG, mCatalog + " has no Product, gone!");
			return;
		}
		
		// Height is width*180/316 plus the title and price footer plus 16 dp. With a 426 px width
		// the first term is 76680/316 = 242 px.
		mRecyclerViewHeight = mProductWidth * 180 / 316 + mAlbumProductFooter + ResoucesUtils.getPixelFromDip(mContext, 16);
		mDesProductsAdapter = new HomeDesDetailHorizontalAdapter(getContext(), mProducts, mCityID,mProductWidth,mRecyclerViewHeight,mParentPageType);
		mRecyclerView.setAdapter(mDesProductsAdapter);
		if (mRecyclerViewHeight != 0) {
			// LayoutParams here means LinearLayout.LayoutParams, so the recycler's parent in the
			// inflated layout must be a LinearLayout for this cast to succeed.
			LayoutParams param = (LayoutParams) mRecyclerView.getLayoutParams();
			param.height = mRecyclerViewHeight;
			mRecyclerView.setLayoutParams(param);
		}
		if(needMargin){
			// Replaces any layout params this view had with full width, wrapped height and a
			// bottom margin of the separator height.
			LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.home_discovery_separator_height);
			setLayoutParams(viewParam);
		}
	}
	private void addSpecialProduct(){
		//旅游类别添加秒杀
		if("Vacation".equals(mCatalog) && saleModel!=null && saleModel.isAvilable()){
			CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_sale_show", null);
			mProducts.add(0, saleModel.parseProDuct());
		}
		//目的地,行前跨国酒店添加优惠券
		else if("Hotel".equals(mCatalog) && couponModel!=null && couponModel.isAvilable()){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", couponModel.getTypeTrace());
			// A coupon flagged neither destination nor predeparture is still inserted, but no
			// trace is logged.
			if(couponModel.isDestination){
				CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_overseacoupon", map);
			}else if(couponModel.isPredeparture){
				CtripActionLogUtil.logTrace("o_discovery_local_predeparture_overseacoupon", map);
			}
			mProducts.add(0, couponModel.parseProDuct());
		}
	}
		
	

	/**
	 * 根据类别设置标题和入口链接
	 */
	private void setupViewsWithCatalog() {
		// Names match case-sensitively, including lowercase "food". mCatalog is non-empty here
		// because initViewWithMargin returns earlier otherwise. Any other name hides the section
		// and leaves mAllEntranceUrl as an earlier call set it.
		if (mCatalog.equals("Vacation")) {
			setText("旅游", "行程安排省心省力", getVacationUrl());	
		} else if (mCatalog.equals("Hotel")) {
			setText("酒店", "睡得好才能玩得好", getHotelUrl());
		} else if (mCatalog.equals("Spot")) {
			setText("景点", "有些地方不容错过", getSpotUrl());
		} else if (mCatalog.equals("Play")) {
			setText("玩乐", "出门在外找点乐子", getPlayUrl());
		} else if (mCatalog.equals("Group")) {
			setText("当地参团", "跟着当地本色游", getGroupUrl());
		} else if (mCatalog.equals("RoadTrip")) {
			setText("酒店+景点", "精选行程优惠套餐", getDriverUrl());
		} else if (mCatalog.equals("PlayAndSpot")) {
			setText("玩乐+景点", "有些地方不容错过", getPlaySpotUrl());
		} else if (mCatalog.equals("food")) {
			setText("美食", "行万里路尝世间餐", getFoodUrl());
		}
		else {
			setVisibility(View.GONE);
			LogUtil.d(TAG, mCatalog + " is invalid!");
		}
		
		LogUtil.d(TAG, "setup " + mCatalog);
	}
	
	private void setText(String title, String subTitle, String url) {
		mCategoryTitle.setText(title);
		mCategorySubtitle.setText(subTitle);
		mAllEntranceUrl = url;
	}
	
	/**
	 * App-scheme links like this one and relative H5 paths like getSpotUrl's are both given to
	 * CtripH5Manager.openUrl.
	 */
	private String getVacationUrl() {
		String url;
		url = "ctrip://wireless/tour_vacation_search?hide=1&curtab=126&kwd="
				+ mCityName + "&salecity=" + mSaleCityID
				+ "&searchtype=all";
				
		return url;
	}
	
	private String getHotelUrl() {
		String url;
		// A country id of 1 selects the inland hotel list; every other value selects the oversea
		// list.
		if(mCountryID == 1) {
			url = "ctrip://wireless/hotel_inland_list?c3=" + mCityID + "&c9=1";
		} else {
			url = "ctrip://wireless/hotel_oversea_list?c3=" + mCityID + "&c9=1";
		}
		return url;
	}
	
	private String getSpotUrl() {
		return "/ticket/index.html#/dest/ct-" + mCityName + "-" + mCityID + "/s-tickets";
	}
	
	private String getPlayUrl() {
		return "/activity/index.html#/dest/ct-"+mCityName + "-" + mCityID+"?titlename="+mCityName;
	}
	
	private String getDriverUrl() {
		String url;		
		url ="/zhoumoyou/index.html#drive/search?depart_city_id="+getDepartCityID()+"&keyword="+mCityName+"&districtId="+mSpotID+"&ignoreKW=1";
		return url;
	}
	
	private String getGroupUrl() {
		return "ctrip://wireless/tour_vacation_search?hide=1&curtab=512&kwd=" + mCityName +"&salecity="+mSaleCityID+"&searchtype=tour";
	}
	
	private String getPlaySpotUrl() {
		return "/activity/index.html#/dest/ct-"+mCityName+"-"+mCityID+"?titlename="+mCityName;
	}
	
	private String getFoodUrl() {
		return "ctrip://wireless/h5?path=food&page=index.html#foods/" + mSpotID + ".html";
	}

	/**
	 * Takes the first city of the cached location. With no cache, no entries or a null first entry
	 * it returns "", which leaves depart_city_id empty in the road-trip URL.
	 */
	private String getDepartCityID(){
		String cityID = "";
		CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
		if (cc!=null){
			ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
			if(cityList != null && cityList.size()!= 0){
				CTCtripCity.CityEntity mCityEntity = cityList.get(0);
				if (null != mCityEntity){
					cityID = mCityEntity.CityID;
				}
			}
		}
		return cityID;
	}
}
