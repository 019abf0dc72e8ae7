/*
 * Shows a map of destinations with a horizontal list of recommended destinations, a filter bar
 * with three popups (topic, region, time and price), and a draggable list of results. User actions
 * go to the presenter through topicSelect, destSelect, timeOrPriceSelect, recDestSelect and
 * mapSelect. The presenter answers through the DiscoveryContract.View callbacks such as
 * showLoading, showMapMarker, showDestList, showNoData, showError and initFilterData. Popup edits
 * are held in the temp* fields and sent only when the popup's OK button is tapped;
 * dismissPopupWindow throws them away. The markerList and mapPoints lists are kept in the same
 * index order, and each marker's "point_index" extra links it to its map point and its row in the
 * drag list.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds

import ctrip.android.basebusiness.sotp.models.ResponseModel
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel
import ctrip.android.publicproduct.home.view.model.poi.CoordinateModel
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestFilterView.Companion.DEST
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestFilterView.Companion.TIME
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestFilterView.Companion.TOPIC
import ctrip.base.component.dialog.CtripDialogCallBackContainer
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import ctrip.business.map.CtripBaiduMapBaseActivity
import ctrip.business.map.CtripBaiduMapUtil
import ctrip.business.map.CtripLatLng
import ctrip.business.map.CtripMarker
import ctrip.business.ubt.CtripActionLogUtil

import java.text.SimpleDateFormat
import java.util.Calendar

// 发现目的地地图页
class DiscoveryDestActivity : CtripBaiduMapBaseActivity(), DiscoveryContract.View {
    /**
     * Used as the tag of the load-failure dialog in showDoubleDialog.
     */
    private val TAG = "DiscoveryDestActivity"
    private var mDestFilterView: DiscoveryDestFilterView? = null
    /**
     * Reads the same dests list that the presenter gets (assigned in initTopicList), so both work
     * on one list instance.
     */
    private var mRecDestAdapter = DiscoveryRecDestAdapter()
    private val responseModel = ResponseModel()

    /**
     * The title-click loop looks this list up by filter constant from TOPIC to TIME. The add order
     * in initPopupWindow (topic, dest, time) must therefore match those constants' values.
     */
    private val popUpViews = mutableListOf<View?>()
    private var topicRv: RecyclerView? = null
    private var destRv: RecyclerView? = null
    private var monthRv: RecyclerView? = null
    private var dayRv: RecyclerView? = null
    private var priceRv: RecyclerView? = null


    private val regionAdapter = RegionSelectAdapter()
    private val topicAdapter = TopicSelectAdapter()
    private val monthAdapter = MonthSelectAdapter()
    private val dayAdapter = DaySelectAdapter()
    private val priceAdapter = PriceSelectAdapter()

    /**
     * Popup edits that are not yet sent: -1 means nothing chosen. They are copied to the presenter
     * only by the OK buttons and reset by dismissPopupWindow.
     */
    private var tempTopics = mutableListOf<TopicInfoModel>()
    private var tempDay = -1
    private var tempMonth = -1
    private var tempMinPrice = -1
    private var tempMaxPrice = -1
    private var tempIncludeWeekend = false

    /**
     * Month offset and price index that were last sent. They are kept here so the time popup can
     * reopen showing them. Picking a recommended destination sets both back to -1.
     */
    private var selectMonth = -1
    private var selectPriceIndex = -1
    private var tempPriceIndex = -1

    private var popupViewLl: LinearLayout? = null
    private var destPopupFl: View? = null
    private var topicPopupLl: View? = null
    private var timePopupLl: View? = null

    private var refreshFl: FrameLayout? = null // loading view

    /**
     * Filled from the intent before the presenter and the recommended-list adapter are given it,
     * so all three share its contents.
     */
    private val dests = mutableListOf<DiscoveryRecommendDest>()
    private var presenter: DiscoveryContract.Presenter? = null
    override fun initObjects() {
    }

    /**
     * Order matters: dests must be filled before the presenter is built, and every view and
     * listener must exist before presenter.onStart, which may call back into the view methods.
     */
    override fun initView() {
        PageCode = "discovery_map"
        // A missing intent or a missing extra leaves the list empty.
        dests.addAll(intent?.getParcelableArrayListExtra("recRest") ?: emptyList())
        presenter = DiscoveryDestPresenter(this, dests)
        setContentView(R.layout.activity_discovery_dest)

        findViewById<View>(R.id.discovery_dest_back_fl)!!.setOnClickListener {
            finish()
        }
        mMapView = findViewById<View>(R.id.discovery_dest_map_view) as MapView
        refreshFl = findViewById<View>(R.id.discovery_dest_map_refresh_fl) as FrameLayout
        mapSearchFl = findViewById<View>(R.id.discovery_dest_map_search) as FrameLayout
        // The search button sends the map's visible northeast and southwest corners, so results
        // follow whatever area is on screen.
        mapSearchFl?.setOnClickListener {
            val ne = mBaiduMap.mapStatus.bound.northeast
            val sw = mBaiduMap.mapStatus.bound.southwest
            val neCoordinate = CoordinateModel(ne)
            val swCoordinate = CoordinateModel(sw)
            CtripActionLogUtil.logCode("c_discovery_map_search", null)
            presenter?.mapSelect(neCoordinate, swCoordinate)
        }
        initFilterView()
        initTopicList()
        initDragLayout()
        initPopupWindow()
        responseModel.errorCode = 10001
        // Defaults to 0. The recommended list scrolls to this item and the presenter starts from
        // the same index.
        var index = intent?.getIntExtra("index", 0) ?: 0
        recRv?.scrollToPosition(index)
        presenter?.onStart(index)
    }

    private fun initFilterView() {
        mDestFilterView = findViewById<View>(R.id.discovery_dest_filter_view) as DiscoveryDestFilterView
        // Receives the previous and newly chosen filter; equal values mean the same title was
        // tapped again, which closes the popup area.
        mDestFilterView?.setOnTitleClickListener { oldFilter: Int, newFilter: Int ->
            if (oldFilter == newFilter) {
                popupViewLl?.visibility = View.GONE
            } else {
                popupViewLl?.visibility = View.VISIBLE
                // Only the popup whose index equals newFilter stays visible; the other two are
                // hidden.
                for (i in TOPIC..TIME) {
                    val view = popUpViews[i]
                    if (i == newFilter) {
                        view?.visibility = View.VISIBLE
                    } else {
                        view?.visibility = View.GONE
                    }
                }
                // Reloads the sent topic ids into the adapter and maps them through topicMap into
                // tempTopics. Ids missing from topicMap are dropped by mapNotNull, so ["a","x"]
                // with only "a" known gives one temp topic.
                if (newFilter == TOPIC) {
                    tempTopics.clear()
                    val selectedTopics = presenter?.getSelectedData()?.selectedTopics
                    if (selectedTopics != null) {
                        val stringList = presenter?.getSelectedData()?.selectedTopics!!.toMutableList()
                        topicAdapter.selectTopics = stringList
                        tempTopics.addAll(stringList.mapNotNull { topicMap[it] })
                    } else {
                        tempTopics.clear()
                        topicAdapter.selectTopics = mutableListOf<String>()
                    }
                    topicAdapter.notifyDataSetChanged()
                } else if (newFilter == DEST) {
                    val selectRegion = presenter?.getSelectedData()?.selectedRegions
                    if (selectRegion != null && selectRegion.isNotEmpty()) {
                        regionAdapter.selectRegion = selectRegion[0]
                    } else {
                        regionAdapter.selectRegion = null
                    }
                    regionAdapter.notifyDataSetChanged()
                } else if (newFilter == TIME) {
                    tempDay = presenter?.getSelectedData()?.travelDays ?: -1
                    tempPriceIndex = selectPriceIndex
                    tempMonth = selectMonth
                    tempIncludeWeekend = presenter?.getSelectedData()?.includeWeekend ?: true
                    dayAdapter.selectDay = tempDay
                    monthAdapter.selectMonth = tempMonth
                    priceAdapter.selectIndex = tempPriceIndex
                    if (tempPriceIndex != -1) {
                        tempMinPrice = priceAdapter.priceMap[tempPriceIndex]?.min ?: -1
                        tempMaxPrice = priceAdapter.priceMap[tempPriceIndex]?.max ?: -1
                    }
                    refreshWeekend()
                    dayAdapter.notifyDataSetChanged()
                    monthAdapter.notifyDataSetChanged()
                    priceAdapter.notifyDataSetChanged()
                }
            }

            // The log type is "poi", "des" or "other" for topic, dest and time; other values log
            // an empty map.
            val tmpMap = mutableMapOf<String, String>()
            if (newFilter == TOPIC) {
                tmpMap["type"] = "poi"
            } else if (newFilter == DEST) {
                tmpMap["type"] = "des"
            } else if (newFilter == TIME) {
                tmpMap["type"] = "other"
            }
            CtripActionLogUtil.logCode("c_discovery_map_filter", tmpMap as Map<String, Any>)
        }
    }

    /**
     * Binds the three popups and their OK, clear and shadow actions. Topic and time changes are
     * held until OK, while a region tap is sent at once.
     */
    private fun initPopupWindow() {
        popupViewLl = findViewById<View>(R.id.discovery_map_pop_view) as LinearLayout
        destPopupFl = popupViewLl?.findViewById(R.id.discovery_dest_dest_popup_fl)
        topicPopupLl = popupViewLl?.findViewById(R.id.discovery_dest_topic_popup_ll)
        timePopupLl = popupViewLl?.findViewById(R.id.discovery_dest_time_popup_ll)
        popUpViews.add(topicPopupLl)
        popUpViews.add(destPopupFl)
        popUpViews.add(timePopupLl)
        // topic
        topicRv = topicPopupLl?.findViewById<View>(R.id.discovery_dest_topic_popup_rv) as RecyclerView
        topicRv?.layoutManager = GridLayoutManager(this, 5)
        topicRv?.adapter = topicAdapter
        // Each selection change replaces tempTopics with the adapter's current ids mapped through
        // topicMap.
        topicAdapter.setOnTopicSelectedListener {
            tempTopics.clear()
            tempTopics.addAll(it.mapNotNull { topicMap[it] })
        }

        // Clears only the held topics and the adapter highlight; the presenter keeps its topics
        // until OK is tapped.
        topicPopupLl?.findViewById<View>(R.id.discovery_dest_topic_popup_clear_view)?.setOnClickListener {
            tempTopics.clear()
            topicAdapter.selectTopics = mutableListOf<String>()
            topicAdapter.notifyDataSetChanged()
            val tempMap = mutableMapOf<String, String>()
            tempMap["type"] = "poi"
            CtripActionLogUtil.logCode("c_discovery_map_filter_reset", tempMap as Map<String, Any>)
        }
        // Sends the held topic ids. The title is the first topic name, plus ".." when there are
        // more: two topics named A and B give "A..", and none gives an empty title.
        topicPopupLl?.findViewById<View>(R.id.discovery_dest_topic_popup_ok_view)?.setOnClickListener {
            presenter?.topicSelect(tempTopics.map { it.id })
            val stringBuilder = StringBuilder()
            if (tempTopics.isNotEmpty()) {
                stringBuilder.append(tempTopics[0].name)
                if (tempTopics.size > 1) {
                    stringBuilder.append("..")
                }
            }

            mDestFilterView?.setTitle(TOPIC, stringBuilder.toString())

            // Must run after the ids and the title are taken from tempTopics, because
            // dismissPopupWindow clears that list.
            dismissPopupWindow()

            val tempMap = mutableMapOf<String, String>()
            tempMap["type"] = "poi"
            CtripActionLogUtil.logCode("c_discovery_map_filter_certain", tempMap as Map<String, Any>)
        }

        // dest
        destRv = destPopupFl?.findViewById<View>(R.id.discovery_dest_dest_popup_rv) as RecyclerView
        destRv?.layoutManager = GridLayoutManager(this, 5)
        destRv?.adapter = regionAdapter
        // A region tap is sent, titled and closed in one step, with no OK button; an unknown id
        // gives an empty title.
        regionAdapter.setOnRegionSelectedListener {
            presenter?.destSelect(it)
            mDestFilterView?.setTitle(DEST, regionMap[it]?.name ?: "")
            dismissPopupWindow()
        }

        // time and price
        monthRv = timePopupLl?.findViewById<View>(R.id.discovery_dest_popup_filter_month) as RecyclerView
        monthRv?.layoutManager = GridLayoutManager(this, 5)
        monthRv?.adapter = monthAdapter
        // The position is an offset from the current month, as getFormatMonth applies it.
        monthAdapter.setOnMonthSelectedListener { position ->
            tempMonth = position
        }
        dayRv = timePopupLl?.findViewById<View>(R.id.discovery_dest_popup_filter_day) as RecyclerView
        dayRv?.layoutManager = GridLayoutManager(this, 5)
        dayRv?.adapter = dayAdapter
        dayAdapter.setOnDaySelectedListener { position ->
            tempDay = position
        }

        weekendCheckFl = timePopupLl?.findViewById<View>(R.id.discovery_dest_contain_weekend_check_fl) as FrameLayout
        weekendFl = timePopupLl?.findViewById<View>(R.id.discovery_dest_contain_weekend_ll) as LinearLayout
        weekendCheckIv = timePopupLl?.findViewById<View>(R.id.discovery_dest_contain_weekend_check_iv) as ImageView
        // Flips the held weekend flag and redraws the checkbox right away.
        weekendFl?.setOnClickListener {
            tempIncludeWeekend = !tempIncludeWeekend
            refreshWeekend()
        }

        priceRv = timePopupLl?.findViewById<View>(R.id.discovery_dest_popup_filter_price) as RecyclerView
        priceRv?.layoutManager = GridLayoutManager(this, 5)
        priceRv?.adapter = priceAdapter
        // Stores the chosen index together with its bounds so the OK handler can send min and max
        // without another lookup.
        priceAdapter.setOnPriceSelectedListener { index, minPrice, maxPrice ->
            tempMaxPrice = maxPrice
            tempMinPrice = minPrice
            tempPriceIndex = index
        }
        // Resets all held time and price values to -1 and the weekend flag to true, then pushes
        // them to the adapters so the grids show nothing selected.
        timePopupLl?.findViewById<View>(R.id.discovery_dest_time_popup_clear_view)?.setOnClickListener {
            tempIncludeWeekend = true
            resetTimeFilterData()
            dayAdapter.selectDay = tempDay
            monthAdapter.selectMonth = tempMonth
            priceAdapter.selectIndex = tempPriceIndex
            refreshWeekend()
            dayAdapter.notifyDataSetChanged()
            monthAdapter.notifyDataSetChanged()
            priceAdapter.notifyDataSetChanged()

            val tempMap = mutableMapOf<String, String>()
            tempMap["type"] = "other"
            CtripActionLogUtil.logCode("c_discovery_map_filter_reset", tempMap as Map<String, Any>)
        }
        // Sends the held values. Only the first chosen part is shown in the title and any later
        // part adds "..": a month plus 3 days gives "<month>..", and only 3 days gives "3天". Days
        // are not kept here; the next popup opening reads travelDays back from the presenter.
        timePopupLl?.findViewById<View>(R.id.discovery_dest_time_popup_ok_view)?.setOnClickListener {
            selectMonth = tempMonth
            selectPriceIndex = tempPriceIndex
            val stringBuilder = StringBuilder()

            if (selectMonth != -1) {
                stringBuilder.append(getFormatMonth(selectMonth) ?: "")
            }

            if (tempDay != -1) {
                if (stringBuilder.isEmpty()) {
                    stringBuilder.append("${tempDay}天")
                } else {
                    stringBuilder.append("..")
                }
            }

            if (selectPriceIndex != -1) {
                if (stringBuilder.isEmpty()) {
                    // Arguments are passed as max first, then min.
                    stringBuilder.append(PriceSelectAdapter.getFormatPrice(tempMaxPrice, tempMinPrice))
                } else {
                    stringBuilder.append("..")
                }
            }

            mDestFilterView?.setTitle(TIME, stringBuilder.toString())

            // Must run before dismissPopupWindow, which resets the temp values to -1.
            presenter?.timeOrPriceSelect(tempMonth, tempDay, tempIncludeWeekend, tempMinPrice, tempMaxPrice)

            dismissPopupWindow()

            val tempMap = mutableMapOf<String, String>()
            tempMap["type"] = "other"
            CtripActionLogUtil.logCode("c_discovery_map_filter_certain", tempMap as Map<String, Any>)
        }

        // Tapping the shadow closes the popup without sending the held edits.
        popupViewLl?.findViewById<View>(R.id.discovery_dest_popup_shadow_view)?.setOnClickListener {
            dismissPopupWindow()
        }
    }

    private var weekendFl: LinearLayout? = null
    private var weekendCheckFl: FrameLayout? = null
    private var weekendCheckIv: ImageView? = null

    /**
     * Draws the weekend checkbox from tempIncludeWeekend, not from the sent value.
     */
    private fun refreshWeekend() {
        if (tempIncludeWeekend) {
            weekendCheckFl?.setBackgroundResource(R.drawable.home_find_des_weekend_check_bg)
            weekendCheckIv?.visibility = View.VISIBLE
        } else {
            weekendCheckFl?.setBackgroundResource(R.drawable.home_find_des_weekend_uncheck_bg)
            weekendCheckIv?.visibility = View.GONE
        }
    }

    /**
     * Leaves tempIncludeWeekend unchanged; callers set it themselves when needed.
     */
    private fun resetTimeFilterData() {
        tempDay = -1
        tempMonth = -1
        tempPriceIndex = -1
        tempMinPrice = -1
        tempMaxPrice = -1
    }

    /**
     * Treats month as an offset from today: 0 gives the current month number followed by 月, and 2
     * gives the month two ahead. Calendar carries the offset across year ends, and -1 returns
     * null.
     */
    private fun getFormatMonth(month: Int): String? {
        var format: String? = null
        if (month != -1) {
            val sdf = SimpleDateFormat("M月")
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.MONTH, month)
            format = sdf.format(calendar.time)
        }

        return format
    }

    /**
     * Shared by OK, shadow and back handling. It resets the filter bar state, hides the popups and
     * discards all held topic and time edits.
     */
    private fun dismissPopupWindow() {
        mDestFilterView?.resetFilter()
        popupViewLl?.visibility = View.GONE
        tempTopics.clear()
        resetTimeFilterData()
    }

    private var recRv: RecyclerView? = null
    /**
     * The recommended destinations appear as a horizontal list backed by the shared dests list.
     */
    private fun initTopicList() {
        recRv = findViewById<View>(R.id.discovery_rec_dest_rv) as RecyclerView
        recRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        mRecDestAdapter.topicList = dests

        // Picking a recommended destination tells the presenter and clears the sent month and
        // price index. The list then scrolls to the adapter's selected item when it is zero or
        // more.
        mRecDestAdapter.setOnDestSelectedListener { it ->
            presenter?.recDestSelect(it)
            selectPriceIndex = -1
            selectMonth = -1
            val selectedIndex = mRecDestAdapter.selectedTopic
            if (selectedIndex >= 0) {
                recRv?.smoothScrollToPosition(selectedIndex)
            }
        }
        recRv?.adapter = mRecDestAdapter
    }

    override fun dismissMapSearch() {
        mapSearchFl?.visibility = View.GONE
    }

    /**
     * Clears the title of the given filter index.
     */
    override fun clearFilterText(witch: Int) {
        mDestFilterView?.setTitle(witch, "")
    }

    /**
     * Marks a recommended item as selected, redraws the list and jumps to it without animation.
     */
    override fun setRecTopicSelected(witch: Int) {
        mRecDestAdapter.selectedTopic = witch
        mRecDestAdapter.notifyDataSetChanged()
        recRv?.scrollToPosition(witch)
    }

    private var destRecyclerView: DiscoveryDestDragView? = null
    /**
     * Highlighting a row in the drag list highlights and centers the marker with the same index;
     * the size check skips rows that have no marker.
     */
    private fun initDragLayout() {
        destRecyclerView = findViewById<View>(R.id.discovery_dest_drag_view) as DiscoveryDestDragView

        destRecyclerView?.setOnHighLightListener {
            if (it < markerList.size) {
                val ctripMarker = markerList[it]
                onMarkerClickWithoutScroll(ctripMarker)
                setMapCenter(ctripMarker.position, true)
            }
        }
    }

    /**
     * Only the first call has any effect. It fills both adapters and the id lookup maps that the
     * topic and region titles depend on.
     */
    override fun initFilterData(regions: List<RegionInfoModel>, topics: List<TopicInfoModel>) {
        if (!isFilterDataInit) {
            isFilterDataInit = true


            regionAdapter.regionList = regions.toMutableList()
            topicAdapter.topicList = topics.toMutableList()

            topics.forEach {
                topicMap[it.id] = it
            }

            regions.forEach {
                regionMap[it.id] = it
            }

            regionAdapter.notifyDataSetChanged()
            topicAdapter.notifyDataSetChanged()
            mDestFilterView?.initData()
        }
    }

    /**
     * Passes the presenter's current selection with the list so the drag view can show it.
     */
    override fun showDestList(dests: List<DiscoveryDestinationModel>) {
        destRecyclerView?.showDest(dests, presenter?.getSelectedData())
    }

    private var lastHighLightMarker: CtripMarker? = null
    /**
     * Adds the new points to mapPoints, which showLoading empties, then creates one marker per
     * point tagged with its original index. Because markers are built last to first and the list
     * is reversed afterwards, markerList[i] matches points[i]. lastHighLightMarker is cleared
     * first so marker 0 is always highlighted fresh.
     */
    override fun showMapMarker(points: List<DiscoveryMapPointModel>) {
        refreshFl?.visibility = View.GONE
        lastHighLightMarker = null
        mapPoints.addAll(points)
        if (mapPoints.isNotEmpty()) {
            for ((i, point) in points.withIndex().reversed()) {
                val extraInfo = Bundle()
                extraInfo.putInt("point_index", i)
                val cTripMarketView = createMapMarkerView(point, false)
                val ctripMarker = addSpecialMarker(CtripLatLng(point.latitude, point.longitude), cTripMarketView, extraInfo)
                markerList.add(ctripMarker)
            }
            // After the reverse, a marker's list position equals its "point_index".
            markerList.reverse()

            onMarkerClick(markerList[0])

            autoZoomToSpan(points.map { CtripLatLng(it.latitude, it.longitude) })
            // 延时后把地图中心移到第一个点
            handler.postDelayed(centerMapRunnable, 350)
        }
    }

    /**
     * Builds a new marker view each time it is called; hightLight picks the highlighted or normal
     * look.
     */
    private fun createMapMarkerView(mapPointModel: DiscoveryMapPointModel, hightLight: Boolean): DiscoveryDestMarkerView {
        val cTripMarketView = DiscoveryDestMarkerView(this)
        cTripMarketView.setData(mapPointModel, hightLight)
        return cTripMarketView
    }

    /**
     * Runs on the main thread, so the centering runnable can change the map.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val mapPoints = mutableListOf<DiscoveryMapPointModel>() // 地图点坐标
    private val markerList = mutableListOf<CtripMarker>() // 地图maker全局对象

    /**
     * Highlights the tapped marker and scrolls the drag list to that marker's index.
     */
    override fun onMarkerClick(marker: CtripMarker?) {
        if (marker != null) {
            val index = marker.extraInfo.getInt("point_index")
            onMarkerClickWithoutScroll(marker)
            destRecyclerView?.scrollTo(index)
        }
    }

    /**
     * Checks for an empty list because showLoading may have emptied the markers before the delay
     * ran.
     */
    private val centerMapRunnable: Runnable = Runnable {
        if (markerList.isNotEmpty()) {
            setMapCenter(markerList[0].position, true)
        }
    }

    /**
     * Tapping the marker that is already highlighted returns early. Otherwise the previous marker
     * goes back to a normal icon at z-index 0, and the new one gets a highlighted icon at z-index
     * 1. For example, with 2 highlighted, tapping 5 redraws 2 as normal and 5 as highlighted.
     */
    private fun onMarkerClickWithoutScroll(marker: CtripMarker) {
        val lastClickMarker = lastHighLightMarker
        val currentIndex = marker.extraInfo.getInt("point_index")
        if (lastClickMarker != null) {
            val lastIndex = lastClickMarker.extraInfo.getInt("point_index")
            if (currentIndex != lastIndex) {
                val view = createMapMarkerView(mapPoints[lastIndex], false)
                lastClickMarker.setZIndex(0)
                lastClickMarker.setIcon(view)
            } else {
                return
            }
        }
        if (currentIndex < mapPoints.size) {
            val mapPoint = mapPoints[currentIndex]
            val view = createMapMarkerView(mapPoint, true)
            marker.setIcon(view)
            marker.setZIndex(1)
            lastHighLightMarker = marker
        }
    }

    /**
     * Finds the bounding box of the points. The start values of ±Double.MAX_VALUE make the first
     * point set every extreme. Points (30,110) and (40,120) give a southwest corner of (30,110)
     * and a northeast corner of (40,120), which are then passed on as non-Baidu coordinates.
     */
    fun autoZoomToSpan(points: List<CtripLatLng>) {
        var lat_max = -Double.MAX_VALUE
        var lat_min = Double.MAX_VALUE
        var lon_max = -Double.MAX_VALUE
        var lon_min = Double.MAX_VALUE
        for (amapLatLng in points) {
            val x = amapLatLng.latitude
            val y = amapLatLng.longitude
            if (x > lat_max) lat_max = x
            if (x < lat_min) lat_min = x
            if (y > lon_max) lon_max = y
            if (y < lon_min) lon_min = y
        }
        if (mBaiduMap != null) {
            val sw = LatLng(lat_min, lon_min)
            val ne = LatLng(lat_max, lon_max)
            val bounds = LatLngBounds.Builder().include(ne).include(sw).build()
            autoZoomToSpan(bounds, false)
        }
    }

    /**
     * Converts both corners to Baidu coordinates unless isBaiduMap is true. It then rebuilds the
     * bounds and animates the map to fit them in 300 ms.
     */
    override fun autoZoomToSpan(oldLatLngBounds: LatLngBounds, isBaiduMap: Boolean) {
        var latLngBounds = oldLatLngBounds
        if (mBaiduMap != null) {
            val tneCHN = CtripLatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude)
            val tswCHN = CtripLatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude)
            val neCHN = if (!isBaiduMap) {
                CtripBaiduMapUtil.convertCtripLatLngToBaidu(tneCHN)
            } else {
                LatLng(tneCHN.latitude, tneCHN.longitude)
            }
            val swCHN = if (!isBaiduMap) {
                CtripBaiduMapUtil.convertCtripLatLngToBaidu(tswCHN)
            } else {
                LatLng(tswCHN.latitude, tswCHN.longitude)
            }
            latLngBounds = LatLngBounds.Builder().include(neCHN).include(swCHN).build()
            val cu = MapStatusUpdateFactory.newLatLngBounds(latLngBounds)
            if (cu != null) {
                mBaiduMap.animateMapStatus(cu, 300)
            }
        }
    }

    /**
     * Cancels any pending centering, locks the drag list, shows the loading view, and removes
     * every marker. Both lists are emptied so the next showMapMarker starts from index 0.
     */
    override fun showLoading(first: Boolean) {
        handler.removeCallbacks(centerMapRunnable)
        destRecyclerView?.setDragEnable(false)
        destRecyclerView?.showLoading()

        refreshFl?.visibility = View.VISIBLE

        for (marker in markerList) {
            marker.removeMarker()
        }
        markerList.clear()
        mapPoints.clear()
    }



    /**
     * Shows an empty list and an empty marker set; showMapMarker with no points only hides the
     * loading view.
     */
    override fun showNoData(first: Boolean) {
        destRecyclerView?.showDest(emptyList<DiscoveryDestinationModel>(), presenter?.getSelectedData())
        showMapMarker(emptyList<DiscoveryMapPointModel>())
        refreshFl?.visibility = View.GONE
    }

    /**
     * Hides the loading view and offers a retry dialog.
     */
    override fun showError(first: Boolean) {
        refreshFl?.visibility = View.GONE
        showDoubleDialog(first)
    }

    /**
     * Retry calls presenter.refresh. The negative button closes the page only when the first load
     * failed, and otherwise only closes the dialog. The dialog ignores back presses and outside
     * taps.
     */
    private fun showDoubleDialog(isInitialLoading: Boolean) {
        val callBackContainer = CtripDialogCallBackContainer()
        callBackContainer.positiveClickCallBack = object : CtripDialogHandleEvent {
            override fun callBack() {
                presenter?.refresh()
            }
        }
        callBackContainer.negativeClickCallBack = object : CtripDialogHandleEvent {
            override fun callBack() {
                if (isInitialLoading) {
                    finish()
                }
            }
        }
        val exchangeModelBuilder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG)
        exchangeModelBuilder.setBackable(false) //不可以返回
            .setSpaceable(false) //不能点击外部空间
        exchangeModelBuilder.setDialogContext("加载失败，请重试")
        exchangeModelBuilder.setNegativeText(if (isInitialLoading) "返回" else "取消")
        exchangeModelBuilder.setPostiveText("重新加载")
        CtripDialogManager.showDialogFragment(
            this.supportFragmentManager,
            exchangeModelBuilder.creat(),
            callBackContainer,
            null,
            this
        )
    }

    private var isFilterDataInit = false
    private val topicMap = mutableMapOf<String, TopicInfoModel>()
    private val regionMap = mutableMapOf<String, RegionInfoModel>()
    /**
     * Centers the map on a fixed point, limits zoom to the range 3 to 10, and turns off the
     * compass, rotation and overlook gestures before zooming out to level 3.
     */
    override fun onMapLoaded() {
        super.onMapLoaded()

        val cenpt = LatLng(35.307004744215256, 72.03117259056954)
        //定义地图状态
        val builder = MapStatus.Builder()
        builder.target(cenpt)
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        val mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build())

        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate)

        mBaiduMap.setMaxAndMinZoomLevel(10f, 3f)
        mBaiduMap.uiSettings.isCompassEnabled = false
        mBaiduMap.uiSettings.isRotateGesturesEnabled = false
        mBaiduMap.uiSettings.isOverlookingGesturesEnabled = false

        mMapView.showScaleControl(false)
        setMapZoom(3f, false)
        mMapView.showZoomControls(false)
    }

    /**
     * When the change state equals 1 and the selection has no non-empty "recCondition" extra, the
     * search button is shown; dismissMapSearch hides it again.
     */
    override fun onMapStatusChangeStart(state: Int) {
        if (state == 1) {
            if (presenter?.getSelectedData()?.extData?.get("recCondition")?.isNotEmpty() != true) {
                mapSearchFl?.visibility = View.VISIBLE
            }
        }
    }

    private var mapSearchFl: FrameLayout? = null

    /**
     * The MapView is given the activity's resume, pause and destroy calls.
     */
    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    /**
     * The pending centering runnable is removed first so it cannot run against a destroyed map.
     */
    override fun onDestroy() {
        handler.removeCallbacks(centerMapRunnable)
        super.onDestroy()
        mMapView.onDestroy()
    }

    /**
     * Collapses the drag list when the presenter asks.
     */
    override fun dragDown() {
        destRecyclerView?.down()
    }

    private fun isPopupWindowShow(): Boolean {
        return popupViewLl?.visibility == View.VISIBLE
    }

    /**
     * Back closes an open popup, discarding held edits, before it leaves the page.
     */
    override fun onBackPressed() {
        if (isPopupWindowShow()) {
            dismissPopupWindow()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The back key follows the same popup-first rule and reports the key as handled when it closes
     * the popup.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (KeyEvent.KEYCODE_BACK == keyCode && isPopupWindowShow()) {
            dismissPopupWindow()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
