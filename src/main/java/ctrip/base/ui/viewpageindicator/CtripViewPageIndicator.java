/*
 * Declares what an indicator bound to a ViewPager offers: page-change callbacks, binding with an
 * optional starting position, item selection, listener forwarding and refresh.
 */
package ctrip.base.ui.viewpageindicator;

import android.support.v4.view.ViewPager;

public interface CtripViewPageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener
            listener);

    void notifyDataSetChanged();

}
