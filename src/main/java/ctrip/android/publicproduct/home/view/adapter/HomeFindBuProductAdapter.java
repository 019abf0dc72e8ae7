/*
 * RecyclerView adapter that shows discovery items in one of three row layouts, picked by each
 * item's type id: "lxzb" rows use the live layout, "travel" rows use the top layout, and every
 * other id uses the normal layout. setData replaces the item list and stores the tab id and the
 * hot flag. onCreateViewHolder inflates the holder for the view type, and onBindViewHolder passes
 * it to a bind method that fills the texts, switches the subtitle and price sections, loads the
 * cover and sets a click listener that opens the item URL and logs the type and tab. setData never
 * notifies the RecyclerView, so the caller has to signal the change afterwards.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryItemModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeFindBuProductAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; each must
     * stay distinct from the others.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_TOP = 2;

    /**
     * Starts true and only decides whether top rows show their "No." rank label.
     */
    private boolean mIsHot = true;
    /**
     * Tab id copied from the model in setData and sent as "tab" with every click log; it is null
     * until setData runs.
     */
    private String tabId;

    /**
     * The adapter's own list: setData copies the model's items into it, so later additions or
     * removals in the model's list do not change the rows.
     */
    private List<HomeDisHottestDiscoveryItemModel> mItems = new ArrayList();

    /**
     * format reads the item's update time in the "yyyy-MM-dd HH:mm:ss" shape, and format1 writes
     * it back as "MM-dd HH:mm", dropping year and seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);

    /**
     * Clearing first makes the new model replace the old rows instead of adding to them;
     * model.getItems() must not be null, because ArrayList.addAll throws on a null collection.
     */
    public void setData(HomeDisHottestDiscoveryModel model, boolean isHot) {
        mItems.clear();
        mItems.addAll(model.getItems());
        this.tabId = model.getTabId();
        this.mIsHot = isHot;
    }

    /**
     * Any view type other than the three constants throws, so a new row kind needs a constant, a
     * layout, a holder class and a bind branch together.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == TYPE_NORMAL) {
            holder = new NormalHolder(inflater.inflate(R.layout.home_find_bu_normal_list_item, viewGroup, false));
        } else if (viewType == TYPE_LIVE) {
            holder = new LiveHolder(inflater.inflate(R.layout.home_find_bu_live_list_item, viewGroup, false));
        } else if (viewType == TYPE_TOP) {
            holder = new TopHolder(inflater.inflate(R.layout.home_find_bu_top_list_item, viewGroup, false));
        } else {
            throw new IllegalStateException("view type unknown:" + viewType);
        }
        return holder;
    }

    /**
     * Dispatch is by holder class, not by position, which only works because onCreateViewHolder
     * builds exactly one holder class per view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            bindNormalView((NormalHolder) holder, position);
        } else if (holder instanceof LiveHolder) {
            bindLiveView((LiveHolder) holder, position);
        } else if (holder instanceof TopHolder) {
            bindTopView((TopHolder) holder, position);
        } else {
            throw new IllegalStateException("view type unknown");
        }
    }

    /**
     * Holders are recycled, so the subtitle, price and index views are hidden first and then shown
     * only as this item needs; otherwise a previous row's sections would stay visible.
     */
    private void bindTopView(TopHolder holder, int position) {
        final HomeDisHottestDiscoveryItemModel item = mItems.get(position);

        holder.mSubTitleTv.setVisibility(View.GONE);
        holder.mPriceLl.setVisibility(View.GONE);
        holder.mIndexTv.setVisibility(View.GONE);
        // A subtitle takes priority: the price block appears only when there is no subtitle and
        // the product name is non-empty.
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            holder.mSubTitleTv.setVisibility(View.VISIBLE);
            holder.mSubTitleTv.setText(item.getSubTitle());
        } else {
            if (!TextUtils.isEmpty(item.getProductName())) {
                holder.mPriceLl.setVisibility(View.VISIBLE);
                holder.mPriceTv.setText(getPrice((int) item.getProductPrice()));
                holder.mDestTv.setText(item.getProductName());
                if (!mIsHot) {
                    holder.mIndexTv.setVisibility(View.GONE);
                } else {
                    holder.mIndexTv.setVisibility(View.VISIBLE);
                    // The "No." label is derived from the position, so rebinding a row keeps its
                    // number; only top rows with a product name and no subtitle consume a number.
                    holder.mIndexTv.setText(String.format("No.%s", getTopIndex(position)));
                }
            }
        }

        holder.mTitleTv.setText(item.getTitle());

        holder.mTypeTv.setText(item.getTypeName());

        // getUpdateTime yields an empty string for a missing, unparsable or pre-epoch time, so the
        // time view is then blank, not hidden.
        final String time = getUpdateTime(item.getUpdateTime());
        holder.mTimeTv.setText(time);

        // A new listener is set on each bind and replaces the old one, so a clicked recycled row
        // always opens the URL of the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(v.getContext(), item.getUrl(), null);
                Map<String, Object> map = new HashMap<>();
                map.put("albumtype", item.getTypeId());
                map.put("tab", tabId);
                CtripActionLogUtil.logCode("c_discovery_inspiration_albumlist", map);
            }
        });
        // The cover is requested on every bind so a recycled view gets the new item's image.
        DisImageLoader.displayImage(item.getImageUrl(), holder.mCoverIv);
    }

    /**
     * Same subtitle-over-product rule as the other rows, but the live layout toggles a subtitle
     * container, and its price block shows only the product name, with no price text.
     */
    private void bindLiveView(final LiveHolder holder, int position) {
        final HomeDisHottestDiscoveryItemModel item = mItems.get(position);
        holder.mSubTitleLl.setVisibility(View.GONE);
        holder.mPriceLl.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            holder.mSubTitleLl.setVisibility(View.VISIBLE);
            holder.mSubTitleTv.setText(item.getSubTitle());
        } else {
            if (!TextUtils.isEmpty(item.getProductName())) {
                holder.mPriceLl.setVisibility(View.VISIBLE);
                holder.mDestTv.setText(item.getProductName());
            }
        }

        holder.mTitleTv.setText(item.getTitle());

        holder.mTypeTv.setText(item.getTypeName());

        // Only the exact string "0" hides the viewer count; any other value, including null or
        // empty, is inserted into the "%s人在看" text as it stands.
        String visitNum = item.getVisitNum();
        if ("0".equals(visitNum)) {
            holder.mTimeTv.setVisibility(View.GONE);
        } else {
            holder.mTimeTv.setVisibility(View.VISIBLE);
            holder.mTimeTv.setText(String.format("%s人在看", item.getVisitNum()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(v.getContext(), item.getUrl(), null);
                Map<String, Object> map = new HashMap<>();
                map.put("albumtype", item.getTypeId());
                map.put("tab", tabId);
                CtripActionLogUtil.logCode("c_discovery_inspiration_albumlist", map);
            }
        });
        DisImageLoader.displayImage(item.getImageUrl(), holder.mCoverIv);
    }

    /**
     * Follows the same steps as bindTopView but has no rank label, so mIsHot plays no part here.
     */
    private void bindNormalView(final NormalHolder holder, final int position) {
        final HomeDisHottestDiscoveryItemModel item = mItems.get(position);
        holder.mSubTitleTv.setVisibility(View.GONE);
        holder.mPriceLl.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            holder.mSubTitleTv.setVisibility(View.VISIBLE);
            holder.mSubTitleTv.setText(item.getSubTitle());
        } else {
            if (!TextUtils.isEmpty(item.getProductName())) {
                holder.mPriceLl.setVisibility(View.VISIBLE);
                holder.mDestTv.setText(item.getProductName());
                holder.mPriceTv.setText(getPrice((int) item.getProductPrice()));
            }
        }

        holder.mTitleTv.setText(item.getTitle());

        holder.mTypeTv.setText(item.getTypeName());

        final String time = getUpdateTime(item.getUpdateTime());
        holder.mTimeTv.setText(time);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripH5Manager.openUrl(v.getContext(), item.getUrl(), null);
                Map<String, Object> map = new HashMap<>();
                map.put("albumtype", item.getTypeId());
                map.put("tab", tabId);
                CtripActionLogUtil.logCode("c_discovery_inspiration_albumlist", map);
            }
        });
        DisImageLoader.displayImage(item.getImageUrl(), holder.mCoverIv);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Type ids are compared case-sensitively, and a null or unknown id falls through to the normal
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        final HomeDisHottestDiscoveryItemModel item = mItems.get(position);
        String typeId = item.getTypeId();
        if ("lxzb".equals(typeId)) {
            return TYPE_LIVE;
        } else if ("travel".equals(typeId)) {
            return TYPE_TOP;
        }

        return TYPE_NORMAL;
    }

    /**
     * Prices above zero get a currency prefix, for example 120 becomes "￥120"; zero or a negative
     * price shows the "实时计价" text instead.
     */
    private String getPrice(int price) {
        return price > 0 ? String.format("￥%s", price) : "实时计价";
    }

    /**
     * Counts the earlier rows that would themselves get a rank: "travel" rows with an empty
     * subtitle and a non-empty product name. Example: rows 0 (travel, product), 1 (normal), 2
     * (travel, subtitle), 3 (travel, product) give row 3 the rank 2. It walks from the start on
     * each call, so its cost grows with position.
     */
    private int getTopIndex(int position) {
        int index = 1;
        for (int i = 0; i < position; i++) {
            HomeDisHottestDiscoveryItemModel other = mItems.get(i);
            if ("travel".equals(other.getTypeId()) && TextUtils.isEmpty(other.getSubTitle())
                    && !TextUtils.isEmpty(other.getProductName())) {
                index++;
            }
        }
        return index;
    }

    /**
     * Null or empty input returns at once. A parse failure is printed and leaves the empty
     * default, and a time before the epoch (negative millis) is also blanked, so callers always
     * get a non-null string.
     */
    private String getUpdateTime(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        String time = "";
        try {
            final Date date = format.parse(updateTime);
            final long millis = date.getTime();
            if (millis < 0) {
                time = "";
            } else {
                time = format1.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Looks up the top row's views once at creation so binding does not search the tree each time;
     * it is the only holder with a rank view.
     */
    private static class TopHolder extends RecyclerView.ViewHolder {
        ImageView mCoverIv;
        TextView mTitleTv;
        TextView mSubTitleTv;
        TextView mTypeTv;
        TextView mTimeTv;
        TextView mIndexTv;
        TextView mPriceTv;
        TextView mDestTv;
        LinearLayout mPriceLl;

        TopHolder(View itemView) {
            super(itemView);
            mCoverIv = (ImageView) itemView.findViewById(R.id.home_find_bu_product_cover_iv);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_title_tv);
            mSubTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_subtitle_tv);
            mTypeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_type_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_time_tv);
            mIndexTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_index_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_price_tv);
            mDestTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_dest_tv);
            mPriceLl = (LinearLayout) itemView.findViewById(R.id.home_find_bu_product_price_ll);
        }
    }

    /**
     * Unlike the other holders it keeps the subtitle container as well as its text, and it has no
     * price text view.
     */
    private static class LiveHolder extends RecyclerView.ViewHolder {
        ImageView mCoverIv;
        TextView mTitleTv;
        TextView mSubTitleTv;
        TextView mTypeTv;
        TextView mTimeTv;
        TextView mDestTv;
        LinearLayout mPriceLl;
        LinearLayout mSubTitleLl;

        LiveHolder(View itemView) {
            super(itemView);
            mCoverIv = (ImageView) itemView.findViewById(R.id.home_find_bu_product_cover_iv);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_title_tv);
            mSubTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_subtitle_tv);
            mTypeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_type_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_time_tv);
            mDestTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_dest_tv);
            mPriceLl = (LinearLayout) itemView.findViewById(R.id.home_find_bu_product_price_ll);
            mSubTitleLl = (LinearLayout) itemView.findViewById(R.id.home_find_bu_product_subtitle_ll);
        }
    }

    /**
     * Holds the normal row's views, found once by the same ids the other layouts share, but with
     * no rank view and no subtitle container.
     */
    private static class NormalHolder extends RecyclerView.ViewHolder {
        ImageView mCoverIv;
        TextView mTitleTv;
        TextView mSubTitleTv;
        TextView mTypeTv;
        TextView mTimeTv;
        TextView mPriceTv;
        TextView mDestTv;
        LinearLayout mPriceLl;

        NormalHolder(View itemView) {
            super(itemView);
            mCoverIv = (ImageView) itemView.findViewById(R.id.home_find_bu_product_cover_iv);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_title_tv);
            mSubTitleTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_subtitle_tv);
            mTypeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_type_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_time_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_price_tv);
            mDestTv = (TextView) itemView.findViewById(R.id.home_find_bu_product_dest_tv);
            mPriceLl = (LinearLayout) itemView.findViewById(R.id.home_find_bu_product_price_ll);
        }
    }
}
