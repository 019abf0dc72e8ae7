/*
 * Shows up to two price-reduced products in a grid, with a "more" link that opens the favorites H5
 * page sorted by price cut. initView stores the product list and the logging scene, then installs
 * a new adapter. That adapter inflates a fresh row for each position and wires a click that logs
 * and opens the product's URL. markProductsShow logs one exposure trace for every stored product.
 * MaskLog is only stored and returned in this class.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisReductionModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @功能: 发现首页 - 低价优惠View
 */
public class HomeDisReductionView extends LinearLayout {
    private LinearLayout mProductsTitle;
    private HomeDiscoverGridView mGridView;
    private ArrayList<HomeDisReductionModel> mProducts;
    private HomeDisReductionAdapter mReductionAdapter;
    private View mRootView;
    private Context mContext;
    private String mStatus;// 埋点
    private boolean MaskLog = false;// 是否处理曝光

    /**
     * The only constructor, so the view must be created with attributes, as when inflated from
     * XML. It inflates the layout and looks up the grid, the title and the "more" link.
     */
    public HomeDisReductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.home_dis_reduction_view, this);
        this.mGridView = (HomeDiscoverGridView) mRootView.findViewById(R.id.home_reduction_grid);
        this.mProductsTitle = (LinearLayout) mRootView.findViewById(R.id.home_reduction_title);
        // The field is declared further down the class.
        this.mReductionMore = (TextView) mRootView.findViewById(R.id.home_reduction_more);
    }

    public boolean isMaskLog() {
        return MaskLog;
    }

    public void setMaskLog(boolean maskLog) {
        MaskLog = maskLog;
    }

    /**
     * 初始化view
     * 
     * @param products
     */
    public void initView(ArrayList<HomeDisReductionModel> products, HashMap<String, Object> extendInfos) {
        if (products == null || products.size() <= 0) {
            setVisibility(GONE);
        } else {
            // The scene is kept for every log in this view. If the key is absent, the earlier
            // mStatus stays. A non-String value would throw ClassCastException on the cast.
            if (extendInfos != null && extendInfos.containsKey("scene")) {
                mStatus = (String) extendInfos.get("scene");
            }

            mReductionMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("scene", mStatus);
                    CtripActionLogUtil.logCode("c_discovery_inspiration_favorite_more", map);

                    String targetURI = "favorite/index.html?sortby=range_pricereduce";
                    // Flag 2 is Base64.NO_WRAP, which keeps the encoded path on one line inside
                    // the query string.
                    String UrlData = Base64.encodeToString(targetURI.getBytes(), 2);
                    String url = "ctrip://wireless/h5?" + "url=" + UrlData + "&type=1";
                    CtripH5Manager.openUrl(getContext(), url, null);
                }
            });
            setVisibility(VISIBLE);
            // mProducts must be set before the adapter is installed, since getCount and getView
            // read it.
            this.mProducts = products;
            mReductionAdapter = new HomeDisReductionAdapter();
            mGridView.setAdapter(mReductionAdapter);
        }
    }

    private TextView mReductionMore;

    /**
     * Logs one trace per stored product, including those beyond the two the grid shows. For
     * example, 4 products give 4 traces with indexes 1 to 4, all with the current mStatus.
     */
    public void markProductsShow() {
        if (mProducts == null || mProducts.size() <= 0)
            return;
        for (int i = 0; i < mProducts.size(); i++) {
            HomeDisReductionModel product = mProducts.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("PID", product.getProductID());
            map.put("producttype", product.getBizType());
            map.put("scene", mStatus);
            map.put("index", i + 1);
            CtripActionLogUtil.logTrace("o_discovery_inspiration_favorite_show", map);
        }
    }

    private void setUpProductData(final int i, ViewHolder holder, final HomeDisReductionModel productModel) {

        // Only the first row hides its divider, so a divider sits between rows and not above the
        // first.
        if (i == 0) {
            holder.divider.setVisibility(GONE);
        } else {
            holder.divider.setVisibility(VISIBLE);
        }

        DisImageLoader.displayImage(productModel.getImageUrl(), holder.image);
        holder.title.setText(productModel.getProductName());
        holder.rating.setText(productModel.getShowText());
        // The price is prefixed with the yuan sign.
        holder.price.setText("￥" + productModel.getCurrentPrice());

        // A price cut below 5 is hidden with INVISIBLE, which keeps the row's space. For example,
        // 3 shows nothing and 12 shows "已降价￥12".
        if (productModel.getPriceDiff() < 5) {
            holder.priceDiff.setVisibility(INVISIBLE);
        } else {
            holder.priceDiff.setVisibility(VISIBLE);
            holder.priceDiff.setText("已降价" + "￥" + productModel.getPriceDiff());
        }
    }

    /**
     * Holds the views of one row. It is filled anew for each row in getView.
     */
    private static class ViewHolder {
        RelativeLayout rootLayout;
        View divider;
        ImageView image;
        TextView title;
        TextView rating;
        TextView price;
        TextView priceDiff;
    }

    private class HomeDisReductionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most two products: 5 products give 2 cells and 1 product gives 1.
            return Math.min(mProducts.size(), 2);
        }

        @Override
        public Object getItem(final int i) {
            return mProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            final HomeDisReductionModel productModel = mProducts.get(i);
            final ViewHolder holder = new ViewHolder();
            View mConvertView = LayoutInflater.from(getContext()).inflate(R.layout.home_dis_reduction_item, parent, false);
            holder.rootLayout = (RelativeLayout) mConvertView.findViewById(R.id.dis_reduction_layout);
            holder.divider = mConvertView.findViewById(R.id.dis_reduction_divider);
            holder.image = (ImageView) mConvertView.findViewById(R.id.dis_reduction_image);
            holder.title = (TextView) mConvertView.findViewById(R.id.dis_reduction_title);
            holder.rating = (TextView) mConvertView.findViewById(R.id.dis_reduction_star);
            holder.price = (TextView) mConvertView.findViewById(R.id.dis_reduction_price);
            holder.priceDiff = (TextView) mConvertView.findViewById(R.id.dis_reduction_sale);
            setUpProductData(i, holder, productModel);
            mConvertView.setTag(holder);
            // 设置每项的点击监听
            mConvertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 页面埋点
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("PID", productModel.getProductID());
                    map.put("producttype", productModel.getBizType());
                    map.put("scene", mStatus);
                    // Logged 1-based, matching the trace index in markProductsShow.
                    map.put("index", i + 1);
                    CtripActionLogUtil.logCode("c_discovery_inspiration_favorite", map);
                    CtripH5Manager.openUrl(getContext(), productModel.getUrl(), null);
                }
            });
            return mConvertView;
        }
    }

}
