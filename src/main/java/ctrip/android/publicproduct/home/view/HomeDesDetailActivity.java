/*
 * Shows the detail page for one destination. It reads the destination and optional trip parameters
 * from the launching intent, requests page data, and on success fills a header, then either a
 * price-trend or a special-flight section, then product rows, guides, partners and other
 * suggestions. A trip start time turns on the find-destination mode. That mode also loads a price
 * trend and, when POI data is present, shows a label header in place of the image header. A scroll
 * listener on the holder logs each product row once it is half on screen, and the back key cancels
 * the request before finishing.
 */
package ctrip.android.publicproduct.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeDesDetailManager;
import ctrip.android.publicproduct.home.view.model.HomeDesAbroadHotelCouponModel;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.model.HomeDesGuideModel;
import ctrip.android.publicproduct.home.view.model.HomeDesPartnerModel;
import ctrip.android.publicproduct.home.view.model.HomeDesProductsModel;
import ctrip.android.publicproduct.home.view.model.HomeDesSaleModel;
import ctrip.android.publicproduct.home.view.model.HomeDesSpecialPriceFlightModel;
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesDetailHorizontalView;
import ctrip.android.publicproduct.home.view.subview.HomeDesDetailStrategyView;
import ctrip.android.publicproduct.home.view.subview.HomeDesOtherScanView;
import ctrip.android.publicproduct.home.view.subview.HomeDesSpecialFlightView;
import ctrip.android.publicproduct.home.view.subview.HomeDesTopLableView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverLocalPartnerView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoverScrollView;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryHolderView;
import ctrip.android.publicproduct.home.view.subview.poidetail.POIDetailModel;
import ctrip.android.publicproduct.home.view.subview.priceTrend.HomeTravelPriceTrendView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 目的地详情
 */
public class HomeDesDetailActivity extends CtripBaseActivity {
    private static final String TAG = HomeDesDetailActivity.class.getSimpleName();
	private CtripLoadingLayout mLoadingLayout;
	private RelativeLayout mDesHeadView;
	private long mSubAlbumID;
	private long mDesCityID;
	private String mDesCityName;
	private String mRecID;
	private HomeDiscoveryHolderView mHolderView;
	private LinearLayout mProductsLayout;
	HomeDesDetailManager mDesDetailManager;
	/**
	 * Replaced by the sale city ID from the response before the product rows are built.
	 */
	private int mSaleCityID;
	private int mScreenHeight;
	/**
	 * Passed unchanged to each product row; nothing here assigns it, so every row gets 0.
	 */
	private int mCityStatus = 0;
	/** 目的地所在的国家id */
	private int mCountryID = 0;
	/** 目的地所在的国家名称 */
	private String mCountryName = "";
	/** 目的地所在的省份 */
	private String mProvinceName = "";
	private boolean isProductMark = false;
	private boolean isHasShow = false;
	private HomeDesOtherScanView mOtherScanView;
	private HomeDiscoverLocalPartnerView mPartnerView;
	private HomeDesDetailStrategyView mStrategyView;
	private int mScreenWidth;
	/**
	 * Spot ID from the response, passed to the product rows and the strategy view.
	 */
	private long mSpotID;
	private HomeTravelPriceTrendView mPriceTrendView;
	private HomeDesTopLableView mTopLableView;
	private ArrayList<POIInfoModel> pois;
	private ArrayList<POIDetailModel> poiDetails;
	/** 当前已选城市温度 */
	private String temperature;
	
	/**
	 * 是否是发现目的地
	 */
	private boolean isFromFindDes;
	private String startTime;
	private int fromCityId;
	private boolean includeWeekend;
	private int travelDays;
	private int hotelLevel;
	

	@Override
	protected void onStart() {
		PageCode = "discovery_inspiration_destination";
		super.onStart();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Read as an int with a default of -1 and widened into the long field.
			mSubAlbumID = intent.getIntExtra("subAlbumID", -1);
			mRecID = intent.getStringExtra("recID");
			mDesCityName = intent.getStringExtra("desCityName");
			mDesCityID = intent.getLongExtra("desCityID", 0);
			mSaleCityID = intent.getIntExtra("saleCityID", 0);
			// When these extras are absent the fields become null, overwriting the empty-string
			// defaults.
			mCountryName = intent.getStringExtra("countryName");
			mProvinceName = intent.getStringExtra("provinceName");
			mCountryID = intent.getIntExtra("countryID", 0);
			pois=intent.getParcelableArrayListExtra("city_poi_info");
            poiDetails=intent.getParcelableArrayListExtra("city_poi_detail");
            temperature = intent.getStringExtra("temperature");
            startTime = intent.getStringExtra("startTime");
            // An empty or missing start time means a plain detail view. Otherwise the trip extras
            // below are read and later passed to the price-trend view.
            isFromFindDes=!TextUtils.isEmpty(startTime);
            if(isFromFindDes){
                fromCityId = intent.getIntExtra("fromCityId",-1);
                includeWeekend = intent.getBooleanExtra("includeWeekend",false);
                travelDays = intent.getIntExtra("travelDays",-1);
                hotelLevel = intent.getIntExtra("hotelLevel",-1);
            }else{
                // In the plain case the trip fields keep their defaults: 0 for the ints and false
                // for includeWeekend.
                LogUtil.e(TAG,"no isFromFindDes");
            }
		}

