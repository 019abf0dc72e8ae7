/*
 * Shows recommended destinations as a single-choice row of tappable titles, each showing the
 * item's recommendation reason. Assigning topicList copies the items into a private backing list,
 * and selectedTopic holds the chosen position, with -1 meaning none. Tapping an unselected title
 * moves the selection, redraws every row so the old highlight clears, and then hands that
 * destination to the registered listener.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest

class DiscoveryRecDestAdapter() :
    RecyclerView.Adapter<DiscoveryRecDestAdapter.TopicViewHolder>() {
    private val topicItems = mutableListOf<DiscoveryRecommendDest>()

    /**
     * Assigning replaces the backing list's contents rather than the list object, and it does not
     * notify the adapter, so callers must refresh the adapter after setting it.
     */
    var topicList: List<DiscoveryRecommendDest>
        get() = topicItems
        set(values) {
            topicItems.clear()
            topicItems.addAll(values)
        }


    /**
     * The position of the highlighted item; -1 matches no position, so every row binds as
     * unselected.
     */
    var selectedTopic = -1

    private var onDestSelectedListener: ((DiscoveryRecommendDest) -> Unit)? = null

    fun setOnDestSelectedListener(listener: (DiscoveryRecommendDest) -> Unit) {
        onDestSelectedListener = listener
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val dest = topicList[position]
        holder?.topicTitle?.setText(dest.recommendationReason)
        if (selectedTopic == position) {
            holder?.topicTitle?.setBackgroundResource(R.drawable.home_discovery_rec_dest_select_bg)
            holder?.topicTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
        } else {
            holder?.topicTitle?.setBackgroundResource(R.drawable.home_discovery_rec_dest_unselect_bg)
            holder?.topicTitle?.setTextColor(Color.parseColor("#FF222222"))
        }
        holder?.topicTitle?.setOnClickListener {
            // Tapping the title that is already selected does nothing, so the listener fires only
            // on a real change and a chosen destination cannot be cleared through this adapter.
            if (selectedTopic != position) {
                selectedTopic = position
                notifyDataSetChanged()
                onDestSelectedListener?.invoke(dest)
            }
        }
    }

    override fun getItemCount(): Int {
        return topicList.size
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_rec_dest, parent, false)
        return TopicViewHolder(view)
    }

    class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicTitle: TextView = itemView.findViewById<View>(R.id.discovery_rec_dest_title_tv) as TextView
    }

}
