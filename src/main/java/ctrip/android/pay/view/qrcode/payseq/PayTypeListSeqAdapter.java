/*
 * Backs a reorderable RecyclerView of payment types with one extra footer row after the last item.
 * The adapter holds the caller's list by reference, so drag moves reported through onItemMove swap
 * entries in that same list. A touch down on a row's handle asks the drag listener to start
 * dragging, the view holder then hides itself and reports drag offsets to
 * BiggerItemOnTouchCallback, and clearing restores it; clicks on the footer text go to
 * RecyclerViewClickListener.
 */
package ctrip.android.pay.view.qrcode.payseq;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.android.pay.view.commonview.help.ItemTouchHelperAdapter;
import ctrip.android.pay.view.commonview.help.ItemTouchHelperViewHolder;
import ctrip.android.pay.view.commonview.help.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * <p>Title:PayTypeListSeqAdapter </p>
 *
 */
public class PayTypeListSeqAdapter extends RecyclerView.Adapter<PayTypeListSeqAdapter.PayTypeItemViewHolder> implements
        ItemTouchHelperAdapter {

    private final BiggerItemOnTouchCallback callback;
    private final OnStartDragListener mDragStartListener;
    private final RecyclerViewClickListener mListener;
    private final ArrayList<PaySeqItemModel> paySeqsList;

    public PayTypeListSeqAdapter(BiggerItemOnTouchCallback callback, OnStartDragListener dragListener,
            RecyclerViewClickListener clickListener, ArrayList<PaySeqItemModel> paySeqsList) {
        this.callback = callback;
        mDragStartListener = dragListener;
        mListener = clickListener;
        this.paySeqsList = paySeqsList;
    }

    public PayTypeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items and the footer share one layout; binding decides which part is visible.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_seq_list_item, parent, false);
        return new PayTypeItemViewHolder(layoutView);
    }

    public void onBindViewHolder(final PayTypeItemViewHolder holder, int position) {
        // The position one past the last list item is the footer; with three payment types,
        // positions 0 to 2 are rows and 3 is the footer.
        if (position == paySeqsList.size()) {
            holder.bindFooterView();
        } else {
            holder.bindView(paySeqsList.get(position));
            // A new touch listener is set on every bind because holders are recycled; it returns
            // false so the touch still reaches other handlers.
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder, holder.getBankText());
                    }
                    return false;
                }
            });
        }
    }

    public int getItemCount() {
        // One more than the list size to make room for the footer, so an empty list still shows
        // the footer alone.
        return paySeqsList.size() + 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves touching the footer position are ignored, so it stays last; with three types
        // onItemMove(2, 3) changes nothing but still returns true. Collections.swap exchanges only
        // the two given entries.
        if (fromPosition < paySeqsList.size() && toPosition < paySeqsList.size()) {
            Collections.swap(paySeqsList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    public class PayTypeItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private final View itemView;
        private final TextView textView;
        public final ImageView handleView;

        private final LinearLayout footerView;
        private final TextView payItemClick;

        public PayTypeItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = (TextView) itemView.findViewById(R.id.pay_type_text);
            handleView = (ImageView) itemView.findViewById(R.id.pay_handle);

            footerView = (LinearLayout) itemView.findViewById(R.id.pay_footer_view);
            payItemClick = (TextView) itemView.findViewById(R.id.pay_footer_view_text);
        }

        /**
         * Each bind sets the visibility of both parts, since a recycled holder may last have shown
         * the other kind of row.
         */
        public void bindFooterView() {
            footerView.setVisibility(View.VISIBLE);
            payItemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onClickedFooterView();
                }
            });

            textView.setVisibility(View.GONE);
            handleView.setVisibility(View.GONE);
        }

        public void bindView(PaySeqItemModel paySeqItemModel) {
            textView.setVisibility(View.VISIBLE);
            handleView.setVisibility(View.VISIBLE);

            footerView.setVisibility(View.GONE);
            textView.setText(paySeqItemModel.title);
        }

        /**
         * Reads back the title set by bindView; this is the text passed to onStartDrag.
         */
        public String getBankText() {
            return textView.getText().toString();
        }

        @Override
        public void onItemSelected(int dy) {
            // hide the original item while it is being dragged
            itemView.setVisibility(View.GONE);
            // Passes this holder and the drag offset dy on to the callback's onDrag.
            PayTypeListSeqAdapter.this.callback.onDrag(this, dy);
        }

        @Override
        public void onItemClear() {
            // Undoes onItemSelected: the row is shown again and the callback is told the drag is
            // over.
            itemView.setVisibility(View.VISIBLE);
            PayTypeListSeqAdapter.this.callback.onDragOver();
        }
    }
}
