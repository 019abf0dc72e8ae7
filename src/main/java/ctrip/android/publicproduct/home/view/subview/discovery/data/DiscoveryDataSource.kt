/*
 * Defines how the two discovery-page data sets are fetched asynchronously. Each getter takes a
 * callback that receives either the parsed response or a bare error signal, and returns a String
 * straight away.
 */
package ctrip.android.publicproduct.home.view.subview.discovery.data

import ctrip.android.publicproduct.home.view.model.DiscoveryHotPlayResponse
import ctrip.android.publicproduct.home.view.model.DiscoveryRecommendResponse

interface DiscoveryDataSource {

    interface RecommendDestinationCallback {

        fun onSuccess(response: DiscoveryRecommendResponse)

        fun onError()
    }

    interface RecommendHotPlayingCallback {

        fun onSuccess(response: DiscoveryHotPlayResponse)

        fun onError()

    }

    /**
     * 发现页面-去哪玩放在
     */
    fun getRecommendDestination(callback: RecommendDestinationCallback): String

    /**
     * 发现页面-其他玩法放在
     */
    fun getRecommendHotPlaying(callback: RecommendHotPlayingCallback): String
}
