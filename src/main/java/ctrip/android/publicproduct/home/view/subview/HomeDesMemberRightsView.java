/*
 * Shows a member-rights card made of a count, a subtitle and a horizontal row of product icons.
 * setData copies the model's product list into the adapter, shows the list size as the count and
 * refreshes the row. Taps on the card and on any icon reach the same listener, because
 * setOnClickListener keeps a copy that every icon holder calls. The mark-logged flag is only
 * stored here for callers to read and set.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel;
import ctrip.android.publicproduct.home.view.model.HomeDisProductModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: HomeDesMemberRightsView
 * @Package ctrip.android.publicproduct.home.view.subview
 * @Description: 会员权益
 */

public class HomeDesMemberRightsView extends LinearLayout {
    // 收入眼底的总数
    private TextView mCountTv;
    // 会员权益的描述
    private TextView mTextTv;
    private RecyclerView mIconRv;
    private IconAdapter mIconAdapter;
    private OnClickListener mOnClickListener;
    /**
     * Starts false and can only become true; nothing here resets it.
     */
    private boolean mMarkLogged = false;

    public HomeDesMemberRightsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.home_des_member_rights_view, this);
        mCountTv = (TextView) root.findViewById(R.id.member_rights_count_tv);
        mTextTv = (TextView) root.findViewById(R.id.member_rights_text_tv);
        mIconRv = (RecyclerView) root.findViewById(R.id.member_rights_icon_rv);
        // Icons sit in a single left-to-right row that scrolls horizontally.
        mIconRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mIconAdapter = new IconAdapter();
        mIconRv.setAdapter(mIconAdapter);
    }

    public void setData(HomeDesUserRightsModel rightsModel) {
        // rightsModel and its product list must not be null. The count shown is the list size, so
        // 4 products display "4".
        int size = rightsModel.getHomeDisProductModels().size();
        mCountTv.setText(String.valueOf(size));

        // Clearing before adding replaces the icons instead of appending, so repeated setData
        // calls do not duplicate entries.
        mIconAdapter.mProducts.clear();
        mIconAdapter.mProducts.addAll(rightsModel.getHomeDisProductModels());
        mIconAdapter.notifyDataSetChanged();
        mTextTv.setText(rightsModel.getSubTitle());
    }

    public boolean isMarkLogged() {
        return mMarkLogged;
    }

    public void setMarkLogged() {
        mMarkLogged = true;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mOnClickListener = l;
    }

    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconHolder> {
        private List<HomeDisProductModel> mProducts = new ArrayList<>();

        class IconHolder extends RecyclerView.ViewHolder {
            private ImageView mIconIv;

            IconHolder(View itemView) {
                super(itemView);
                mIconIv = (ImageView) itemView.findViewById(R.id.home_des_member_rights_icon_iv);

                // mOnClickListener is read at click time, so a listener set after this holder was
                // created still applies. The tapped icon view is passed on, not the card.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(v);
                        }
                    }
                });
            }
        }
        @Override
        public IconHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new IconHolder(LayoutInflater.from(getContext()).
                    inflate(R.layout.home_des_member_rights_icon_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(IconHolder iconHolder, int i) {
            // Each bind only loads the image, because the holder's click listener needs no
            // per-position data.
            HomeDisProductModel product = mProducts.get(i);
            DisImageLoader.displayImage(product.imageUrl, iconHolder.mIconIv);
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }
    }
}
