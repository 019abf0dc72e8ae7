/*
 * Supplies square ranking cards to a RecyclerView from a list of HomeRankingModel.
 * onCreateViewHolder inflates a card sized to the width given at construction. onBindViewHolder
 * writes the image and two titles for its position and sets a click handler that logs the tap and
 * opens the item's link. The list is read by reference on every call, and a null list counts as
 * empty.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.service.clientinfo.ClientID;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 榜单Adapter
 *
 */
public class HomeRankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private int mProductWidth;
    private ArrayList<HomeRankingModel> mBills;


    /**
     * rankingWidth is in pixels, since it is written straight into the card's layout params.
     */
    public HomeRankingAdapter(Context context, ArrayList<HomeRankingModel> bills, int rankingWidth) {
        mContext = context;
        mBills = bills;
        mProductWidth = rankingWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_ranking_item_v2, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);

        view.setTag(viewHolder);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height gets the same value as width, so each card is square, e.g. 300 gives 300 by 300.
        layoutParams.width = mProductWidth;
        layoutParams.height = mProductWidth;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder != null) {
            // Image and titles are bound here, per position, so a reused holder shows its own item.
            if (mBills != null && mBills.size() > i) {
                DisImageLoader.displayImage(mBills.get(i).ImageUrl, ((ViewHolder)viewHolder).rankingImg);
                ((ViewHolder)viewHolder).rankingTitle.setText(mBills.get(i).MainTitle);
                ((ViewHolder)viewHolder).rankingContent.setText(mBills.get(i).SubTitle);
            }
            // The listener is replaced on every bind and captures position i, so a reused holder
            // opens the item it currently shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size is checked again at click time because the list may have changed
                    // since the row was bound.
                    if (mBills != null && i < mBills.size()) {
                        // The log parameters add the user and client ids to the city, the address
                        // and the item's business type.
                        HashMap<String, Object> logParam = new HashMap<>();
                        logParam.put("uid", User.getUserID());
                        logParam.put("clientid", ClientID.getClientID());
                        logParam.put("CityID", HomeIndexUtil.getCurrentCityID());
                        logParam.put("CityName", HomeIndexUtil.getCurrentCityName());
                        logParam.put("location", HomeIndexUtil.getCurrentAddress());
                        logParam.put("chooseBU", mBills.get(i).Bu);
                        CtripActionLogUtil.logCode("c_ranking_pro_click", logParam);
                        CtripH5Manager.openUrl(mContext, mBills.get(i).LinkUrl, null);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBills != null ? mBills.size() : 0;
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rankingImg;
        TextView rankingTitle;
        TextView rankingContent;

        public ViewHolder(View view) {
            super(view);
            rankingImg = (ImageView) view.findViewById(R.id.ranking_image);
            rankingTitle = (TextView) view.findViewById(R.id.ranking_text_title);
            rankingContent = (TextView) view.findViewById(R.id.ranking_text_content);
        }
    }
}
