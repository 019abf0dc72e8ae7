package ctrip.android.reactnative.views.recyclerview.xrecycler.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * RecyclerView with pull-to-refresh: pulling down at the top of the list shows the arrow header;
 * released far enough, it asks the LScrollListener to refresh until refreshComplete().
 */
public class LRecyclerView extends RecyclerView {

    public interface LScrollListener {
        void onRefresh();

        void onScrollUp();

        void onScrollDown();

        void onBottom();

        void onScrolled(int distanceX, int distanceY);
    }

    private static final float DRAG_RATE = 2f;

    private LScrollListener lScrollListener;
    private boolean pullRefreshEnabled;
    private boolean refreshing;
    private final ImageView refreshHeader;
    private float lastY = -1;
    private int refreshProgressStyle;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new ImageView(context);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (lScrollListener == null) {
                    return;
                }
                lScrollListener.onScrolled(dx, dy);
                if (dy > 0) {
                    lScrollListener.onScrollUp();
                } else if (dy < 0) {
                    lScrollListener.onScrollDown();
                }
                if (!canScrollVertically(1)) {
                    lScrollListener.onBottom();
                }
            }
        });
    }

    public void setLScrollListener(LScrollListener listener) {
        this.lScrollListener = listener;
    }

    public void setAdapter(LRecyclerViewAdapter adapter) {
        adapter.setRefreshHeader(refreshHeader);
        adapter.setPullRefreshEnabled(pullRefreshEnabled);
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setPullRefreshEnabled(enabled);
        }
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        refreshHeader.setImageResource(resId);
    }

    public void refreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    /** Measures and lays the list out again at its current size, right away. */
    public void fakeLayout() {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        refreshHeader.setLayoutParams(lp);
    }

    private int refreshThreshold() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!canScrollVertically(-1) && (deltaY > 0 || refreshHeader.getHeight() > 0)) {
                    setHeaderHeight((int) (refreshHeader.getHeight() + deltaY / DRAG_RATE));
                    if (refreshHeader.getHeight() > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (refreshHeader.getHeight() >= refreshThreshold()) {
                    refreshing = true;
                    setHeaderHeight(refreshThreshold());
                    if (lScrollListener != null) {
                        lScrollListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
