/*
 * Groups recommended destinations with a destination ranking list in one response.
 */
package ctrip.android.publicproduct.home.view.model

data class DiscoveryRecommendResponse(
    val destinations: List<DiscoveryRecommendDest>,
    val destinationRankingList: List<DiscoveryDestRank>
)
