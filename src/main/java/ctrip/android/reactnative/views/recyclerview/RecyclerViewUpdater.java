/*
 * Holds one list's prop values, kept in the list's default view tag and created the first time
 * getViewUpdater sees an empty tag. Each setter records its value in a public field and, when the
 * list already has an adapter, pushes it into the wrapped CRNRecyclerAdapter or the wrapper and
 * refreshes the list. Without an adapter the fields are only recorded, and
 * RecyclerViewManager.setRowModule reads them back to configure the adapter it creates. The row
 * and section height maps also need a data source before they are applied.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerViewAdapter;
import ctrip.android.reactnative.views.recyclerview.xrecycler.view.LoadingFooter;
import ctrip.foundation.util.StringUtil;

public class RecyclerViewUpdater {
    /**
     * Row height used until a rowHeight prop is set.
     */
    public float itemHeight = 100;
    public float sectionHeight = 0;
    /**
     * An empty name means no section header view is applied.
     */
    public String sectionHeaderModuleName = "";
    public ReadableMap itemHeights;
    public ReadableMap sectionHeights;
    public ReadableArray alphabetList;
    public boolean enableLoadMore;
    public boolean enablePullToRefresh;
    public DataSource dataSource;
    public View.OnClickListener onClickListener;
    public float headerViewHeight = 50;
    public String headerViewModule;
    public LoadingFooter footerView;
    public View headerView;


    public static RecyclerViewUpdater getViewUpdater(LRecyclerView list) {
        // Creates and attaches the updater lazily; the cast below assumes the default tag holds
        // either nothing or an updater.
        if (list.getTag() == null) {
            RecyclerViewUpdater updater = new RecyclerViewUpdater();
            list.setTag(updater);
        }

        return (RecyclerViewUpdater) list.getTag();
    }

    public void setItemHeight(LRecyclerView list,float itemHeight){
        this.itemHeight=itemHeight;
        if(list.getAdapter()!=null){
            // The wrapper must enclose a CRNRecyclerAdapter, as setRowModule builds it.
            CRNRecyclerAdapter adapter= (CRNRecyclerAdapter)((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            adapter.setItemHeight(itemHeight);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setItemHeights(LRecyclerView list,ReadableMap itemHeights){
        this.itemHeights=itemHeights;
        // Without both a data source and an adapter the map is only recorded.
        if(dataSource!=null&&list.getAdapter()!=null){
            dataSource.setItemHeights(itemHeights);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setSectionHeights(LRecyclerView list,ReadableMap sectionHeights){
        this.sectionHeights=sectionHeights;
        if(dataSource!=null&&list.getAdapter()!=null){
            dataSource.setSectionHeights(sectionHeights);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setSectionHeight(LRecyclerView list,float sectionHeight){
        // -1 means "keep the current height": with sectionHeight 40, a call with -1 keeps 40 and
        // still reapplies the header.
        if(sectionHeight!=-1){
            this.sectionHeight=sectionHeight;
        }
        if (list.getAdapter() != null) {
            // The height is recorded, but the adapter is left alone until a module name is known.
            if (StringUtil.isEmpty(this.sectionHeaderModuleName)) {
                return;
            }

            CRNRecyclerAdapter adapter = (CRNRecyclerAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            adapter.setSectionView(sectionHeaderModuleName, this.sectionHeight);
            list.getAdapter().notifyDataSetChanged();
        }

    }

    public void setSectionHeight(LRecyclerView list, String sectionHeaderModuleName, float sectionHeight) {
        // An empty name stores nothing, not even the height.
        if (StringUtil.isEmpty(sectionHeaderModuleName)) {
            return;
        }
        this.sectionHeaderModuleName = sectionHeaderModuleName;
        if(sectionHeight!=-1){
            this.sectionHeight=sectionHeight;
        }
        if (list.getAdapter() != null) {

            CRNRecyclerAdapter adapter = (CRNRecyclerAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            adapter.setSectionView(sectionHeaderModuleName, this.sectionHeight);
            list.getAdapter().notifyDataSetChanged();
        }
    }

    public void setHeaderView(LRecyclerView list, View headerView) {
        this.headerView = headerView;
        // A null header only clears the field; callers remove the adapter's headers themselves.
        // Removing before adding keeps at most one header.
        if (headerView != null && list.getAdapter() != null) {
            ((LRecyclerViewAdapter) list.getAdapter()).removeAllHeaderView();
            ((LRecyclerViewAdapter) list.getAdapter()).addHeaderView(headerView);
        }
    }

    public void setAlphabetList(ReadableArray alphabetList) {
        this.alphabetList = alphabetList;
    }

    public void setDataSource(LRecyclerView list, DataSource dataSource) {
        this.dataSource = dataSource;
        if (list.getAdapter() != null) {
            ((CRNRecyclerAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter()).setDataSource(dataSource);
            list.getAdapter().notifyDataSetChanged();
        }
    }


    public void setEnableLoadMore(LRecyclerView list, boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        // Before setRowModule creates the footer the flag is only recorded; false hides the footer
        // entirely.
        if (footerView != null) {
            footerView.setVisibility(enableLoadMore ? View.VISIBLE : View.GONE);
        }

    }

    public void setEnablePullToRefresh(LRecyclerView list, boolean enablePullToRefresh) {
        this.enablePullToRefresh = enablePullToRefresh;
        // Only reaches the wrapper once an adapter exists; otherwise setRowModule replays the
        // recorded value.
        if (list.getAdapter() != null) {
            ((LRecyclerViewAdapter) list.getAdapter()).setPullRefreshEnabled(enablePullToRefresh ? true : false);
        }
    }

    public void setFooterView(LoadingFooter footerView) {
        this.footerView = footerView;
    }
}