		setContentView(R.layout.activity_home_destination_detail);

		mLoadingLayout = (CtripLoadingLayout) findViewById(R.id.des_detail_loading);
		mHolderView = (HomeDiscoveryHolderView) findViewById(R.id.home_des_detail_holder);
		mHolderView.setOnHolderScrollListener(mOnScrollListener);
		mScrollView = (HomeDiscoverScrollView) findViewById(R.id.scollview);
		mPriceTrendView=(HomeTravelPriceTrendView) findViewById(R.id.travel_price_trend);

		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		mLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDesDetailPageData();
			}
		});

		// The request starts before the screen size is read, so mScreenHeight and mScreenWidth are
		// set only once this call returns.
		getDesDetailPageData();
		mScreenHeight = DeviceUtil.getWindowHeight();
        mScreenWidth = DeviceUtil.getWindowWidth();
	}

	private void getDesDetailPageData() {
		mLoadingLayout.showProcess();

		mDesDetailManager = new HomeDesDetailManager();
		// Every call, including a refresh after an error, creates a new manager, and onKeyDown
		// cancels only the latest one.
		mDesDetailManager.sendGetDesDetailData(mSubAlbumID, mRecID, mDesCityID, mDesCityName,mCountryID, mCountryName, mHomeDesDetailCallBack);
		if(isFromFindDes){
			// The price trend loads alongside the detail request; initPriceTrend later connects it
			// to the label header.
			mPriceTrendView.initData(mDesCityID,fromCityId,startTime,
					travelDays,hotelLevel,includeWeekend);

		}

	}

	HomeDesDetailManager.HomeDesDetailCallBack mHomeDesDetailCallBack = new HomeDesDetailManager.HomeDesDetailCallBack() {
		@Override
		public void desDetailCallBack(boolean success, int saleCityID, long spotID, String titleImageUrl, HomeDesSaleModel sale, ArrayList<HomeDesProductsModel> products, HomeDesAbroadHotelCouponModel couponModel,
									  HomeDesSpecialPriceFlightModel specialFlightModel, ArrayList<HomeDesGuideModel> guides, ArrayList<HomeDesPartnerModel> partners, ArrayList<HomeDesColProductModel> otherScans){
			if (success) {
				mSaleCityID = saleCityID;
				mSpotID = spotID;
				// initTitlePic must run first because it assigns mTopLableView, which
				// initPriceTrend passes on. Without POI data that field stays null.
				initTitlePic(titleImageUrl);
				if(isFromFindDes){
					initPriceTrend();
				}else{
					initSpecialFlight(specialFlightModel);
				}
				initProductViews(products, sale, couponModel);
				initStrategyView(guides);
				initPartnerView(partners);
				initOtherScanView(otherScans);

				// The holder becomes visible only after every section has been filled.
				mLoadingLayout.removeProcess();
				mHolderView.setVisibility(View.VISIBLE);
			} else {
				ResponseModel rs = new ResponseModel();
				rs.setErrorCode(10001);
				mLoadingLayout.showErrorInfo(rs);
			}
		}
	};

	private HomeDiscoverScrollView mScrollView;

	private void initTitlePic(String titleImageUrl) {
		// The title is "探索" followed by the city name, used in both the title bar and the image
		// header.
		String title = "探索" + mDesCityName;
		String country = mProvinceName;
		// The province is the default subtitle. The country name replaces it for any destination
		// whose country is not "中国", or when the province name equals the city name, so a Chinese
		// city sharing its province's name shows "中国".
		if (!"中国".equals(mCountryName) || null != mProvinceName && mProvinceName.equals(mDesCityName)) {// 如果是中国城市在headview显示省份名(如:广东)
			country = mCountryName;
		}

		TextView textView = (TextView) findViewById(R.id.mTitlebarText);

		textView.setText(title);

		findViewById(R.id.mBtnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				CtripActionLogUtil.logCode("c_discovery_inspiration_destination_back");
			}
		});

		// Only one header is shown: the label header in find-destination mode with at least one
		// POI, otherwise the image header with title and subtitle.
		if(isFromFindDes&&pois!=null&&pois.size()>0){
			mTopLableView=(HomeDesTopLableView) findViewById(R.id.des_top_lable_view);
			HomeViewUtil.scaleView(mTopLableView,mScreenWidth,0.49F);
			mTopLableView.setVisibility(View.VISIBLE);
			mTopLableView.setData(pois,poiDetails,titleImageUrl,country,mDesCityName,temperature);
			findViewById(R.id.head_view).setVisibility(View.GONE);
		}else {
			findViewById(R.id.des_top_lable_view).setVisibility(View.GONE);
			mDesHeadView=(RelativeLayout) findViewById(R.id.head_view);
			mDesHeadView.setVisibility(View.VISIBLE);
			ImageView headImageView = (ImageView) findViewById(R.id.head_img);
			DisImageLoader.displayImage(titleImageUrl, headImageView);

			TextView headTitle = (TextView) findViewById(R.id.des_detail_head_title);
			headTitle.setText(title);
			TextView headCountry = (TextView) findViewById(R.id.des_detail_head_country);
			headCountry.setText(country);
		}
	}

	private void initPriceTrend(){
		mPriceTrendView.setTopLableView(mTopLableView);
		mPriceTrendView.setHomeDone(true);
	}

	private void initSpecialFlight(HomeDesSpecialPriceFlightModel specialFlightModel){
		HomeDesSpecialFlightView specialFlight = (HomeDesSpecialFlightView) findViewById(R.id.des_detail_special_flight);
		specialFlight.setData(specialFlightModel);
	}

	private void initProductViews(ArrayList<HomeDesProductsModel> products, HomeDesSaleModel saleModel, HomeDesAbroadHotelCouponModel couponModel) {

        // With no products the method returns before clearing, so rows from an earlier load stay
        // in place.
        if (products == null || products.size() == 0) {
            LogUtil.e("desDetail products is null");
            return;
        }

        mProductsLayout = (LinearLayout) findViewById(R.id.des_detail_products);
        // Clearing first keeps a repeated load from stacking duplicate rows.
        clearProductViews();
        if(couponModel != null){
        	//将目的地详情返回的couponModel标识为目的地
        	couponModel.isDestination = true;
        }
        // One horizontal row per product; all rows share the same sale and coupon instances.
        for (int i = 0; i < products.size(); i++) {
            HomeDesDetailHorizontalView productView = new HomeDesDetailHorizontalView(this, null);
            productView.initView(products.get(i), saleModel, couponModel, mCityStatus, mDesCityName, mDesCityID, mCountryID,  mSaleCityID, mSpotID);
            mProductsLayout.addView(productView);
        }
    }

	private void clearProductViews() {
		if (null != mProductsLayout && mProductsLayout.getChildCount() > 0) {
			mProductsLayout.removeAllViews();
		}
	}

	private void initStrategyView(ArrayList<HomeDesGuideModel> products) {
		mStrategyView = (HomeDesDetailStrategyView) findViewById(R.id.des_detail_strategy);
		mStrategyView.initView(products, mSpotID);
	}

	private void initPartnerView(ArrayList<HomeDesPartnerModel> partners) {
		mPartnerView = (HomeDiscoverLocalPartnerView) findViewById(R.id.des_detail_partner);
		mPartnerView.setData(partners);
	}

	private void initOtherScanView(ArrayList<HomeDesColProductModel> otherScans) {
		mOtherScanView = (HomeDesOtherScanView) findViewById(R.id.des_detail_other_scan);
		mOtherScanView.initView(otherScans,mDesCityName);
		// Forwards the holder's log-trace callback to the other-scan view, and registers it again
		// on every successful load.
		mHolderView.setLogTraceListener(new HomeDiscoveryHolderView.LogTraceListener() {
			@Override
			public void onLogTrace() {
				mOtherScanView.logTrace();
			}
		});
	}


	@Override
	protected void onPause() {
		super.onPause();
	}



	HomeDiscoveryHolderView.OnScrollListener mOnScrollListener = new HomeDiscoveryHolderView.OnScrollListener() {
		@Override
		public void onScrollChange(int oldX, int oldY, int scrollX, int scrollY) {
			// For each product row, compares its vertical midpoint in window coordinates with the
			// screen height. A row whose top is at 1500 with height 400 has a midpoint of 1700, so
			// it is logged on a 1920-pixel screen.
			if (null != mProductsLayout && mProductsLayout.getChildCount() > 0) {
				for (int i = 0; i < mProductsLayout.getChildCount(); i++) {
					HomeDesDetailHorizontalView pv = (HomeDesDetailHorizontalView) mProductsLayout.getChildAt(i);
					int[] location = new int[2];
					pv.getLocationInWindow(location);
					int locationy = location[1];
					int vMeasuredHeight = pv.getMeasuredHeight();
					int pvBottom = locationy + vMeasuredHeight / 2;
					if (pvBottom < mScreenHeight) {
						// The per-row mark stops a row from being logged more than once, however
						// often scrolling repeats.
						if (!pv.getHasMarkLog()) {
							HashMap<String, Object> values = new HashMap<String, Object>();
							values.put("BU", pv.getCatalog());
							CtripActionLogUtil.logTrace("o_discovery_bu_show", values);
							pv.markProductsShow("o_discovery_destination_product");
							pv.setHasMarkLog(true);
						}
					}
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancels a pending detail request before finishing, then still passes the key to the
			// base class.
			if(mDesDetailManager!=null)
				mDesDetailManager.cancelService();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
