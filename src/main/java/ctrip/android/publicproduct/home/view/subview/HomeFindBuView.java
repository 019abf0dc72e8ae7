/*
 * Shows a tabbed list of discovery products with a "more" button. setData filters the incoming
 * models, builds one tab per surviving model and shows the first model's items. Tab taps reach
 * onTabSelected, which swaps the adapter data only when the tab id changes, then logs the chosen
 * tab. The "more" button is shown only for the "hotel" and "weekend" tabs, and its click opens a
 * page chosen by mCurrentTabId and the city id that setData saved. Tab indexes point straight into
 * mHottestDiscoveries, so the tabs and that list must always be rebuilt together.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.adapter.HomeFindBuProductAdapter;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryItemModel;
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFindBuView extends LinearLayout {
    private HomeFindBuTabLayout mHomeFindBuTabLayout;
    private FixedRecyclerView mBuProductRv;
    private HomeFindBuProductAdapter mHomeFindBuProductAdapter;
    private TextView mMoreProductsTv;
    private String mCurrentTabId;
    private List<HomeDisHottestDiscoveryModel> mHottestDiscoveries = new ArrayList<>();
    private int mCityId;
    /**
     * One-way flag: setMarkLogged sets it to true and nothing in this class resets it.
     */
    private boolean mIsMarkLogged = false;
    public HomeFindBuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public boolean isMarkLogged() {
        return mIsMarkLogged;
    }

    public void setMarkLogged() {
        this.mIsMarkLogged = true;
    }

    private void initView(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_find_bu_view,this);
        mBuProductRv = (FixedRecyclerView) rootView.findViewById(R.id.home_find_bu_products_rv);
        mHomeFindBuProductAdapter = new HomeFindBuProductAdapter();
        mBuProductRv.setAdapter(mHomeFindBuProductAdapter);
        // Vertical scrolling is turned off, so the list never scrolls by itself. Each tab shows at
        // most 20 items after filterData.
        mBuProductRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mMoreProductsTv = (TextView) rootView.findViewById(R.id.home_find_bu_more_bt);
        mHomeFindBuTabLayout = (HomeFindBuTabLayout) rootView.findViewById(R.id.home_find_bu_tab_view);
        mHomeFindBuTabLayout.setOnTabSelectedListener(new HomeFindBuTabLayout.OnTabSelectedListener() {
            @Override
            public void tabSelected(HomeFindBuTabItem view, int index) {
                onTabSelected(index);
            }
        });
        mMoreProductsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Only the "hotel" and "weekend" ids have a target, so a click on any other tab
                 // does nothing. The weekend page gets mCityId, which stays 0 until a setData call
                 // succeeds.
                 if ("hotel".equals(mCurrentTabId)){
                     CtripH5Manager.openUrl(context, "/inn/index.html#/webapp/inn/theme", null);
                     CtripActionLogUtil.logCode("c_discovery_inspiration_hotel_more",null);
                }else if ("weekend".equals(mCurrentTabId)){
                     CtripH5Manager.openUrl(context, "/zhoumoyou/index.html#2/push-product.html?depart_city_id=" + mCityId, null);
                     CtripActionLogUtil.logCode("c_discovery_inspiration_weekend_more",null);
                }
            }
        });
    }


    private void onTabSelected(int index) {
        // The tab layout was filled with one item per entry of mHottestDiscoveries, in the same
        // order, so index maps directly into that list.
        String tabId =  mHottestDiscoveries.get(index).getTabId();
        // A null tab id always passes this test, so each tap on such a tab reloads the adapter and
        // logs again. A non-null id equal to the current one is ignored.
        if (tabId == null || !tabId.equals(mCurrentTabId)){
            mCurrentTabId = tabId;
            if ("hotel".equals(mCurrentTabId) || "weekend".equals(mCurrentTabId)){
                mMoreProductsTv.setText(String.format("进入%s",mHottestDiscoveries.get(index).getTabName()));
                mMoreProductsTv.setVisibility(VISIBLE);
            }else{
                mMoreProductsTv.setVisibility(GONE);
            }

            // The flag passed to the adapter is true only for the "hot" tab id.
            mHomeFindBuProductAdapter.setData(mHottestDiscoveries.get(index),"hot".equals(mCurrentTabId));
            mHomeFindBuProductAdapter.notifyDataSetChanged();

            Map<String, Object> map = new HashMap<>();
            map.put("tab", mCurrentTabId);
            CtripActionLogUtil.logCode("c_discovery_inspiration_albumlist_tab", map);
        }
    }

    public void setData(List<HomeDisHottestDiscoveryModel> hottestDiscoveries, int cityId) {
        // On null or empty input the whole view is hidden, and mHottestDiscoveries and the tabs
        // are left as they were.
        if (hottestDiscoveries == null || hottestDiscoveries.isEmpty()){
            setVisibility(GONE);
        }else{
            // filterData rebuilds mHottestDiscoveries in place, so the list can end up empty even
            // when the input was not.
            filterData(hottestDiscoveries);
            if (mHottestDiscoveries != null && ! mHottestDiscoveries.isEmpty()){
                setVisibility(VISIBLE);
                mHomeFindBuTabLayout.clear();
                int length = mHottestDiscoveries.size();
                for(int i = 0; i < length ; i++){
                    HomeFindBuTabItem item = new HomeFindBuTabItem(getContext());
                    item.setTitle(mHottestDiscoveries.get(i).getTabName());
                    mHomeFindBuTabLayout.addItem(item,i);
                }
                // The first tab's data always gets the flag true, whatever its id. onTabSelected
                // passes true only for "hot".
                mHomeFindBuProductAdapter.setData(mHottestDiscoveries.get(0),true);
                mHomeFindBuProductAdapter.notifyDataSetChanged();
                // Because this sets mCurrentTabId, a later tap on the first tab (if its id is
                // non-null) is skipped by onTabSelected.
                mCurrentTabId = mHottestDiscoveries.get(0).getTabId();
                if ("hotel".equals(mCurrentTabId) || "weekend".equals(mCurrentTabId)){
                    mMoreProductsTv.setText(String.format("进入%s",mHottestDiscoveries.get(0).getTabName()));
                    mMoreProductsTv.setVisibility(VISIBLE);
                }else{
                    mMoreProductsTv.setVisibility(GONE);
                }
                // The city id is stored only on this path. The weekend "more" link reads it.
                mCityId = cityId;
            }else{
                setVisibility(GONE);
            }
        }

    }


    private void filterData(List<HomeDisHottestDiscoveryModel> hottestDiscoveries){
        // Clearing first means the list holds only this call's result. setItems below also changes
        // the caller's model objects.
        mHottestDiscoveries.clear();
       for (HomeDisHottestDiscoveryModel model : hottestDiscoveries){
           List<HomeDisHottestDiscoveryItemModel> newItems = new ArrayList<>();
           for (HomeDisHottestDiscoveryItemModel item : model.getItems()){
               // An item is kept only when both its URL and its title are non-empty.
               if (!TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getTitle())){
                   newItems.add(item);
               }
           }

           if (!newItems.isEmpty()){
               // Example: a model with 25 valid items keeps the first 20 through subList(0,20). A
               // model with no valid items is dropped, so no empty tab is built for it.
               if (newItems.size() > 20){
                   model.setItems(newItems.subList(0,20));
               }else{
                   model.setItems(newItems);
               }
               mHottestDiscoveries.add(model);
           }

       }
    }

}
