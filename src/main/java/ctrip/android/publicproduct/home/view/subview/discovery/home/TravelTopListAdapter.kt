/*
 * Binds a ranked list of destinations and themed activities to square image cards, each with an
 * optional tag badge, a title and a subtitle. The caller assigns dataList and must set imageWidth
 * before any card is bound. Each bind makes the image imageWidth square and the card 8dp wider.
 * Tapping a card opens the destination screen when rankingType is "destination", or the item's url
 * as an H5 page otherwise, then logs the click.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.basebusiness.utils.ResoucesUtils
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryDestRank
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestActivity
import ctrip.android.publicproduct.home.view.utils.DisImageLoader
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil

class TravelTopListAdapter() : RecyclerView.Adapter<TravelTopListAdapter.TravelTopViewHolder>() {

    /**
     * The setter copies the new items into the existing list instead of replacing it, and does not
     * notify the adapter, so the caller must trigger a refresh.
     */
    var dataList : MutableList<DiscoveryDestRank> = mutableListOf()
        set(value) {
            field.clear()
            field.addAll(value)
        }

    /**
     * This is read with !! on every bind, so binding while it is still null throws.
     */
    var imageWidth : Int? = null

    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelTopViewHolder{
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.listitem_travel_top, parent, false)
        return TravelTopViewHolder(view)
    }

    override fun onBindViewHolder(holder: TravelTopViewHolder, position: Int) {
        (holder?.travelTopDestRiv?.layoutParams as FrameLayout.LayoutParams).let {
            it.width = imageWidth!!
            it.height = imageWidth!!
            holder?.travelTopDestRiv?.layoutParams = it
        }
        // For example, with imageWidth 100px and 8dp being 16px on a 2x screen, the card width
        // becomes 116px.
        validateHolderSize(holder?.item)

        val model = dataList[position]

        // Only the first tag is shown; the badge text and its background image are shown or hidden
        // together.
        if (model.tags.isNotEmpty()){
            holder?.travelTopTypeTv?.text = model.tags[0].value
            holder?.travelTopTypeTv?.visibility = View.VISIBLE
            holder?.travelTopTypeIv?.visibility = View.VISIBLE
        }else{
            holder?.travelTopTypeTv?.visibility = View.GONE
            holder?.travelTopTypeIv?.visibility = View.GONE
        }

        model.title.let {
            holder?.travelTopTitleTv?.text = it
        }

        model.subTitle.let {
            holder?.travelTopSubTitleTv?.text = it
        }

        DisImageLoader.displayImage(model?.imageUrl, holder?.travelTopDestRiv)

        holder?.item?.setOnClickListener {
            //打开对应目的地页面
            if (model.rankingType == "destination") {
                // The destination screen receives a one-element list under "recRest", built from
                // the title and reasonId with an empty first argument and an empty last list.
                val context = holder.item?.context
                val intent = Intent(context, DiscoveryDestActivity::class.java)
                intent.putParcelableArrayListExtra("recRest", ArrayList(listOf(DiscoveryRecommendDest("", model.title, model.reasonId, listOf()))))
                context?.startActivity(intent)
            }else{
                //特色玩法，打开H5页面
                CtripH5Manager.openUrl(holder.item?.context, model.url, null)
            }
            // The click is logged after navigation, with the id and type in insertion order.
            val map = LinkedHashMap<String, Any>()
            map["id"] = model.reasonId
            map["type"] = model.rankingType
            CtripActionLogUtil.logCode("c_discovery_inspiration_list", map)
        }
    }

    /**
     * Views are looked up once per holder; each cast throws if its id is missing or has another
     * view type.
     */
    class TravelTopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val item : View = itemView
        val travelTopDestRiv : ImageView? = itemView.findViewById<View>(R.id.travel_top_dest_riv) as ImageView
        val travelTopTypeTv : TextView? = itemView.findViewById<View>(R.id.travel_top_type_tv) as TextView
        val travelTopTypeIv : ImageView? = itemView.findViewById<View>(R.id.travel_top_type_bg_iv) as ImageView
        val travelTopTitleTv : TextView? = itemView.findViewById<View>(R.id.travel_top_title_tv) as TextView
        val travelTopSubTitleTv : TextView? = itemView.findViewById<View>(R.id.travel_top_subtitle_tv) as TextView
    }

    /**
     * Only the width changes, so the card's height stays as the layout sets it.
     */
    private fun validateHolderSize(view: View?) {
        var layoutParams = view?.layoutParams
        layoutParams?.width = imageWidth!! + ResoucesUtils.dipToPixels(8f)
        view?.layoutParams = layoutParams
    }
}
