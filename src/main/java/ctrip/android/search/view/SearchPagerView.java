package ctrip.android.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the hot-search pages.
 */
public class SearchPagerView extends ViewPager {

    public SearchPagerView(Context context) {
        super(context);
    }

    public SearchPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
