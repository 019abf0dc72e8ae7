/*
 * Shows a horizontally scrolling row of destination ranking tiles through TravelTopListAdapter.
 * setScreenWidth gives the adapter the image width needed to fit three tiles. setData replaces the
 * rows and at once sends one exposure trace per entry, so every setData call logs again, even when
 * the list is the same as before.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryDestRank
import ctrip.business.ubt.CtripActionLogUtil

class HomeDiscoveryTravelTopView : FrameLayout {

    private val travelTopListAdapter = TravelTopListAdapter()
    private var travelTopList: RecyclerView? = null

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_home_discovery_travel_top, this, true)

        travelTopList = view.findViewById<View>(R.id.discovery_travel_top_rv) as RecyclerView
        travelTopList?.adapter = travelTopListAdapter
        travelTopList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }


    fun setScreenWidth(width: Int?) {
        width?.let {
            // This is the same split as the other-play row: the width minus 46dp, divided by three
            // and rounded down. A null width changes nothing.
            val itemImageWidth = (it - ResoucesUtils.getPixelFromDip(context, 46.0f)) / 3
            travelTopListAdapter.imageWidth = itemImageWidth
        }
    }

    fun setData(list: List<DiscoveryDestRank>) {
        // The caller's list object is never handed to the adapter, because toMutableList builds a
        // new one.
        travelTopListAdapter.dataList = list.toMutableList()
        travelTopListAdapter.notifyDataSetChanged()
        // The traces walk the adapter's list after the refresh, so each entry shown is logged once
        // with its reasonId and rankingType.
        travelTopListAdapter.dataList.forEach {
            val map: LinkedHashMap<String, Any> = linkedMapOf("id" to it.reasonId,"type" to it.rankingType)
            CtripActionLogUtil.logTrace("o_discovery_inspiration_list", map)
        }
    }
}
