/*
 * Span lookup for a grid: refresh-header, header and footer rows each take mSpanSize columns, and
 * every other item takes one column.
 */
package ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview;

import android.support.v7.widget.GridLayoutManager;

/**
 * 头部和尾部设置单独Item布局管理
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    /**
     * 每行所占用的列数
     */
    private int mSpanSize = 1;
    private LRecyclerViewAdapter adapter;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // With a grid span count of 3 and mSpanSize 3, a header fills its whole row while data
        // items sit three to a row.
        boolean isHeaderOrFooter = adapter.isRefreshHeader(position) || adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
