/*
 * Shows regions as filter chips where at most one region id is selected at a time, held in
 * selectRegion. Each bind compares a row's id with it to pick white text on the selected
 * background or dark text on the unselected one. A tap sends the new id to the listener, or null
 * when the selected chip is tapped again, then stores it and rebinds every row. Assigning
 * regionList refills both the list and regionMap from the same models.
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
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel

/**
 * Describe:regionadapter
 */
class RegionSelectAdapter: RecyclerView.Adapter<RegionSelectAdapter.Holder>(){
    var selectRegion:String? = null
    /**
     * The setter copies the given items into the existing list instead of replacing it, and
     * rebuilds regionMap from the same items. If two items share an id, the list keeps both but
     * the map keeps only the later one.
     */
    var regionList:MutableList<RegionInfoModel> = mutableListOf()
    set(value) {
        field.clear()
        regionMap.clear()
        field.addAll(value)
        value.forEach {
            regionMap[it.id] = it
        }
    }
    var regionMap:MutableMap<String,RegionInfoModel> = mutableMapOf()

    private var onRegionSelectedListener:((String?)->Unit)? = null

    override fun getItemCount(): Int {
        return regionList.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val regionInfo = regionList[position]
        holder?.titleTv?.text = regionInfo.name
        if (regionInfo.id == selectRegion){
            holder?.titleTv?.setTextColor(Color.parseColor("#FFFFFFFF"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_bg)
        } else {
            holder?.titleTv?.setTextColor(Color.parseColor("#FF222222"))
            holder?.titleTv?.setBackgroundResource(R.drawable.discovery_dest_popup_filter_unselect_bg)
        }
        // Tapping the selected region clears the selection, otherwise selects it
        holder?.filterFl?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(it: View?) {
                // The listener runs before selectRegion changes, so any code it calls still sees
                // the old selection.
                if (regionInfo.id == selectRegion) {
                    onRegionSelectedListener?.invoke(null)
                    selectRegion = null
                } else {
                    onRegionSelectedListener?.invoke(regionInfo.id)
                    selectRegion = regionInfo.id
                }
                // All rows are rebound because the previously selected chip must also lose its
                // highlight.
                notifyDataSetChanged()
            }

        })
    }

    fun setOnRegionSelectedListener(listener:(String?)->Unit){
        onRegionSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_filter,parent,false))
    }

    class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleTv = itemView.findViewById<View>(R.id.discovery_dest_filter_title_tv) as TextView
        val filterFl = itemView.findViewById<View>(R.id.discovery_dest_filter_fl) as FrameLayout
    }

}
