package ctrip.android.map.slidingPanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the first fills it, the second is a panel that comes up from the
 * bottom. The panel shows panelHeight pixels when COLLAPSED, the anchor fraction of the layout when
 * ANCHORED, all of it when EXPANDED and nothing when HIDDEN; listeners hear each change.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public interface OnDragViewClick {
        void onDragViewClick(View view);
    }

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();

    private PanelState panelState = PanelState.COLLAPSED;

    private float anchorPoint = 1.0f;

    private int panelHeight;

    private View scrollableView;

    private OnDragViewClick onDragViewClick;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public void setOnDragViewClick(final OnDragViewClick listener) {
        onDragViewClick = listener;
        View panel = getPanel();
        if (panel != null) {
            panel.setOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDragViewClick.onDragViewClick(v);
                }
            });
        }
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        View panel = getPanel();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, slideOffset());
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    // 0 when collapsed, 1 when expanded, the anchor point when anchored, negative when hidden
    private float slideOffset() {
        switch (panelState) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return anchorPoint;
            case HIDDEN:
                return -1f;
            default:
                return 0f;
        }
    }

    private int visiblePanelHeight(int height) {
        switch (panelState) {
            case EXPANDED:
                return height;
            case ANCHORED:
                return Math.max(panelHeight, (int) (height * anchorPoint));
            case HIDDEN:
                return 0;
            default:
                return panelHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = i == 0 ? height - Math.min(panelHeight, height) : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                int top = height - visiblePanelHeight(height);
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }
}
