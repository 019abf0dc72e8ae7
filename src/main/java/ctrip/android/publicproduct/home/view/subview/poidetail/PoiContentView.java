/*
 * Hosts a pager of POI detail pages together with a loading view and its refresh button, and
 * answers touch questions for whatever code handles its gestures. The refresh, go and drag checks
 * compare a MotionEvent's raw screen coordinates against the on-screen location of views.
 * isPagerTop asks the current page whether it is scrolled to its top. The child views are looked
 * up after inflation, so the layout must supply the three ids.
 */
package ctrip.android.publicproduct.home.view.subview.poidetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ctrip.android.publicproduct.R;

import java.util.List;

public class PoiContentView extends RelativeLayout {

    private List<PoiDetailView> viewList;
    private ViewPager mViewPager;
    private View mLoadView;
    private View mRefresh;
    private View GoView;

    public PoiContentView(Context context) {
        this(context, null);
    }

    public PoiContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list index must match the pager's page index, because isPagerTop looks up the current
     * item in this list.
     */
    public void setPagerViews(List<PoiDetailView> viewList) {
        this.viewList = viewList;
    }

    public void setGoView(View GoView) {
        this.GoView = GoView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mLoadView = findViewById(R.id.mLoadView);
        mRefresh = findViewById(R.id.mRefresh);
    }

    public boolean isClickRefresh(MotionEvent event) {
        if (mLoadView.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            mRefresh.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int width = mRefresh.getWidth();
            int height = mRefresh.getHeight();
            // Bounds are inclusive: a refresh button at screen position (100, 200) sized 80 x 40
            // accepts raw x from 100 to 180 and raw y from 200 to 240.
            if (event.getRawX() >= x && event.getRawX() <= x + width
                    && event.getRawY() >= y && event.getRawY() <= y + height)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    public boolean isClickGo(MotionEvent event) {
        if (GoView != null && GoView.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            GoView.getLocationOnScreen(location);
            int y = location[1];
            // Only the vertical position is checked, so any touch at or below the top edge of the
            // go view counts, whatever its x.
            if (event.getRawY() >= y)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Returns false when the touch counts as either a refresh click or a go click.
     */
    public boolean isDragPager(MotionEvent event) {
        if (isClickRefresh(event) || isClickGo(event))
            return false;
        else return true;
    }

    public boolean isPagerTop() {
        if (mViewPager.getVisibility() == View.VISIBLE && viewList != null
                && viewList.size() > 0) {
            int index = mViewPager.getCurrentItem();
            PoiDetailView view = viewList.get(index);
            if (view.isScrolledToTop()) {
                return true;
            }
        }
        return false;
    }
}
