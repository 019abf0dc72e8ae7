package ctrip.android.pay.view.qrcode.payseq;

import android.support.v7.widget.RecyclerView;

/**
 * Told while a pay type row of the order list is dragged and when the drag ends.
 */
public interface BiggerItemOnTouchCallback {
    void onDrag(RecyclerView.ViewHolder viewHolder, int dy);

    void onDragOver();
}
