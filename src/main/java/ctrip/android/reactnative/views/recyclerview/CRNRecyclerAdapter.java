/*
 * Binds rows of a React-driven list to a RecyclerView, each item being a FrameLayout that wraps
 * one ReactRootView running either the row module or the section header module. DataSource
 * supplies the item count, which positions are headers, the section and row numbers passed as
 * initial props, and per-item heights. A holder's first bind starts the React application, and
 * later binds re-run it on the same root tag through AppRegistry with new props. During a fast
 * fling those re-runs are parked in cachedParams, and setScrollState must be called once scrolling
 * settles so they get flushed.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.appregistry.AppRegistry;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

public class CRNRecyclerAdapter extends RecyclerView.Adapter<CRNRecyclerAdapter.ViewHolder> {
    /**
     * View type for header positions; every other position keeps the base adapter's type, so
     * RecyclerView pools header holders and row holders apart.
     */
    public static final int TYPE_HEADER = 8888;
    public DataSource dataSource;
    private OnCRNScrollListener listener;
    private View.OnClickListener onClickListener;
    public ReactInstanceManager mReactInstanceManager;
    public String moduleName;
    private String sectionHeaderViewModule;
    private CRNRecyclerViewLayout viewLayout;
    public int scrollState = 0;
    /**
     * Deferred run parameters keyed by the root view's id, so a root view rebound several times
     * during one fling keeps only its latest props.
     */
    public ArrayMap<Double, WritableNativeMap> cachedParams = new ArrayMap<>();
    private float itemHeight = 0.0f;
    private float sectionHeaderHeight = 0.0f;

    public CRNRecyclerAdapter(ReactInstanceManager reactInstanceManager, String moduleName) {
        this.mReactInstanceManager = reactInstanceManager;
        this.moduleName = moduleName;
    }

    public void setOnCRNScrollListener(OnCRNScrollListener onCRNScrollListener) {
        this.listener = onCRNScrollListener;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setViewLayout(CRNRecyclerViewLayout viewLayout) {
        this.viewLayout = viewLayout;
    }

    public void setSectionView(String sectionHeaderViewModule, float sectionHeight) {
        // A height of -1 leaves the earlier default header height in place; the module name is
        // always replaced.
        if (sectionHeight != -1.0f) {
            this.sectionHeaderHeight = sectionHeight;
        }
        this.sectionHeaderViewModule = sectionHeaderViewModule;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
        // Any state other than 2 runs every deferred render once and empties the cache, so each
        // root view ends up showing the props of its last bind.
        if (scrollState != 2) {
            // Flush the renders deferred during a fast fling
            for (Double key : this.cachedParams.keySet()) {
                this.mReactInstanceManager.getCurrentReactContext().getCatalystInstance().getJSModule(AppRegistry.class).runApplication(this.moduleName, this.cachedParams.get(key));
            }
            this.cachedParams.clear();
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        ReactRootView reactRootView = new ReactRootView(parent.getContext());
        // -1 is MATCH_PARENT for both dimensions; onBindViewHolder later replaces the frame's own
        // layout params with a fixed height.
        frameLayout.addView(reactRootView, new FrameLayout.LayoutParams(-1, -1));
        return new ViewHolder(frameLayout);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * False until startReactApplication has run on this holder's root view; after that,
         * rebinds only re-run the app with new props.
         */
        boolean hasRendered = false;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean needRenderHeader() {
        // Headers are laid out only when a header module is named and some header height is known,
        // either a positive default or per-section heights; the result also decides which count
        // and which height list DataSource uses.
        return (StringUtil.isEmpty(this.sectionHeaderViewModule) || (this.sectionHeaderHeight <= 0.0f && this.dataSource.sectionHeights == null)) ? false : true;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A header-typed holder falls through to the row path when headers are not rendered.
        if (holder.getItemViewType() == TYPE_HEADER && needRenderHeader()) {
            renderSectionView(holder, position);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("section", this.dataSource.getSectionPosition(position));
            // With headers, row is the offset past the section's header: sections of 2 and 3 rows
            // put headers at 0 and 3, so position 4 gives section 1, row 0.
            bundle.putInt("row", this.dataSource.getRowPosition(position, needRenderHeader()));
            ReactRootView reactRootView = (ReactRootView) ((FrameLayout) holder.itemView).getChildAt(0);
            double height = this.dataSource.getItemHeight(position, needRenderHeader());
            // Heights are in dips; a missing per-item height comes back as 0 (or -1 for a header
            // slot) and falls back to the common itemHeight, e.g. itemHeight 44.5 gives 44 dip.
            if (height <= 0.0d) {
                height = (int) this.itemHeight;
            }
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, DeviceInfoUtil.getPixelFromDip((float) height)));
            // A root view with no id (View.NO_ID) is swapped for a fresh one, and the holder is
            // marked unrendered so it takes the startReactApplication branch below.
            if (reactRootView.getId() == -1) {
                ((FrameLayout) holder.itemView).removeAllViews();
                reactRootView = new ReactRootView(holder.itemView.getContext());
                ((FrameLayout) holder.itemView).addView(reactRootView);
                holder.hasRendered = false;
            }
            // Set on every bind because the root view may have just been replaced.
            reactRootView.setOnClickListener(this.onClickListener);
            reactRootView.setClickable(true);
            if (holder.hasRendered) {
                int rootTag = reactRootView.getId();
                WritableMap initialProps;
                if (bundle != null) {
                    initialProps = Arguments.fromBundle(bundle);
                } else {
                    initialProps = Arguments.createMap();
                }
                WritableNativeMap appParams = new WritableNativeMap();
                // rootTag targets the already running root view, so the JS side re-renders it in
                // place instead of mounting a new one.
                appParams.putDouble("rootTag", rootTag);
                appParams.putMap("initialProps", initialProps);
                // While flinging fast, defer re-running the app until the scroll settles
                if (this.scrollState == 2 && Math.abs(this.listener.getSpeed()) > 7.0d && !hasAlphabetList()) {
                    // Put replaces any older entry for the same root id.
                    this.cachedParams.put((double) reactRootView.getId(), appParams);
                } else {
                    // Dropping the pending entry keeps a later flush from overwriting these fresh
                    // props with older ones.
                    this.cachedParams.remove((double) reactRootView.getId());
                    this.mReactInstanceManager.getCurrentReactContext().getCatalystInstance().getJSModule(AppRegistry.class).runApplication(this.moduleName, appParams);
                }
            } else {
                // startReactApplication takes the Bundle directly as initial props.
                reactRootView.startReactApplication(this.mReactInstanceManager, this.moduleName, bundle);
                holder.hasRendered = true;
            }
        }
    }

    private boolean hasAlphabetList() {
        CRNRecyclerViewLayout layout = this.viewLayout;
        if (layout != null) {
            return layout.hasAlphabetList();
        }
        return false;
    }

    private void renderSectionView(ViewHolder holder, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("section", this.dataSource.getSectionPosition(position));
        ReactRootView reactRootView = (ReactRootView) ((FrameLayout) holder.itemView).getChildAt(0);
        // -1 from DataSource means there is no per-section height for this position, so the
        // default sectionHeaderHeight is used.
        int height = this.dataSource.getSectionHeaderHeight(position);
        if (height == -1) {
            height = (int) this.sectionHeaderHeight;
        }
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, DeviceInfoUtil.getPixelFromDip(height)));
        // Re-runs in place only when already started and the root view has a non-zero id;
        // otherwise the view is unmounted first so the header module starts cleanly. Header
        // re-runs are never deferred during flings.
        if (holder.hasRendered && reactRootView.getId() != 0) {
            WritableMap initialProps = bundle != null ? Arguments.fromBundle(bundle) : Arguments.createMap();
            WritableNativeMap appParams = new WritableNativeMap();
            appParams.putDouble("rootTag", reactRootView.getId());
            appParams.putMap("initialProps", initialProps);
            this.mReactInstanceManager.getCurrentReactContext().getCatalystInstance().getJSModule(AppRegistry.class).runApplication(this.sectionHeaderViewModule, appParams);
        } else {
            reactRootView.unmountReactApplication();
            reactRootView.startReactApplication(this.mReactInstanceManager, this.sectionHeaderViewModule, bundle);
            holder.hasRendered = true;
        }
    }

    @Override
    public int getItemCount() {
        DataSource dataSource = this.dataSource;
        if (dataSource == null) {
            return 0;
        }
        // With headers, the count includes one slot per section, e.g. sections of 2 and 3 rows
        // give 7 instead of 5.
        return dataSource.getCount(needRenderHeader());
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_HEADER needs both a header module name and a header position from DataSource; it
        // does not check needRenderHeader, which onBindViewHolder does.
        return (StringUtil.isEmpty(this.sectionHeaderViewModule) || !this.dataSource.isHeaderView(position)) ? super.getItemViewType(position) : TYPE_HEADER;
    }
}
