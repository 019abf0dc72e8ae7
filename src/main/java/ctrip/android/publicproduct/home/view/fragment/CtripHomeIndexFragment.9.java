package ctrip.android.publicproduct.home.view.fragment;

import android.graphics.Paint;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleTicketModel;
import ctrip.android.publicproduct.home.view.model.HomeSpecialSaleModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeBuEntranceDefaultData;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {

    /**
     * This is the root of the home page. It must be set before any of these methods run, because
     * every stub and child view is looked up from it.
     */
    public View mHomeIndex;

    /** 打折专区视图区域 */
    public View mNewScaleAreaView;

    /** 折扣专区门票视图 */
    public View mTicketView;

    /** 是否可以添加打折专区埋点 */
    public boolean mCanAddNewSaleAreaLog;

    /**
     * This listener is bound to every entry item in initHomeSecondBuEntrance.
     */
    private View.OnClickListener mBuEntranceClickListener;

    /**
     * 门票数据刷新
     */
    public void initAndRefreshExtensionTicketLayout(final HomeSaleTicketModel model, ArrayList<HomeSaleCardModel> tags) {
        // The ticket block needs a model and at least two channel tags. Otherwise it is hidden, if
        // it was ever inflated.
        if (model != null && tags != null && tags.size() >= 2) {
            if (mTicketView == null) {
                // The stub can be inflated only once. After that the view is reached through
                // mTicketView, and a missing stub with no cached view ends the refresh.
                ViewStub ticketStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_ticket_layout_order_b);
                if (ticketStub == null) return;
                ticketStub.inflate();
                mTicketView = mHomeIndex.findViewById(R.id.home_extension_ticket_layout);
            }
            mTicketView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showSaleAreaTitle();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("cityID", model.getCityID());
            map.put("cityName", model.getCityName());
            map.put("ticket_name", model.getName());
            // The exposure log and the view tag share the same map of city id, city name and
            // ticket name.
            CtripActionLogUtil.logCode("c_saleTicket_can_show", map);
            // The map stays on the view as its tag so it can be read back later.
            mTicketView.setTag(map);
            // 门票标题
            View ticketTitle = mTicketView.findViewById(R.id.ticket_product_title);
            TextView more = (TextView) ticketTitle.findViewById(R.id.title_text);
            HomeViewUtil.setMultiText(more, "\u95e8\u7968\u7279\u60e0", model.getMoreTitle());
            TextView moreSub = (TextView) ticketTitle.findViewById(R.id.subtitle_text);
            HomeViewUtil.setMultiText(moreSub, "\u66f4\u591a\u666f\u70b9\u73a9\u4e50", model.getMoreSubTitle());
            ticketTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_bargain_ticket_more");
                    // 1，首先打开门票打折专区h5
                    if (!CtripH5Manager.openUrl(getContext(), model.getTitleUrl(), null)) {
                        // 2，如果打开失败，则使用门票标准的打折专区页面
                        String ticketPath = H5URL.getHybridModuleURL("ticket");
                        // Route inside the ticket hybrid module, appended to its base path.
                        String url = ticketPath + "index.html#/index";
                        CtripH5Manager.goToH5Container(getActivity(), url, null);
                    }
                }
            });
            View ticket = mTicketView.findViewById(R.id.product_layout);
            ImageView ticImg = (ImageView) ticket.findViewById(R.id.product_img);
            TextView ticketLabel = (TextView) ticket.findViewById(R.id.product_lable);
            DisImageLoader.displayImage(model.getImgUrl(), ticImg);
            ((TextView) ticket.findViewById(R.id.product_name)).setText(model.getName());
            ((TextView) ticket.findViewById(R.id.product_city)).setText(model.getCityName());
            String label = model.getLabel();
            // Both an empty and a null label hide the label view.
            if (StringUtil.emptyOrNull(label)) {
                ticketLabel.setVisibility(View.GONE);
            } else {
                ticketLabel.setVisibility(View.VISIBLE);
                ticketLabel.setText(label);
            }
            ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("price", model.getPrice());
                    map.put("ori_price", model.getMarketPrice());
                    map.put("ticket_name", model.getName());
                    map.put("url", model.getUrl());
                    // 门票打折专区点击
                    CtripActionLogUtil.logCode("c_bargain_ticket_one", map);
                    CtripH5Manager.openUrl(getContext(), model.getUrl(), null);
                }
            });
            // The price is shown as the currency sign, the number, then a suffix, and the
            // spannable helper styles these pieces with the three given styles.
            SpannableString salePrice = new SpannableString("\uffe5" + model.getPrice() + "\u8d77");
            SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_ff7800);
            ((TextView) mTicketView.findViewById(R.id.product_price)).setText(spannablePrice);
            // 存在原价，折扣，显示原价，如果原价等于或者小于现价，则不显示
            if (model.getMarketPrice() <= model.getPrice()) {
                mTicketView.findViewById(R.id.product_discount).setVisibility(View.GONE);
            } else {
                mTicketView.findViewById(R.id.product_discount).setVisibility(View.VISIBLE);
                ((TextView) mTicketView.findViewById(R.id.product_discount)).setText("\uffe5" + model.getMarketPrice());
                ((TextView) mTicketView.findViewById(R.id.product_discount)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Channel tags are bound last, with the given log code prefix.
            setupExtensionTags("c_ticket_channel_", mTicketView, tags);
        } else {
            // 无数据时隐藏门票视图
            if (mTicketView != null) {
                // Hiding also hides the shared sale area title that was shown when the block was
                // filled.
                mTicketView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
            }
        }
    }

    /**
     * 打折专区视图数据刷新
     */
    public void initNewSaleArea(final HomeSpecialSaleModel specialSaleModel) {
        // At least two entries are required because entries 0 and 1 are read without further size
        // checks below. Entry 2 is optional.
        if (specialSaleModel != null && specialSaleModel.saleDataList != null && specialSaleModel.saleDataList.size() >= 2) {
            for (HomeSpecialSaleModel.SaleDataModel model : specialSaleModel.saleDataList) {
                // A single entry without a jumpUrl hides the whole product row and divider, and
                // only the air ticket part is refreshed. mCanAddNewSaleAreaLog is then left
                // unchanged.
                if (TextUtils.isEmpty(model.jumpUrl)) {
                    if (mNewScaleAreaView != null) {
                        mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.GONE);
                        mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.GONE);
                    }
                    initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
                    return;
                }
            }
            // This is set only once the list has at least two entries and every entry has a
            // jumpUrl.
            mCanAddNewSaleAreaLog = true;
            // The ViewStub disappears from the hierarchy after inflate(), so the inflated view is
            // cached here. If the stub is gone and nothing is cached, there is nothing to fill and
            // the method returns.
            if (mNewScaleAreaView == null) {
                ViewStub viewStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_new_sale_area);
                if (viewStub == null) return;
                viewStub.inflate();
                mNewScaleAreaView = mHomeIndex.findViewById(R.id.new_sale_spcial_area);
            }
            // 显示专区视图区域
            mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.VISIBLE);
            mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.VISIBLE);
            // The "more" URL is kept in a static field that the click listener reads at click
            // time, so the most recent refresh decides where the title leads.
            HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE = specialSaleModel.moreUrl;
            final View.OnClickListener newSaleAreaClickLintener = new View.OnClickListener() {//绑定点击事件
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // One listener serves the title and the three product slots. Slots 1, 2 and 3
                    // map to list indexes 0, 1 and 2 and log the types hotel, tickets and travel.
                    if (v.getId() == R.id.new_sale_title) {
                        CtripActionLogUtil.logCode("c_salearea_more_click");
                        String url = HomeBuEntranceDefaultData.HOME_DYNAMIC_LINKED_URL_SALE;
                        // An empty stored URL falls back to a fixed deals page path.
                        if (!TextUtils.isEmpty(url)) {
                            CtripH5Manager.openUrl(getContext(), url, null);
                        } else {
                            url = "/deals/index.html#index?coupon=true&from=ctrip_home&ctm_ref=vdeals_api_cindex";
                            CtripH5Manager.openUrl(getContext(), url, null);
                        }
                    } else if (v.getId() == R.id.new_sale_head_view1) {
                        map.put("type", "hotel");
                        CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                        CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(0).jumpUrl, null);
                    } else if (v.getId() == R.id.new_sale_head_view2) {
                        map.put("type", "tickets");
                        CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                        CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(1).jumpUrl, null);
                    } else if (v.getId() == R.id.new_sale_head_view3) {
                        // The third slot only reacts when a third entry exists. Otherwise the view
                        // is GONE, but the listener is still attached.
                        if (specialSaleModel.saleDataList.size() > 2) {
                            map.put("type", "travel");
                            CtripActionLogUtil.logCode("c_salearea_pro_click", map);
                            CtripH5Manager.openUrl(getContext(), specialSaleModel.saleDataList.get(2).jumpUrl, null);
                        }
                    }
                }
            };

            mNewScaleAreaView.findViewById(R.id.new_sale_title).setOnClickListener(newSaleAreaClickLintener);
            View prodcutView1 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view1);
            View productView2 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view2);
            View productView3 = mNewScaleAreaView.findViewById(R.id.new_sale_head_view3);
            prodcutView1.setOnClickListener(newSaleAreaClickLintener);
            productView2.setOnClickListener(newSaleAreaClickLintener);
            productView3.setOnClickListener(newSaleAreaClickLintener);
            //设置产品图片高度
            int imgHeight = (int) ((DeviceUtil.getWindowWidth() - DeviceUtil.getPixelFromDip(30)) * 160.0 / 690);
            ImageView headImage1 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img1);
            ImageView headImage2 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img2);
            ImageView headImage3 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_head_img3);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) headImage1.getLayoutParams();
            layoutParams1.height = imgHeight;
            headImage1.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) headImage2.getLayoutParams();
            layoutParams2.height = imgHeight;
            headImage2.setLayoutParams(layoutParams2);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) headImage3.getLayoutParams();
            layoutParams3.height = imgHeight;
            headImage3.setLayoutParams(layoutParams3);

            TextView headLable1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable1);
            TextView headLable2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable2);
            TextView headLable3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_lable3);

            TextView headText1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text1);
            TextView headText2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text2);
            TextView headText3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_text3);

            TextView headDecrease1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease1);
            TextView headDecrease2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease2);
            TextView headDecrease3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_decrease3);

            TextView headScore1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score1);
            TextView headScore2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score2);
            TextView headScore3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_head_score3);

            TextView productPrice1 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price1);
            TextView productPrice2 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price2);
            TextView productPrice3 = (TextView) mNewScaleAreaView.findViewById(R.id.new_sale_product_price3);

            DisImageLoader.displayImage(specialSaleModel.saleDataList.get(0).imgUrl, headImage1, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);
            DisImageLoader.displayImage(specialSaleModel.saleDataList.get(1).imgUrl, headImage2, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);

            HomeIndexUtil.setNewSaleProductLable(headLable1, specialSaleModel.saleDataList.get(0).productCategory);
            HomeIndexUtil.setNewSaleProductLable(headLable2, specialSaleModel.saleDataList.get(1).productCategory);

            headText1.setText(specialSaleModel.saleDataList.get(0).type);
            headText2.setText(specialSaleModel.saleDataList.get(1).type);

            //设置打折专区 产品 显示 金额 or Score
            setNewSaleProductScroe(headDecrease1, headScore1, specialSaleModel.saleDataList.get(0).originalPrice, specialSaleModel.saleDataList.get(0).currentPrice, specialSaleModel.saleDataList.get(0).scroe);
            setNewSaleProductScroe(headDecrease2, headScore2, specialSaleModel.saleDataList.get(1).originalPrice, specialSaleModel.saleDataList.get(1).currentPrice, specialSaleModel.saleDataList.get(1).scroe);
            //设置价格，起
            SpannableString salePrice = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(0).currentPrice) + "\u8d77");
            SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(getContext(), salePrice, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            productPrice1.setText(spannablePrice);
            SpannableString salePrice1 = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(1).currentPrice) + "\u8d77");
            SpannableString spannablePrice1 = HomeViewUtil.getSpannablePrice(getContext(), salePrice1, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            productPrice2.setText(spannablePrice1);
            //当产品至少 3个 时候，显示第3个，否则隐藏
            if (specialSaleModel.saleDataList.size() > 2) {
                productView3.setVisibility(View.VISIBLE);
                DisImageLoader.displayImage(specialSaleModel.saleDataList.get(2).imgUrl, headImage3, R.drawable.common_home_sale_default_loading, R.drawable.common_home_sale_default_loading);
                HomeIndexUtil.setNewSaleProductLable(headLable3, specialSaleModel.saleDataList.get(2).productCategory);

                headText3.setText(specialSaleModel.saleDataList.get(2).type);
                setNewSaleProductScroe(headDecrease3, headScore3, specialSaleModel.saleDataList.get(2).originalPrice, specialSaleModel.saleDataList.get(2).currentPrice, specialSaleModel.saleDataList.get(2).scroe);
                SpannableString salePrice2 = new SpannableString("\uffe5" + String.format("%.0f", specialSaleModel.saleDataList.get(2).currentPrice) + "\u8d77");
                SpannableString spannablePrice2 = HomeViewUtil.getSpannablePrice(getContext(), salePrice2, R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
                productPrice3.setText(spannablePrice2);
            } else {
                productView3.setVisibility(View.GONE);
            }
            // The air ticket section is refreshed on every path where the model is non-null,
            // whether or not the sale products are shown.
            initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
        } else {
            if (mNewScaleAreaView != null) {
                mNewScaleAreaView.findViewById(R.id.new_sale_products_view).setVisibility(View.GONE);
                mNewScaleAreaView.findViewById(R.id.new_sale_divid).setVisibility(View.GONE);
            }
            // A null model leaves the air ticket section as it was.
            if (specialSaleModel != null) {
                initHomeAirTicket(specialSaleModel.airTicketModels, specialSaleModel.airCardModelList);
            }
        }
    }

    /**
     * 打折专区产品打分或者减价
     */
    public void setNewSaleProductScroe(TextView decreaseView, TextView scroeView, double originalPrice, double currentPrice, double scroe) {
        // A positive difference shows the saving, and otherwise the score is shown. For example,
        // original 300 and current 258.4 give 41.6, displayed as 42 after %.0f rounding. A zero or
        // negative difference shows the score, printed with Java's default double format, such as
        // 4.7.
        double decrease = originalPrice - currentPrice;
        if (decrease > 0) {
            scroeView.setVisibility(View.GONE);
            decreaseView.setVisibility(View.VISIBLE);
            decreaseView.setText("\u7701\uffe5" + String.format("%.0f", decrease));
        } else {
            decreaseView.setVisibility(View.GONE);
            scroeView.setVisibility(View.VISIBLE);
            scroeView.setText(scroe + "\u5206");
        }
    }

    public void initHomeSecondBuEntrance() {
        //沿用打折专区视图
        if (mNewScaleAreaView == null) {
            // This shares the same stub and cached view as initNewSaleArea, so whichever method
            // runs first inflates it.
            ViewStub viewStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_new_sale_area);
            if (viewStub == null) return;
            viewStub.inflate();
            mNewScaleAreaView = mHomeIndex.findViewById(R.id.new_sale_spcial_area);
        }
        // 显示专区视图区域
        mNewScaleAreaView.setVisibility(View.VISIBLE);
        // 其内子节点均需要进行绑定点击事件
        mHomeIndex.findViewById(R.id.new_sale_hotel_item).setOnClickListener(mBuEntranceClickListener);
        // These items are looked up from the root view rather than the sale area view. All of them
        // share one listener, which must tell them apart by view id.
        mHomeIndex.findViewById(R.id.new_sale_ticket_item).setOnClickListener(mBuEntranceClickListener);
        mHomeIndex.findViewById(R.id.new_sale_trip_item).setOnClickListener(mBuEntranceClickListener);
        mHomeIndex.findViewById(R.id.new_sale_abroad_item).setOnClickListener(mBuEntranceClickListener);
        mNewScaleAreaView.findViewById(R.id.new_sale_title).setOnClickListener(mBuEntranceClickListener);

        ImageView mainImg = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_img);
        // Indexes 0 to 3 of the image, title and content arrays feed the hotel, ticket, trip and
        // abroad slots in that order, so each array needs at least four elements.
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[0], mainImg, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[0]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_hotel_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[0]);

        ImageView mainImg1 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[1], mainImg1, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[1]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_ticket_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[1]);


        ImageView mainImg2 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[2], mainImg2, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[2]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_trip_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[2]);

        ImageView mainImg3 = (ImageView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_img);
        DisImageLoader.displayImage(HomeBuEntranceDefaultData.mBuEntranceImg[3], mainImg3, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_title)).setText(HomeBuEntranceDefaultData.mBuEntranceTitle[3]);
        ((TextView) mNewScaleAreaView.findViewById(R.id.new_sale_abroad_discript)).setText(HomeBuEntranceDefaultData.mBuEntranceContent[3]);
    }

}
