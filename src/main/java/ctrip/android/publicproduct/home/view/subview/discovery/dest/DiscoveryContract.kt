/*
 * Contract that pairs a view and a presenter for a destination-discovery screen. The presenter
 * takes filter choices (topics, a destination id, a recommended destination, time and price
 * bounds, or a map area), and refresh is also available. The view fills in the region and topic
 * filters and shows destination lists or map markers. It also shows loading, error and empty
 * states, and getSelectedData returns the current choices as a request model.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.dest

import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel
import ctrip.android.publicproduct.home.view.model.bimodel.TopicInfoModel
import ctrip.android.publicproduct.home.view.model.poi.CoordinateModel
import ctrip.android.publicproduct.home.view.model.poi.DiscoveryDestinationModel

interface DiscoveryContract {
    interface View: BaseView{
        fun initFilterData(regions: List<RegionInfoModel>, topics: List<TopicInfoModel>)
        fun showDestList(dests: List<DiscoveryDestinationModel>)
        /**
         * The first flag defaults to false for showError, showNoData and showLoading, so callers
         * pass true only to mark the first load.
         */
        fun showError(first: Boolean = false)
        fun showNoData(first: Boolean = false)
        fun showLoading(first: Boolean = false)
        fun clearFilterText(witch: Int)

        fun showMapMarker(points: List<DiscoveryMapPointModel>)
        fun dismissMapSearch()

        fun setRecTopicSelected(witch: Int)
        fun dragDown()

    }

    interface Presenter: BasePresenter{
        fun topicSelect(topics: List<String>?)
        fun destSelect(destId: String?)
        fun recDestSelect(dest: DiscoveryRecommendDest)
        fun getSelectedData(): DisBIPreviewRequestModel
        /**
         * Time and price filters are applied together in a single call rather than one by one.
         */
        fun timeOrPriceSelect(month: Int, day: Int, includeWeekend: Boolean, minPrice: Int, maxPrice: Int)
        fun mapSelect(from: CoordinateModel, to: CoordinateModel)

        fun refresh()
    }
}
