/*
 * Binds a list of product models into RecyclerView rows for a waterfall feed, followed by one
 * footer row whose look depends on a load-state code. getItemCount adds one row to the product
 * count, and getItemViewType gives every product row the container's cascadeType and the last row
 * the current mLoadState. onCreateViewHolder inflates a layout for that type, the holder looks up
 * only the views that layout has, and onBindViewHolder fills them and attaches click handlers that
 * open a URL and log a click code. Callers move the footer between states through setLoadState,
 * and a tap on the failed footer is forwarded to the registered HomeFlowItemClickListener.
 */
package ctrip.android.publicproduct.secondhome.flowview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;

/**
 * 瀑布流采用的适配器
 */
public class HomeFlowAdapter extends RecyclerView.Adapter<HomeFlowAdapter.FlowProductViewHolder> {
    /**
     * Used for inflating, building label views, span styling and opening URLs.
     */
    private Context mContext;
    /**
     * Shared data source: positions index homeFlowProductModels directly, and cascadeType picks
     * both the product layout and the footer's "more" text.
     */
    private HomeFlowProductContainer mProductContainer;
    private HomeFlowItemClickListener mClickListener;
    /**
     * View type of the footer row, one of the negative state constants below; it starts as
     * INIT_STATE and the constructor may replace it.
     */
    private int mLoadState = INIT_STATE;

    public static final int MANAGER_SUCCESS = 1;
    /**
     * The load-state codes are negative, so they never match the product view types 1 to 4 that
     * come from cascadeType.
     */
    public static final int INIT_STATE = -1;
    public static final int LOADING = -2;
    public static final int LOAD_FAILED = -3;
    public static final int NO_MORE_LOAD = -4;
    /**
     * Footer shown as a button that opens the container's moreUrl.
     */
    public static final int CLICK_GOTO_MORE_DATA = -5;
    public static final int SELECT_ERROR = -6;

    //FlowView中的item点击接口
    public interface HomeFlowItemClickListener {
        /**
         * Called when the LOAD_FAILED footer is tapped. It is the only footer state that forwards
         * a click to the listener.
         */
        void onClickReloadBtn();
    }

    //设置监听器的方法
    public void setOnHomeFlowItemClickListener(HomeFlowItemClickListener listener) {
        // The listener is read only when a click happens, so it can be set or replaced after rows
        // are bound, and a null listener simply ignores the tap.
        this.mClickListener = listener;
    }

    /**
     * A null container or a null list leaves mLoadState at INIT_STATE, but getItemCount then
     * reports zero rows, so no footer is shown.
     */
    public HomeFlowAdapter(Context context, HomeFlowProductContainer productContainer) {
        this.mContext = context;
        this.mProductContainer = productContainer;
        if (mProductContainer != null && mProductContainer.homeFlowProductModels != null){
            // The first page size decides whether more data is expected. For example, 12 products
            // keeps INIT_STATE (the spinner footer), while 7 products switches to NO_MORE_LOAD
            // (the "没有更多了" footer).
            if (mProductContainer.homeFlowProductModels.size() >= 10){
                mLoadState = INIT_STATE;
            } else {
                mLoadState = NO_MORE_LOAD;
            }
        }
    }

