package ctrip.android.publicproduct.home.view.fragment;
import android.graphics.Paint;
import android.support.v4.app.LoaderManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CtripHomeExtensionManager;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleHotelModel;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>,
		CtripHomeReBounceLayout.OnRefreshListener {

	public View mHomeIndex = null;
	public LinearLayout mHomeSaleLayout;
	public View mHotEventView;
	public View mHotelView;

	public void initExtensionSaleLayout_Phone(){
		ArrayList<CtripHomeExtensionManager.HomeSaleModel> extensionSaleList = CtripHomeExtensionManager.saleList;
		ArrayList<HomeSaleCardModel> cardModels = CtripHomeExtensionManager.cardModels;
		if(mHomeIndex == null) return;
		// The card area needs at least one sale item and at least two card models; otherwise the
		// section is hidden and its countdown is stopped.
		if (extensionSaleList == null || extensionSaleList.size() == 0 ||
				cardModels == null || cardModels.size() < 2) {
			LogUtil.d("homeIndexSecond", "data empty =====> mHomeSaleLayout");
			// On the first call the layout may not be inflated yet; in that case nothing is
			// hidden, because there is nothing to hide.
			if (mHomeSaleLayout != null) {
				mHomeSaleLayout.setVisibility(View.GONE);
				HomeIndexUtil.stopTimer(mTimer);
				HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
			}
			return;
		}

		LogUtil.d("homeIndexSecond", "data ok =====> mHomeSaleLayout");
		// 第一次初始化布局
		if (mHomeSaleLayout == null) {
			// inflate
			ViewStub saleStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_sale_layout_phone_order_b);
			if(saleStub != null){
				saleStub.inflate();
			}
			mHomeSaleLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_sale_content);
		}
		mHomeSaleLayout.setVisibility(View.VISIBLE);
		HomeIndexUtil.getInstance().showSaleAreaTitle();
		CtripActionLogUtil.logCode("c_selling_can_show");

		// mHomeSaleLayout is rechecked because the content id may be missing if the stub was
		// absent and nothing was ever inflated.
		if (getContext() != null && mHomeSaleLayout != null) {
			// 特卖汇title
			View saleTitle = mHomeSaleLayout.findViewById(R.id.sale_product_title);
			saleTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.sale_product_title) {
						CtripActionLogUtil.logCode("c_selling");
						CtripH5Manager.openUrl(getActivity(), "/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
					}
				}
			});
			TextView moreTitle = (TextView) saleTitle.findViewById(R.id.title_text);
			HomeViewUtil.setMultiText(moreTitle, "特卖汇", "");

			TextView moreSubTitle = (TextView) saleTitle.findViewById(R.id.subtitle_text);
			HomeViewUtil.setMultiText(moreSubTitle, "更多特卖", "");

			// Only the first sale item is shown; any further entries in the list are not used.
			CtripHomeExtensionManager.HomeSaleModel proModel = extensionSaleList.get(0);
			// 设置特卖汇数据
			mHomeSaleLayout.findViewById(R.id.home_sale_product_layout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CtripActionLogUtil.logCode("c_selling_hot");
					CtripH5Manager.openUrl(getActivity(), "/deals/index.html#hot?from=ctrip_home&ctm_ref=vdeals_api_cindex", null);
				}
			});
			ImageView proImage = (ImageView) mHomeSaleLayout.findViewById(R.id.home_sale_image);
			ImageLoaderInitUtil.checkAndInitImageLoader();
			DisImageLoader.displayImage(proModel.imageUrl, proImage);
			String proName = HomeIndexUtil.toSBC(proModel.productName);
			((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_name)).setText(proName);
			if (TextUtils.isEmpty(proModel.preDescription)) {
				mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.GONE);
			} else {
				mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.VISIBLE);
				((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_discount)).setText(proModel.preDescription);
			}
			setupSalePriceWithWidth(proModel);
			// mTimer is kept in a field so the empty-data branch above can stop it on a later
			// refresh.
			mTimer = (HomeTimerView) mHomeSaleLayout.findViewById(R.id.home_sale_timer);
			// The timer limit is one day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
			long mTimerLimit = 86400000;
			HomeIndexUtil.initTimer("即将开始", "秒杀进行中", proModel.startTime, proModel.endTime, proModel.currentTime, mTimerLimit, mTimer);

			// 设置频道的标签与频道跳转
			setupExtensionTags("c_selling_channel_",  mHomeSaleLayout, cardModels);
		} else {
			LogUtil.d("homeIndexSecond", "context null =====> mHomeSaleLayout");
		}

	}

	private void setupSalePriceWithWidth(CtripHomeExtensionManager.HomeSaleModel proModel){
		if(mHomeSaleLayout == null || proModel == null){
			return;
		}
		// Built as currency sign + salesPrice + one trailing character, so the first character and
		// the last character can each get their own size; the span ranges below depend on that
		// layout.
		SpannableString salePrice = new SpannableString("\uffe5" + proModel.salesPrice + "起");
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 12)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Middle span covers everything between the currency sign and the trailing character, so a
		// salesPrice of "99" gives spans 0–1 at 12dp, 1–3 at 16dp and 3–4 at 13dp.
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 16)), 1, salePrice.length() - 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(getContext(), 13)), salePrice.length() - 1, salePrice.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_price)).setText(salePrice);
		// Widths come from measureText, which uses the TextView paint's base size and ignores the
		// per-character spans, so the result only approximates the drawn width.
		float priceWidth = ((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_price)).getPaint().measureText(salePrice.toString());
		// preDescription may be empty at this point, because the caller only hides the label in
		// that case and still calls this method.
		float descriptionWidth = ((TextView) mHomeSaleLayout.findViewById(R.id.home_sale_product_discount)).getPaint().measureText(proModel.preDescription)
				+ ResoucesUtils.getPixelFromDip(getContext(), 10);
		// imageWidth is half of the window width less 20dp; with a 1080px window at 3x density
		// that gives (1080 - 60) / 2 = 510px.
		int imageWidth = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(getContext(), 20)) / 2;
		// The discount label is hidden when price, discount and a 14dp gap together exceed that
		// half-width. It is only ever hidden here, never shown again;
		// initExtensionSaleLayout_Phone sets it visible before calling this.
		if (priceWidth + descriptionWidth + ResoucesUtils.getPixelFromDip(getContext(), 14) > imageWidth) {
			mHomeSaleLayout.findViewById(R.id.home_sale_product_discount).setVisibility(View.GONE);
		}
	}

	public void initAndRefreshExtensionHotelLayout(final HomeSaleHotelModel model, ArrayList<HomeSaleCardModel> cardModels) {
		// The hotel section follows the same rule as the sale section: it needs a model and at
		// least two card models, or it is hidden.
		if (model == null || cardModels == null || cardModels.size() < 2) {
			if(mHotelView != null){
				mHotelView.setVisibility(View.GONE);
				HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
			}
			return;
		}

		if(mHotelView == null){
			// If the stub is gone and mHotelView was never set, the method returns early and shows
			// nothing.
			ViewStub hotelStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_hotel_layout_b_order_b);
			if(hotelStub == null){
				return;
			}else{
				hotelStub.inflate();
				mHotelView = mHomeIndex.findViewById(R.id.home_extension_hotel_layout);
			}
		}
		mHotelView.setVisibility(View.VISIBLE);
		HomeIndexUtil.getInstance().showSaleAreaTitle();
		HashMap<String, Object> map = new HashMap<>();
		map.put("cityID", model.getCityID());
		map.put("cityName", model.getCityName());
		map.put("hotel_name", model.getHotelName());
		CtripActionLogUtil.logCode("c_saleHotel_can_show", map);
		// The map is stored as the view tag, so the logged city and hotel data stays with the view
		// for later readers.
		mHotelView.setTag(map);
		View hotel = mHotelView.findViewById(R.id.product_layout);
		hotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("price", model.getOriginalPrice());
				map.put("ori_price", model.getCompareRoomPrice());
				map.put("hotel_name", model.getHotelName());
				CtripActionLogUtil.logCode("c_tonight_hotel", map);
				CtripH5Manager.openUrl(getContext(), model.getLinkUrl(), null);
			}
		});
		ImageView proImg = (ImageView) mHotelView.findViewById(R.id.product_img);
		DisImageLoader.displayImage(model.getRoomCutPicture(), proImg);
		((TextView) mHotelView.findViewById(R.id.product_name)).setText(model.getHotelName());
		((TextView) mHotelView.findViewById(R.id.product_city)).setText(model.getHotelStar());

		SpannableString salePrice = new SpannableString("\uffe5" + model.getOriginalPrice() + "起");
		SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice,
				R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_ff7800);
		((TextView) mHotelView.findViewById(R.id.product_price)).setText(spannablePrice);
		// The strike-through compare price is shown only when it is strictly higher than the price
		// being offered.
		if (model.getCompareRoomPrice() <= model.getOriginalPrice()) {
			mHotelView.findViewById(R.id.product_discount).setVisibility(View.GONE);
		} else {
			mHotelView.findViewById(R.id.product_discount).setVisibility(View.VISIBLE);
			((TextView) mHotelView.findViewById(R.id.product_discount)).setText("\uffe5" + model.getCompareRoomPrice());
			((TextView) mHotelView.findViewById(R.id.product_discount)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

		View hotelTitle = mHotelView.findViewById(R.id.hotel_product_title);
		hotelTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logCode("c_bargain_hotel_more");

				// Falls back to a fixed hotel page when openUrl returns false for the model's
				// "more" link.
				if (!CtripH5Manager.openUrl(getContext(), model.getMoreLinkUrl(), null)) {
					String url = "http://m.travel.example/webapp/hotel/hotsale";
					CtripH5Manager.openUrl(getContext(), url, null);
				}
			}
		});
		TextView moreTitle = (TextView) hotelTitle.findViewById(R.id.title_text);
		HomeViewUtil.setMultiText(moreTitle, "特价酒店", model.getMoreTitle());
		TextView moreSubTitle = (TextView) hotelTitle.findViewById(R.id.subtitle_text);
		HomeViewUtil.setMultiText(moreSubTitle, "更多特价", model.getMoreSubTitle());

		// 设置频道的标签与频道跳转
		setupExtensionTags("c_hotel_channel_",  mHotelView, cardModels);
	}

	public void initExtensionHotEvent(final int screenWidth) {
		ViewStub hotStub = null;
		try{
			hotStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_hotevent_layout_b);
			if(hotStub != null){
				hotStub.inflate();
			}

			Tick.start("homeFragmentOnCreateView_hotEvent");
			mHotEventView = mHomeIndex.findViewById(R.id.home_index_hotevent_layout);
			Tick.end();
			if(mHotEventView != null){
				final android.view.View.OnClickListener mHomeHotEventClickListener = new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Quick repeated taps are ignored, so a double tap opens only one page.
						if(!CheckDoubleClick.isFastDoubleClick()) {
							int position = -1;
							int id = v.getId();
							if (id == R.id.home_hotevent_title || id == R.id.ranking_title_new) {
								CtripActionLogUtil.logCode("c_events");
								// Index 6 of hotEventLinks holds the link for the section's "more"
								// title; indexes 0–5 belong to the six image tiles.
								if (!TextUtils.isEmpty(HomeIndexUtil.hotEventLinks[6])) {
									CtripH5Manager.openUrl(getActivity(), HomeIndexUtil.hotEventLinks[6], null);
								} else {
									String url = "https://contents.travel.example/activitysetupapp/mkt/index/moreact?popup=close&from=https%3A%2F%2Fm.travel.example%2Fhtml5%2F";
									CtripH5Manager.openUrl(getActivity(), url, null);
								}
							} else if (id == R.id.home_hotevent_4) {
								position = 0;
							} else if (id == R.id.home_hotevent_5) {
								position = 1;
							} else if (id == R.id.home_hotevent_6) {
								position = 2;
							} else if (id == R.id.home_hotevent_7) {
								position = 3;
							} else if (id == R.id.home_hotevent_8) {
								position = 4;
							} else if (id == R.id.home_hotevent_9) {
								position = 5;
							}
							if (position != -1) {
								// Each tile position 0–5 maps in order to hotEventLinks, mEventsID
								// and mHotBitmap, so all three arrays need at least six entries.
								HomeIndexUtil.logHotEvent(HomeIndexUtil.mHotIdsOffset + position, HomeIndexUtil.mEventsID[position]);
								CtripH5Manager.openUrl(getActivity(), HomeIndexUtil.hotEventLinks[position], null);
							}
						}
					}
				};

				int saleViewHeight;
				if (HomeABTestUtil.mHomeHotEvent_B) {
					// The height follows a 750-wide design: with variant B a 750px screen gives
					// 422px, and 1080px gives (int)(1080 × 422 / 750) = 607px.
					saleViewHeight = (int) (screenWidth * 422.0 / 750.0);
					mHomeIndex.findViewById(R.id.hot_event_b_view).setVisibility(View.GONE);
                                        mHomeIndex.findViewById(R.id.hot_event_b_divider).setVisibility(View.GONE);
				} else {
					// In the other variant the same 750-wide design is 582 tall; a 1080px screen
					// gives 838px.
					saleViewHeight = (int) (screenWidth * 582.0 / 750.0);
					mHomeIndex.findViewById(R.id.hot_event_b_view).setVisibility(View.VISIBLE);
                                        mHomeIndex.findViewById(R.id.hot_event_b_divider).setVisibility(View.VISIBLE);
				}

				// The layout is looked up again here; the view returned is the same one that the
				// null check above already passed.
				mHotEventView = mHomeIndex.findViewById(R.id.home_index_hotevent_layout);
				ImageView hot4 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_4);
				hot4.setImageBitmap(HomeIndexUtil.mHotBitmap[0]);
				hot4.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot5 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_5);
				hot5.setImageBitmap(HomeIndexUtil.mHotBitmap[1]);
				hot5.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot6 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_6);
				hot6.setImageBitmap(HomeIndexUtil.mHotBitmap[2]);
				hot6.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot7 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_7);
				hot7.setImageBitmap(HomeIndexUtil.mHotBitmap[3]);
				hot7.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot8 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_8);
				hot8.setImageBitmap(HomeIndexUtil.mHotBitmap[4]);
				hot8.setOnClickListener(mHomeHotEventClickListener);
				ImageView hot9 = (ImageView) mHotEventView.findViewById(R.id.home_hotevent_9);
				hot9.setImageBitmap(HomeIndexUtil.mHotBitmap[5]);
				hot9.setOnClickListener(mHomeHotEventClickListener);

				View hotTitle = mHotEventView.findViewById(R.id.home_hotevent_title);
				View hotTitleNew = mHotEventView.findViewById(R.id.ranking_title_new);
				if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
					hotTitleNew.setVisibility(View.GONE);
					hotTitle.setVisibility(View.VISIBLE);
					hotTitle.setOnClickListener(mHomeHotEventClickListener);
					((TextView) hotTitle.findViewById(R.id.title_text)).setText("热门活动");
					((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("获取更多福利");
					hotTitle.findViewById(R.id.title_ad).setVisibility(View.VISIBLE);
				}else{
					hotTitleNew.setVisibility(View.VISIBLE);
					hotTitle.setVisibility(View.GONE);
					hotTitleNew.setOnClickListener(mHomeHotEventClickListener);

					((TextView)hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("热门活动");
					((TextView)hotTitleNew.findViewById(R.id.new_sale_sub_title_text)).setText("EVENT");
					hotTitleNew.setOnClickListener(mHomeHotEventClickListener);
					hotTitleNew.findViewById(R.id.title_ad).setVisibility(View.VISIBLE);
				}
				LinearLayout.LayoutParams saleParams = new LinearLayout.LayoutParams(screenWidth,
						saleViewHeight);

				LinearLayout hotEventContent = (LinearLayout) mHotEventView.findViewById(R.id.hot_event_content_view);
				hotEventContent.setLayoutParams(saleParams);
				HomeIndexUtil.getInstance().showAllToSeeAreaTitle();
			}
		}catch(Exception e){
			e.printStackTrace();
			if(hotStub != null){
				hotStub.setVisibility(View.GONE);
			}
		}

	}

	private HomeTimerView mTimer;
	/**
	 * 初始化平板版特卖汇布局
	 */

	private void initSaleAndHotEvent_Pad() {
		try {
			ViewStub aSaleLayout = (ViewStub) mHomeIndex.findViewById(R.id.home_index_sale_layout_pad);
			// Inflation only happens while the stub is still in the hierarchy, so calling this a
			// second time does nothing.
			if(aSaleLayout != null){
				aSaleLayout.inflate();
				View view1 = mHomeIndex.findViewById(R.id.home_index_sale_layout);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view1.getLayoutParams();
				if(params != null){
					int width = DeviceUtil.getWindowWidth() -ResoucesUtils.getPixelFromDip(getContext(), 8);
					params.width = width;
					// Keeps a 521:100 width-to-height ratio; a width of 1042px gives a height of
					// 200px. Integer division truncates the result.
					params.height = (width*100)/521 ;
					view1.setLayoutParams(params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
