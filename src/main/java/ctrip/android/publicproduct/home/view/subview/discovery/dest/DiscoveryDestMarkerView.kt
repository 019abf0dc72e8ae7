/*
 * Renders a map marker for one DiscoveryMapPointModel, made of a name, a price-difference amount,
 * a rise or fall badge and a rounded background. setData fills the texts and the badge visibility
 * from priceDiff, stores the model, and then applies either the highlighted or the normal color
 * scheme. Both schemes read the stored model, so they do nothing until setData has stored one. The
 * two constructors inflate the same layout and bind the same four views.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel
import ctrip.android.publicproduct.home.view.subview.discovery.RoundShadowView

class DiscoveryDestMarkerView : FrameLayout {
    var mapPointModel: DiscoveryMapPointModel? = null
    private var isHeightLight = false
    var diffTitle: TextView? = null
    var priceTitle: TextView? = null
    var markerBg: RoundShadowView? = null
    var markerTitle: TextView? = null

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.map_point_discovery_dest, this, true)
        diffTitle = rootView.findViewById<View>(R.id.discovery_dest_map_price_diff_tv) as TextView
        priceTitle = rootView.findViewById<View>(R.id.discovery_dest_map_price_tv) as TextView
        markerBg = rootView.findViewById<View>(R.id.discovery_dest_map_bg_rsv) as RoundShadowView
        markerTitle = rootView.findViewById<View>(R.id.discovery_dest_map_city_name_tv) as TextView
    }

    constructor(ctx: Context) : super(ctx) {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.map_point_discovery_dest, this, true)
        diffTitle = rootView.findViewById<View>(R.id.discovery_dest_map_price_diff_tv) as TextView
        priceTitle = rootView.findViewById<View>(R.id.discovery_dest_map_price_tv) as TextView
        markerBg = rootView.findViewById<View>(R.id.discovery_dest_map_bg_rsv) as RoundShadowView
        markerTitle = rootView.findViewById<View>(R.id.discovery_dest_map_city_name_tv) as TextView
    }

    /**
     * isMarker only matters for the normal state, where it chooses the background opacity; a
     * highlighted marker ignores it.
     */
    fun setData(mapPointModel: DiscoveryMapPointModel, highLight: Boolean, isMarker: Boolean = true) {
        // A zero difference shows a fixed label; otherwise the sign is dropped from the amount,
        // e.g. a priceDiff of -120 shows ¥120, and the badge carries the direction instead.
        if (mapPointModel.priceDiff == 0) {
            priceTitle?.text = "持平"
        } else {
            priceTitle?.text = "¥" + Math.abs(mapPointModel.priceDiff)
        }
        // long names are cut to four characters plus an ellipsis
        var title = mapPointModel.name
        // The cut starts at five characters: a four-character name is kept whole, while a
        // six-character one keeps its first four plus the ellipsis.
        if (title != null && title.length >= 5) {
            title = title.substring(0..3) + "…"
        }
        markerTitle?.text = title
        // Badge text depends on the sign of priceDiff; with no change the badge is GONE, so
        // neither color scheme styles it in that case.
        if (mapPointModel.priceDiff > 0) {
            diffTitle?.visibility = View.VISIBLE
            diffTitle?.text = "涨"
        } else if (mapPointModel.priceDiff < 0) {
            diffTitle?.visibility = View.VISIBLE
            diffTitle?.text = "降"
        } else {
            diffTitle?.visibility = View.GONE
        }
        // The model must be stored before the state methods run, since they read it through
        // mapPointModel rather than through the parameter.
        this.mapPointModel = mapPointModel
        if (highLight) {
            showHighLightState()
        } else {
            showNormalState(isMarker)
        }
    }

    private fun showNormalState(isMarker: Boolean) {
        mapPointModel?.let {
            markerTitle?.setTextColor(Color.parseColor("#FF222222"))
            if (it.priceDiff == 0) {
                priceTitle?.setTextColor(Color.parseColor("#FF666666"))
            } else if (it.priceDiff > 0) {
                priceTitle?.setTextColor(Color.parseColor("#FFFF7800"))
                diffTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
                diffTitle?.setBackgroundResource(R.drawable.home_find_des_product_price_up_bg)
            } else {
                diffTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
                priceTitle?.setTextColor(Color.parseColor("#FFFF7800"))
                diffTitle?.setBackgroundResource(R.drawable.home_find_des_product_price_down_bg)
            }
            // A marker gets an opaque white background; otherwise the same white with alpha EF
            // lets the map show slightly through.
            if (isMarker) {
                markerBg?.setBg(Color.parseColor("#FFFFFF"))
            } else {
                markerBg?.setBg(Color.parseColor("#EFFFFFFF"))
            }
            // invalidate() requests a redraw of this marker after the colors change.
            invalidate()
        }
    }

    private fun showHighLightState() {
        mapPointModel?.let {
            markerTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
            // When highlighted, the background takes the color for the price direction, and the
            // badge text uses that same color on the selected badge background; with no change
            // only the title and price turn white on the background.
            if (it.priceDiff == 0) {
                priceTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
                markerBg?.setBg(Color.parseColor("#FFFF7800"))
            } else if (it.priceDiff > 0) {
                priceTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
                diffTitle?.setTextColor(Color.parseColor("#FF27BACC"))
                diffTitle?.setBackgroundResource(R.drawable.home_find_des_product_price_select_bg)
                markerBg?.setBg(Color.parseColor("#FF27BACC"))
            } else {
                priceTitle?.setTextColor(Color.parseColor("#FFFFFFFF"))
                diffTitle?.setTextColor(Color.parseColor("#FFFF7800"))
                diffTitle?.setBackgroundResource(R.drawable.home_find_des_product_price_select_bg)
                markerBg?.setBg(Color.parseColor("#FFFF7800"))
            }
            invalidate()
        }
    }


}
