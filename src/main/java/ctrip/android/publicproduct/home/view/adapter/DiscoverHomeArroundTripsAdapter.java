/*
 * Fills a list or grid with product cards from a product list and splices in up to two extra rows:
 * a label panel with two to four link chips and a consultation tile. getCount, getItemViewType and
 * getView share the slot arithmetic in labelPosition and questionPosition. getView maps a list
 * position back to a product index by subtracting the slots placed before it. Each product card
 * stores its index, link and shadow overlay in view tags, and the click, long-press, more,
 * find-similar and dislike handlers read those tags to open URLs through CtripH5Manager and log
 * events. The overlay opened by the more button or a long press is tracked in mShadowView, so
 * showing a new one hides the previous one. clickCollection and resultForCollection add or delete
 * favorites through CtripFavUtil, and getJumpUrl builds a URL for each category from the product's
 * sbu code.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CtripProductFavManager;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.CtripFavUtil;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 灵感频道适配器
 */
public class DiscoverHomeArroundTripsAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Products in display order, held by reference. getView maps positions back into this list,
     * and getCount is zero whenever it is empty, so the slots never appear without products.
     */
    private List<HomeDisProductModel> mMapList;
    /**
     * Entries for the label panel. At most the first four are shown, and fewer than two disables
     * the panel in the constructor.
     */
    private List<HomeDisProductModel> mLabelInfo;
    /**
     * Overlay currently shown on a card. The more button and a long press hide the previous one
     * before showing a new one, and the favorite callbacks set this to null after hiding the
     * overlay.
     */
    private View mShadowView;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * A fixed dimension plus the image height. The label and consultation rows get this height.
     */
    private int mItemHeight;
    private String mCityID;
    private String mTabString;
    /**
     * Icon that resultForCollection acts on. It must be an ImageView whose plain tag is the
     * product index as an Integer.
     */
    private View mCollectionView;
    private int mSaleCityID;
    private int otherView = 0;
    /**
     * Number of row layouts, and also the row offset in getCount: the count is products plus this
     * minus one. A value of 3 adds the label and question slots, and 2 adds only the question
     * slot. The constructor lowers it to 2 when labels are disabled.
     */
    public int VIEW_TYPE_COUNT = 3;
    /**
     * Row types returned by getItemViewType. TYPE_LABEL is only returned when the label slot
     * exists, which is also when the type count is 3.
     */
    public final int TYPE_NORMAL = 0x00;
    public final int TYPE_QUESTION = 0x01;
    public final int TYPE_LABEL = 0x02;
    /**
     * Preferred list positions of the label panel and the consultation tile. A LabelPosition of -1
     * means there is no label panel.
     */
    private int LabelPosition = 3;
    private int QuestionPosition = 6;
    @Override
    public int getItemViewType(int position) {
        // Position checks run label first, then question. The two slots are fixed list positions,
        // moved up only when there are too few products to reach them.
        if (position == labelPosition()){
            return TYPE_LABEL;
        }
        else if (position == questionPosition()) {
            return TYPE_QUESTION;
        }else{
            return TYPE_NORMAL;
        }
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Consultation slot: position 6, or the last row when the list is shorter. Example: 3 products
     * with labels give a count of 5, so the slot sits at min(6,4)=4.
     */
    private int questionPosition() {
        return Math.min(QuestionPosition, getCount() - 1);
    }

    /**
     * Label slot: position 3, or the second-to-last row when the list is shorter. Example: 3
     * products with labels give a count of 5, so the slot is min(3,3)=3. Because it is capped at
     * count-2 while the question slot is count-1 or 6, the two slots never coincide, and the label
     * always comes first.
     */
    private int labelPosition() {
        return LabelPosition == -1 ? -1 : Math.min(LabelPosition, getCount() - 2);
    }

    /**
     * Stores the data, sizes and tracking values, and decides whether the label slot exists. The
     * product and label lists are kept by reference, so later changes to them show up on the next
     * getCount and getView.
     */
    public DiscoverHomeArroundTripsAdapter(Context context,List<HomeDisProductModel> mapList, int width, int height, List<HomeDisProductModel> labelInfo,String cityID,int saleCityID,String tabString) {
        mContext = context;
        mMapList=mapList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageWidth = width;
        mImageHeight = height;
        mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_dis_height_new) + height;
        mLabelInfo = labelInfo;

        mCityID = cityID;
        mSaleCityID=saleCityID;
        mTabString = tabString;

        // With no labels or fewer than two, the label slot and the third row type are dropped,
        // which also lowers getCount by one.
        if (null == labelInfo || labelInfo.size()<2) {
            LabelPosition = - 1;
            VIEW_TYPE_COUNT = 2;
        }else if (labelInfo.size()>=2) {
            LabelPosition = 3;
        }else{
            LabelPosition = -1;
            VIEW_TYPE_COUNT = 2;
        }
    }

    @Override
    public int getCount() {
        // Example: 10 products with labels give 12 rows, and without labels 11. An empty product
        // list gives 0 rows, which hides both slots too.
        return mMapList.size()==0?0:mMapList.size()+VIEW_TYPE_COUNT - 1;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the position boxed as an Integer rather than a model, or null when there are no
        // products.
        return  (pos<getCount()+VIEW_TYPE_COUNT-1)&&mMapList.size()!=0? pos:null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Binds one row in three steps: it resolves the row type and product index, inflates or reuses
     * the layout for that type, then fills the row and attaches handlers. The handlers read the
     * product index from tags set here, so a recycled row always acts on the item last bound to
     * it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        int type=getItemViewType(position);
        // index is the position minus the slots before it. With labels and 10 products (label at
        // 3, question at 6): position 4 gives 3, position 7 gives 5 and position 11 gives 9. Slot
        // rows keep their own position, which only the normal branch uses.
        int index=position;
        // labelPosition and questionPosition are recomputed from getCount on each call, so the
        // mapping follows the list size as it is now.
        if (LabelPosition != -1){
            if (position > labelPosition() && position<questionPosition()){
                index=position-1;
            }else if(position > questionPosition()){
                index=position-2;
            }
        }else {
            // Without labels only the question slot shifts later rows. Example: with 10 products,
            // position 7 gives index 6.
            if (position > questionPosition() ){
                index=position-1;
            }
        }
        // A new row is inflated for its type, and its child views are looked up once into a holder
        // stored as the view tag.
        if (convertView == null) {
            mInflater = LayoutInflater.from(mContext);
            switch (type){
                case TYPE_NORMAL:
                    convertView = mInflater.inflate(R.layout.home_discovery_products_item_normal, parent, false);
                    holder1 = new ViewHolder1();
                    holder1.productClickView = (LinearLayout) convertView.findViewById(R.id.product_click_layout);
                    holder1.productImageContainer = (FrameLayout) convertView.findViewById(R.id.product_img_layout);
                    holder1.productImageView = (ImageView) convertView.findViewById(R.id.product_image);
                    holder1.productScoreText = (TextView) convertView.findViewById(R.id.product_score);
                    holder1.productPriceText = (TextView) convertView.findViewById(R.id.product_price);
                    holder1.productExplosionText = (TextView) convertView.findViewById(R.id.product_type_tag);
                    holder1.productDescribeText = (TextView) convertView.findViewById(R.id.product_name);
                    holder1.productPressShadow = (LinearLayout) convertView.findViewById(R.id.product_press_shadow);
                    holder1.productFavorite = convertView.findViewById(R.id.product_favorite);
                    holder1.productDislike = convertView.findViewById(R.id.product_dislike);
                    holder1.productFavoriteText = (TextView) convertView.findViewById(R.id.product_favorite_text);
                    holder1.recommendReasonLayout = (LinearLayout) convertView.findViewById(R.id.recommend_reason);
                    holder1.recommendText = (TextView) convertView.findViewById(R.id.recommend_text);
                    holder1.moreBtn = (ImageView) convertView.findViewById(R.id.more_btn);
                    // The image container takes the width and height passed to the constructor, so
                    // every card image has the same size.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImageWidth,mImageHeight);

                    holder1.productImageContainer.setLayoutParams(lp);
                    convertView.setTag(holder1);
                    break;
                // The consultation and label rows get AbsListView params because the inflated row
                // is itself the adapter's item view.
                case TYPE_QUESTION:
                    convertView = mInflater.inflate(R.layout.home_discovery_trip_consult, parent, false);
                    holder3 = new ViewHolder3();
                    holder3.consultText1 = (TextView) convertView.findViewById(R.id.consult_top_text);
                    holder3.consultText2 = (TextView) convertView.findViewById(R.id.consult_center_text);
                    holder3.consultText3 = (TextView) convertView.findViewById(R.id.consult_bottom_text);
                    convertView.setTag(holder3);
                    AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(mImageWidth,mItemHeight);
                    convertView.setLayoutParams(lp2);
                    break;
                case TYPE_LABEL:
                    convertView = mInflater.inflate(R.layout.home_discovery_trip_label, parent, false);
                    holder2 = new ViewHolder2();
                    holder2.lableText1=(TextView) convertView.findViewById(R.id.trip_lable_tl);
                    holder2.lableText2=(TextView) convertView.findViewById(R.id.trip_lable_tr);
                    holder2.lableText3=(TextView) convertView.findViewById(R.id.trip_lable_bl);
                    holder2.lableText4=(TextView) convertView.findViewById(R.id.trip_lable_br);

                    holder2.lableLinear1=(LinearLayout) convertView.findViewById(R.id.panel_label_tl);
                    holder2.lableLinear2=(LinearLayout) convertView.findViewById(R.id.panel_label_tr);
                    holder2.lableLinear3=(LinearLayout) convertView.findViewById(R.id.panel_label_bl);
                    holder2.lableLinear4=(LinearLayout) convertView.findViewById(R.id.panel_label_br);
                    convertView.setTag(holder2);
                    AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(mImageWidth,mItemHeight);
                    convertView.setLayoutParams(lp1);
                    break;
            }

        } else {
            // Reuse relies on the list passing back a convertView of the same view type, so each
            // tag casts to the matching holder.
            switch (type){
                case TYPE_NORMAL:
                    holder1 = (ViewHolder1) convertView.getTag();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImageWidth,mImageHeight);
                    holder1.productImageContainer.setLayoutParams(lp);
                    convertView.setTag(holder1);
                    break;
                case TYPE_QUESTION:
                    holder3 = (ViewHolder3) convertView.getTag();
                    convertView.setTag(holder3);
                    break;
                case TYPE_LABEL:
                    holder2 = (ViewHolder2) convertView.getTag();
                    convertView.setTag(holder2);
                    break;
            }
        }
        switch (type){
            case TYPE_NORMAL:
                // A row is only filled when its index is inside the product list. Otherwise it is
                // returned with whatever the reused view already showed.
                if (index < mMapList.size()){
                    DisImageLoader.displayImage(mMapList.get(index).imageUrl, holder1.productImageView);
                    holder1.productScoreText.setText(mMapList.get(index).subTitle);
                    // A price of 0 shows fixed text instead of an amount.
                    if (mMapList.get(index).price == 0){
                        holder1.productPriceText.setText("实时计价");
                    }else{
                        // The text is the currency sign, the price, a space and one suffix
                        // character, and the last character gets a smaller grey span. Example:
                        // price 199 gives a 6-character string in which characters 0 to 4 are 16dp
                        // and character 5 is 12dp in #999999.
                        SpannableString salePrice = new SpannableString("￥" + mMapList.get(index).price+ " 起");
                        salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 16f)), 0, salePrice.length() - 1,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        salePrice.setSpan(new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(mContext, 12f)), salePrice.length() - 1, salePrice.length() ,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        salePrice.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), salePrice.length() - 1, salePrice.length() ,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder1.productPriceText.setText(salePrice);
                    }

                    // The find-similar button is hidden for GCRU, the sbu for which getJumpUrl
                    // returns an empty URL.
                    if (mMapList.get(index).sbu.equals("GCRU")){
                        holder1.productFavorite.setVisibility(View.GONE);
                    }else{
                        holder1.productFavorite.setVisibility(View.VISIBLE);
                    }
                    holder1.productExplosionText.setVisibility(View.GONE);
                    holder1.productDescribeText.setText(mMapList.get(index).name);

                    // The tags carry everything the handlers need. The click view's plain tag is
                    // the link, and keyed ids hold the product index and the card's shadow
                    // overlay. The favorite and dislike buttons use the index as their plain tag.
                    holder1.productImageView.setTag(mMapList.get(index).imageUrl);
                    holder1.productClickView.setTag(mMapList.get(index).linkUrl);
                    holder1.productClickView.setTag(R.id.product_id, index);
                    holder1.productClickView.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.moreBtn.setTag(mMapList.get(index).linkUrl);
                    holder1.moreBtn.setTag(R.id.product_id, index);
                    holder1.moreBtn.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.productFavorite.setTag(index);
                    holder1.productFavorite.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);
                    holder1.productFavorite.setTag(R.id.product_press_fav_text, holder1.productFavoriteText);
                    holder1.productDislike.setTag(index);
                    holder1.productDislike.setTag(R.id.product_press_shadow_id, holder1.productPressShadow);

                    // A recommendation reason takes priority over the tag. With neither, the
                    // reason strip is hidden.
                    if (!StringUtil.emptyOrNull(mMapList.get(index).recommendReason)){
                        holder1.recommendReasonLayout.setVisibility(View.VISIBLE);
                        holder1.recommendText.setText(mMapList.get(index).recommendReason);
                    }else if (!StringUtil.emptyOrNull(mMapList.get(index).tag)){
                        holder1.recommendReasonLayout.setVisibility(View.VISIBLE);
                        holder1.recommendText.setText(mMapList.get(index).tag);
                    }else{
                        holder1.recommendReasonLayout.setVisibility(View.GONE);
                    }

                    // GPKG and GDIY get one button label and every other sbu another. These are
                    // the two sbu codes for which getJumpUrl builds keyword searches.
                    if (mMapList.get(index).sbu.equals("GPKG")||mMapList.get(index).sbu.equals("GDIY")){
                        holder1.productFavoriteText.setText("找相似");
                    }else{
                        holder1.productFavoriteText.setText("找更多");
                    }

                    //点击事件
                    holder1.productClickView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the plain tag (the product link) first, then logs the click.
                            // The log uses the product index, not the list position, and is
                            // skipped when the index tag is missing or out of range.
                            CtripH5Manager.openUrl(mContext, v.getTag().toString(), null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            int productIndext=0;
                            if(v.getTag(R.id.product_id)!=null){
                                productIndext=Integer.parseInt(v.getTag(R.id.product_id).toString());
                                if (mMapList != null && productIndext < mMapList.size()){
                                    map.put("TABname",mTabString);
                                    map.put("producttype",mMapList.get(productIndext).sbu);
                                    map.put("PID", mMapList.get(productIndext).id);
                                    // Example: product index 12 logs page 2 and Index 13.
                                    map.put("pagenumber",getPageNumber(productIndext));
                                    map.put("reason",mMapList.get(productIndext).recommendReasonID);
                                    map.put("TabCityID",mMapList.get(productIndext).cityID);
                                    map.put("Price",mMapList.get(productIndext).price);
                                    map.put("Index",productIndext+1);
                                    CtripActionLogUtil.logCode("c_discovery_inspiration_product",map);
                                }
                            }
                        }
                    });
                    //更多事件
                    holder1.moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Hides the overlay shown earlier so only one card shows it, then
                            // slides up this card's overlay and remembers it in mShadowView.
                            if (mShadowView != null) {
                                mShadowView.setVisibility(View.GONE);
                            }
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                shadowShowAnim((View) v.getTag(R.id.product_press_shadow_id));
                                mShadowView = (View) v.getTag(R.id.product_press_shadow_id);
                            }
                            // The index tag is unboxed directly, so it must be the Integer set
                            // during binding.
                            int inerIndex= (Integer) v.getTag(R.id.product_id);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("producttype",mMapList.get(inerIndex).sbu);
                            map.put("PID",mMapList.get(inerIndex).id);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_product_layer",map);
                        }
                    });

                    //长按事件
                    holder1.productClickView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Handles the overlay the same way as the more button. Returning true
                            // consumes the press, so no click follows the long press.
                            if (mShadowView != null) {
                                mShadowView.setVisibility(View.GONE);
                            }
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                shadowShowAnim((View)v.getTag(R.id.product_press_shadow_id));
                                mShadowView = (View)v.getTag(R.id.product_press_shadow_id);
                            }

                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch",map);

                            int inerIndex = (Integer) v.getTag(R.id.product_id);
                            return true;
                        }
                    });

                    //找同类
                    holder1.productFavorite.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the URL from getJumpUrl for this product's sbu. For an sbu
                            // that getJumpUrl does not list, the URL is empty.
                            int inerIndex= (Integer)v.getTag();
                            String url = getJumpUrl(mMapList.get(inerIndex));
                            CtripH5Manager.openUrl(mContext, url, null);

                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("producttype",mMapList.get(inerIndex).sbu);
                            map.put("PID",mMapList.get(inerIndex).id);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_product_more",map);
                        }
                    });
                    //不喜欢事件
                    holder1.productDislike.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A dislike only shows a toast, hides the overlay and logs. The
                            // product stays in the list.
                            Toast.makeText(mContext, "已标记为不喜欢", Toast.LENGTH_SHORT).show();
                            if (mShadowView!=null)
                            {
                                mShadowView.setVisibility(View.GONE);
                            }

                            HashMap<String, Object> map= new HashMap<String, Object>();
                            // The log entry is written only when the index tag is present and
                            // still inside the product list.
                            if (v.getTag() != null){
                                int productIndex = (Integer)v.getTag();
                                if (productIndex < mMapList.size()){
                                    map.put("PID",mMapList.get(productIndex).id);
                                    map.put("producttype",mMapList.get(productIndex).sbu);
                                    map.put("Index",productIndex+1);
                                    map.put("TABname",mTabString);
                                    CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_dislike",map);
                                }
                            }
                        }
                    });
                    //点击阴影层事件
                    holder1.productPressShadow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the overlay itself dismisses it through hiddenShadowView.
                            hiddenShadowView();
                        }
                    });

                    // An exposure trace is logged on every bind, so a card scrolled back into view
                    // is logged again.
                    HashMap<String, Object> map= new HashMap<String, Object>();
                    map.put("PID",mMapList.get(index).id);
                    map.put("producttype",mMapList.get(index).sbu);
                    map.put("index",index+1);
                    map.put("TABname",mTabString);
                    map.put("TabCityID",mMapList.get(index).cityID);
                    map.put("Price",mMapList.get(index).price);
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_product",map);
                }
                break;
            case TYPE_QUESTION:
                // The consultation tile opens a fixed URL and logs a click with the tab name. Its
                // three text views keep their layout text.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripH5Manager.openUrl(mContext, "http://m.travelsite.example/webapp/tours/csplatform/index?role=8", null);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("TABname",mTabString);
                        CtripActionLogUtil.logCode("c_discovery_inspiration_consultant",map);
                    }
                });
                break;
            case TYPE_LABEL:
                // Two labels fill the panels with the tl and bl ids, three add tr, and four or
                // more fill all four from the first four entries, hiding the rest. Each handler
                // reads a fixed label index, so it opens that entry's link at click time.
                if (mLabelInfo.size()==2){
                    holder2.lableLinear1.setVisibility(View.VISIBLE);
                    holder2.lableLinear2.setVisibility(View.GONE);
                    holder2.lableLinear3.setVisibility(View.VISIBLE);
                    holder2.lableLinear4.setVisibility(View.GONE);
                    holder2.lableText1.setText(mLabelInfo.get(0).name);
                    holder2.lableText3.setText(mLabelInfo.get(1).name);
                    holder2.lableLinear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(0).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(0).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(1).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(1).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                } else if(mLabelInfo.size()==3){
                    holder2.lableLinear1.setVisibility(View.VISIBLE);
                    holder2.lableLinear2.setVisibility(View.VISIBLE);
                    holder2.lableLinear3.setVisibility(View.VISIBLE);
                    holder2.lableLinear4.setVisibility(View.GONE);
                    holder2.lableText1.setText(mLabelInfo.get(0).name);
                    holder2.lableText2.setText(mLabelInfo.get(1).name);
                    holder2.lableText3.setText(mLabelInfo.get(2).name);
                    holder2.lableLinear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(0).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(0).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(1).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(1).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(2).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(2).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                }else if(mLabelInfo.size()>=4){
                    holder2.lableLinear1.setVisibility(View.VISIBLE);
                    holder2.lableLinear2.setVisibility(View.VISIBLE);
                    holder2.lableLinear3.setVisibility(View.VISIBLE);
                    holder2.lableLinear4.setVisibility(View.VISIBLE);
                    holder2.lableText1.setText(mLabelInfo.get(0).name);
                    holder2.lableText2.setText(mLabelInfo.get(1).name);
                    holder2.lableText3.setText(mLabelInfo.get(2).name);
                    holder2.lableText4.setText(mLabelInfo.get(3).name);
                    holder2.lableLinear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(0).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(0).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(1).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(1).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(2).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(2).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                    holder2.lableLinear4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripH5Manager.openUrl(mContext, mLabelInfo.get(3).linkUrl, null);
                            HashMap<String, Object> map= new HashMap<String, Object>();
                            map.put("label",mLabelInfo.get(3).id);
                            map.put("TABname",mTabString);
                            CtripActionLogUtil.logCode("c_discovery_inspiration_label",map);
                        }
                    });
                }

                break;
        }
        return convertView;
    }


    /**
     * Any running slide is cancelled before hiding. The overlay is set INVISIBLE, unlike the GONE
     * used elsewhere, and mShadowView still points at it afterwards.
     */
    public void hiddenShadowView() {
        if (mShadowView!=null) {
            if (mShadowView.getAnimation() != null) {
                mShadowView.getAnimation().cancel();
            }
            mShadowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies a favorite toggle to mCollectionView, which must be an ImageView with the product
     * index as its plain tag. Any other state, or an index outside the list, shows a failure
     * toast.
     */
    public void resultForCollection() {
        if (mCollectionView instanceof ImageView) {
            final  int inerIndex = (Integer) mCollectionView.getTag();
            if (mMapList != null && inerIndex < mMapList.size()) {
                if (mCollectionView.isSelected()) {
                    // Selected with no favoriteID: there is nothing to put in a delete request.
                    // The view is reset locally, its overlay hidden, and both references cleared.
                    if (StringUtil.emptyOrNull(mMapList.get(inerIndex).favoriteID)) {
                        mCollectionView.setSelected(false);
                        if (mCollectionView.getTag(R.id.product_press_fav_text) instanceof TextView) {
                            ((TextView) mCollectionView.getTag(R.id.product_press_fav_text)).setText("收藏");
                        }
                        if (mCollectionView.getTag(R.id.product_press_shadow_id) instanceof View) {
                            ((View) mCollectionView.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                            mShadowView = null;
                        }
                        mCollectionView = null;
                    }else{
                        // Selected with a favoriteID: sends a delete for that one ID and only
                        // toasts the result, leaving the view as it is.
                        List<String> favList = new ArrayList<String>();
                        favList.add(mMapList.get(inerIndex).favoriteID);
                        CtripFavUtil.sendDeleteFavorite(favList, new CtripProductFavManager.ProductFavCallBack() {

                            @Override
                            public void favoriteCallback(boolean isSuccess, String favID) {
                                if(isSuccess){
                                    Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                } else {
                    // Not selected: sends an add with the city IDs turned into strings by
                    // concatenating with an empty string, then toasts the result.
                    CtripFavUtil.sendAddFavorite(mMapList.get(inerIndex), ""+mCityID, ""+mSaleCityID, new CtripProductFavManager.ProductFavCallBack() {

                        @Override
                        public void favoriteCallback(boolean isSuccess, String favID) {
                            if (isSuccess) {
                                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }else {
                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles a product favorite from its icon, whose plain tag must be the product index as an
     * Integer. A selected icon means the product is already a favorite, so it logs and removes it.
     * An unselected icon logs and adds it. An index outside the product list does nothing, and a
     * view that is not an ImageView shows a failure toast.
     */
    public void clickCollection(final View v){

        if (v instanceof ImageView){
            final  int inerIndex = (Integer) v.getTag();
            if (v.isSelected() && inerIndex<mMapList.size()) {
                HashMap<String, Object> maps=new HashMap<String, Object> ();
                maps.put("PID",mMapList.get(inerIndex).id);
                maps.put("producttype",mMapList.get(inerIndex).sbu);
                maps.put("Index",inerIndex+1);
                maps.put("TABname",mTabString);
                CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_cancelfavorite",maps);

                // No favoriteID means there is nothing to send in a delete request, so the icon,
                // its label and the overlay are reset locally.
                if (StringUtil.emptyOrNull(mMapList.get(inerIndex).favoriteID)) {
                    v.setSelected(false);
                    if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                        ((TextView) v.getTag(R.id.product_press_fav_text)).setText("收藏");
                    }
                    if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                        ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                        mShadowView = null;
                    }
                }else{
                    List<String> favList = new ArrayList<String>();
                    favList.add(mMapList.get(inerIndex).favoriteID);
                    // On success the icon is deselected, its label reset, the overlay hidden and
                    // the icon made non-focusable. On failure only the overlay is hidden before
                    // the toast.
                    CtripFavUtil.sendDeleteFavorite(favList, new CtripProductFavManager.ProductFavCallBack() {

                        @Override
                        public void favoriteCallback(boolean isSuccess, String favID) {
                            if(isSuccess){
                                v.setSelected(false);
                                if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                                    ((TextView) v.getTag(R.id.product_press_fav_text)).setText("收藏");
                                }
                                if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                    ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                    mShadowView = null;
                                }
                                ((ImageView) v).setFocusable(false);
                                Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_LONG).show();

                            }else{
                                if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                    ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                    mShadowView = null;
                                }
                                Toast.makeText(mContext, "取消收藏失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

            } else if(!v.isSelected() && inerIndex<mMapList.size()) {
                HashMap<String, Object> maps=new HashMap<String, Object> ();
                maps.put("TABname",mTabString);
                CtripActionLogUtil.logCode("c_discovery_inspiration_longtouch_favorite",maps);
                // On success the returned favID is stored on the model, so a later cancel can send
                // it in a delete. The icon is then selected, relabelled and made focusable.
                CtripFavUtil.sendAddFavorite(mMapList.get(inerIndex), ""+mCityID, ""+mSaleCityID, new CtripProductFavManager.ProductFavCallBack() {

                    @Override
                    public void favoriteCallback(boolean isSuccess, String favID) {
                        // The bound is checked again inside the callback because the list is held
                        // by reference and may change before the callback runs.
                        if (isSuccess && inerIndex<mMapList.size()) {
                            mMapList.get(inerIndex).favoriteID = favID;
                            v.setSelected(true);
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                mShadowView = null;
                            }
                            if (v.getTag(R.id.product_press_fav_text) instanceof TextView) {
                                ((TextView) v.getTag(R.id.product_press_fav_text)).setText("已收藏");
                            }
                            ((ImageView) v).setFocusable(true);
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                        } else {
                            if (v.getTag(R.id.product_press_shadow_id) instanceof View) {
                                ((View) v.getTag(R.id.product_press_shadow_id)).setVisibility(View.GONE);
                                mShadowView = null;
                            }
                            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        }else {
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The position is treated as 0-based with ten items per page, using integer division.
     * Positions 0–9 give page 1, 10–19 give page 2, and 20 gives page 3.
     */
    public int getPageNumber(int pos){
        return (pos/10)+1;
    }

    /**
     * Child views of a product card, kept as the row tag so rebinding skips findViewById.
     */
    public class ViewHolder1 {
        private LinearLayout productClickView;
        private FrameLayout productImageContainer;
        public ImageView productImageView;
        public TextView productScoreText;
        public TextView productPriceText;
        public TextView productExplosionText;
        public TextView productDescribeText;
        public LinearLayout productPressShadow;
        public View productFavorite;
        public View productDislike;
        public TextView productFavoriteText;
        public LinearLayout recommendReasonLayout;
        public TextView recommendText;
        public ImageView moreBtn;
    }

    /**
     * Label panel views: a text view and a clickable container for each of the four corners (the
     * tl, tr, bl and br ids).
     */
    public class ViewHolder2 {
        public TextView lableText1;
        public TextView lableText2;
        public TextView lableText3;
        public TextView lableText4;
        public LinearLayout lableLinear1;
        public LinearLayout lableLinear2;
        public LinearLayout lableLinear3;
        public LinearLayout lableLinear4;
    }

    /**
     * Text views of the consultation tile, looked up when the row is inflated.
     */
    public class ViewHolder3 {
        public TextView consultText1;
        public TextView consultText2;
        public TextView consultText3;
    }

    /**
     * Makes the overlay visible and slides it up from one own height below into place over 300 ms.
     * It stays visible when the slide ends.
     */
    private void shadowShowAnim(final View view){
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        animation.setRepeatCount(0);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Slides the overlay down by its own height over 150 ms and sets it GONE only when the slide
     * ends, so it remains visible while it moves.
     */
    private void shadowGoneAnim(final View view){

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(150);
        view.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.startNow();
    }



    /**
     * Maps a product's sbu to the find-similar URL. GPKG and GDIY get keyword searches using
     * keyWord and saleCityID, GACT and GTTD get city pages, GSHX a drive search, and GHTL and GRST
     * hotel pages. GCRU and any other sbu give an empty string. Example: GPKG with keyWord k and
     * saleCityID 2 ends in kwd=k&salecity=2&searchtype=tour.
     */
    public String getJumpUrl(HomeDisProductModel productModel){
        String url="";
        if (productModel.sbu.equals("GPKG")) {
            url="ctrip://wireless/tour_vacation_search?hide=1&curtab=64&kwd=" + productModel.keyWord
                    + "&salecity=" + productModel.saleCityID
                    + "&searchtype=tour";
        }else if (productModel.sbu.equals("GDIY")) {
            url="/tour/index.html#freetravel?tab=2&kwd=" + productModel.keyWord
                    + "&salecity=" + productModel.saleCityID
                    + "&searchtype=diy";
        }else if (productModel.sbu.equals("GACT")) {
            url = getPlayUrl(productModel.cityName, productModel.cityID);
        }else if (productModel.sbu.equals("GCRU")) {
            url = "";
        }else if (productModel.sbu.equals("GTTD")) {
            url = getSpotUrl(productModel.cityName, productModel.cityID);
        }else if (productModel.sbu.equals("GSHX")) {
            url = getDriverUrl(productModel.cityName, productModel.districtID);
        }else if (productModel.sbu.equals("GHTL")) {
            url = getHotelUrl(productModel.cityID);
        }else if (productModel.sbu.equals("GRST")) {
            url = getVacationHotel(productModel.cityID);
        }
        return url;
    }

    /**
     * Chooses the domestic or overseas hotel list by comparing the tab title with the
     * domestic-travel tab text. Example: cityID 2 ends the query with c3=2&c9=1.
     */
    private String getHotelUrl(int cityID){
        String hotelUrl;
        if (mTabString.equals("国内出游")){
            hotelUrl = "ctrip://wireless/hotel_inland_list?c3=" + cityID +"&c9=1";
        }else{
            hotelUrl = "ctrip://wireless/hotel_oversea_list?c3=" + cityID +"&c9=1";
        }
        return hotelUrl;
    }

    /**
     * Example: city name X and id 5 give /ticket/index.html#/dest/ct-X-5/s-tickets.
     */
    private String getSpotUrl(String cookieCityName, int gsID){
        return "/ticket/index.html#/dest/ct-" + cookieCityName + "-" + gsID + "/s-tickets";
    }

    /**
     * Uses the same path shape as getSpotUrl under /activity, with the city name repeated as the
     * titlename parameter.
     */
    private String getPlayUrl(String cookieCityName, int gsID){
        return "/activity/index.html#/dest/ct-" + cookieCityName + "-" + gsID+"?titlename="+cookieCityName;
    }

    /**
     * The departure city comes from the cached location, so it is empty when no city is cached.
     * The keyword is the city name, and districtId is the id passed in.
     */
    private String getDriverUrl(String cookieCityName, int spotID){
        return "/zhoumoyou/index.html#drive/search?depart_city_id="+getDepartCityID()+"&keyword="+cookieCityName+"&districtId="+spotID+ "&ignoreKW=1";
    }

    /**
     * Returns the CityID of the first entity in the cached location result. It returns an empty
     * string when there is no cache, the entity list is null or empty, or the first entry is null.
     */
    private String getDepartCityID(){

        String cityID = "";
        CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
        if (cc != null) {
            ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
            if (cityList != null && cityList.size() != 0) {
                CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                if (mCityEntity != null) {
                    cityID = mCityEntity.CityID;
                }
            }
        }
        return cityID;
    }

    /**
     * The path carries only the departure city ID, wrapped in braces: ID 2 gives
     * depart_city_id={2}.
     */
    private String getVacationHotel(int cityID){
        return "/zhoumoyou/index.html#2/hotelgeek-hot.html?depart_city_id={"+getDepartCityID()+"}";
    }
}
