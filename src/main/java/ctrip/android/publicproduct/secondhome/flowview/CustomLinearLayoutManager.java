package ctrip.android.publicproduct.secondhome.flowview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ctrip.foundation.util.LogUtil;

/**
 * The vertical layout manager of the home product flow; a layout pass racing an adapter change is
 * logged instead of crashing the home page.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("CustomLinearLayoutManager", "layout failed: " + e);
        }
    }
}
