/*
 * A RecyclerView that wraps whatever adapter it is given so that one shared NearbyListHeaderView
 * is shown as an extra item after the wrapped items, and that drives that view from vertical
 * drags. Drag steps are tracked in startY and passed, scaled down, to the header while it is
 * attached, and each touch end asks the header to finish and may notify the ListRefreshListener.
 * Both the adapter wrapper and the touch code use the same headerView instance.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class NearbyRecyclerView extends RecyclerView
{
    private static final String TAG = "NearbyRecyclerView";
    /**
     * Finger movement is divided by this before reaching the header, so a finger moving up 30 px
     * gives onMove(10) and moving down 30 px gives onMove(-10).
     */
    private static final float DRAG_RATE = 3;
    private static final int TYPE_RIGHTER = 10001;
    /**
     * -1 means no previous touch position is known; it is restored after every gesture end.
     */
    private float startY = -1;
    private NearbyListHeaderView headerView;
    private RefreshAdapter mAdapter;
    private ListRefreshListener mListener;

    public NearbyRecyclerView(Context context)
    {
        this(context, null);
    }

    public NearbyRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Created once per view, so every adapter wrapper set later shows this same instance.
        headerView = new NearbyListHeaderView(getContext());
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // The wrapper is kept in mAdapter and is what gets attached, so the header item is
        // appended after the wrapped adapter's items.
        mAdapter = new RefreshAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    /**
     * Passing false does nothing; passing true uses the measured height, which is 0 if the header
     * has not been measured yet.
     */
    public void setShowTop(boolean isShow)
    {
        if (isShow)
        {
            headerView.onMove(headerView.getMeasuredHeight());
        }
    }

    /**
     * True when the header item is currently attached to a parent.
     */
    private boolean isOnTop()
    {
        return headerView.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives with no recorded down starts from its own position, so its
                // first delta is zero.
                if (startY == -1)
                {
                    startY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - startY;
                // Updating the start on each move makes deltaY the step since the previous event,
                // not the total since the down.
                startY = ev.getRawY();
                if (isOnTop())
                {
                    headerView.onMove(-deltaY / DRAG_RATE);
                    // While the header is pulled out, the list does not handle the move itself
                    if (headerView.getVisibleHeight() > 0)
                    {
                        return false;
                    }
                }
                break;
            // Covers up, cancel and every other action, so each one resets tracking and calls
            // refreshComplete on the header.
            default:
                startY = -1;
                headerView.refreshComplete();
                // The listener is told only when the header is attached and reports complete; a
                // null listener is skipped.
                if (isOnTop() && headerView.isComplete())
                {
                    if (mListener != null)
                    {
                        mListener.onRefreshComplete();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setRefreshListener(ListRefreshListener listener)
    {
        mListener = listener;
    }

    public interface ListRefreshListener
    {
        void onRefreshComplete();
    }

    /**
     * Wraps an adapter and appends the header view as the last item.
     */
    public class RefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private Adapter adapter;

        public RefreshAdapter(Adapter adapter)
        {
            this.adapter = adapter;
            if (adapter != null)
            {
                // Only the wrapper is attached, so the wrapped adapter's changes are passed on; its
                // positions are the same in the wrapper.
                adapter.registerAdapterDataObserver(new AdapterDataObserver()
                {
                    @Override
                    public void onChanged()
                    {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount)
                    {
                        notifyItemRangeChanged(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount)
                    {
                        notifyItemRangeInserted(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount)
                    {
                        notifyItemRangeRemoved(positionStart, itemCount);
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
                    {
                        // A move is reported to the list as a full data change rather than as an
                        // item move.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            // With no wrapped adapter the list holds just the header item.
            return adapter != null ? adapter.getItemCount() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position)
        {
            // The extra last position uses TYPE_RIGHTER. Every other position uses the wrapped
            // adapter's own view type.
            return position == getItemCount() - 1 ? TYPE_RIGHTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Only one holder can be made for the header, since it always wraps the same
            // headerView.
            return viewType == TYPE_RIGHTER ? new SimpleViewHolder(headerView) : adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            // The header position is not bound; the wrapped adapter only ever sees its own
            // positions.
            if (position != getItemCount() - 1)
            {
                adapter.onBindViewHolder(holder, position);
            }
        }

        private class SimpleViewHolder extends RecyclerView.ViewHolder
        {

            public SimpleViewHolder(View itemView)
            {
                super(itemView);
            }

        }
    }
}
