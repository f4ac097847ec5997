package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import kotlinx.serialization.Serializable

/**
 * One album of a print and gift order; property names are the serialized keys of the posted body.
 */
@Serializable
data class PrintAndGiftAlbumList(
    val image_list: List<PrintAndGiftImagesList>,
    val album_name: String,
    val reprint_count: Int,
    val page_count: Int
)
