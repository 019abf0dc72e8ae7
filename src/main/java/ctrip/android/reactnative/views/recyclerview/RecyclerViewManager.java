/*
 * Backs the React Native list component registered as "CRNListView" by wrapping an LRecyclerView
 * inside a CRNRecyclerViewLayout. Each list prop is recorded in a RecyclerViewUpdater that lives
 * in the list's default view tag. The cell adapter is built only when reactModuleForCell arrives,
 * so setRowModule creates the adapter and then replays every value recorded before it.
 * Pull-to-refresh, footer taps and cell taps are turned into events dispatched under the layout's
 * React id. React children are handled as a single list header.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.events.OnLoadMoreEvent;
import ctrip.android.reactnative.events.OnSelectEvent;
import ctrip.android.reactnative.events.OnStartRefreshingEvent;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerView;
import ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview.LRecyclerViewAdapter;
import ctrip.android.reactnative.views.recyclerview.xrecycler.view.LoadingFooter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONException;

public class RecyclerViewManager extends ViewGroupManager<CRNRecyclerViewLayout> {

    @Override
    public String getName() {
        // Name the JavaScript side uses to look up this native component.
        return "CRNListView";
    }


    @Override
    protected CRNRecyclerViewLayout createViewInstance(ThemedReactContext reactContext) {
        // The layout owns the LRecyclerView; every prop below reaches the list through
        // getRecyclerView().
        final CRNRecyclerViewLayout viewLayout = new CRNRecyclerViewLayout(reactContext);
        LRecyclerView listView = viewLayout.getRecyclerView();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(rl);
        listView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // The dispatcher is fetched from the list's ThemedReactContext each time, and the
                // event carries the outer layout's id, so JavaScript receives it on the React view
                // rather than on the inner list.
                EventDispatcher eventDispatcher = ((ThemedReactContext) listView.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
                eventDispatcher.dispatchEvent(new OnStartRefreshingEvent((viewLayout.getId())));
            }

            // These callbacks do nothing; of the scroll callbacks, only refresh is reported to
            // JavaScript.
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onBottom() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });
        // LinearLayoutManager built from a context alone lays items out vertically.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(reactContext);
        listView.setLayoutManager(layoutManager);

        final OnCRNScrollListener onCRNScrollListener = new OnCRNScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Depends on setRowModule having installed an LRecyclerViewAdapter that wraps a
                // CRNRecyclerAdapter, which then receives each scroll state change.
                LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
                CRNRecyclerAdapter demoRecyclerAdapter = (CRNRecyclerAdapter) adapter.getInnerAdapter();
                demoRecyclerAdapter.setScrollState(newState);
            }
        };

        listView.setOnScrollListener(onCRNScrollListener);
        // Stored under a resource key so it does not occupy the default tag slot that
        // RecyclerViewUpdater uses; setRowModule reads it back from this key.
        listView.setTag(R.id.rn_frame_file, onCRNScrollListener);

        return viewLayout;
    }

    @ReactProp(name = "reactModuleForCell")
    public void setRowModule(CRNRecyclerViewLayout viewLayout, String row) {

        // A null or empty module name leaves the list without an adapter; every updater setter
        // then only records its value.
        if (!StringUtil.isEmpty(row)) {
            final LRecyclerView listView = viewLayout.getRecyclerView();
            // The themed context's base context is cast to CRNBaseActivity to get its
            // ReactInstanceManager, which the adapter receives together with the cell module name.
            CRNRecyclerAdapter demoAdapter = new CRNRecyclerAdapter(((CRNBaseActivity) (((ThemedReactContext) listView.getContext()).getBaseContext())).getReactInstanceManager(), row);
            // The wrapper is what accepts the header and footer views added below and later.
            LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(((ThemedReactContext) listView.getContext()).getBaseContext(), demoAdapter);
            listView.setAdapter(lRecyclerViewAdapter);
            demoAdapter.setViewLayout(viewLayout);
            // A tap reported by the adapter becomes an OnSelectEvent for this layout.
            demoAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDispatcher eventDispatcher = ((ThemedReactContext) listView.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
                    eventDispatcher.dispatchEvent(new OnSelectEvent(viewLayout.getId()));
                }
            });
            // Hands over the scroll listener created in createViewInstance, read back from its
            // keyed tag.
            demoAdapter.setOnCRNScrollListener((OnCRNScrollListener)listView.getTag(R.id.rn_frame_file));
            listView.setRefreshProgressStyle(22);
            listView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
            // Pull refresh starts enabled here; the replay below then applies the recorded
            // enablePullToRefresh value, which defaults to false.
            listView.setPullRefreshEnabled(true);
            // The footer starts in Normal, so the first tap can request more data.
            final LoadingFooter footerView = new LoadingFooter(listView.getContext());
            footerView.setState(LoadingFooter.State.Normal);
            ((LRecyclerViewAdapter) listView.getAdapter()).addFooterView(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the footer is Loading, further taps are ignored, so at most one
                    // OnLoadMoreEvent is sent until loadMoreState moves it out of Loading.
                    if (footerView.getState() == LoadingFooter.State.Loading) {
                        return;
                    }

                    footerView.setState(LoadingFooter.State.Loading);
                    EventDispatcher eventDispatcher = ((ThemedReactContext) listView.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher();
                    eventDispatcher.dispatchEvent(new OnLoadMoreEvent(viewLayout.getId()));
                }
            });
            // Registers the footer with the updater (creating the updater if the tag is still
            // empty) so enableLoadMore and loadMoreState can reach it.
            RecyclerViewUpdater.getViewUpdater(listView).setFooterView(footerView);
            // Replays props that arrived before the adapter existed. The data source goes first
            // because the row and section height setters apply their maps only when a data source
            // is present. For example, with enableLoadMore never set, the recorded false hides the
            // footer just added.
            if (listView.getTag() != null && listView.getTag() instanceof RecyclerViewUpdater) {
                RecyclerViewUpdater updater = (RecyclerViewUpdater) listView.getTag();
                demoAdapter.setDataSource(updater.dataSource);
                demoAdapter.setItemHeight(updater.itemHeight);
                updater.setEnableLoadMore(listView, updater.enableLoadMore);
                updater.setEnablePullToRefresh(listView, updater.enablePullToRefresh);
                // Applies a section header only if a module name was recorded; the default empty
                // name makes this return early.
                updater.setSectionHeight(listView, updater.sectionHeaderModuleName, updater.sectionHeight);
                updater.setSectionHeights(viewLayout.getRecyclerView(), updater.sectionHeights);
                updater.setItemHeights(viewLayout.getRecyclerView(), updater.itemHeights);
                // Re-adds a header child that was attached before the adapter existed.
                RecyclerViewUpdater.getViewUpdater(listView).setHeaderView(listView, updater.headerView);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @ReactProp(name = "dataSource")
    public void setDataSource(CRNRecyclerViewLayout viewLayout, ReadableMap dataSourceMap) throws JSONException {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // The prop carries the list data under a nested "dataSource" key; it is parsed and
        // recorded before any heights so the height setters below find a data source.
        ReadableMap dataSource = dataSourceMap.getMap("dataSource");
        DataSource data = DataSource.parse(dataSource);
        RecyclerViewUpdater.getViewUpdater(listView).setDataSource(listView, data);
        // Each optional key is applied only when it is present and not null; absent keys leave
        // earlier values in place.
        if(dataSourceMap.hasKey("rowHeight") && !dataSourceMap.isNull("rowHeight")){
            float itemHeight = (float) dataSourceMap.getDouble("rowHeight");

            setItemHeight(viewLayout, itemHeight);

        }
        if(dataSourceMap.hasKey("rowHeights") && !dataSourceMap.isNull("rowHeights")){
            setItemHeights(viewLayout,dataSourceMap.getMap("rowHeights"));

        }
        if(dataSourceMap.hasKey("sectionHeaderHeight") && !dataSourceMap.isNull("sectionHeaderHeight")){
            float sectionHeaderHeight = (float) dataSourceMap.getDouble("sectionHeaderHeight");
            // Keeps the recorded section module name and only updates the height; nothing reaches
            // the adapter while that name is empty.
            RecyclerViewUpdater.getViewUpdater(listView).setSectionHeight(listView, sectionHeaderHeight);

        }
        if(dataSourceMap.hasKey("sectionHeaderHeights") && !dataSourceMap.isNull("sectionHeaderHeights")){
            setSectionHeaders(viewLayout,dataSourceMap.getMap("sectionHeaderHeights"));
        }
    }


    @ReactProp(name = "rowHeight")
    public void setItemHeight(final CRNRecyclerViewLayout viewLayout, float itemHeight) {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Recorded in the updater; pushed to the adapter at once if one exists, otherwise replayed
        // by setRowModule.
        RecyclerViewUpdater.getViewUpdater(listView).setItemHeight(listView, itemHeight);

    }

    @ReactProp(name = "enableLoadMore")
    public void enableLoadMore(final CRNRecyclerViewLayout viewLayout, boolean enableLoadMore) {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Only shows or hides the footer; before setRowModule creates the footer the value is just
        // recorded.
        RecyclerViewUpdater.getViewUpdater(listView).setEnableLoadMore(listView, enableLoadMore);
    }

    @ReactProp(name = "enablePullDownToRefresh")
    public void enablePullToRefresh(final CRNRecyclerViewLayout viewLayout, boolean pullToRefresh) {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Applied to the adapter wrapper when present; otherwise recorded and replayed by
        // setRowModule.
        RecyclerViewUpdater.getViewUpdater(listView).setEnablePullToRefresh(listView, pullToRefresh);
    }

    @ReactProp(name = "finishRefresh")
    public void completeRefresh(final CRNRecyclerViewLayout viewLayout, boolean complete) {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // The boolean is not read: any value ends the refresh, provided an adapter exists.
        if (listView.getAdapter() != null) {
            listView.refreshComplete();
        }
    }

    @ReactProp(name = "loadMoreState")
    public void completeLoadMore(final CRNRecyclerViewLayout viewLayout, String loadMoreState) {
        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Case-insensitive mapping: "normal" goes to Normal (footer taps work again), "loading" to
        // Loading and "done" to TheEnd; any other string leaves the footer state unchanged.
        if (RecyclerViewUpdater.getViewUpdater(listView).footerView != null) {
            if (StringUtil.equalsIgnoreCase("normal", loadMoreState)) {
                RecyclerViewUpdater.getViewUpdater(listView).footerView.setState(LoadingFooter.State.Normal);
            } else if (StringUtil.equalsIgnoreCase("loading", loadMoreState)) {
                RecyclerViewUpdater.getViewUpdater(listView).footerView.setState(LoadingFooter.State.Loading);
            } else if (StringUtil.equalsIgnoreCase("done", loadMoreState)) {
                RecyclerViewUpdater.getViewUpdater(listView).footerView.setState(LoadingFooter.State.TheEnd);
            }
        }

    }

    @ReactProp(name = "sectionTitles")
    public void setAlphabetButton(CRNRecyclerViewLayout viewLayout, ReadableMap alphabetList) {

        // Missing keys or failures in the layout are logged and otherwise ignored, so a malformed
        // prop leaves the index as it was.
        try {
            ReadableArray indexTitles = alphabetList.getArray("indexTitles");
            ReadableMap mapForSectionIndexTitles = alphabetList.getMap("mapForSectionIndexTitles");
            viewLayout.setAlphabetList(RecyclerViewUpdater.getViewUpdater(viewLayout.getRecyclerView()), indexTitles, mapForSectionIndexTitles);

        } catch (Exception e) {
            LogUtil.e("error when setAlphabetButton", e);
        }
    }

    @ReactProp(name = "reactModuleForSectionHeader")
    public void setSectionHeader(CRNRecyclerViewLayout viewLayout, ReadableMap  headerMap) {

        // Without a module name nothing happens; a missing height stays -1, which the updater
        // treats as keeping its current section height.
        if (headerMap.hasKey("sectionHeaderModuleName")) {
            String sectionHeaderModule = headerMap.getString("sectionHeaderModuleName");
            float sectionHeaderHeight = -1;
            if(headerMap.hasKey("sectionHeaderHeight")){
                 sectionHeaderHeight = (float) headerMap.getDouble("sectionHeaderHeight");

            }
            final LRecyclerView listView = viewLayout.getRecyclerView();
            RecyclerViewUpdater.getViewUpdater(listView).setSectionHeight(listView, sectionHeaderModule, sectionHeaderHeight);
        }
    }

    //set item sectionHeaders
    @ReactProp(name = "sectionHeaderHeights")
    public void setSectionHeaders(CRNRecyclerViewLayout viewLayout, ReadableMap heightsMap) {

        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Recorded, and applied to the data source only once both a data source and an adapter
        // exist.
        RecyclerViewUpdater.getViewUpdater(listView).setSectionHeights(viewLayout.getRecyclerView(), heightsMap);
    }

    //set item heights
    @ReactProp(name = "rowHeights")
    public void setItemHeights(CRNRecyclerViewLayout viewLayout, ReadableMap itemHeightsMap) {

        final LRecyclerView listView = viewLayout.getRecyclerView();
        // Same rule as section heights: recorded, and applied to the data source only when both a
        // data source and an adapter exist.
        RecyclerViewUpdater.getViewUpdater(listView).setItemHeights(viewLayout.getRecyclerView(), itemHeightsMap);
    }

    @ReactProp(name = "scrollTo")
    public void scrollTo(CRNRecyclerViewLayout viewLayout, ReadableMap positionMap) {

        double x = positionMap.getDouble("x");
        double y = positionMap.getDouble("y");
        final LRecyclerView lRecyclerView = viewLayout.getRecyclerView();
        if (lRecyclerView.getLayoutManager() != null && lRecyclerView.getAdapter() != null) {
            // The position is x truncated plus two: x = 3 scrolls to adapter position 5, and x =
            // 3.7 also gives 5.
            int position = (int) (x + 2);
            // The adapter is then refreshed and the list is re-laid out after the jump.
            lRecyclerView.getLayoutManager().scrollToPosition(position);
            lRecyclerView.getAdapter().notifyDataSetChanged();
            if (lRecyclerView != null) {
                lRecyclerView.fakeLayout();
            }
        }
    }

    @Override
    public void addView(CRNRecyclerViewLayout parent, View child, int index) {
        final LRecyclerView listView = parent.getRecyclerView();
        RecyclerViewUpdater.getViewUpdater(listView).setHeaderView(listView, child);
    }

    @Override
    public int getChildCount(CRNRecyclerViewLayout parent) {
        // React sees at most one child, the recorded header.
        return RecyclerViewUpdater.getViewUpdater(parent.getRecyclerView()).headerView != null ? 1 : 0;
    }

    @Override
    public View getChildAt(CRNRecyclerViewLayout parent, int index) {
        // Returns the header for any index.
        return RecyclerViewUpdater.getViewUpdater(parent.getRecyclerView()).headerView;
    }

    @Override
    public void removeViewAt(CRNRecyclerViewLayout parent, int index) {
        final LRecyclerView listView = parent.getRecyclerView();
        // Clearing the recorded header does not touch the adapter, so the wrapper's headers are
        // removed explicitly.
        RecyclerViewUpdater.getViewUpdater(listView).setHeaderView(listView, null);
        if (listView.getAdapter() != null) {
            ((LRecyclerViewAdapter) listView.getAdapter()).removeAllHeaderView();
        }
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Maps the native event names to the JavaScript props that receive them.
        return MapBuilder.of(
                "onPullDownToRefresh", MapBuilder.of("registrationName", "onPullDownToRefresh"),
                "onLoadMore", MapBuilder.of("registrationName", "onLoadMore"));
    }


}
