/*
 * Drives the discovery home screen by firing three separate requests on each refresh and pushing
 * their results into the fragment. refreshData resets the counters, bumps a round number that
 * every callback compares against so that replies from an older refresh are dropped, and shows
 * loading. Each callback posts its view updates through the main-thread handler, counts a success
 * if it had one, and calls checkResult, which tallies replies and ends the loading state once
 * three have come back.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.home

import android.os.Handler
import android.os.Looper
import ctrip.android.publicproduct.home.sender.HomeDiscoveryManager
import ctrip.android.publicproduct.home.sender.HomeEntryDiscoveryManager
import ctrip.android.publicproduct.home.view.subview.discovery.data.DiscoveryDataSource
import ctrip.android.publicproduct.home.view.subview.discovery.data.DiscoveryRemoteDataSource
import ctrip.business.ubt.CtripActionLogUtil
import ctrip.foundation.util.LogUtil
import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlayResponse
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendResponse

class DiscoveryPresenter(val view: HomeDiscoveryFragment) {

    private val discoveryEntryManager = HomeEntryDiscoveryManager()

    internal val discoveryManager = HomeDiscoveryManager()

    private val remoteDataSource = DiscoveryRemoteDataSource()

    /**
     * Replies received in the current round; refreshData resets it to 0, and checkResult compares
     * it with 3.
     */
    private var responseCount: Int = 0
    internal var responseSuccess: Int = 0

    /**
     * Goes up once per refresh. Each callback captures the value from its own refresh, so a reply
     * whose round no longer matches belongs to a replaced refresh and is ignored.
     */
    @Volatile
    private var requestRound: Int = 0

    internal val mainHandler = Handler(Looper.getMainLooper())

    fun start() {
        refreshData()
    }

    fun refreshData() {
        responseCount = 0
        responseSuccess = 0
        val round = ++requestRound
        view.showLoading()
        discoveryEntryManager.cancelService()
        discoveryEntryManager.sendGetDiscoveryData(
            0, 1, null
        ) { suc, _, `object` ->
            if (round != requestRound) return@sendGetDiscoveryData
            if (suc) {
                // Only saleCityID, userRightsList and hottestDiscoveries are taken from the parsed
                // entry data. The round is checked again inside this callback because parsing
                // reports back separately.
                discoveryManager.parseData(`object`
                ) { suc1, _, saleCityID, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, _, userRightsList, hottestDiscoveries ->
                    LogUtil.d("Services Test", "Service Back")
                    if (round != requestRound) return@parseData
                    if (suc1) {
                        mainHandler.post {
                            view.showUserRightsView(userRightsList)
                            view.showBuView(hottestDiscoveries, saleCityID)
                        }
                        responseSuccess++
                        checkResult()
                    } else {
                        // A parse failure is recorded as a trace before it is counted, while a
                        // failed entry request at the else branch below is only counted.
                        val traceMap = mutableMapOf<String, String>()
                        traceMap["failreason"] = "servicefail"
                        CtripActionLogUtil.logTrace("o_discovery_fail", traceMap)
                        checkResult()
                    }
                }
            } else {
                checkResult()
            }
        }

        remoteDataSource.getRecommendDestination(object : DiscoveryDataSource.RecommendDestinationCallback {
            override fun onSuccess(response: DiscoveryRecommendResponse) {
                if (round != requestRound) return
                mainHandler.post {
                    view.showMapView(response.destinations)
                    // The ranking is shown only with at least two entries, so a list with one
                    // entry leaves the travel top view untouched.
                    if (response.destinationRankingList.size >= 2) {
                        view.showTravelTop(response.destinationRankingList)
                    }
                }
                responseSuccess++
                checkResult()
            }

            override fun onError() {
                if (round != requestRound) return
                checkResult()
            }
        })

        remoteDataSource.getRecommendHotPlaying(object : DiscoveryDataSource.RecommendHotPlayingCallback {
            override fun onSuccess(response: DiscoveryHotPlayResponse) {
                if (round != requestRound) return
                mainHandler.post {
                    view.showOtherPlay(response.items)
                }
                responseSuccess++
                checkResult()
            }

            override fun onError() {
                if (round != requestRound) return
                checkResult()
            }
        })
    }

    // 三个请求全部返回后，至少两个成功才取消加载，否则显示错误
    internal fun checkResult() {
        synchronized(this) {
            responseCount++
        }
        // For example, two successes and one error give responseCount 3 and responseSuccess 2, so
        // loading is cancelled, while one success out of three shows the error instead.
        if (responseCount >= 3) {
            if (responseSuccess < 2) {
                mainHandler.post {
                    view.loadingError()
                }
            } else {
                mainHandler.post {
                    view.cancelLoading()
                }
            }
        }
    }
}
