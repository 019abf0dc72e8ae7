/*
 * Drives the discovery destination screen. It keeps one DisBIPreviewRequestModel that holds the
 * recommendation condition, region, topic, time, budget and map-area filters, sends it through
 * HomeDiscoveryBIManager and pushes the parsed result to the view. onStart must run first: it sets
 * the recommendation condition and issues the first request, whose response fills the filter
 * options and the default selections. Each later filter change edits the shared model and calls
 * requestData, which cancels the tracked request before sending a new one. Callbacks post their
 * view updates to the main looper, and onStop cancels the request and drops pending posts.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import ctrip.android.location.CTCtripCity
import ctrip.android.location.CTLocationUtil
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel
import ctrip.android.publicproduct.home.view.model.poi.CoordinateModel
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel
import ctrip.android.publicproduct.home.view.model.poi.MapAreaModel
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * recDests must not be empty, since onStart indexes it directly and tab 0 is the fallback whenever
 * every filter is cleared.
 */
class DiscoveryDestPresenter(val view: DiscoveryContract.View, val recDests: List<DiscoveryRecommendDest>) : DiscoveryContract.Presenter {

    /**
     * Tag of the most recently sent request, replaced on each send and null until the first one.
     */
    private var requestTag: String? = null
    /**
     * A single mutable request shared by all handlers; each one edits it in place, so earlier
     * choices carry into the next request.
     */
    private var requestModel = DisBIPreviewRequestModel()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val biManager = HomeDiscoveryBIManager()

    /**
     * Stays true until a first request succeeds; it decides which request refresh retries and is
     * passed to every showError call.
     */
    private var isFirstRequest = true

    /**
     * 首次进入时，调用此函数获取选中tab的数据
     */
    override fun onStart(index: Int) {
        view.setRecTopicSelected(index)

        if (requestModel.extData == null) {
            requestModel.extData = LinkedHashMap()
        }
        // The selected tab's condition steers the first request.
        requestModel.extData["recCondition"] = recDests[index].recommendationCondition
        appendCityId()
        requestFirstData()
    }

    /**
     * 首次获取后台数据，更新默认的ui并展示
     */
    private fun requestFirstData() {
        // Cancels the request tracked by the previous tag before a new one is started.
        HomeHttpUtil.getHttpClient().cancelRequest(requestTag)
        view.showLoading(true)
        view.dragDown()
        view.dismissMapSearch()
        appendCityId()
        // Unlike requestData, this uses firstGetDiscoveryData, and its success path also sets up
        // the filter options.
        requestTag = biManager.firstGetDiscoveryData(requestModel, object : HomeDiscoveryBIManager.HomeDiscoveryBICallback {
            override fun callbackSuccess(data: String?) {
                if (data == null) {
                    mainHandler.post { run { view.showError(isFirstRequest) } }
                } else {
                    val responseModel = biManager.parseBIData(data)
                    if (responseModel == null) {
                        mainHandler.post { run { view.showError(isFirstRequest) } }
                    } else {
                        // Copies the server's default selections into the request model so later
                        // filter requests start from them.
                        requestModel.selectedRegions = responseModel.selectedRegions
                        requestModel.selectedTopics = responseModel.selectedTopics
                        mainHandler.post {
                            run {
                                view.initFilterData(responseModel.regionFilters, responseModel.topicFilters)
                                // Cleared only here, so after a failed first request refresh keeps
                                // retrying requestFirstData.
                                isFirstRequest = false
                                var showList: List<DiscoveryDestinationModel> = responseModel.destinationList
                                // Caps the list and the markers at 20; for example, 35
                                // destinations give a subList view of the first 20.
                                if (showList.size > 20) {
                                    showList = showList.subList(0, 20)
                                }
                                view.showDestList(showList)
                                // Builds one map marker per shown destination from its city
                                // coordinates, price difference and name, in list order.
                                val mapModelList = ArrayList<DiscoveryMapPointModel>()
                                for (item in showList) {
                                    val mPoint = DiscoveryMapPointModel().apply {
                                        coorDinateType = item.city.coordinateModel.projection
                                        latitude = item.city.coordinateModel.lat
                                        longitude = item.city.coordinateModel.lon
                                        priceDiff = item.priceDiff
                                        name = item.cityName
                                    }
                                    mapModelList.add(mPoint)
                                }
                                view.showMapMarker(mapModelList)
                            }
                        }
                    }
                }
            }

            override fun callbackFailed() {
                mainHandler.post {
                    run {
                        view.showError(isFirstRequest)
                    }
                }
            }
        })
    }

