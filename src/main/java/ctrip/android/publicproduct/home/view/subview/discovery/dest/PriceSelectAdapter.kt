/*
 * Offers six fixed price ranges as toggleable chips, with at most one selected at a time. priceMap
 * maps each row position to a min/max pair, getFormatPrice turns a pair into the chip label, and
 * selectIndex tracks the chosen row, or -1 for none. A tap toggles the selection, reports the
 * index and the range bounds (or -1 values when cleared) to the listener, and then redraws all
 * rows.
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

class PriceSelectAdapter() : RecyclerView.Adapter<PriceSelectAdapter.Holder>() {

    /**
     * The keys are row positions 0 to 5, and the item count is the size of this map. A max of -1
     * marks the open-ended top range.
     */
    val priceMap = mutableMapOf<Int, PricePair>(
        0 to PricePair(0, 1000),
        1 to PricePair(1000, 3000),
        2 to PricePair(3000, 5000),
        3 to PricePair(5000, 7000),
        4 to PricePair(7000, 10000),
        5 to PricePair(10000, -1)
    )

    var selectIndex = -1

    private var onPriceSelectedListener: ((Int, Int, Int) -> Unit)? = null

    fun setOnPriceSelectedListener(listener: (Int, Int, Int) -> Unit) {
        onPriceSelectedListener = listener
    }

    override fun onBindViewHolder(holder: PriceSelectAdapter.Holder, position: Int) {
        // Positions only range over getItemCount, which is the size of this map, so every bound
        // position has an entry.
        val pricePair = priceMap[position]
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, position)
        holder?.titleTv?.setText(
            getFormatPrice(
                pricePair!!.max,
                pricePair.min
            )
        )
        if (selectIndex == position) {
            holder?.titleTv?.setTextColor(Color.parseColor("#FFFFFFFF"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_bg)
        } else {
            holder?.titleTv?.setTextColor(Color.parseColor("#FF222222"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_unselect_bg)
        }
        holder?.filterFl?.setOnClickListener {
            // Clearing passes -1 for the index and both bounds. Selecting passes the pair's min
            // and max, so choosing the top range reports a max of -1.
            if (selectIndex == position) {
                selectIndex = -1
                onPriceSelectedListener?.invoke(selectIndex, -1, -1)
            } else {
                selectIndex = position
                onPriceSelectedListener?.invoke(selectIndex, pricePair!!.min, pricePair.max)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return priceMap.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_filter, parent, false))
    }

    data class PricePair(val min: Int, val max: Int)
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById<View>(R.id.discovery_dest_filter_title_tv) as TextView
        val filterFl: FrameLayout = itemView.findViewById<View>(R.id.discovery_dest_filter_fl) as FrameLayout
    }

    companion object {
        /**
         * Builds a label in thousands (千) and ten-thousands (万), and takes max first. Traced
         * examples: (3000, 1000) gives "1-3千"; (10000, 7000) gives "7千-1万" because q is 0; a min
         * of 10000 gives "1万以上"; a min of -1 appends nothing.
         */
        fun getFormatPrice(max: Int, min: Int): String {
            val result = StringBuilder()
            if (min != -1) {
                if (min < 10000) {
                    result.append(min / 1000)
                    if (max >= 10000) {
                        // The thousands left over above the whole ten-thousands; for example, a
                        // max of 13000 gives q = 3 and a label ending in "1万3千".
                        val q = max % 10000 / 1000;
                        result.append("千-").append(max / 10000).append("万")
                        if (q != 0) {
                            result.append(q).append("千")
                        }
                    } else {
                        result.append("-").append(max / 1000).append("千");
                    }
                } else {
                    result.append("1万以上")
                }
            }
            return result.toString()
        }
    }
}
