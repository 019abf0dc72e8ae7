/*
 * Immutable ranking entry holding text, image and link strings plus key-value Tag pairs; equality
 * compares every field.
 */
package ctrip.android.publicproduct.home.view.model

data class DiscoveryDestRank(
    val reasonId: String,
    val rankingType: String,
    val title: String,
    val subTitle: String,
    val imageUrl: String,
    val url: String,
    val tags: List<Tag>
) {

    data class Tag(
        val key: String,
        val value: String
    )
}
