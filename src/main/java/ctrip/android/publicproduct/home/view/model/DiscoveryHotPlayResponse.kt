/*
 * Immutable wrapper for DiscoveryHotPlaying items; equality compares the list contents.
 */
package ctrip.android.publicproduct.home.view.model

data class DiscoveryHotPlayResponse(
    val items: List<DiscoveryHotPlaying>
)
