/*
 * A horizontal strip of tool entries backed by a RecyclerView. The two-argument constructor
 * inflates the layout, onFinishInflate wires the list with a horizontal layout manager, and
 * initData later stores the city, country, spot and URL values and hands them, with the icon list,
 * to a newly built DiscoverToolAdapter.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.adapter.DiscoverToolAdapter;

import java.util.List;

public class HomeDiscoverToolView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private boolean mPreTravel = true;
    private List<String> mTabIcon;
    private long mCityId;
    private String mCityName;
    private int mCountryId;
    private Context mContext;
    private long mSpotID  = 0;
    private String mBuyingUrl;

    public HomeDiscoverToolView(Context context) {
        super(context);
    }

    public HomeDiscoverToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        LayoutInflater.from(context).inflate(R.layout.home_discover_tools_view, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // mRecyclerView is only bound here, so initData must run after inflation finishes or
        // setAdapter has no list to attach to.
        mRecyclerView = (RecyclerView) findViewById(R.id.home_discover_tool_recyclerview);
        CompatLinearLayoutManager layoutManager =  new CompatLinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false);
        mRecyclerView.setLayoutManager(layoutManager);

    }

    public void initData(List<String> data, long cityID, String cityName, int counryId, boolean isPreTravel, long spotID, String buyingUrl){
        this.mTabIcon = data;
        this.mPreTravel = isPreTravel;
        this.mCityId = cityID;
        this.mCityName = cityName;
        this.mCountryId = counryId;
        this.mSpotID = spotID;
        this.mBuyingUrl = buyingUrl;
        // Each call replaces the adapter outright instead of updating the old one, so the list
        // reflects the latest arguments.
        setAdapter();
    }

    private void setAdapter(){
        DiscoverToolAdapter mToolAdapter = new DiscoverToolAdapter(mContext, mTabIcon,mCityId,mCityName,mCountryId,mPreTravel,mSpotID,mBuyingUrl);
        mRecyclerView.setAdapter(mToolAdapter);
    }
}
