/*
 * RecyclerView adapter that shows a fixed list of day counts as toggleable chips, each labelled
 * with the number followed by "天". At most one day is selected at a time. A tap updates selectDay,
 * passes the new value to the listener, and then redraws every row so that the highlight moves.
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

class DaySelectAdapter: RecyclerView.Adapter<DaySelectAdapter.Holder>() {
    /**
     * Selection is matched by value, not by position, so editing this list keeps an existing
     * selectDay valid only if that value is still in the list.
     */
    val dayList = mutableListOf(2,3,4,5,6,7,8,9,10,11,12,13,14,15)
    /**
     * -1 means no day is selected. Any other value is one of the dayList entries.
     */
    var selectDay = -1
    /**
     * Stays null until a listener is set. Until then, taps still change selectDay but notify no
     * one.
     */
    private var onDaySelectedListener: ((Int) -> Unit)? = null

    fun setOnDaySelectedListener(listener: ((Int) -> Unit)){
        onDaySelectedListener = listener
    }
    override fun getItemCount(): Int {
        return dayList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val day = dayList[position]
        val month = Calendar.getInstance()
        month.add(Calendar.MONTH, position)
        holder?.titleTv?.text = "${day}天"
        if (selectDay == day){
            holder?.titleTv?.setTextColor(Color.parseColor("#FFFFFFFF"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_bg)
        } else {
            holder?.titleTv?.setTextColor(Color.parseColor("#FF222222"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_unselect_bg)
        }
        holder?.filterFl?.setOnClickListener {
            // Toggle rule, for example: with 5 selected, tapping 5 gives -1, while tapping 7 gives
            // 7.
            selectDay = if (selectDay == day) -1 else day
            onDaySelectedListener?.invoke(selectDay)
            // A full refresh is needed because the chip that was selected before must also be
            // rebound to lose its highlight.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_filter, parent, false))
    }

    class Holder(itemView: View):RecyclerView.ViewHolder(itemView){
        val titleTv = itemView.findViewById<View>(R.id.discovery_dest_filter_title_tv) as TextView
        val filterFl = itemView.findViewById<View>(R.id.discovery_dest_filter_fl) as FrameLayout
    }
}
