/*
 * Shows a horizontally scrolling row of "other play" tiles and hands all row work to
 * OtherPlayListAdapter. Callers must call setScreenWidth before any row binds, because the adapter
 * sizes every tile from that width. After that, setData fills the rows. logTrace sends one
 * exposure trace for each item the adapter currently holds and sets isMarkLogged. It therefore
 * reports only what the last setData supplied.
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
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlaying
import ctrip.business.ubt.CtripActionLogUtil

class HomeDiscoveryOtherPlayView : FrameLayout{

    private val otherPlayListAdapter = OtherPlayListAdapter()
    /**
     * Only logTrace sets this to true, and nothing in this class resets it, so callers can read it
     * to tell whether exposure was already traced.
     */
    var isMarkLogged: Boolean = false
    private var destList: RecyclerView? = null

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        // Because attachToRoot is true, inflate returns this view itself, so the lookup below
        // searches the children it just added.
        val view = LayoutInflater.from(ctx).inflate(R.layout.view_home_discovery_other_play, this, true)

        destList = view.findViewById<View>(R.id.discovery_other_play_rv) as RecyclerView
        destList?.adapter = otherPlayListAdapter
        destList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }


    fun setScreenWidth(width: Int?) {
        width?.let {
            // Three tiles share the width that remains after 46dp of fixed margins. For example,
            // 1080px at density 3 leaves 1080 - 138 = 942, or 314px per image with integer
            // division. A null width leaves the old value in place.
            val itemImageWidth = (it - ResoucesUtils.getPixelFromDip(context, 46.0f)) / 3
            otherPlayListAdapter.imageWidth = itemImageWidth
        }
    }

    fun setData(list: List<DiscoveryHotPlaying>) {
        // toMutableList makes a fresh copy, so later changes to the caller's list do not reach the
        // rows until setData runs again.
        otherPlayListAdapter.dataList = list.toMutableList()
        otherPlayListAdapter.notifyDataSetChanged()
    }

    fun logTrace() {
        isMarkLogged = true;
        otherPlayListAdapter.dataList.forEach {
            val map: LinkedHashMap<String, Any> = linkedMapOf("type" to it.typeId)
            CtripActionLogUtil.logTrace("o_discovery_inspiration_ing", map)
        }
    }
}
