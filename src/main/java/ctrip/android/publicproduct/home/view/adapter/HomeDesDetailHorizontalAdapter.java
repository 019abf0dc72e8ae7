/*
 * Shows up to six discovery products as fixed-width cards in a horizontal RecyclerView, with a
 * different layout for each product kind and an H5 page opened on tap. getItemViewType returns the
 * position, so onCreateViewHolder can read the product at that index, inflate the layout for its
 * type, size the image and fill the card. onBindViewHolder looks up the same product, casts the
 * holder to the class that type was built with, refreshes text and images, and attaches a click
 * listener. The listener logs a tracking code, chosen by product type and parent page type, before
 * opening model.linkUrl.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each card's layout and holder class are chosen by HomeDisProductModel.type through the TYPE_
 * constants below, not by the position-based view type.
 */
public class HomeDesDetailHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 主题
     */
    private static final int TYPE_SUBJECT = 1;
    /**
     * 普通产品
     */
    private static final int TYPE_NORMAL = 0;
    /**
     * 特惠
     */
    private static final int TYPE_SPECIALSALE = 5;
    /**
     * 酒店优惠券
     */
    private static final int TYPE_HOTEL_COUPON = 6;
    /**
     * 自由行 民宿
     */
    private static final int TYPE_FREEWALKINN = 3;
    /**
     * 酒店秒杀
     */
    private static final int TYPE_HOTEL = 4;
    /**
     * 吃货小分队
     */
    private static final int TYPE_FOOD_ALBUM = 7;
    /**
     * 当地向导
     */
    private static final int TYPE_LOCAL_GUIDE_ALBUM = 8;
    /**
     * Passed to HomeViewUtil as the image aspect ratio for every card; the existing comments at
     * the scaling calls describe it as height over width.
     */
    private final float mImageRatio = 0.56962025f;
    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list are what the adapter reads.
     */
    private ArrayList<HomeDisProductModel> mProducts = new ArrayList<HomeDisProductModel>();
    private long mCityID;
    private int mProductWidth = 0;
    private int mProductHight = 0;
    /**
     * Compared against 1L only in the food-album click branch, to pick between two log codes.
     */
    private long mParentPageType = 1;

    /**
     * Width is applied to the root view of every card type; height is used only to scale the
     * subject card's image.
     */
    public HomeDesDetailHorizontalAdapter(Context context, ArrayList<HomeDisProductModel> products, long cityid, int productwidth, int producthight, long parentPageType) {
        mContext = context;
        mProducts = products;
        mCityID = cityid;
        mProductWidth = productwidth;
        mProductHight = producthight;
        mParentPageType = parentPageType;
    }

    @Override
    public int getItemCount() {
        // Caps the visible cards at six: 9 products give 6 items, 4 give 4, and an empty list
        // gives 0.
        return mProducts.size() <= 6 ? mProducts.size() : 6;
    }

    /**
     * 以位置作为 viewType，onCreateViewHolder 据此取对应的产品
     */
    @Override
    public int getItemViewType(int position) {
        // Because every position gets its own view type, a holder built for position n is only
        // rebound to position n, so the type-specific cast in onBindViewHolder always matches what
        // onCreateViewHolder built.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the position (see getItemViewType), so this reads the product for the card
        // being created.
        final HomeDisProductModel model = mProducts.get(viewType);
        // Each case inflates its layout, stores the holder in the view tag, scales the image view
        // and forces the root width to mProductWidth; most cases also fill content here, and
        // onBindViewHolder fills it again.
        switch (model.type) {
            case TYPE_NORMAL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_item_normal_v2,
                        parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                holder = viewHolder;
                view.setTag(holder);
                /**图片高宽比例（高/宽） */
                HomeViewUtil.scaleView(viewHolder.image, mProductWidth, mImageRatio);
                DisImageLoader.displayImage(model.imageUrl, viewHolder.image);
                // The width is written into the inflated view's existing layout params; inflating
                // with parent and false is what gives the view params to change.
                view.getLayoutParams().width = mProductWidth;
                setupNormalProduct(viewHolder, model);
                break;
            }
            case TYPE_SUBJECT: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_item_subject,
                        parent, false);
                ViewHolder1 viewHolder = new ViewHolder1(view);
                holder = viewHolder;
                view.setTag(holder);
                /**主题卡片按高度缩放图片*/
                HomeViewUtil.scaleViewHight(viewHolder.image, mProductHight, mImageRatio);
                DisImageLoader.displayImage(model.imageUrl, viewHolder.image);
                view.getLayoutParams().width = mProductWidth;
                break;
            }
            case TYPE_FREEWALKINN: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_horizontal_item_inn, parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                holder = viewHolder;
                view.setTag(holder);
                HomeViewUtil.scaleView(viewHolder.image, mProductWidth, mImageRatio);
                DisImageLoader.displayImage(model.imageUrl, viewHolder.image);
                view.getLayoutParams().width = mProductWidth;
                setupInnProduct(viewHolder, model);
                break;
            }
            case TYPE_HOTEL: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_item_normal_v3,
                        parent, false);
                ViewHolder viewHolder = new ViewHolder(view);
                holder = viewHolder;
                view.setTag(holder);
                /**图片高宽比例（高/宽） */
                HomeViewUtil.scaleView(viewHolder.image, mProductWidth, mImageRatio);
                DisImageLoader.displayImage(model.imageUrl, viewHolder.image);
                view.getLayoutParams().width = mProductWidth;
                setupHotelProduct(viewHolder, model);
                break;
            }
            // Only the image container is sized here; the image itself and the text are filled in
            // onBindViewHolder through setSpecialSale.
            case TYPE_SPECIALSALE: {

                View view = LayoutInflater.from(mContext).inflate(R.layout.home_des_special_sale_layout, parent, false);
                ViewHolderSale holderSale = new ViewHolderSale(view);
                holder = holderSale;
                view.setTag(holder);
                /**图片高宽比例（高/宽） */
                HomeViewUtil.scaleView(holderSale.imageRoot, mProductWidth, mImageRatio);
                view.getLayoutParams().width = mProductWidth;
                break;
            }
            // The coupon card loads no image in this adapter; only its title and subtitle are set,
            // during binding.
            case TYPE_HOTEL_COUPON: {

                View view = LayoutInflater.from(mContext).inflate(R.layout.home_des_hotel_coupon_layout, parent, false);
                ViewHolderHotelCoupon hotelCoupon = new ViewHolderHotelCoupon(view);
                holder = hotelCoupon;
                view.setTag(holder);
                /**图片高宽比例（高/宽） */
                HomeViewUtil.scaleView(hotelCoupon.imageRoot, mProductWidth, mImageRatio);
                view.getLayoutParams().width = mProductWidth;
                break;
            }
            case TYPE_FOOD_ALBUM: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_item_food_album, parent, false);
                ViewHolderFoodAlbum holderFoodAlbum = new ViewHolderFoodAlbum(view);
                holder = holderFoodAlbum;
                view.setTag(holder);
                HomeViewUtil.scaleView(holderFoodAlbum.productImageIv, mProductWidth, mImageRatio);
                view.getLayoutParams().width = mProductWidth;
                break;
            }
            // Tags the view with the same holder object the other cases use as their tag, just
            // through the typed variable.
            case TYPE_LOCAL_GUIDE_ALBUM: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.home_discovery_products_item_local_guide_album, parent, false);
                ViewHolderLocalGuideAlbum holderLocalGuide = new ViewHolderLocalGuideAlbum(view);
                holder = holderLocalGuide;
                view.setTag(holderLocalGuide);
                HomeViewUtil.scaleView(holderLocalGuide.productImageIv, mProductWidth, mImageRatio);
                view.getLayoutParams().width = mProductWidth;
                break;
            }
        }
        // Returns the holder built by the matching case.
        return holder;
    }

    /**
     * Holds the views for a local-guide album card: a main and a secondary image, each with its
     * own name text.
     */
    private class ViewHolderLocalGuideAlbum extends RecyclerView.ViewHolder{

        ImageView productImageIv;
        ImageView subProductImageIv;
        TextView productNameTv;
        TextView subProductNameTv;

        ViewHolderLocalGuideAlbum(View itemView) {
            super(itemView);
            productImageIv = (ImageView) itemView.findViewById(R.id.product_image);
            subProductImageIv = (ImageView) itemView.findViewById(R.id.sub_product_image);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name);
            subProductNameTv = (TextView) itemView.findViewById(R.id.sub_product_name);
        }
    }

    /**
     * Holds the views for a food album card: one image, a product name and a sub name.
     */
    private class ViewHolderFoodAlbum extends RecyclerView.ViewHolder {

        ImageView productImageIv;
        TextView productNameTv;
        TextView subProductNameTv;

        ViewHolderFoodAlbum(View itemView) {
            super(itemView);
            productImageIv = (ImageView) itemView.findViewById(R.id.product_image);
            productNameTv = (TextView) itemView.findViewById(R.id.product_name);
            subProductNameTv = (TextView) itemView.findViewById(R.id.sub_product_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Looks the product up by position again instead of reading it from the holder, since the
        // holder classes keep no reference to their model.
        final HomeDisProductModel model = mProducts.get(position);
        switch (model.type) {
            case TYPE_NORMAL: {
                ViewHolder holder_normal = (ViewHolder) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, holder_normal.image);
                setupNormalProduct(holder_normal, model);
                break;
            }
            case TYPE_SUBJECT: {
                ViewHolder1 holder1 = (ViewHolder1) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, holder1.image);
                break;
            }
            case TYPE_FREEWALKINN: {
                ViewHolder holder_inn = (ViewHolder) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, holder_inn.image);
                setupInnProduct(holder_inn, model);
                break;
            }
            case TYPE_HOTEL: {
                ViewHolder holder_hotel = (ViewHolder) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, holder_hotel.image);
                setupHotelProduct(holder_hotel, model);
                break;
            }
            case TYPE_SPECIALSALE: {
                ViewHolderSale holder_sale = (ViewHolderSale) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, holder_sale.image);
                setSpecialSale(holder_sale, model);
                break;
            }
            case TYPE_HOTEL_COUPON: {
                ViewHolderHotelCoupon holder_coupon = (ViewHolderHotelCoupon) viewHolder;
                setHotelCoupon(holder_coupon, model);
                break;

            }
            case TYPE_FOOD_ALBUM: {
                ViewHolderFoodAlbum foodAlbum = (ViewHolderFoodAlbum) viewHolder;
                DisImageLoader.displayImage(model.imageUrl, foodAlbum.productImageIv);
                setFoodAlbum(foodAlbum, model);
            }
                break;
            case TYPE_LOCAL_GUIDE_ALBUM: {
                ViewHolderLocalGuideAlbum localGuideAlbum = (ViewHolderLocalGuideAlbum) viewHolder;
                // Each of the two images uses its own drawable as both loading placeholder and
                // failure image, so the card shows artwork even when a URL does not load.
                DisImageLoader.displayImage(model.imageUrl, localGuideAlbum.productImageIv, R.drawable.home_travel_local_guide_bg, R.drawable.home_travel_local_guide_bg);
                DisImageLoader.displayImage(model.subImageUrl, localGuideAlbum.subProductImageIv, R.drawable.home_travel_local_guide_album_icon, R.drawable.home_travel_local_guide_album_icon);
                setLocalGuideAlbum(localGuideAlbum, model);
            }
                break;
        }
        // A new listener is attached on every bind; it captures the final model and position of
        // this bind, so the logged Index and opened URL match the card as last bound.
        if (viewHolder != null)
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every branch ends by opening model.linkUrl with openUrl; the branches differ
                    // only in which log code and parameters are sent first.
                    if (model.type == TYPE_SPECIALSALE) {//特价
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("producttype", model.sbu);
                        CtripActionLogUtil.logCode("c_discovery_inspiration_destination_sale", map);
                        CtripH5Manager.openUrl(mContext, model.linkUrl, null);
                    } else if (model.type == TYPE_HOTEL_COUPON) {//优惠券
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("type", model.couponType);
                        // A coupon that is neither a destination nor a pre-departure coupon logs
                        // nothing but still opens its link.
                        if (model.isDestination) {
                            CtripActionLogUtil.logCode("c_discovery_inspiration_destination_overseacoupon", map);
                        } else if (model.isPredeparture) {
                            CtripActionLogUtil.logCode("c_discovery_local_predeparture_overseacoupon", map);
                        }
                        CtripH5Manager.openUrl(mContext, model.linkUrl, null);
                    } else if (model.type == TYPE_FOOD_ALBUM) {//吃货小分队
                        // With the default mParentPageType of 1 the pre-departure code is logged;
                        // any other value logs the ongoing code.
                        if (mParentPageType == 1L) {//行前页
                            CtripActionLogUtil.logCode("c_discovery_predeparture_foodalbum");
                        } else {
                            CtripActionLogUtil.logCode("c_discovery_ongoing_foodalbum");
                        }
                        CtripH5Manager.openUrl(mContext, model.linkUrl, null);
                    } else if (model.type == TYPE_LOCAL_GUIDE_ALBUM) {//当地向导
                        CtripActionLogUtil.logCode("c_discovery_predeparture_ddxd");
                        CtripH5Manager.openUrl(mContext, model.linkUrl, null);
                    } else {
                        // This branch takes normal, subject, inn and hotel flash-sale cards, plus
                        // any type not listed above; all of them share the same parameter map.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("producttype", model.sbu);
                        map.put("PID", model.id);//产品id
                        // Index is one-based: the first card logs 1, the sixth logs 6.
                        map.put("Index", position + 1);//排序index
                        map.put("Price", model.price);//起价
                        map.put("CityID", mCityID);//城市
                        map.put("ab", "b");
                        map.put("reason", model.recommendReasonID);//推荐理由
                        // Inn and hotel cards get their own log codes; normal, subject and any
                        // other type fall through to the generic product code.
                        if (model.type == TYPE_FREEWALKINN) {//民宿
                            CtripActionLogUtil.logCode("c_discovery_inspiration_destination_homestay", map);
                        } else if (model.type == TYPE_HOTEL) {//秒杀
                            CtripActionLogUtil.logCode("c_discovery_inspiration_seckilling", map);
                        } else {
                            CtripActionLogUtil.logCode("c_discovery_product", map);
                        }
                        CtripH5Manager.openUrl(mContext, model.linkUrl, null);
                    }
                }
            });
    }

    /**
     * Maps the product's sbu code to the category label shown in the score slot; comparing with
     * the literal first means a null sbu simply matches nothing.
     */
    private String checkSBUType(HomeDisProductModel model) {
        String rate = "";
        if ("GPKG".equals(model.sbu)) {
            rate = "跟团游";
        } else if ("GDIY".equals(model.sbu)) {
            rate = "自由行";
        } else if ("GCRU".equals(model.sbu)) {
            rate = "邮轮";
        } else if ("GSHX".equals(model.sbu)) {
            rate = "景酒";
        } else if ("GRST".equals(model.sbu)) {
            rate = "度假酒店";
        } else if ("food".equals(model.sbu)) {
            // For food products the label is the model's own categories text, which may itself be
            // null or empty.
            rate = model.categories;
        }
        // Returns an empty string for any sbu not listed, which makes setupNormalProduct show the
        // rating instead.
        return rate;
    }

    /**
     * item holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shared by normal, inn and hotel flash-sale cards; each layout may lack some of these
         * ids, and only the fields a setup method touches need to exist in that layout.
         */
        View rootLayout;
        ImageView image;
        TextView name;
        TextView score;
        TextView price;
        TextView typeTag;
        TextView reason;
        HomeTimerView timer;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.product_click_layout);
            image = (ImageView) itemView.findViewById(R.id.product_image);
            name = (TextView) itemView.findViewById(R.id.product_name);
            score = (TextView) itemView.findViewById(R.id.product_score);
            price = (TextView) itemView.findViewById(R.id.product_price);
            typeTag = (TextView) itemView.findViewById(R.id.product_type_tag);
            reason = (TextView) itemView.findViewById(R.id.product_reason);
            timer = (HomeTimerView) itemView.findViewById(R.id.product_timer);
        }
    }


    /**
     * 普通产品
     */
    private void setupNormalProduct(ViewHolder holder, HomeDisProductModel model) {
        holder.name.setText(model.name);
        String rate = checkSBUType(model);
        // A category label from checkSBUType wins; when it is empty or null the product rating is
        // shown.
        holder.score.setText(StringUtil.emptyOrNull(rate) ? model.rating : rate);
        // Builds text such as "￥299起" for a price of 299, which getSpannablePrice splits into
        // three styled runs using the three text styles passed in.
        SpannableString salePrice = new SpannableString("￥" + model.price + "起");
        CharSequence spannablePrice = HomeViewUtil.getSpannablePrice(mContext, salePrice,
                R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800,R.style.pub_text_13_999999);
        // A price of zero or less shows the real-time pricing text, and the spannable built above
        // is not used in that case.
        holder.price.setText(model.price <= 0 ? "实时计价" : spannablePrice);
        // The recommend reason takes priority over the special-info tag, and only one of the two
        // is made visible; when both are empty, both views keep whatever visibility the layout or
        // an earlier bind gave them.
        if (!StringUtil.emptyOrNull(model.recommendReason)) {
            holder.reason.setText(model.recommendReason);
            holder.reason.setVisibility(View.VISIBLE);
            holder.typeTag.setVisibility(View.GONE);
        } else if (!StringUtil.emptyOrNull(model.specialInfo)) {
            holder.typeTag.setText(model.specialInfo);
            holder.typeTag.setVisibility(View.VISIBLE);
            holder.reason.setVisibility(View.GONE);
        }
    }

    /**
     * 自由行 民宿
     */
    private void setupInnProduct(ViewHolder holder, HomeDisProductModel model) {
        // Inn cards reuse the normal holder but show only the name and put subName in the score
        // view; their price, reason and tag views are not touched.
        holder.name.setText(model.name);
        holder.score.setText(model.subName);
    }

    /**
     * 特惠
     */
    public class ViewHolderSale extends RecyclerView.ViewHolder {
        /**
         * The container sized with the image ratio in onCreateViewHolder; the image inside it is
         * loaded during binding.
         */
        RelativeLayout imageRoot;
        ImageView image;
        TextView name;
        TextView price;

        public ViewHolderSale(View itemView) {
            super(itemView);
            imageRoot = (RelativeLayout) itemView.findViewById(R.id.mImageRoot);
            image = (ImageView) itemView.findViewById(R.id.mImage);
            name = (TextView) itemView.findViewById(R.id.mName);
            price = (TextView) itemView.findViewById(R.id.mPrice);
        }
    }

    /**
     * 酒店秒杀
     */
    private void setupHotelProduct(ViewHolder holder, HomeDisProductModel model) {
        holder.name.setText(model.name);
        // Stays false unless one of the two status branches starts the timer and it reports
        // success, which keeps the timer hidden for any other status.
        boolean isTimerValid = false;
        // One day in milliseconds, 86,400,000, passed to the timer with the remaining time; the
        // product fits within int range before being widened to long.
        long day = 3600 * 1000 * 24;
        // Before the sale the countdown runs to startTime, during the sale to endTime, both
        // measured from the model's currentTime rather than the device clock, e.g. startTime
        // 10,000 and currentTime 4,000 gives 6,000 ms.
        if ("即将开始".equals(model.status)) {
            isTimerValid = holder.timer.start(model.status, model.startTime - model.currentTime, day);
        } else if ("秒杀进行中".equals(model.status)) {
            isTimerValid = holder.timer.start(model.status, model.endTime - model.currentTime, day);
        }
        // Visibility follows whatever start returned, so a countdown that start rejects is hidden.
        holder.timer.setVisibility(isTimerValid ? View.VISIBLE : View.GONE);
        // Unlike normal and special-sale cards, the hotel price has no trailing "起" and no span
        // styling, e.g. "￥188".
        holder.price.setText(model.price <= 0 ? "实时计价" : "￥" + model.price);
        // The score view is reused to show the hotel's zone.
        holder.score.setText(model.hotelZone);
    }

    /**
     * 特惠
     */
    private void setSpecialSale(ViewHolderSale holder, HomeDisProductModel model) {
        holder.name.setText(model.name);
        // Same price rule as normal cards: zero or less shows the real-time pricing text,
        // otherwise a styled "￥price起" string.
        if (model.price <= 0) {
            holder.price.setText("实时计价");
        } else {
            SpannableString salePrice = new SpannableString("￥" + model.price + "起");
            SpannableString spannablePrice = HomeViewUtil.getSpannablePrice(mContext, salePrice,
                    R.style.pub_text_12_ff7800, R.style.pub_text_16_ff7800, R.style.pub_text_13_999999);
            holder.price.setText(spannablePrice);
        }
    }

    /**
     * item holder1
     */
    public class ViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * Holds the views for a subject card; only the image is used by this adapter.
         */
        ImageView image;
        TextView title;
        TextView subtitle;
        FrameLayout rootLayout;

        public ViewHolder1(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.subject_image);
            title = (TextView) itemView.findViewById(R.id.subject_title);
            subtitle = (TextView) itemView.findViewById(R.id.subject_subtitle);
            rootLayout = (FrameLayout) itemView.findViewById(R.id.subject_layout);
        }
    }

    /**
     * 酒店优惠券 holder
     */
    public class ViewHolderHotelCoupon extends RecyclerView.ViewHolder {
        /**
         * Container sized with the image ratio in onCreateViewHolder; the coupon has no image view
         * of its own here.
         */
        RelativeLayout imageRoot;
        TextView title;
        TextView subTitle;

        public ViewHolderHotelCoupon(View itemView) {
            super(itemView);
            imageRoot = (RelativeLayout) itemView.findViewById(R.id.mImageRoot);
            title = (TextView) itemView.findViewById(R.id.mTitle);
            subTitle = (TextView) itemView.findViewById(R.id.mSubTitle);
        }
    }

    private void setHotelCoupon(ViewHolderHotelCoupon holder, HomeDisProductModel model) {
        // The coupon title shows the product name and the subtitle shows subName.
        holder.title.setText(model.name);
        holder.subTitle.setText(model.subName);
    }

    private void setFoodAlbum(ViewHolderFoodAlbum foodAlbum, HomeDisProductModel model) {
        // Food album cards show only the name and sub name; their image is loaded in
        // onBindViewHolder before this call.
        foodAlbum.productNameTv.setText(model.name);
        foodAlbum.subProductNameTv.setText(model.subName);
    }

    private void setLocalGuideAlbum(ViewHolderLocalGuideAlbum localGuideAlbum, HomeDisProductModel model) {
        // Both images of a local-guide card are loaded in onBindViewHolder, so this sets only the
        // two texts.
        localGuideAlbum.productNameTv.setText(model.name);
        localGuideAlbum.subProductNameTv.setText(model.subName);
    }


}
