/*
 * Binds DiscoveryHotPlaying items to one of two tile layouts. A typeId of "photo" gets the normal
 * layout with a "# title" caption and an optional count, and "onair" gets the live layout with
 * title and place. getItemViewType chooses the code from typeId, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder dispatches on the holder class. Both binders size the
 * image and the tile from imageWidth, so it must be set before binding. A click opens the item url
 * in the H5 container and logs a click code with the typeId.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlaying
import ctrip.android.publicproduct.home.view.utils.DisImageLoader
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class OtherPlayListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view type codes returned by getItemViewType. UNKNOWN has no branch in
     * onCreateViewHolder.
     */
    private var PHOTO = 0
    private val ONAIR = 1
    private val UNKNOWN = 2

    var imageWidth: Int? = null

    var dataList: MutableList<DiscoveryHotPlaying> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other class is left unbound.
        if (holder is OtherPlayViewHolder) {
            bindOtherPlayView(holder, position)
        } else if (holder is OtherPlayViewLiveHolder) {
            bindOtherPlayLiveView(holder, position)
        }
    }

    /**
     * 其他在玩
     */
    private fun bindOtherPlayView(holder: OtherPlayViewHolder, position: Int) {
        validateImageSize(holder.travelTopDestRiv)
        validateHolderSize(holder.item)
        val model = dataList[position]
        val title = model.title
        holder.travelTopTitleTv?.text = "# $title"
        val viewNum = model.value.toInt()
        // If value converts to 0 or less, the whole count row is hidden. For example, 0 hides it
        // and 3 shows "3".
        if (viewNum <= 0) {
            holder.travelTopSubTitleLl?.visibility = View.GONE
        } else {
            holder.travelTopSubTitleLl?.visibility = View.VISIBLE
            // The count is shown in the whole-number form that toInt produces.
            val subTitle = model.value.toInt().toString()
            holder.travelTopSubTitleTv?.text = subTitle
        }
        DisImageLoader.displayImage(model.imageUrl,holder.travelTopDestRiv)
        // The listener captures this position's model, so rebinding a recycled holder replaces it
        // with the new item's url and typeId.
        holder.item.setOnClickListener {
            CtripH5Manager.openUrl(holder.item.context,model.url,null)
            val map: LinkedHashMap<String, Any> = linkedMapOf("type" to model.typeId)
            CtripActionLogUtil.logCode("c_discovery_inspiration_ing", map)
        }
    }

    /**
     * 直播
     */
    private fun bindOtherPlayLiveView(holder: OtherPlayViewLiveHolder, position: Int) {
        validateImageSize(holder.travelTopDestRiv)
        validateHolderSize(holder.item)
        val model = dataList[position]
        val title = model.title
        holder.travelTopTitleTv?.text = title
        val subTitle = model.place
        holder.travelTopSubTitleTv?.text = subTitle
        DisImageLoader.displayImage(model.imageUrl,holder.travelTopDestRiv)
        holder.item.setOnClickListener {
            CtripH5Manager.openUrl(holder.item.context,model.url,null)

            // Live tiles log the same click code as photo tiles, and only the typeId value tells
            // them apart.
            val map: LinkedHashMap<String, Any> = linkedMapOf("type" to model.typeId)
            CtripActionLogUtil.logCode("c_discovery_inspiration_ing", map)
        }
    }

    private fun validateImageSize(image: View?) {
        val layoutParams = image?.layoutParams
        // imageWidth!! throws if no width was ever supplied. The height keeps an 8:11 ratio with
        // integer division; for example, a width of 314 gives 2512 / 11 = 228.
        layoutParams?.width = imageWidth!!
        layoutParams?.height = (imageWidth!! * 8) / 11
        image?.layoutParams = layoutParams
    }

    private fun validateHolderSize(view: View?) {
        val layoutParams = view?.layoutParams
        // Each tile is 8dp wider than its image; for example, 314 + 24 = 338px at density 3.
        layoutParams?.width = imageWidth!! + ResoucesUtils.dipToPixels(8f)
        view?.layoutParams = layoutParams
    }

    override fun getItemCount(): Int = dataList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            PHOTO -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.listitem_other_play_normal, parent, false)
                return OtherPlayViewHolder(view)
            }
            ONAIR -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.listitem_other_play_live, parent, false)
                return OtherPlayViewLiveHolder(view)
            }
        }
        // This line is reached for UNKNOWN, so any typeId other than "photo" or "onair" makes
        // creating its row throw IllegalStateException.
        throw IllegalStateException()
    }

    override fun getItemViewType(position: Int): Int {
        // The == comparison is case-sensitive, so any other spelling, or a null typeId, maps to
        // UNKNOWN.
        return if (dataList[position].typeId == "photo") {
            PHOTO
        } else if (dataList[position].typeId == "onair") {
            ONAIR
        } else {
            UNKNOWN
        }
    }

    /**
     * 其他在玩
     */
    open class OtherPlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView
        /**
         * The non-null casts throw if the inflated layout lacks a view with the id, so these
         * fields never actually hold null.
         */
        val travelTopDestRiv: ImageView? = itemView.findViewById<View>(R.id.travel_top_dest_riv) as ImageView
        val travelTopTitleTv: TextView? = itemView.findViewById<View>(R.id.travel_top_title_tv) as TextView
        val travelTopSubTitleTv: TextView? = itemView.findViewById<View>(R.id.travel_top_subtitle_tv) as TextView
        val travelTopSubTitleLl: LinearLayout? = itemView.findViewById<View>(R.id.travel_top_subtitle_ll) as LinearLayout
    }

    /**
     * 直播
     */
    class OtherPlayViewLiveHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView
        /**
         * This holder uses the same ids as the photo holder but has no subtitle container, so the
         * live layout needs only these three views.
         */
        val travelTopDestRiv: ImageView? = itemView.findViewById<View>(R.id.travel_top_dest_riv) as ImageView
        val travelTopTitleTv: TextView? = itemView.findViewById<View>(R.id.travel_top_title_tv) as TextView
        val travelTopSubTitleTv: TextView? = itemView.findViewById<View>(R.id.travel_top_subtitle_tv) as TextView
    }
}
