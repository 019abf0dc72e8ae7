package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ctrip.foundation.util.LogUtil;

/**
 * A LinearLayoutManager that logs instead of crashing when the adapter changed under a layout pass.
 */
public class CompatLinearLayoutManager extends LinearLayoutManager {

    public CompatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("CompatLinearLayoutManager", "layout failed: " + e);
        }
    }
}
