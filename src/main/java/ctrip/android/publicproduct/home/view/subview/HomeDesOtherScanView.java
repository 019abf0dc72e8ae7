/*
 * Shows a horizontal, swipeable row of related destinations under a "people who viewed this city
 * also viewed" title, and hides the row when fewer than three items are given. The constructor
 * sizes each item from the screen width, takes the footer height from dimension resources and
 * attaches a horizontal LinearLayoutManager. initView must then be called with the list. It stores
 * the list in mProducts, which the adapter reads for count, binding and clicks, and which the
 * scroll listener and logTrace read for exposure logging. Tapping an item logs a click code and
 * starts HomeDesDetailActivity with that item's identifiers as extras.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.android.publicproduct.home.view.model.HomeDesColProductModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Discovery目的地详情页-看了这里的人还看了控件
 */
public class HomeDesOtherScanView extends LinearLayout {

    private final String TAG = HomeDesOtherScanView.class.getSimpleName();
    private Context mContext;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private HomeDesOtherScanAdapter mAdapter;
    private TextView mScanTitle;

    //RecyclerView Item 的宽高
    private final float mImageRatio=180f/316;
    /**
     * Pixel width of one item; the adapter uses it for the item root width and for the image
     * scale.
     */
    private int mProductWidth=0;
    /**
     * Derived in initView from mProductWidth and mProductFooter, then applied as the
     * RecyclerView's fixed height.
     */
    private int mRecyclerViewHeight=0;
    private int mProductFooter=0;
    /**
     * Highest last-visible position already handled by the scroll listener; 0 means not seeded, so
     * the first onScrolled call records the current last item without logging it.
     */
    private int flag = 0;//上次滑到的位置

    private LinearLayoutManager linearLayoutManager = null;//水平滑到控制类
    /**
     * Starts as an empty list so getItemCount and logTrace work before initView; initView replaces
     * the reference with the caller's list.
     */
    private ArrayList<HomeDesColProductModel> mProducts = new ArrayList<HomeDesColProductModel>();

