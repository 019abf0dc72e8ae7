/*
 * Lists points of interest by name and reports taps on any row through a single callback.
 * Assigning poiList copies the items into a private backing list. The callback takes no arguments,
 * so it signals only that some row was tapped, not which one.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.poi.POIInfoModel

class PoiAdapter() : RecyclerView.Adapter<PoiAdapter.Holder>() {
    private val poiItems = mutableListOf<POIInfoModel>()
    /**
     * Setting this copies the values into poiItems without notifying the adapter, so callers must
     * refresh the adapter after assigning it.
     */
    var poiList: List<POIInfoModel>
        get() = poiItems
        set(values) {
            poiItems.clear()
            poiItems.addAll(values)
        }
    var onPoiClickListener: (() -> Unit)? = null

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A null name is shown as an empty label instead of failing.
        val name = poiList[position].name ?: ""
        holder?.titleTv?.setText(name)
        holder?.item?.setOnClickListener {
            onPoiClickListener?.invoke()
        }
    }

    override fun getItemCount(): Int {
        return poiList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_poi, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTv: TextView = itemView.findViewById<View>(R.id.discovery_dest_poi_title_tv) as TextView
        val item: View = itemView
    }
}
