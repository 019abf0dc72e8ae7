package ctrip.android.reactnative.views.swipeview;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose content (the top child) slides left to uncover an action view laid under its right
 * edge (added with addDrag(DragEdge.Right, view)).
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Right
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private View rightView;
    private boolean autoClose = true;
    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && rightView != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                for (SwipeListener listener : swipeListeners) {
                    if (open) {
                        listener.onStartClose(SwipeLayout.this);
                    } else {
                        listener.onStartOpen(SwipeLayout.this);
                    }
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onUpdate(SwipeLayout.this, left, top);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                boolean toOpen = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                if (toOpen) {
                    open(true);
                } else {
                    close(true);
                }
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addDrag(DragEdge edge, View child) {
        rightView = child;
        ((LayoutParams) child.getLayoutParams()).gravity = android.view.Gravity.RIGHT;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void open(boolean smooth) {
        moveSurfaceTo(-getDragDistance(), smooth);
        setOpen(true);
    }

    public void close(boolean smooth) {
        moveSurfaceTo(0, smooth);
        setOpen(false);
    }

    private void setOpen(boolean newOpen) {
        if (open != newOpen) {
            open = newOpen;
            for (SwipeListener listener : swipeListeners) {
                if (newOpen) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    private void moveSurfaceTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            postInvalidateOnAnimation();
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int getDragDistance() {
        return rightView == null ? 0 : rightView.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