    public HomeDesOtherScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_des_other_scan_view, this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.other_scan_recyclerview);
        mScanTitle = (TextView) mRootView.findViewById(R.id.other_scan_title);
        //根据屏幕宽度确定每个itemView的宽度
        mProductWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(),76)) / 2;
        //根据底部的文字计算RecycleView的高度
        mProductFooter=mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_normal_item_text_height)+mContext.getResources().getDimensionPixelSize(R.dimen.home_discovery_separator_height);

        mRecyclerView.addItemDecoration(new HomeDesDetailHorizontalItemDecoration(mContext, 9));

        // Kept in a field because the scroll listener asks it for the last visible position.
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setFocusable(false);
    }

    public void initView(ArrayList<HomeDesColProductModel> products,String cityName){
        if (products == null || products.size() <= 2){//推荐数不足3个，不显示
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            mProducts = products;
            // Multiplying before dividing keeps the ratio in integer math; 180 / 316 alone would
            // be 0. Example: 426 * 180 / 316 = 242 (242.65 truncated), plus the footer height.
            mRecyclerViewHeight=mProductWidth*180/316+mProductFooter;
            mScanTitle.setText("看了"+cityName+"的人还看了");
            // A fresh adapter on each call makes the RecyclerView rebind against the newly stored
            // list.
            mAdapter = new HomeDesOtherScanAdapter();
            mRecyclerView.setAdapter(mAdapter);
            if (mRecyclerViewHeight!=0){
                // The cast requires the RecyclerView's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
                layoutParams.height=mRecyclerViewHeight;
                mRecyclerView.setLayoutParams(layoutParams);
            }
        }

        // Installed on every initView call, including when the view is hidden, and it replaces any
        // listener set by an earlier call.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                if (flag == 0) {
                    flag = lastItem;
                }
                // Example: the first scroll sees last item 2 and seeds flag = 2. Scrolling right
                // to reveal item 3 logs item 3 and sets flag = 3. Scrolling back and forth to item
                // 3 again logs nothing, so each position is logged once per view.
                if (lastItem > flag && dx > 0) {// 右滑替换原有位置
                    flag = lastItem;
                    // flag indexes the same list the adapter binds, so the logged item is the one
                    // just revealed.
                    final HomeDesColProductModel productModel = mProducts.get(flag);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("reason", productModel.getRecID());
                    map.put("DID", productModel.getCityID());
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_relativedes_show", map);
                }
            }
        });
    }

    /**
     * 手动记录打底落地页中app里页面曝光的推荐位
     */
    public void logTrace(){
        synchronized (mProducts) {
            // Logs only when there are at least three items, and then exactly indices 0 to 2,
            // under the same event name and keys the scroll listener uses.
            if (mProducts != null && mProducts.size() > 0 && mProducts.size() >= 3) {//曝光落地页中展现的前三个位置
                for (int i = 0; i < 3; i++) {
                    final HomeDesColProductModel productModel = mProducts.get(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("reason", productModel.getRecID());
                    map.put("DID", productModel.getCityID());
                    CtripActionLogUtil.logTrace("o_discovery_inspiration_destination_relativedes_show", map);
                }
            }
        }
    }

    /**
     * Inner class, so it reads the outer view's mProducts, mProductWidth and mContext directly.
     */
    public class HomeDesOtherScanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(mContext)
                    .inflate(R.layout.home_des_other_scan_view_item, parent, false);
            // The image uses the same 180/316 ratio as mRecyclerViewHeight, so the row height
            // matches the image plus the footer text.
            ViewHolder holder = new ViewHolder(rootView);
            //按item宽度等比缩放图片
            HomeViewUtil.scaleView(holder.image, mProductWidth, 180f / 316);
            // Inflating with the parent but without attaching gives the root layout params, which
            // is why they can be changed here.
            rootView.getLayoutParams().width=mProductWidth;
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder=(ViewHolder)holder;
            final HomeDesColProductModel productModel=mProducts.get(position);

            DisImageLoader.displayImage(productModel.getImageUrl(),viewHolder.image);

            if (viewHolder==null||productModel==null){
                return;
            }

            viewHolder.cityName.setText(""+productModel.getCityName());
            ((ViewHolder) holder).reason.setText(""+productModel.getCitySlogan());
            ((ViewHolder) holder).rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击推荐位埋点
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("reason", productModel.getRecID());
                    map.put("DID", productModel.getCityID());
                    CtripActionLogUtil.logCode("c_discovery_inspiration_destination_relativedes", map);

                    // The extras carry sub-album, city, country, province and recommendation
                    // identifiers of the tapped item.
                    Intent mDesDetailIntent = new Intent(mContext, HomeDesDetailActivity.class);
                    mDesDetailIntent.putExtra("subAlbumID", productModel.getDiscSubAlbumID());
                    mDesDetailIntent.putExtra("desCityID", productModel.getCityID());
                    mDesDetailIntent.putExtra("desCityName", productModel.getCityName());
                    mDesDetailIntent.putExtra("countryID", productModel.getCountryID());
                    mDesDetailIntent.putExtra("countryName", productModel.getCountryName());
                    mDesDetailIntent.putExtra("provinceName", productModel.getProvinceName());
                    mDesDetailIntent.putExtra("recID", productModel.getRecID());
                    mContext.startActivity(mDesDetailIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }


        /**
         * Caches the four child views looked up by id in the item layout, so binding needs no
         * further lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView cityName;
            TextView reason;
            ImageView image;
            View rootLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                rootLayout=itemView.findViewById(R.id.product_click_layout);
                image=(ImageView) itemView.findViewById(R.id.product_image);
                cityName=(TextView) itemView.findViewById(R.id.product_cityname);
                reason=(TextView) itemView.findViewById(R.id.product_reason);
            }
        }
    }
}
