package ctrip.base.ui.scroll;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Fills a {@link CycleScrollView} with one view per item: new views come from getView, views the
 * strip already holds are refreshed through bindView.
 */
public abstract class CycleScrollAdapter<T> {

    protected List<T> mList;
    protected CycleScrollView<T> mCycleScrollView;
    protected Context mContext;

    public CycleScrollAdapter(List<T> list, CycleScrollView<T> cycleScrollView, Context context) {
        this.mList = list;
        this.mCycleScrollView = cycleScrollView;
        this.mContext = context;
        initView(list);
    }

    protected void initView(List<T> list) {
        if (mCycleScrollView == null || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (i < mCycleScrollView.getItemCount()) {
                bindView(mCycleScrollView.getItemAt(i), list.get(i));
            } else {
                mCycleScrollView.addItem(getView(list.get(i)), i);
            }
        }
        while (mCycleScrollView.getItemCount() > list.size()) {
            mCycleScrollView.removeViewFromStrip(mCycleScrollView.getItemCount() - 1);
        }
    }

    public abstract void bindView(View child, T data);

    public abstract View getView(T data);
}
