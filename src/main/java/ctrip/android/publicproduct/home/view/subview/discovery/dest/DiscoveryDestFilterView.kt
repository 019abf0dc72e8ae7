/*
 * Shows a three-tab filter bar whose titles and arrows reflect a chosen value per tab and which
 * tab is open. Clicks on each tab row go through onTitleClick, which passes the previous and the
 * clicked tab to the listener and then toggles currentFilter. refreshArrowDirection then rotates
 * the arrows from currentFilter. setTitle stores text in textList, and refreshText, through
 * refreshArrowColor, recolors the titles and arrows from that list. Clicks are ignored until
 * initData has been called.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.publicproduct.R

class DiscoveryDestFilterView(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    companion object {
        /**
         * TOPIC, DEST and TIME double as indexes into arrowsIv, textsTv, textList and
         * emptyTitleList; NONE lies outside that range, so when it is current no arrow counts as
         * selected.
         */
        val TOPIC = 0
        val DEST = 1
        val TIME = 2
        val NONE = 3
    }

    private var isInit = false
    private var onTitleClickListener: ((Int, Int) -> Unit)? = null
    private val arrowsIv = mutableListOf<ImageView>()
    private val textsTv = mutableListOf<TextView>()
    /**
     * Holds one entry per tab; an empty string means no value is chosen, so that tab shows its
     * placeholder from emptyTitleList instead.
     */
    private val textList = mutableListOf<String>("", "", "")
    private val emptyTitleList = listOf<String>("兴趣点", "目的地", "时间/预算")
    private var currentFilter = NONE
    private val topicLl: LinearLayout
    private val destLl: LinearLayout
    private val timeLl: LinearLayout

    init {
        val rootView = LayoutInflater.from(ctx).inflate(R.layout.view_discovery_dest_filter, this, true)
        // Views are added in TOPIC, DEST, TIME order so that each list index matches its constant.
        arrowsIv.add(rootView.findViewById<View>(R.id.discovery_dest_topic_arrow_iv) as ImageView)
        arrowsIv.add(rootView.findViewById<View>(R.id.discovery_dest_dest_arrow_iv) as ImageView)
        arrowsIv.add(rootView.findViewById<View>(R.id.discovery_dest_time_arrow_iv) as ImageView)
        textsTv.add(rootView.findViewById<View>(R.id.discovery_dest_topic_title_tv) as TextView)
        textsTv.add(rootView.findViewById<View>(R.id.discovery_dest_dest_title_tv) as TextView)
        textsTv.add(rootView.findViewById<View>(R.id.discovery_dest_time_title_tv) as TextView)
        topicLl = rootView.findViewById<View>(R.id.discovery_dest_topic_ll) as LinearLayout
        destLl = rootView.findViewById<View>(R.id.discovery_dest_dest_ll) as LinearLayout
        timeLl = rootView.findViewById<View>(R.id.discovery_dest_time_ll) as LinearLayout
        topicLl.setOnClickListener { onTitleClick(TOPIC) }
        destLl.setOnClickListener { onTitleClick(DEST) }
        timeLl.setOnClickListener { onTitleClick(TIME) }
        refreshArrowColor()
    }

    fun setOnTitleClickListener(listener: (Int, Int) -> Unit) {
        this.onTitleClickListener = listener
    }

    fun initData() {
        isInit = true
    }

    /**
     * Clears the open tab without calling the listener; only the arrows are refreshed.
     */
    fun resetFilter() {
        currentFilter = NONE
        refreshArrowDirection()
    }

    /**
     * Indexes outside TOPIC..TIME, including NONE, are silently ignored; passing an empty title
     * brings back the placeholder.
     */
    fun setTitle(witch: Int, title: String) {
        if (witch in TOPIC..TIME) {
            textList[witch] = title
            refreshText()
        }
    }

    private fun onTitleClick(newFilter: Int) {
        if (isInit) {
            // The listener sees the old and the clicked tab before the state changes, e.g. (NONE,
            // DEST) when opening the destination tab and (DEST, DEST) when closing it again.
            onTitleClickListener?.invoke(this.currentFilter, newFilter)
            // clicking the already selected title clears the selection
            if (currentFilter == newFilter) {
                currentFilter = NONE
            } else {
                currentFilter = newFilter
            }
            refreshArrowDirection()
        }
    }

    private fun refreshSelf() {
        refreshText()
    }

    private fun refreshText() {
        // Arrow colors follow the same textList, so they are refreshed together with the titles.
        refreshArrowColor()
        for (i in TOPIC..TIME) {
            val content = textList[i]
            if (TextUtils.isEmpty(content)) {
                textsTv[i].setTextColor(Color.parseColor("#FF222222"))
                textsTv[i].text = emptyTitleList[i]
            } else {
                textsTv[i].setTextColor(Color.parseColor("#FF19A0F0"))
                textsTv[i].text = content
            }
        }
    }

    private fun refreshArrowColor() {
        for (i in TOPIC..TIME) {
            val content = textList[i]
            // Every arrow uses the same drawable, so rotation alone gives its direction; a set
            // title only turns it blue like the title.
            if (TextUtils.isEmpty(content)) {
                arrowsIv[i].setBackgroundResource(R.drawable.discover_arrow_up)
                arrowsIv[i].background.clearColorFilter()
            } else {
                arrowsIv[i].setBackgroundResource(R.drawable.discover_arrow_up)
                // mutate() gives this arrow its own drawable state, so the color filter does not
                // tint other views that load the same resource.
                arrowsIv[i].background.mutate().setColorFilter(Color.parseColor("#FF19A0F0"), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    private fun refreshArrowDirection() {
        for (i in TOPIC..TIME) {
            // Only the open tab keeps the drawable's unrotated orientation; every other arrow is
            // turned 180 degrees, and when currentFilter is NONE all three are turned.
            if (currentFilter == i) {
                arrowsIv[i].rotation = 0f
            } else {
                arrowsIv[i].rotation = 180f
            }
        }
    }

}
