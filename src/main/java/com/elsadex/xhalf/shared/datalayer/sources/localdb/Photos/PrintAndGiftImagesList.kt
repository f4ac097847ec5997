package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import kotlinx.serialization.Serializable

/**
 * One uploaded image of a print and gift album; property names are the serialized keys of the
 * posted body.
 */
@Serializable
data class PrintAndGiftImagesList(
    val image_index: Int,
    val thumbnail_url: String,
    val image_url: String,
    val image_width: Int,
    val image_height: Int,
    val taken_at: String
)
