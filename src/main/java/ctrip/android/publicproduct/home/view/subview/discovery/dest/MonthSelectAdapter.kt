/*
 * Offers a toggleable choice among the current month and the next two, each labelled by its month
 * number. monthList only sets the row count, because each label is computed from its position.
 * selectMonth holds the chosen position, or -1 for none. A tap toggles the selection, reports the
 * new value to the listener, and then redraws all rows.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import ctrip.android.publicproduct.R
import java.util.Calendar

/**
 * 月份选择
 */
class MonthSelectAdapter() : RecyclerView.Adapter<MonthSelectAdapter.Holder>() {

    /**
     * Only the size of this list is read, which gives three rows.
     */
    val monthList = mutableListOf(0, 1, 2)

    var selectMonth = -1

    private var onMonthSelectedListener: ((Int) -> Unit)? = null

    fun setOnMonthSelectedListener(listener: (Int) -> Unit) {
        onMonthSelectedListener = listener
    }

    override fun onBindViewHolder(holder: MonthSelectAdapter.Holder, position: Int) {
        // The label is the month that lies position months from now, and Calendar months are
        // zero-based, hence the +1. For example, in November (index 10), position 2 rolls over to
        // January of the next year (index 0), which is shown as "1月".
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, position)
        val month = calendar.get(Calendar.MONTH) + 1
        holder?.titleTv?.setText("${month}月")
        if (selectMonth == position) {
            holder?.titleTv?.setTextColor(Color.parseColor("#FFFFFFFF"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_bg)
        } else {
            holder?.titleTv?.setTextColor(Color.parseColor("#FF222222"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_unselect_bg)
        }
        holder?.filterFl?.setOnClickListener {
            // Tapping the selected month clears it to -1, so the listener receives either a
            // position or -1, meaning no month is chosen.
            if (selectMonth == position) {
                selectMonth = -1
            } else {
                selectMonth = position
            }
            onMonthSelectedListener?.invoke(selectMonth)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return monthList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_filter, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById<View>(R.id.discovery_dest_filter_title_tv) as TextView
        val filterFl: FrameLayout = itemView.findViewById<View>(R.id.discovery_dest_filter_fl) as FrameLayout
    }

}