    /**
     * Returns the live model, not a copy, so a caller that changes it also changes the next
     * request.
     */
    override fun getSelectedData(): DisBIPreviewRequestModel {
        return requestModel
    }

    /**
     * Cancels the request and removes every pending post so no view update runs after stopping.
     */
    override fun onStop() {
        HomeHttpUtil.getHttpClient().cancelRequest(requestTag)
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun recDestSelect(dest: DiscoveryRecommendDest) {
        if (requestModel.extData == null) {
            requestModel.extData = LinkedHashMap()
        }
        requestModel.extData["recCondition"] = dest.recommendationCondition
        // Resets every filter to the exact values that the three isXxxSelectNone checks treat as
        // unselected.
        requestModel.selectedRegions?.clear()
        requestModel.selectedTopics?.clear()
        requestModel.startTime = ""
        requestModel.travelDays = -1
        requestModel.includeWeekend = true
        requestModel.maxBudget = -1
        requestModel.minBudget = -1
        requestModel.mapAreaModel = null

        view.clearFilterText(DiscoveryDestFilterView.TIME)
        view.clearFilterText(DiscoveryDestFilterView.TOPIC)
        view.clearFilterText(DiscoveryDestFilterView.DEST)
        requestData()
    }

    override fun destSelect(destId: String?) {
        // A null id clears the region filter; otherwise the selection becomes just that one
        // region.
        if (destId == null) {
            requestModel.selectedRegions?.clear()
        } else {
            requestModel.selectedRegions = ArrayList(listOf(destId))
        }
        // 相当于重新请求
        if (isReginSelectNone() && isTimeOrPriceSelectNone() && isTopicSelectNone()) {
            // When no region, topic, time or budget filter remains, falls back to recommendation
            // tab 0; recDestSelect resets the rest and sends the request.
            view.setRecTopicSelected(0)
            requestModel.mapAreaModel = null
            recDestSelect(recDests[0])
        } else {
            // Otherwise no recommendation tab is highlighted and recCondition is removed, so only
            // the explicit filters shape the request.
            view.setRecTopicSelected(-1)
            requestModel.extData.remove("recCondition")
            requestModel.mapAreaModel = null
            requestData()
        }
    }

    override fun topicSelect(topics: List<String>?) {
        // topics 可空
        requestModel.selectedTopics = ArrayList(topics?.toMutableList() ?: emptyList())
        // 相当于重新请求
        if (isTopicSelectNone() && isTimeOrPriceSelectNone() && isReginSelectNone()) {
            // Same fallback rule as destSelect; a null topic list counts as nothing selected.
            view.setRecTopicSelected(0)
            requestModel.mapAreaModel = null
            recDestSelect(recDests[0])
        } else {
            view.setRecTopicSelected(-1)
            requestModel.extData.remove("recCondition")
            requestData()
        }
    }

    override fun timeOrPriceSelect(month: Int, day: Int, includeWeekend: Boolean, minPrice: Int, maxPrice: Int) {
        // A month of -1 stores null, which isTimeOrPriceSelectNone treats as no time chosen.
        requestModel.startTime = getFormatMonth(month)
        requestModel.travelDays = day
        requestModel.includeWeekend = includeWeekend
        requestModel.maxBudget = maxPrice
        requestModel.minBudget = minPrice
        // 相当于重新请求
        if (isTimeOrPriceSelectNone() && isTopicSelectNone() && isReginSelectNone()) {
            view.setRecTopicSelected(0)
            requestModel.mapAreaModel = null
            recDestSelect(recDests[0])
        } else {
            view.setRecTopicSelected(-1)
            requestModel.extData.remove("recCondition")
            requestData()
        }
    }

    /**
     * True only when all five fields hold the defaults recDestSelect writes: startTime empty or
     * null, travelDays, maxBudget and minBudget at -1, and includeWeekend true; includeWeekend
     * false on its own counts as a selection.
     */
    private fun isTimeOrPriceSelectNone(): Boolean {
        //true:没选中
        return TextUtils.isEmpty(requestModel.startTime) &&
                requestModel.travelDays == -1 &&
                requestModel.maxBudget == -1 &&
                requestModel.minBudget == -1 && requestModel.includeWeekend
    }

    private fun isTopicSelectNone(): Boolean {
        // A null list counts as empty.
        return requestModel.selectedTopics?.isEmpty() ?: true
    }

    private fun isReginSelectNone(): Boolean {
        return requestModel.selectedRegions?.isEmpty() ?: true
    }

    override fun mapSelect(from: CoordinateModel, to: CoordinateModel) {
        val mapModel = MapAreaModel(from, to)
        // The map area replaces any region choice, so regions and the DEST filter text are cleared
        // before sending; this path never falls back to a recommendation tab.
        requestModel.mapAreaModel = mapModel
        // 相当于重新请求
        (requestModel.selectedRegions)?.clear()
        view.clearFilterText(DiscoveryDestFilterView.DEST)

        requestData()
    }

    override fun refresh() {
        // Retries the first request until one succeeds, so the filter options still get loaded.
        if (isFirstRequest) {
            requestFirstData()
        } else {
            requestData()
        }
    }

    private fun getFormatMonth(month: Int): String? {
        // month is an offset from the current month: 0 gives the current year-month and 2 gives
        // the month two later, with Calendar rolling into the next year where needed; -1 means no
        // month.
        return if (month == -1) null else
            SimpleDateFormat("yyyy-MM").format(
                Calendar.getInstance().apply {
                    add(Calendar.MONTH, month)
                }.time)
    }

    private fun appendCityId() {
        // Refreshed before each send so the request carries the latest cached city.
        val cityId = getCachedCityId()
        requestModel.fromCityId = cityId
    }

    /**
     * Reads the first entity of the cached city and falls back to 2 when the cache is missing or
     * empty, when its first entry is null, or when any exception is thrown.
     */
    private fun getCachedCityId(): Int {
        return try {
            var cacheCity: CTCtripCity? = null
            cacheCity = CTLocationUtil.getCachedCtripCity()
            if (cacheCity != null && cacheCity.CityEntities != null && cacheCity.CityEntities.size != 0) {
                if (cacheCity.CityEntities[0] != null) {
                    // 使用缓存定位城市
                    cacheCity.CityEntities[0].CityID.toInt()
                } else {
                    // 否则默认值
                    2
                }
            } else {
                2
            }
        } catch (e: Exception) {
            2
        }
    }

    private fun requestData() {
        view.dragDown()
        view.dismissMapSearch()
        view.showLoading()
        // Shows loading, then cancels the tracked request and sends the new one with the current
        // filters.
        HomeHttpUtil.getHttpClient().cancelRequest(requestTag)
        appendCityId()
        requestTag = biManager.sendGetDiscoveryData(requestModel, object : HomeDiscoveryBIManager.HomeDiscoveryBICallback {
            override fun callbackSuccess(data: String?) {
                if (data == null) {
                    // 失败
                    mainHandler.post { run { view.showError(isFirstRequest) } }
                } else {
                    val responseModel = biManager.parseBIData(data)
                    if (responseModel == null) {
                        // 失败
                        mainHandler.post { run { view.showError(isFirstRequest) } }
                    } else {
                        mainHandler.post {
                            run {
                                var showList: List<DiscoveryDestinationModel> = responseModel.destinationList

                                if (showList.size > 20) {
                                    showList = showList.subList(0, 20)
                                }
                                // An empty result shows the no-data state rather than an error;
                                // requestFirstData has no such branch and passes an empty list to
                                // showDestList.
                                if (showList.isEmpty()) {
                                    view.showNoData()
                                } else {
                                    view.showDestList(showList)
                                    val mapModelList = ArrayList<DiscoveryMapPointModel>()
                                    for (item in showList) {
                                        val mPoint = DiscoveryMapPointModel().apply {
                                            coorDinateType = item.city.coordinateModel.projection
                                            latitude = item.city.coordinateModel.lat
                                            longitude = item.city.coordinateModel.lon
                                            priceDiff = item.priceDiff
                                            name = item.cityName
                                        }
                                        mapModelList.add(mPoint)
                                    }
                                    view.showMapMarker(mapModelList)
                                }
                            }
                        }
                    }
                }
            }

            override fun callbackFailed() {
                // A failure leaves the filters unchanged, so refresh resends the same request.
                mainHandler.post { run { view.showError(isFirstRequest) } }
            }
        })
    }
}
