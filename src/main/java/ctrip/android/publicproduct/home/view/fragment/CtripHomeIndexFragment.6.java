package ctrip.android.publicproduct.home.view.fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.adapter.HomeRankingAdapter;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirCardModel;
import ctrip.android.publicproduct.home.view.model.HomeSaleAirTicketModel;
import ctrip.android.publicproduct.home.view.subview.HomeDesDetailHorizontalItemDecoration;
import ctrip.android.publicproduct.home.view.subview.drag.DragRecyclerViewForHome;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home index fragment that fills the lazily inflated sale sections. Each section view is inflated
 * from its ViewStub on first use and then reused on later calls.
 */
public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {

    public View mHomeIndex;


    public View mAirTicketView;
    public View mRankingView;



    /*********** 特价机票 ***********/
    public void initHomeAirTicket(ArrayList<HomeSaleAirTicketModel> airTicket, List<HomeSaleAirCardModel> airTicketInfo) {
        // At least two tickets are needed, one for each card. With fewer, a section that was
        // already inflated is hidden together with its area title. A section that was never
        // inflated stays uninflated.
        if (airTicket == null || airTicket.size() < 2) {
            if (mAirTicketView != null) {
                mAirTicketView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenSaleAreaTitle();
            }
            return;
        } else {
            // A ViewStub leaves the hierarchy once inflated, so it is looked up only while the
            // cached view is still null. If the stub cannot be found, the method returns and the
            // section stays absent.
            if (mAirTicketView == null) {
                ViewStub airticketStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_air_ticket_layout_order_b);
                if (airticketStub == null) {
                    return;
                }
                airticketStub.inflate();
                mAirTicketView = mHomeIndex.findViewById(R.id.air_ticket_layout);
            }
            mAirTicketView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showSaleAreaTitle();
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());

            // The tag holds the user, city and location as they were at bind time, not at click
            // time.
            mAirTicketView.setTag(map);
        }

        // Both indexes are in range because the early return above guarantees at least two
        // entries.
        final HomeSaleAirTicketModel lModel = airTicket.get(0);
        final HomeSaleAirTicketModel rModel = airTicket.get(1);
        // A null entry returns after the section has already been made visible and tagged. The
        // section then keeps whatever content it showed before.
        if (lModel == null || rModel == null) {
            return;
        }

        View hotTitle = mAirTicketView.findViewById(R.id.air_ticket_title);
        View hotTitleNew = mAirTicketView.findViewById(R.id.ranking_title_new);
        // The A/B flag picks one of two title bars and decides whether the divider shows. The bar
        // that is not picked is hidden, so switching the flag between calls leaves only one bar
        // visible.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            mAirTicketView.findViewById(R.id.air_ticket_divider).setVisibility(View.VISIBLE);
            hotTitle.setVisibility(View.VISIBLE);
            hotTitleNew.setVisibility(View.GONE);
            ((TextView) hotTitle.findViewById(R.id.title_text)).setText("特价机票");
            ((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("3个月内低价");
            hotTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_saleflight_more_click", map);

                    // openUrl returning false, for example when the server sends no moreLink,
                    // falls back to the fixed low-price page.
                    if (!CtripH5Manager.openUrl(getContext(), lModel.moreLink, null)) {
                        String url = "https://m.travelapp.example/webapp/flightactivity/assets/preciselowprice/preciseLowprice.html?isHideNavBar=YES";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        } else {
            mAirTicketView.findViewById(R.id.air_ticket_divider).setVisibility(View.GONE);
            hotTitle.setVisibility(View.GONE);
            hotTitleNew.setVisibility(View.VISIBLE);
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("特价机票");

            hotTitleNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_saleflight_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), lModel.moreLink, null)) {
                        String url = "https://m.travelapp.example/webapp/flightactivity/assets/preciselowprice/preciseLowprice.html?isHideNavBar=YES";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        }


        View lItem = mAirTicketView.findViewById(R.id.air_ticket_item_l);
        setAirTicketItem(lItem, lModel, "c_saleflight_pro_left_click");
        View rItem = mAirTicketView.findViewById(R.id.air_ticket_item_r);
        setAirTicketItem(rItem, rModel, "c_saleflight_pro_right_click");

        setAirTicketTag(airTicketInfo);
    }

    /**
     * Binds one ticket card and its click logging. The code identifies the left or right card in
     * the log.
     */
    private void setAirTicketItem(View tag, final HomeSaleAirTicketModel model, final String code) {

        ((TextView) tag.findViewById(R.id.air_ticket_start)).setText(model.DepartCityName);
        ((TextView) tag.findViewById(R.id.air_ticket_end)).setText(model.ArriveCityName);
        ((TextView) tag.findViewById(R.id.air_ticket_sale_tag)).setText(model.type);

        // TripType 2 is handled as a one-way trip. The return row appears only for other trip
        // types, and never for the "预售" type. Its date is cleared otherwise so that a reused card
        // shows no stale value.
        boolean isSingleTrip = model.TripType == 2;
        if (!isSingleTrip && !"预售".equals(model.type)) {
            tag.findViewById(R.id.air_ticket_inbound).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_outbound).setVisibility(View.VISIBLE);
            ((TextView) tag.findViewById(R.id.air_ticket_outbound_date)).setText(model.ReturnData);
        } else {
            tag.findViewById(R.id.air_ticket_inbound).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_outbound).setVisibility(View.GONE);
            ((TextView) tag.findViewById(R.id.air_ticket_outbound_date)).setText("");
        }

        if (isSingleTrip) {
            ((ImageView) tag.findViewById(R.id.air_ticket_turn)).setImageResource(R.drawable.home_air_ticket_turn_single);
        } else
            ((ImageView) tag.findViewById(R.id.air_ticket_turn)).setImageResource(R.drawable.home_air_ticket_turn_double);

        ((TextView) tag.findViewById(R.id.air_ticket_inbound_date)).setText(model.DepartData);

        TextView rPrice = (TextView) tag.findViewById(R.id.air_ticket_price);
        // The price is wrapped as currency sign, value and suffix. For example, TodayPrice 560
        // gives "￥560起", which HomeViewUtil then styles in three text sizes.
        SpannableString rSalePrice = new SpannableString("￥" + model.TodayPrice + "起");
        SpannableString rSpannablePrice = HomeViewUtil.getSpannablePrice(getContext(), rSalePrice, R.style.pub_text_12_ff7d13, R.style.pub_text_18_ff7d13, R.style.pub_text_9_999999);
        rPrice.setText(rSpannablePrice);

        // Overseas cards show the rate view instead of the discount and its arrow.
        if (model.isOversea) {
            tag.findViewById(R.id.air_ticket_rate).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_discount).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.GONE);
        } else {
            tag.findViewById(R.id.air_ticket_rate).setVisibility(View.GONE);
            tag.findViewById(R.id.air_ticket_discount).setVisibility(View.VISIBLE);
            tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.VISIBLE);

            // The discount shows only when the rate is strictly between 0 and 10 and does not
            // round to "0.0" at one decimal. For example, 6.5 shows "6.5折", while 0.04 rounds to
            // "0.0" and is hidden. Values of 0, negative values and 10 or above are hidden too.
            if (!(model.DiscountRate > 0 && model.DiscountRate < 10) || "0.0".equals(String.format("%.1f", model.DiscountRate))) {
                tag.findViewById(R.id.air_ticket_discount).setVisibility(View.GONE);
                tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.GONE);
            } else {
                tag.findViewById(R.id.air_ticket_discount).setVisibility(View.VISIBLE);
                tag.findViewById(R.id.air_ticket_arrow).setVisibility(View.VISIBLE);
                ((TextView) tag.findViewById(R.id.air_ticket_discount)).setText(String.format("%.1f", model.DiscountRate) + "折");
            }

        }

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", User.getUserID());
                map.put("clientid", ClientID.getClientID());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());

                map.put("CityStart", model.DepartCityName);
                map.put("CityArrive", model.ArriveCityName);
                map.put("flighttype", model.TripType);
                map.put("tickettype", model.type);

                CtripActionLogUtil.logCode(code, map);

                // The card opens LinkUrl_A directly with no fallback URL.
                CtripH5Manager.openUrl(getContext(), model.LinkUrl_A, null, false, false);
            }
        });
    }


    /**
     * Binds the two promo tags under the cards. A list with fewer than two entries is ignored
     * entirely, and both tags then bind empty models. Only indexes 0 and 1 are used. A null entry
     * leaves that side on its empty model.
     */
    private void setAirTicketTag(List<HomeSaleAirCardModel> tagModel) {
        final View lTag = mAirTicketView.findViewById(R.id.air_ticket_tag_l);
        HomeSaleAirCardModel lModel = new HomeSaleAirCardModel();
        final View rTag = mAirTicketView.findViewById(R.id.air_ticket_tag_r);
        HomeSaleAirCardModel rModel = new HomeSaleAirCardModel();

        if (tagModel != null && tagModel.size() > 1) {
            for (int i = 0; i < tagModel.size(); i++) {
                HomeSaleAirCardModel model = tagModel.get(i);
                if (model != null) {
                    if (i == 0)
                        lModel = model;
                    else if (i == 1)
                        rModel = model;
                }
            }
        }

        // L tag
        TextView lTagTitle = (TextView) lTag.findViewById(R.id.extension_tag_title);
        // The fixed default text is passed next to the model's title, so a tag still has text when
        // its model is empty.
        HomeViewUtil.setMultiText(lTagTitle, "预售", lModel.Title);
        TextView lTagSubTitle = (TextView) lTag.findViewById(R.id.extension_tag_subtitle);
        HomeViewUtil.setMultiText(lTagSubTitle, "不预约可全额退", lModel.SubTitle);

        // The new-style layout uses text one size smaller, 14/12 instead of 15/13.
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            lTagTitle.setTextSize(15f);
            lTagSubTitle.setTextSize(13f);
        } else {
            lTagTitle.setTextSize(14f);
            lTagSubTitle.setTextSize(12f);
        }


        final ImageView lTagIcon = (ImageView) lTag.findViewById(R.id.extension_tag_image);
        // The same default drawable is passed for both placeholder slots.
        DisImageLoader.displayImage(lModel.ImageUrl, lTagIcon, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        final String lJumpUrl = lModel.JumpUrl;

        lTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("clientid", ClientID.getClientID());
                map.put("uid", User.getUserID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());

                CtripActionLogUtil.logCode("c_saleflight_presale_click", map);

                // When JumpUrl is missing or fails to open, the presale page is opened instead.
                if (!CtripH5Manager.openUrl(getContext(), lJumpUrl, null)) {
                    String url = "https://m.travelapp.example/webapp/mkt/presale";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }
            }
        });

        // R tag
        final TextView rTagTitle = (TextView) rTag.findViewById(R.id.extension_tag_title);
        HomeViewUtil.setMultiText(rTagTitle, "尾单", rModel.Title);
        TextView rTagSubTitle = (TextView) rTag.findViewById(R.id.extension_tag_subtitle);
        HomeViewUtil.setMultiText(rTagSubTitle, "临近机票捡漏王", rModel.SubTitle);

        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            rTagTitle.setTextSize(15f);
            rTagSubTitle.setTextSize(13f);
        } else {
            rTagTitle.setTextSize(14f);
            rTagSubTitle.setTextSize(12f);
        }
        final ImageView rTagIcon = (ImageView) rTag.findViewById(R.id.extension_tag_image);
        DisImageLoader.displayImage(rModel.ImageUrl, rTagIcon, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        final String rJumpUrl = rModel.JumpUrl;

        rTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("clientid", ClientID.getClientID());
                map.put("uid", User.getUserID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());

                CtripActionLogUtil.logCode("c_saleflight_tail_click", map);

                // The right tag falls back to the item list page when rJumpUrl cannot be opened.
                if (!CtripH5Manager.openUrl(getContext(), rJumpUrl, null)) {
                    String url = "https://m.travelapp.example/webapp/mkt/presale/home/itemlist";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }
            }
        });
    }

    /**
     * 热卖排行
     */
    public void initRanking(ArrayList<HomeRankingModel> rankingBillBoarList, final String moreLink) {
        // The ranking section needs at least three entries, for the left, middle and right slots.
        // With fewer, an already inflated section and its area title are hidden.
        if (rankingBillBoarList == null || rankingBillBoarList.size() < 3) {
            if (mRankingView != null) {
                mRankingView.setVisibility(View.GONE);
                HomeIndexUtil.getInstance().hiddenAllToSeeAreaTitle();
            }
            return;
        } else {
            if (mRankingView == null) {
                ViewStub rankingStub = (ViewStub) mHomeIndex.findViewById(R.id.home_index_ranking_layout);
                if (rankingStub == null) {
                    return;
                }
                rankingStub.inflate();
                mRankingView = mHomeIndex.findViewById(R.id.ranking_layout);
            }
            mRankingView.setVisibility(View.VISIBLE);
            HomeIndexUtil.getInstance().showAllToSeeAreaTitle();

            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            // A show event is logged on every call that reaches this branch, even if a null entry
            // below stops the binding.
            CtripActionLogUtil.logCode("c_ranking_can_show", map);

            mRankingView.setTag(map);
        }

        // Indexes 0 to 2 are in range because of the size check above.
        final HomeRankingModel lModel = rankingBillBoarList.get(0);
        final HomeRankingModel mModel = rankingBillBoarList.get(1);
        final HomeRankingModel rModel = rankingBillBoarList.get(2);

        // A null entry returns with the section visible and the show event already logged.
        if (lModel == null || mModel == null || rModel == null) {
            return;
        }

        View hotTitle = mRankingView.findViewById(R.id.ranking_title);
        View hotTitleNew = mRankingView.findViewById(R.id.ranking_title_new);
        if (!HomeABTestUtil.mHomeSecondNewSaleShow) {
            mRankingView.findViewById(R.id.ranking_divider).setVisibility(View.VISIBLE);
            hotTitle.setVisibility(View.VISIBLE);
            hotTitleNew.setVisibility(View.GONE);
            ((TextView) hotTitle.findViewById(R.id.title_text)).setText("本月热销排行");
            ((TextView) hotTitle.findViewById(R.id.subtitle_text)).setText("查看全部");

            // The ad image appears only on the old-style title bar.
            ImageView rankingTitleAd = (ImageView) hotTitle.findViewById(R.id.title_ad);
            rankingTitleAd.setVisibility(View.VISIBLE);
            rankingTitleAd.setImageResource(R.drawable.ranking_ad_img);
            hotTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_ranking_more_click", map);

                    // moreLink is final because it is captured by the listeners, and the fallback
                    // opens the fixed ranking page.
                    if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                        String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        } else {
            hotTitle.setVisibility(View.GONE);
            hotTitleNew.setVisibility(View.VISIBLE);
            mRankingView.findViewById(R.id.ranking_divider).setVisibility(View.GONE);
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_title_text)).setText("热销排行");
            ((TextView) hotTitleNew.findViewById(R.id.new_sale_sub_title_text)).setText("HOT");

            hotTitleNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());

                    CtripActionLogUtil.logCode("c_ranking_more_click", map);

                    if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                        String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                        CtripH5Manager.openUrl(getContext(), url, null);
                    }

                }
            });
        }


        // The RecyclerView is set up again on every call. That includes the decoration, the layout
        // manager, the animator and the drag listener.
        DragRecyclerViewForHome recyclerView = (DragRecyclerViewForHome) mRankingView.findViewById(R.id.ranking_recycler_view);
        recyclerView.addItemDecoration(new HomeDesDetailHorizontalItemDecoration(mCtripBaseActivity, 8));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCtripBaseActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setFocusable(false);
        // setShowRight and the drag listener together make a horizontal over-scroll past the end
        // act like "more".
        recyclerView.setShowRight(true);
        recyclerView.setDragListener(new DragRecyclerViewForHome.DragListener() {
            @Override
            public void onDragComplete() {
                // On drag completion, the slide event is logged and the fixed page opened only
                // when moreLink fails to open.
                if (!CtripH5Manager.openUrl(getContext(), moreLink, null)) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", User.getUserID());
                    map.put("clientid", ClientID.getClientID());
                    map.put("CityID", HomeIndexUtil.getCurrentCityID());
                    map.put("CityName", HomeIndexUtil.getCurrentCityName());
                    map.put("location", HomeIndexUtil.getCurrentAddress());
                    CtripActionLogUtil.logCode("c_ranking_more_slide", map);
                    String url = "/rn_home_youyou/_crn_config?CRNModuleName=CtripApp&CRNType=1&SelectedBU=GHTL";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }

            }
        });

        // Item width is the window width minus 40dp, split across the visible slots. For example,
        // on a 1080px window at density 3 the width is (1080 - 120) / 3 = 320px for exactly three
        // items. For more items it is 960 / 3.3 ≈ 290.9px, so part of a fourth item shows and
        // hints that the list scrolls.
        double width;
        if (rankingBillBoarList.size() == 3) {
            width = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 40)) / 3;
        } else {
            width = (DeviceUtil.getWindowWidth() - ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 40)) / 3.3;
        }
        // The row height is the item width truncated to int plus 16dp. For example, 320 + 48 =
        // 368px at density 3.
        recyclerView.setViewHeight((int) width + ResoucesUtils.getPixelFromDip(mCtripBaseActivity, 16));
        // The adapter gets the same truncated width, so item size and row height stay consistent.
        HomeRankingAdapter adapter = new HomeRankingAdapter(mCtripBaseActivity, rankingBillBoarList, (int) width);
        recyclerView.setAdapter(adapter);
    }


}
