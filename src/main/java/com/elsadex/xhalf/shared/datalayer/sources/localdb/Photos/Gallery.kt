/*
 * Immutable record of nineteen values that kotlinx.serialization can encode and decode, with
 * data-class equality, hashing and copy.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses each property name as its key, so renaming a property changes the
 * encoded form and breaks reading older data.
 */
@Serializable
data class Gallery(
    val gallery_id: Int,
    val gallery_handle: Int,
    val gallery_name: String,
    val gallery_date: String,
    val gallery_type: String,
    val gallery_format: String,
    val gallery_path: String,
    val gallery_albumId: String,
    val gallery_orientation: Int,
    val gallery_scale: Int,
    val gallery_key: String,
    val gallery_film_index: Int,
    val gallery_pixelWidth: Int,
    val gallery_pixelHeight: Int,
    val gallery_pixelWidthThumbnail: Int,
    val gallery_pixelHeightThumbnail: Int,
    val gallery_uri: String,
    val gallery_count: Int,
    val gallery_isDownload: Int
)
