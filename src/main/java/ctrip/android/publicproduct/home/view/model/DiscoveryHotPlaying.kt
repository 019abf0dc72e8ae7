/*
 * Immutable item of string fields plus one Double value; no field accepts null.
 */
package ctrip.android.publicproduct.home.view.model

data class DiscoveryHotPlaying(
    val typeId: String,
    val typeName: String,
    val title: String,
    val value: Double,
    val imageUrl: String,
    val url: String,
    val place: String
)
