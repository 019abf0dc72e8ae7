/*
 * Shows a vertical list of destination cards followed by one trailing spacer row. Assigning
 * destList copies the items and sets the row count to the item count plus one, and getItemViewType
 * turns the last row into the spacer. Binding fills each card's text, image and nested horizontal
 * POI list, and marks the card at position indicate. Taps on a card or a POI go through
 * goDesDetail, which opens the detail screen only after mPreViewModel has been set; bottomHeight
 * sets the spacer's height.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel
import ctrip.android.publicproduct.home.view.utils.DisImageLoader
import ctrip.business.ubt.CtripActionLogUtil
import java.io.Serializable
import java.text.DecimalFormat
import java.util.Calendar

class DiscoveryDestAdapter(val ctx: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for destination cards; BOTTOM below is the spacer type.
     */
    private var NORMAL = 0
    var mPreViewModel: DisBIPreviewRequestModel? = null
    /**
     * Row count including the spacer; only the destList setter updates it, so changing the list
     * returned by the getter leaves it stale, and before the first assignment it is 0, so not even
     * the spacer shows.
     */
    var size = 0
    private val BOTTOM = 1
    private val destItems = arrayListOf<DiscoveryDestinationModel>()

    var destList: MutableList<DiscoveryDestinationModel>
        get() = destItems
        set(value) {
            destItems.clear()
            destItems.addAll(value)
            // For example, 5 destinations give size 6: positions 0 to 4 are cards and position 5
            // is the spacer.
            size = value.size + 1
        }

    /**
     * Position of the card whose indicator is shown; -1 matches no position, so no indicator
     * appears.
     */
    var indicate = -1

    /**
     * Applied as the spacer's layout height; the default -1 equals
     * ViewGroup.LayoutParams.MATCH_PARENT.
     */
    var bottomHeight = -1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DestViewHolder) {
            val model = destList.get(position)
            holder.titleTv.text = model.cityName
            if (!TextUtils.isEmpty(model.superRegionName)) {
                holder.countryTitleTv.text = "/" + model.superRegionName
            } else {
                holder.countryTitleTv.text = ""
            }
            if (model.startTime != null) {
                // Calendar.MONTH is zero-based, hence the +1; a start of March 5 shows "3-5出发".
                holder.startTimeTv.text = (model.startTime[Calendar.MONTH] + 1).toString() + "-" + model.startTime[Calendar.DAY_OF_MONTH] + "出发"
                holder.daysTv.text = model.travelDays.toString() + "天"
                holder.priceTv.text = getDestPriceInfo("", model)
            } else {
                holder.startTimeTv.text = ""
                holder.daysTv.text = ""
                holder.priceTv.text = ""
            }
            // A recycled holder still holds the previous card's POIs, so a null list is replaced
            // with an empty one.
            if (model.pois != null) {
                holder.poiAdapter.poiList = model.pois
            } else {
                holder.poiAdapter.poiList = emptyList()
            }
            holder.poiAdapter.notifyDataSetChanged()
            // The listener is reassigned on every bind so it captures this row's model and
            // position, not those of an earlier bind.
            holder.poiAdapter.onPoiClickListener = {
                goDesDetail(model, position)
            }

            DisImageLoader.displayImage(model.city.imageUrl, holder.albumIv)
            if (position == indicate) {
                holder.indicateView.visibility = View.VISIBLE
                // A positive priceDiff gets the up background; zero or negative gets the down one.
                if (model.priceDiff > 0) {
                    holder.indicateView.setBackgroundResource(R.drawable.home_find_des_indicator_up_bg)
                } else {
                    holder.indicateView.setBackgroundResource(R.drawable.home_find_des_indicator_down_bg)
                }
            } else {
                // INVISIBLE keeps the indicator's space, so cards with and without it keep the
                // same layout.
                holder.indicateView.visibility = View.INVISIBLE
            }
            holder.item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    goDesDetail(model, position)
                }
            })
        } else if (holder is BottomViewHolder) {
            val layoutParams = holder.item.layoutParams
            // If the spacer has no layout params yet, the height is not applied.
            layoutParams?.height = bottomHeight
            holder.item.layoutParams = layoutParams
        }
    }

    override fun getItemCount(): Int {
        return size
    }

    /**
     * viewType comes from getItemViewType, so anything other than NORMAL inflates the spacer
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == NORMAL) {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest, parent, false)
            holder = DestViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.listitem_discovery_dest_bottom, parent, false)
            holder = BottomViewHolder(view)
        }
        return holder;
    }

    // The last position is the bottom spacer item
    override fun getItemViewType(position: Int): Int {
        // With size 0 this is never called, because RecyclerView asks for no positions.
        return if (position == size - 1) BOTTOM else NORMAL
    }

    /**
     * Looks up each view once per inflation, so binding only sets content on cached references.
     */
    class DestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView
        val titleTv = itemView.findViewById<View>(R.id.discovery_dest_title_tv) as TextView
        val countryTitleTv = itemView.findViewById<View>(R.id.discovery_dest_country_title_tv) as TextView
        val priceTv = itemView.findViewById<View>(R.id.discovery_dest_price) as TextView
        val daysTv = itemView.findViewById<View>(R.id.discovery_dest_travel_days) as TextView
        val startTimeTv = itemView.findViewById<View>(R.id.discovery_dest_start_time) as TextView
        val albumIv = itemView.findViewById<View>(R.id.discovery_dest_album_iv) as ImageView
        val indicateView: View = itemView.findViewById(R.id.discovery_dest_indicator_view)!!
        val poiRv = itemView.findViewById<View>(R.id.discovery_dest_poi_rv) as RecyclerView
        /**
         * Each card owns its own POI adapter, and binding swaps its list instead of creating a new
         * adapter.
         */
        val poiAdapter: PoiAdapter = PoiAdapter()

        init {
            poiRv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            poiRv.adapter = poiAdapter
            item.isClickable = true
        }

    }

    class BottomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView
    }

    /**
     * Builds the price label: the startString prefix, then the optional bizPriceType text and "约",
     * then the orange "¥" price, then "/人"; when price is 0 or less only the prefix remains.
     */
    private fun getDestPriceInfo(startString: String, model: DiscoveryDestinationModel): SpannableString {
        val ssb = SpannableStringBuilder(startString)
        var bizPriceType: String? = null
        if (model.extData != null) {
            bizPriceType = model.extData.get("bizPriceType")
        }
        if (model.price > 0) {
            // A missing extData entry gives an empty prefix instead of "null".
            var s = String.format("%s约", bizPriceType ?: "")
            ssb.append(s)
            var str = SpannableString("\u00A5" + getFormattedPrice(model.price))
            str.setSpan(ForegroundColorSpan(0xffff7800.toInt()), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(str)
            ssb.append("/人")
        }
        return SpannableString(ssb)
    }

    private fun goDesDetail(model: DiscoveryDestinationModel?, position: Int) {
        // Taps do nothing until mPreViewModel is assigned, or when the model has no city.
        if (model == null || model.city == null || mPreViewModel == null) {
            return
        }

        val mDesDetailIntent = Intent(ctx, HomeDesDetailActivity::class.java)
        mDesDetailIntent.putExtra("desCityID", model.city.id.toLong());
        mDesDetailIntent.putExtra("desCityName", model.city.name);
        mDesDetailIntent.putExtra("recID", "");
        mDesDetailIntent.putExtra("countryID", "");
        mDesDetailIntent.putExtra("countryName", model.city.superRegionName);
        mDesDetailIntent.putExtra("provinceName", model.city.superRegionName);
        val date = HomeDiscoveryBIManager.getDateString(model.startTime);
        mDesDetailIntent.putExtra("startTime", date);
        mDesDetailIntent.putExtra("travelDays", model.travelDays);
        // The cast selects the Serializable putExtra overload, and null values pass through as
        // null extras.
        mDesDetailIntent.putExtra("fromCityId", mPreViewModel?.fromCityId as Serializable?);
        mDesDetailIntent.putExtra("hotelLevel", mPreViewModel?.hotelLevel as Serializable?);
        mDesDetailIntent.putExtra("includeWeekend", mPreViewModel?.includeWeekend as Serializable?);
        if (model.weather != null && !TextUtils.isEmpty(model.weather.temp)) {
            mDesDetailIntent.putExtra("temperature", model.weather.temp)
        }
        // POI data is attached only when the list is non-empty, and POI details are attached only
        // together with it.
        if (model.pois != null && model.pois.size > 0) {
            val bundle = Bundle();
            bundle.putParcelableArrayList("city_poi_info", model.pois);
            if (model.poiDetails != null && model.poiDetails.size > 0) {
                bundle.putParcelableArrayList("city_poi_detail", model.poiDetails);
            }

            mDesDetailIntent.putExtras(bundle);
        }
        ctx.startActivity(mDesDetailIntent)
        // The click is logged after the detail activity has been requested.
        CtripActionLogUtil.logCode("c_discovery_map_des", null);
    }

    /**
     * Shortens the price for display: 12345 gives 1.2345, formatted as "1.2万"; 3456 is cut down to
     * the hundred, giving "3400"; 85 stays "85".
     */
    private fun getFormattedPrice(price: Int): String {
        var formattedPrice = ""
        if (price >= 10000) {
            formattedPrice = df1.format(price / 10000.0) + "万";
        } else if (price >= 100) {
            formattedPrice = "" + (price - price % 100);
        } else {
            formattedPrice = "" + price;
        }

        return formattedPrice;
    }

    /**
     * The "###.0" pattern always keeps one decimal, so 10000 shows as "1.0万". This initializer
     * runs at construction, before any formatting call can use it.
     */
    private val df1 = DecimalFormat("###.0");
}
