/*
 * Shows topics as chips where any number may be selected, keeping the chosen topic ids in
 * selectTopics. Each bind sets the title and installs a tap handler. The handler toggles the
 * topic's id in that list, passes the list to the listener and rebinds every row. The bind then
 * styles the chip by whether its id is in the list. Assigning topicList or selectTopics copies the
 * items into the existing list.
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
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel

/**
 * Describe:topicadapter
 */
class TopicSelectAdapter: RecyclerView.Adapter<TopicSelectAdapter.Holder>(){
    var topicList:MutableList<TopicInfoModel> = mutableListOf()
        set(value) {
        field.clear()
        field.addAll(value)
    }
    var selectTopics:MutableList<String> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
        }
    private var onTopicSelectedListener:((List<String>)->Unit)? = null

    override fun getItemCount(): Int {
        return topicList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val topicInfo = topicList[position]
        holder?.titleTv?.text = topicInfo.name
        // Tapping a topic toggles it in the multi-selection
        holder?.filterFl?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                // The check runs at tap time against the current list, so a chip rebound after
                // other taps still toggles from its present state.
                if (selectTopics.contains(topicInfo.id)) {
                    selectTopics.remove(topicInfo.id)
                } else {
                    selectTopics.add(topicInfo.id)
                }
                // The listener receives the adapter's own list, not a copy, so later taps change
                // what it holds.
                onTopicSelectedListener?.invoke(selectTopics)
                notifyDataSetChanged()
            }

        })
        // Because forEach is inline, this return leaves onBindViewHolder itself. For selectTopics
        // [a, b] and a row with id b, the second pass styles the chip as selected and skips the
        // unselected styling below.
        selectTopics.forEach {
            if (topicInfo.id == it){
                holder?.titleTv?.setTextColor(Color.parseColor("#FFFFFFFF"))
                holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_bg)
                return
            }
        }
        holder?.titleTv?.setTextColor(Color.parseColor("#FF222222"))
        holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_unselect_bg)
    }

    fun setOnTopicSelectedListener(listener:(List<String>)->Unit){
        onTopicSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_filter,parent,false))
    }

    class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleTv = itemView.findViewById<View>(R.id.discovery_dest_filter_title_tv) as TextView
        val filterFl = itemView.findViewById<View>(R.id.discovery_dest_filter_fl) as FrameLayout
    }

}