    /**
     * The viewType is handed to the holder so that it looks up only the view ids that exist in the
     * inflated layout.
     */
    @Override
    public FlowProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        FlowProductViewHolder holder = null;
        switch (viewType){
            case CLICK_GOTO_MORE_DATA:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_list_bottom_click,parent,false), viewType);
                break;
            case NO_MORE_LOAD:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_list_bottom,parent,false), viewType);
                break;
            // LOAD_FAILED, NO_MORE_LOAD and the spinner states share one bottom layout. What
            // differs is the icon visibility and text, which the holder constructor sets for each
            // type.
            case LOAD_FAILED:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_list_bottom,parent,false), viewType);
                break;
            // INIT_STATE falls through to LOADING, so both show the same spinner footer.
            case INIT_STATE:  //初始页面加载的状态
            case LOADING:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_list_bottom,parent,false), viewType);
                break;
            // Product layouts 1 to 4 match the cascadeType values, so all product rows from one
            // container share a single layout.
            case 1:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_sight_list_item,parent,false), viewType);
                break;
            case 2:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_oneday_tour_sight_list_item,parent,false), viewType);
                break;
            case 3:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_restaurant_list_item,parent,false), viewType);
                break;
            case 4:
                holder = new FlowProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_flow_shopping_list_item,parent,false), viewType);
                break;
        }
        return holder;
    }

    /**
     * The type is taken again from the position rather than from the holder. Each click listener
     * captures position, so the model is read from the list only when the tap happens.
     */
    @Override
    public void onBindViewHolder(final FlowProductViewHolder holder, final int position) {

        final int viewType = getItemViewType(position);
        switch (viewType){
            case 1:{
                // The same placeholder drawable is passed for the loading image and the failure
                // image.
                DisImageLoader.displayImage(mProductContainer.homeFlowProductModels.get(position).CoverImageUrl,holder.productImg,R.drawable.common_home_sale_default_loading,R.drawable.common_home_sale_default_loading);
                holder.productTitle.setText(mProductContainer.homeFlowProductModels.get(position).Title);
                holder.productScore.setText(mProductContainer.homeFlowProductModels.get(position).CommentScoreDesc);
                holder.productComment.setText(mProductContainer.homeFlowProductModels.get(position).CommentCountDesc);
                // Holders are recycled, so the label row must be cleared first. Otherwise labels
                // from an earlier item would pile up.
                holder.productLableView.removeAllViews();
                // One counter is shared by both loops, which caps the total at two labels with
                // activity tags placed first. For example, with one activity tag and three plain
                // tags, the activity tag is added (count 1), the first plain tag is added (count
                // 2), and the second plain tag reaches count 3 and breaks. The view for that third
                // label is built before the check and then dropped.
                int lableCount = 0;
                if (mProductContainer.homeFlowProductModels.get(position).ActivityTagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.get(i),true);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                // If the activity loop already broke at count 3, this loop raises the count to 4
                // on its first pass and adds nothing.
                if (mProductContainer.homeFlowProductModels.get(position).TagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).TagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).TagNames.get(i),false);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                String extraDes = mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc;
                // The strikethrough covers the whole extra-price string. It is applied only when
                // the flag is set and the text is non-empty; otherwise the raw text is shown.
                if (mProductContainer.homeFlowProductModels.get(position).PriceExtraDescNeedCrossOut && !TextUtils.isEmpty(extraDes)) {
                    SpannableString spannableString = new SpannableString(mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc);
                    spannableString.setSpan(new StrikethroughSpan(), 0, extraDes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.productPriceExtra.setText(spannableString);
                } else {
                    holder.productPriceExtra.setText(mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc);
                }
                // The separator is added only when both parts are present. For example, "1.2km"
                // and zone "Z" give "1.2km · Z", and an empty zone gives "1.2km" alone.
                if (TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).ZoneName) || TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).DistanceDesc)){
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc);
                } else {
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc + " · " + mProductContainer.homeFlowProductModels.get(position).ZoneName);
                }
                // getSpannablePrice styles the price with three text styles. A null result falls
                // back to the plain price string. An empty price explicitly clears the text so
                // that a recycled row shows no stale price.
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).PriceDesc)){

                    SpannableString salePrice = new SpannableString(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                    SpannableString spanPrice = HomeViewUtil.getSpannablePrice(mContext, salePrice, R.style.pub_text_10_ff6913, R.style.pub_text_17_ff6913, R.style.pub_text_10_ff6913);
                    if (spanPrice != null) {
                        holder.productPrice.setText(spanPrice);
                    } else {
                        holder.productPrice.setText(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                    }
                } else {
                    holder.productPrice.setText("");
                }

                // Both branches set visibility, because a recycled row may have been hidden or
                // shown by a previous item.
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).RecommendReason)){
                    holder.productRecommendReason.setText(mProductContainer.homeFlowProductModels.get(position).RecommendReason);
                    holder.productRecommendReason.setVisibility(View.VISIBLE);
                } else {
                    holder.productRecommendReason.setVisibility(View.GONE);
                }

                // A tap opens the product Url through the H5 manager and logs c_flow_pro_click
                // with biztype matching this view type.
                holder.viewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripH5Manager.openUrl(mContext , mProductContainer.homeFlowProductModels.get(position).Url, null);
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("biztype",1);
                        CtripActionLogUtil.logCode("c_flow_pro_click",map);
                    }
                });
                break;
            }
            // The one-day tour layout has no comment count, distance or recommend-reason views.
            // The holder leaves those fields null for type 2, so this branch does not touch them.
            case 2:{
                DisImageLoader.displayImage(mProductContainer.homeFlowProductModels.get(position).CoverImageUrl,holder.productImg,R.drawable.common_home_sale_default_loading,R.drawable.common_home_sale_default_loading);
                holder.productTitle.setText(mProductContainer.homeFlowProductModels.get(position).Title);
                holder.productScore.setText(mProductContainer.homeFlowProductModels.get(position).CommentScoreDesc);
                holder.productLableView.removeAllViews();
                int lableCount = 0;
                if (mProductContainer.homeFlowProductModels.get(position).ActivityTagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.get(i),true);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                if (mProductContainer.homeFlowProductModels.get(position).TagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).TagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).TagNames.get(i),false);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                String extraDes = mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc;
                if (mProductContainer.homeFlowProductModels.get(position).PriceExtraDescNeedCrossOut && !TextUtils.isEmpty(extraDes)) {
                    SpannableString spannableString = new SpannableString(mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc);
                    spannableString.setSpan(new StrikethroughSpan(), 0, extraDes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.productPriceExtra.setText(spannableString);
                } else {
                    holder.productPriceExtra.setText(mProductContainer.homeFlowProductModels.get(position).PriceExtraDesc);
                }
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).PriceDesc)){

                    SpannableString salePrice = new SpannableString(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                    SpannableString spanPrice = HomeViewUtil.getSpannablePrice(mContext, salePrice, R.style.pub_text_10_ff6913, R.style.pub_text_17_ff6913, R.style.pub_text_10_ff6913);
                    if (spanPrice != null) {
                        holder.productPrice.setText(spanPrice);
                    } else {
                        holder.productPrice.setText(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                    }
                } else {
                    holder.productPrice.setText("");
                }
                holder.viewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripH5Manager.openUrl(mContext , mProductContainer.homeFlowProductModels.get(position).Url, null);
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("biztype",2);
                        CtripActionLogUtil.logCode("c_flow_pro_click",map);
                    }
                });
                break;
            }
            // Restaurant rows check only ZoneName before joining. An empty DistanceDesc with a
            // zone therefore shows " · zone".
            case 3:{
                DisImageLoader.displayImage(mProductContainer.homeFlowProductModels.get(position).CoverImageUrl,holder.productImg,R.drawable.common_home_sale_default_loading,R.drawable.common_home_sale_default_loading);
                holder.productTitle.setText(mProductContainer.homeFlowProductModels.get(position).Title);
                holder.productScore.setText(mProductContainer.homeFlowProductModels.get(position).CommentScoreDesc);
                holder.productComment.setText(mProductContainer.homeFlowProductModels.get(position).CommentCountDesc);
                holder.productLableView.removeAllViews();
                int lableCount = 0;
                if (mProductContainer.homeFlowProductModels.get(position).ActivityTagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.get(i),true);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                if (mProductContainer.homeFlowProductModels.get(position).TagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).TagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).TagNames.get(i),false);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                if (TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).ZoneName)){
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc);
                } else {
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc + " · " + mProductContainer.homeFlowProductModels.get(position).ZoneName);
                }
                // Styling uses the two-style overload and only applies to prices of at least two
                // characters. Shorter or empty prices are shown as raw text, and its result is set
                // without a null fallback.
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).PriceDesc) && mProductContainer.homeFlowProductModels.get(position).PriceDesc.length()>=2){
                    SpannableString salePrice = new SpannableString(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                    SpannableString spanPrice = HomeViewUtil.getSpannablePrice(mContext, salePrice, R.style.pub_text_9_666666, R.style.pub_text_11_666666);
                    holder.productPrice.setText(spanPrice);
                } else {
                    holder.productPrice.setText(mProductContainer.homeFlowProductModels.get(position).PriceDesc);
                }
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).RecommendReason)){
                    holder.productRecommendReason.setText(mProductContainer.homeFlowProductModels.get(position).RecommendReason);
                    holder.productRecommendReason.setVisibility(View.VISIBLE);
                } else {
                    holder.productRecommendReason.setVisibility(View.GONE);
                }
                holder.viewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripH5Manager.openUrl(mContext , mProductContainer.homeFlowProductModels.get(position).Url, null);
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("biztype",3);
                        CtripActionLogUtil.logCode("c_flow_pro_click",map);
                    }
                });
                break;
            }
            // Shopping rows have no price or extra-price views. They show an optional
            // special-activity block instead.
            case 4:{
                DisImageLoader.displayImage(mProductContainer.homeFlowProductModels.get(position).CoverImageUrl,holder.productImg,R.drawable.common_home_sale_default_loading,R.drawable.common_home_sale_default_loading);
                holder.productTitle.setText(mProductContainer.homeFlowProductModels.get(position).Title);
                holder.productScore.setText(mProductContainer.homeFlowProductModels.get(position).CommentScoreDesc);
                holder.productComment.setText(mProductContainer.homeFlowProductModels.get(position).CommentCountDesc);
                holder.productLableView.removeAllViews();
                int lableCount = 0;
                if (mProductContainer.homeFlowProductModels.get(position).ActivityTagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).ActivityTagNames.get(i),true);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                if (mProductContainer.homeFlowProductModels.get(position).TagNames != null){
                    for (int i=0;i<mProductContainer.homeFlowProductModels.get(position).TagNames.size();i++) {
                        View lableView = createLableView(mProductContainer.homeFlowProductModels.get(position).TagNames.get(i),false);
                        lableCount++;
                        if (lableCount>2) {
                            break;
                        }
                        holder.productLableView.addView(lableView);
                    }
                }
                if (TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).ZoneName)){
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc);
                } else {
                    holder.productDistancedesc.setText(mProductContainer.homeFlowProductModels.get(position).DistanceDesc + " · " + mProductContainer.homeFlowProductModels.get(position).ZoneName);
                }
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).RecommendReason)){
                    holder.productRecommendReason.setText(mProductContainer.homeFlowProductModels.get(position).RecommendReason);
                    holder.productRecommendReason.setVisibility(View.VISIBLE);
                } else {
                    holder.productRecommendReason.setVisibility(View.GONE);
                }
                // The block appears only when both the icon and the title are non-empty. Because
                // the icon text is non-empty, substring(0,1) always has a first character to take,
                // and only that character is shown.
                if (!TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).specialActivityIcon) && !TextUtils.isEmpty(mProductContainer.homeFlowProductModels.get(position).specialActivityTitle)){
                    holder.productCashLayout.setVisibility(View.VISIBLE);
                    holder.productCashText.setText(mProductContainer.homeFlowProductModels.get(position).specialActivityTitle);
                    holder.productCashIcon.setText(mProductContainer.homeFlowProductModels.get(position).specialActivityIcon.substring(0,1));
                } else {
                    holder.productCashLayout.setVisibility(View.GONE);
                }

                holder.viewLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CtripH5Manager.openUrl(mContext , mProductContainer.homeFlowProductModels.get(position).Url, null);
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("biztype",4);
                        CtripActionLogUtil.logCode("c_flow_pro_click",map);
                    }
                });
                break;
            }
            // Only the LOAD_FAILED holder sets viewLayout among the footers, so the whole footer
            // becomes the reload button. The null check guards against a holder built for another
            // type.
            case LOAD_FAILED:{
                if (holder.viewLayout != null){
                    holder.viewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mClickListener != null){
                                mClickListener.onClickReloadBtn();
                            }
                        }
                    });
                }
                break;
            }
            // The button text is chosen by cascadeType 1 to 4. Any other value keeps whatever text
            // the layout already has. The tap opens moreUrl and logs c_flow_more_click with
            // cascadeType as biztype.
            case CLICK_GOTO_MORE_DATA:{
                if (holder.flowBottomMoreBtn != null && holder.moreBtnText != null){
                    if (mProductContainer.cascadeType == 1){
                        holder.moreBtnText.setText("查看更多景点玩乐");
                    } else if (mProductContainer.cascadeType == 2){
                        holder.moreBtnText.setText("查看更多一日游");
                    } else if (mProductContainer.cascadeType == 3){
                        holder.moreBtnText.setText("查看更多美食");
                    } else if (mProductContainer.cascadeType == 4){
                        holder.moreBtnText.setText("查看更多购物");
                    }
                    holder.flowBottomMoreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CtripH5Manager.openUrl(mContext , mProductContainer.moreUrl, null);
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("biztype",mProductContainer.cascadeType);
                            CtripActionLogUtil.logCode("c_flow_more_click",map);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * One extra row is added for the footer. For example, 10 products give 11 rows and position 10
     * is the footer. An empty or null list gives 0 rows, so no footer is shown either.
     */
    @Override
    public int getItemCount() {
        return (mProductContainer != null && mProductContainer.homeFlowProductModels != null && mProductContainer.homeFlowProductModels.size()!=0) ? mProductContainer.homeFlowProductModels.size()+1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the list size is the footer and takes mLoadState. Every other position
        // takes cascadeType, so the product view type is set per container rather than per item.
        return (position == mProductContainer.homeFlowProductModels.size()) ? mLoadState :  mProductContainer.cascadeType;
    }

    /**
     * Which fields are filled depends on the viewType given at creation; the rest stay null.
     * onBindViewHolder relies on this by only touching the fields of the matching type. Footer
     * states get their icon and text here, once, rather than in bind.
     */
    class FlowProductViewHolder extends RecyclerView.ViewHolder{

        ImageView productImg;
        TextView productTitle;
        TextView productScore;
        TextView productComment;
        LinearLayout productLableView;
        TextView productPriceExtra;
        TextView productDistancedesc;
        TextView productPrice;
        TextView productRecommendReason;
        TextView productCashText;
        TextView productCashIcon;
        LinearLayout productCashLayout;
        TextView moreBtnText;
        LinearLayout flowBottomMoreBtn;
        View viewLayout;
        /**
         * Footer text depends only on the view type. A state change therefore shows up when the
         * footer row is rebound with the new type and gets a holder built for it.
         */
        public FlowProductViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1){
                productImg = itemView.findViewById(R.id.flow_product_img);
                productTitle = itemView.findViewById(R.id.flow_product_title);
                productScore = itemView.findViewById(R.id.flow_product_scroe);
                productComment = itemView.findViewById(R.id.flow_product_comment);
                productLableView = itemView.findViewById(R.id.flow_product_lable_view);
                productPriceExtra = itemView.findViewById(R.id.flow_product_price_extra);
                productDistancedesc = itemView.findViewById(R.id.flow_product_distancedesc);
                productPrice = itemView.findViewById(R.id.flow_product_price);
                productRecommendReason = itemView.findViewById(R.id.flow_product_recommend_reason);
                viewLayout = itemView;
            } else if (viewType == 2){
                productImg = itemView.findViewById(R.id.flow_product_img);
                productTitle = itemView.findViewById(R.id.flow_product_title);
                productScore = itemView.findViewById(R.id.flow_product_scroe);
                productLableView = itemView.findViewById(R.id.flow_product_lable_view);
                productPriceExtra = itemView.findViewById(R.id.flow_product_price_extra);
                productPrice = itemView.findViewById(R.id.flow_product_price);
                viewLayout = itemView;
            } else if (viewType == 3){
                productImg = itemView.findViewById(R.id.flow_product_img);
                productTitle = itemView.findViewById(R.id.flow_product_title);
                productScore = itemView.findViewById(R.id.flow_product_scroe);
                productComment = itemView.findViewById(R.id.flow_product_comment);
                productLableView = itemView.findViewById(R.id.flow_product_lable_view);
                productDistancedesc = itemView.findViewById(R.id.flow_product_distancedesc);
                productPrice = itemView.findViewById(R.id.flow_product_price);
                productRecommendReason = itemView.findViewById(R.id.flow_product_recommend_reason);
                viewLayout = itemView;
            } else if (viewType == 4){
                productImg = itemView.findViewById(R.id.flow_product_img);
                productTitle = itemView.findViewById(R.id.flow_product_title);
                productScore = itemView.findViewById(R.id.flow_product_scroe);
                productComment = itemView.findViewById(R.id.flow_product_comment);
                productLableView = itemView.findViewById(R.id.flow_product_lable_view);
                productDistancedesc = itemView.findViewById(R.id.flow_product_distancedesc);
                productRecommendReason = itemView.findViewById(R.id.flow_product_recommend_reason);
                productCashText = itemView.findViewById(R.id.flow_product_cash_text);
                // The cash icon text is found under the activity_tag_name id in the shopping
                // layout.
                productCashIcon = itemView.findViewById(R.id.activity_tag_name);
                productCashLayout = itemView.findViewById(R.id.flow_product_cash_layout);
                viewLayout = itemView;
            } else if (viewType == INIT_STATE || viewType == LOADING){
                ProgressBar loadIcon = itemView.findViewById(R.id.load_icon);
                loadIcon.setVisibility(View.VISIBLE);
                SVGImageView loadIconFailed = itemView.findViewById(R.id.load_icon_failed);
                loadIconFailed.setVisibility(View.GONE);
                TextView loadText = itemView.findViewById(R.id.load_text);
                loadText.setText("加载中...");
            } else if (viewType == LOAD_FAILED){
                viewLayout = itemView;
                ProgressBar loadIcon = itemView.findViewById(R.id.load_icon);
                loadIcon.setVisibility(View.GONE);
                SVGImageView loadIconFailed = itemView.findViewById(R.id.load_icon_failed);
                loadIconFailed.setVisibility(View.VISIBLE);
                TextView loadText = itemView.findViewById(R.id.load_text);
                loadText.setText("加载失败，点击刷新");
            } else if (viewType == NO_MORE_LOAD){
                ProgressBar loadIcon = itemView.findViewById(R.id.load_icon);
                loadIcon.setVisibility(View.GONE);
                SVGImageView loadIconFailed = itemView.findViewById(R.id.load_icon_failed);
                loadIconFailed.setVisibility(View.GONE);
                TextView loadText = itemView.findViewById(R.id.load_text);
                loadText.setText("没有更多了");
            } else if (viewType == CLICK_GOTO_MORE_DATA){
                moreBtnText = itemView.findViewById(R.id.load_text);
                flowBottomMoreBtn = itemView.findViewById(R.id.load_more_btn);
            }
        }
    }

    /**
     * Only stores the code; it does not notify the RecyclerView. The caller must trigger a rebind
     * of the last row, for example with notifyItemChanged(getItemCount() - 1), for the footer to
     * change.
     */
    public void setLoadState(int Statue){
        this.mLoadState = Statue;
    }

    public int getLoadState(){
        return mLoadState;
    }

    //创建标签View
    public View createLableView(String lableText, boolean isActivityLable) {
        // Builds a one-line label chip with 3dp horizontal padding, a 3dp right margin and 10sp
        // text. Activity labels get the bg_1 background with orange text, and other labels get
        // bg_2 with blue text. The layout params are LinearLayout ones because the chips are added
        // to productLableView.
        TextView productLable = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        productLable.setGravity(Gravity.CENTER);
        productLable.setPadding(DeviceUtil.getPixelFromDip(3),0,DeviceUtil.getPixelFromDip(3),0);
        productLable.setText(lableText);
        productLable.setMaxLines(1);
        // The caller's flag picks the style: the activity-tag loops pass true, and the plain
        // TagNames loops pass false.
        if (isActivityLable) {
            productLable.setBackgroundResource(R.drawable.home_flow_lable_bg_1);
            productLable.setTextColor(Color.parseColor("#FF9913"));
        } else {
            productLable.setBackgroundResource(R.drawable.home_flow_lable_bg_2);
            productLable.setTextColor(Color.parseColor("#19adf0"));
        }
        productLable.setTextSize(10);
        layoutParams.rightMargin = DeviceUtil.getPixelFromDip(3);
        productLable.setLayoutParams(layoutParams);
        return productLable;
    }
}
