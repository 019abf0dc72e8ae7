/*
 * Declares one callback receiving a RecyclerView view holder and an event string.
 */
package ctrip.android.pay.view.commonview.help;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder, String event);
}
