/*
 * Contract for a ViewPager indicator: it takes page-change callbacks, binds with an optional
 * starting item, and forwards changes to another listener.
 */
package ctrip.base.ui.viewpageindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {


	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();

}
