/*
 * Hosts a discovery screen made of several sub-views (map carousel, travel ranking, other-play
 * list, member rights and product album) plus a loading layout. onCreateView finds these views,
 * wires a scroll listener and map callbacks, then creates a DiscoveryPresenter with the fragment
 * itself and asks it for data. The public show, loadingError and cancelLoading methods fill or
 * hide each view and update the loading layout. Scrolling sends a one-time exposure trace per
 * module. The map's current page index is shared between its page-scroll callback and its click
 * handler.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ctrip.android.basebusiness.sotp.models.ResponseModel
import ctrip.android.publicproduct.R
import ctrip.android.publicproduct.home.view.guide.DisCoveryGuideUtil
import ctrip.android.publicproduct.home.view.model.DiscoveryDestRank
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlaying
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendDest
import ctrip.android.publicproduct.home.view.model.HomeDesUserRightsModel
import ctrip.android.publicproduct.home.view.model.HomeDisHottestDiscoveryModel
import ctrip.android.publicproduct.home.view.subview.HomeDesMemberRightsView
import ctrip.android.publicproduct.home.view.subview.HomeFindBuView
import ctrip.android.publicproduct.home.view.subview.discovery.dest.DiscoveryDestActivity
import ctrip.android.view.h5.CtripH5Manager
import ctrip.base.component.CtripServiceFragment
import ctrip.base.ui.loadinglayout.CtripLoadingLayout
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.DeviceUtil

import java.util.ArrayList
import java.util.LinkedHashMap

class HomeDiscoveryFragment : CtripServiceFragment() {
    private var ctripLoadingLayout: CtripLoadingLayout? = null
    private var homeDiscoveryMapView: HomeDiscoveryMapView? = null
    private var homeDiscoveryOtherPlayView: HomeDiscoveryOtherPlayView? = null
    private var homeDiscoveryTravelTopView: HomeDiscoveryTravelTopView? = null
    private var homeDiscoveryUserRightsView: HomeDesMemberRightsView? = null
    private var homeFindBuView: HomeFindBuView? = null
    private var presenter: DiscoveryPresenter? = null
    /**
     * Set in onCreateView before initTravelTopView and initOtherPlayView run, so both views
     * receive the real width rather than null.
     */
    private var screenWidth: Int? = null
    /**
     * Wall-clock milliseconds of the last refreshData call made from onCreateView or
     * onHiddenChanged; the retry in loadingError does not update it.
     */
    private var lastRefreshTime: Long = 0
    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private val FIVE_MINUTES = 1000 * 60 * 5
    /**
     * The same instance, with the error code set in onCreateView, is passed to showErrorInfo on
     * every load failure.
     */
    private val responseModel = ResponseModel()

    /**
     * The scroll offsets are ignored; each event re-measures the three modules on screen. A module
     * counts as seen once its bottom edge lies above the window bottom. Example: top y = 1500 and
     * height 400 give a bottom of 1900, which is below a 1920 window height, so it is logged; with
     * height 500 the bottom is 2000, so nothing happens until the user scrolls further.
     */
    private val onScrollListener: (NestedScrollView?, Int, Int, Int, Int) -> Unit = { _, _, _, _, _ ->
        // 三个view的模块都logTrace一遍
        if (homeDiscoveryUserRightsView != null && homeDiscoveryUserRightsView!!.visibility != View.GONE && !homeDiscoveryUserRightsView!!.isMarkLogged) {
            val location = IntArray(2)
            homeDiscoveryUserRightsView!!.getLocationInWindow(location)
            val y = location[1]
            val pvBottom = y + homeDiscoveryUserRightsView!!.measuredHeight
            if (pvBottom < DeviceUtil.getWindowHeight()) {
                // The mark is set before the trace so that later scroll events skip this view and
                // it is logged at most once.
                homeDiscoveryUserRightsView!!.setMarkLogged()
                CtripActionLogUtil.logTrace("o_discovery_inspiration_members", null)
            }
        }
        if (homeFindBuView != null && homeFindBuView!!.visibility != View.GONE && !homeFindBuView!!.isMarkLogged) {
            val location = IntArray(2)
            homeFindBuView!!.getLocationInWindow(location)
            val y = location[1]
            val pvBottom = y + homeFindBuView!!.measuredHeight
            if (pvBottom < DeviceUtil.getWindowHeight()) {
                homeFindBuView!!.setMarkLogged()
                CtripActionLogUtil.logTrace("o_discovery_inspiration_albumlist", null)
            }
        }
        if (homeDiscoveryOtherPlayView != null && homeDiscoveryOtherPlayView!!.getVisibility() != View.GONE && !homeDiscoveryOtherPlayView!!.isMarkLogged) {
            val location = IntArray(2)
            homeDiscoveryOtherPlayView!!.getLocationInWindow(location)
            val y = location[1]
            val pvBottom = y + homeDiscoveryOtherPlayView!!.getMeasuredHeight()
            if (pvBottom < DeviceUtil.getWindowHeight()) {
                // Unlike the two branches above, marking is left to the view's own logTrace, so
                // this branch runs on every scroll event until that view reports isMarkLogged.
                homeDiscoveryOtherPlayView!!.logTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater?.inflate(R.layout.fragment_discovery_new, container, false)
        screenWidth = DeviceUtil.getScreenWidth()
        ctripLoadingLayout = rootView?.findViewById<View>(R.id.home_discovery_loading_layout) as CtripLoadingLayout
        homeDiscoveryUserRightsView = rootView.findViewById<View>(R.id.home_des_user_rights_view) as HomeDesMemberRightsView
        homeFindBuView = rootView.findViewById<View>(R.id.home_find_bu_product_view) as HomeFindBuView
        val scrollView = rootView.findViewById<View>(R.id.home_discovery_scroll_view) as NestedScrollView
        // Registered before any data arrives; views that are still GONE are skipped by the
        // listener's visibility checks.
        scrollView.setOnScrollChangeListener(onScrollListener)
        initMapView(rootView)
        initTravelTopView(rootView)
        initOtherPlayView(rootView)
        // Set before the first load so loadingError always has an error code to show.
        responseModel.errorCode = 10001
        presenter = DiscoveryPresenter(this)
        presenter?.refreshData()
        // The timestamp is taken after the request starts, so the five-minute window in
        // onHiddenChanged counts from this moment.
        lastRefreshTime = System.currentTimeMillis()
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val now = System.currentTimeMillis()
            // The elapsed time must be strictly greater. Example: unhidden at 299999 ms after the
            // last refresh gives no reload; at 300001 ms it reloads and resets the timer.
            if (now - lastRefreshTime > FIVE_MINUTES) {
                lastRefreshTime = now
                presenter?.refreshData()
            }
        }
    }

    fun showLoading() {
        ctripLoadingLayout?.showProcess()
    }

    fun loadingError() {
        ctripLoadingLayout?.removeProcess()
        // The retry listener calls refreshData directly and leaves lastRefreshTime unchanged.
        ctripLoadingLayout?.setRefreashClickListener {
            presenter?.refreshData()
        }
        ctripLoadingLayout?.showErrorInfo(responseModel)
        ctripLoadingLayout?.showError()
    }

    private fun initOtherPlayView(rootView: View?) {
        homeDiscoveryOtherPlayView = rootView?.findViewById<View>(R.id.discovery_other_play_view) as HomeDiscoveryOtherPlayView
        homeDiscoveryOtherPlayView?.setScreenWidth(screenWidth)
    }

    private fun initTravelTopView(rootView: View?) {
        homeDiscoveryTravelTopView = rootView?.findViewById<View>(R.id.discovery_travel_top_view) as HomeDiscoveryTravelTopView
        homeDiscoveryTravelTopView?.setScreenWidth(screenWidth)
    }

    /**
     * Maps a map page index to whether its exposure trace has been sent; an entry is only ever set
     * to true, so each page is traced at most once while the fragment lives.
     */
    private val mapLog: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Current map page, updated on every page-scroll callback even when no trace is sent; it stays
     * 0 until the first callback.
     */
    private var mapScrollIndex = 0
    private fun initMapView(rootView: View?) {
        homeDiscoveryMapView = rootView?.findViewById<View>(R.id.home_discovery_map_view) as HomeDiscoveryMapView
        homeDiscoveryMapView?.setOnClickListener {
            val intent = Intent(context, DiscoveryDestActivity::class.java)
            // A null dest list becomes an empty ArrayList, so the activity always receives a list.
            intent.putParcelableArrayListExtra("recRest", ArrayList(homeDiscoveryMapView?.dests?.toList().orEmpty()))
            intent.putExtra("index", mapScrollIndex)
            startActivity(intent)
            // The activity has already been started, so a failure in getRecId or logging is
            // swallowed without affecting navigation.
            try {
                val param: MutableMap<String, Any?> = LinkedHashMap()
                param["id"] = homeDiscoveryMapView!!.getRecId(mapScrollIndex)
                CtripActionLogUtil.logCode("c_discovery_inspiration_des", param)
            } catch (e: Exception) {
            }
        }
        homeDiscoveryMapView?.setOnPageScrollListener(OnPageScrollListener@ { index: Int ->
            mapScrollIndex = index
            // The checks run in order: already logged, not resumed, top above the window. A page
            // skipped by the last two stays unlogged and can be traced on a later scroll.
            if (mapLog.get(index) ?: false) {
                return@OnPageScrollListener
            }
            if (!isResumed) {
                return@OnPageScrollListener
            }
            val location = IntArray(2)
            homeDiscoveryMapView!!.getLocationInWindow(location)
            val y = location[1]
            // only log pages whose view top is on screen
            if (y < 0) {
                return@OnPageScrollListener
            }
            try {
                val param: MutableMap<String, Any?> = LinkedHashMap()
                param["id"] = homeDiscoveryMapView!!.getRecId(index)
                CtripActionLogUtil.logTrace("o_discovery_inspiration_des", param)
            } catch (e: Exception) {
            }
            // The page is marked even when the try block threw, so a failed trace is not retried.
            mapLog[index] = true
        })
    }

    fun showTravelTop(list: List<DiscoveryDestRank>) {
        homeDiscoveryTravelTopView?.visibility = View.VISIBLE
        homeDiscoveryTravelTopView?.setData(list)
    }

    fun showOtherPlay(list: List<DiscoveryHotPlaying>) {
        homeDiscoveryOtherPlayView?.visibility = View.VISIBLE
        homeDiscoveryOtherPlayView?.setData(list)
    }

    fun showMapView(dests: List<DiscoveryRecommendDest>) {
        homeDiscoveryMapView?.visibility = View.VISIBLE
        homeDiscoveryMapView?.setData(dests)
    }

    /**
     * Only the first model in the list is used. An empty list, or a first model with no products,
     * hides the view instead.
     */
    fun showUserRightsView(userRights: List<HomeDesUserRightsModel>) {
        if (homeDiscoveryUserRightsView == null) {
            return
        }
        if (userRights.isEmpty()) {
            homeDiscoveryUserRightsView?.visibility = View.GONE
            return
        }
        val userRightsModel = userRights[0]
        if (userRightsModel.homeDisProductModels.size < 1) {
            homeDiscoveryUserRightsView?.visibility = View.GONE
        } else {
            homeDiscoveryUserRightsView?.visibility = View.VISIBLE
            homeDiscoveryUserRightsView?.setData(userRightsModel)
            // Each call replaces the click listener, which captures the URL of the model shown at
            // that moment.
            homeDiscoveryUserRightsView?.setOnClickListener {
                CtripActionLogUtil.logCode("c_discovery_inspiration_members")
                CtripH5Manager.openUrl(context, userRightsModel.url, null)
            }
        }
    }

    fun showBuView(hottestDiscoveries: List<HomeDisHottestDiscoveryModel>, cityId: Int) {
        homeFindBuView?.visibility = View.VISIBLE
        homeFindBuView?.setData(hottestDiscoveries, cityId)
        homeFindBuView?.setData(hottestDiscoveries, cityId)
    }

    /**
     * Ends loading: removes the progress indicator, starts the map animation and calls the guide
     * helper with true.
     */
    fun cancelLoading() {
        ctripLoadingLayout?.removeProcess()
        homeDiscoveryMapView?.startAnim()
        DisCoveryGuideUtil.getInstance(activity).guide(true)
    }
}
