/*
 * A horizontal drag at the end of the list stretches a trailing RightViewForHome, and a release
 * past its threshold notifies a DragListener. setAdapter wraps the caller's adapter in
 * DragAdapter, which appends that single indicator as one extra last item. While the indicator is
 * attached, onTouchEvent feeds finger steps to its onMove. Any other action asks it to animate
 * back and checks isComplete before calling onDragComplete. setViewHeight sets the list's own
 * height.
 */
package ctrip.android.publicproduct.home.view.subview.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * DragRecyclerView Rright for homepage
 */
public class DragRecyclerViewForHome extends RecyclerView {
    public static final float DRAG_RATE = 3.0f;//滑动系数
    private RightViewForHome rightView;
    private DragListener mDragListener;

    public DragRecyclerViewForHome(Context context) {
        super(context);

        init();
    }

    public DragRecyclerViewForHome(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DragRecyclerViewForHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        rightView = new RightViewForHome(getContext());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        dragAdapter = new DragAdapter(adapter);

        super.setAdapter(dragAdapter);
    }

    public void setShowRight(boolean isShow) {
        if (isShow) {
            // Half the measured width goes in as a positive delta, which RightViewForHome adds
            // unscaled: a measured width of 100 grows the container by 50 px.
            rightView.onMove(rightView.getMeasuredWidth() / 2);
        }
    }

    /**
     * Writes straight into the existing layout params, so the list must already have them. Since
     * no layout is requested, the height applies at the next layout pass.
     */
    public void setViewHeight(int viewHeight) {
        this.getLayoutParams().height = viewHeight;
    }

    /**
     * The indicator has a parent only while RecyclerView has the trailing item attached; until
     * then moves skip onMove.
     */
    private boolean isOnRight() {
        return rightView.getParent() != null;
    }

    private float startX = -1;

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = e.getRawX() - startX;
                startX = e.getRawX();

                if (isOnRight()) {
                    // A leftward drag of 30 px gives onMove(10) and 10 px of growth; 30 px
                    // rightward gives onMove(-10), which RightViewForHome triples into 30 px of
                    // shrinking.
                    rightView.onMove(-deltaX / DRAG_RATE);

                    // The container width stays MATCH_PARENT (-1) until onMove first sets one; the
                    // event is then reported unhandled and never reaches super.
                    if (rightView.getVisibleWidth() < 0) {
                        return false;
                    }
                }
                break;

            // Ends the drag on any other action, such as ACTION_UP or ACTION_CANCEL. The reset
            // runs 100 ms later, so isComplete below still reflects this drag's state.
            default:
                startX = rightView.mMeasuredWidth;
                rightView.refreshComplete();

                if (isOnRight() && rightView.isComplete() && null != mDragListener) {
                    mDragListener.onDragComplete();
                }
                break;
        }

        return super.onTouchEvent(e);
    }

    private DragAdapter dragAdapter;

    public class DragAdapter extends Adapter<ViewHolder> {
        private Adapter adapter;

        public DragAdapter(Adapter adapter) {
            this.adapter = adapter;
            if (null != adapter) {
                // Wrapped items come first, so their changes keep the same positions.
                adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                        notifyItemRangeChanged(positionStart, itemCount, payload);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        notifyItemRangeInserted(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        notifyItemRangeRemoved(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        notifyItemMoved(fromPosition, toPosition);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Wrapped count plus the trailing slot; with no wrapped adapter only the indicator
            // remains.
            return null != adapter ? adapter.getItemCount() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The wrapped adapter's own view types are passed through, so a wrapped view type of
            // 10001 would collide with TYPE_RIGHTER.
            return null == adapter || position == adapter.getItemCount() ? TYPE_RIGHTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The indicator type wraps the shared rightView instead of creating a view; other
            // types go to the wrapped adapter.
            return i == TYPE_RIGHTER ?
                    new SimpleViewHolder(rightView) :
                    adapter.onCreateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // The trailing slot has nothing to bind.
            if (null != adapter && i != adapter.getItemCount()) {
                adapter.onBindViewHolder(viewHolder, i);
            }
        }

        private class SimpleViewHolder extends ViewHolder {
            public SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public interface DragListener {
        void onDragComplete();
    }

    private static final String TAG = "DragRecyclerView";

    private static final int TYPE_RIGHTER = 10001;
}
