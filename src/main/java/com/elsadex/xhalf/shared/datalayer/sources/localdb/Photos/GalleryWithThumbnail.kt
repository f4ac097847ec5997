/*
 * Holds one gallery row as an immutable value, with its image bytes and pixel sizes, plus a set of
 * column adapters that map each Int field to the Long that a SQLDelight column stores.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import app.cash.sqldelight.ColumnAdapter

/**
 * Every field is required, so a row must supply all twenty values; the generated equals and
 * hashCode compare gallery_image by array reference, not by content.
 */
data class GalleryWithThumbnail(
        val gallery_id: Int,
        val gallery_handle: Int,
        val gallery_name: String,
        val gallery_date: String,
        val gallery_type: String,
        val gallery_format: String,
        val gallery_image: ByteArray,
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
{
    /**
     * One ColumnAdapter for each of the eleven Int fields; the String and ByteArray fields take
     * none.
     */
    class Adapter(
            val gallery_idAdapter: ColumnAdapter<Int, Long>,
            val gallery_handleAdapter: ColumnAdapter<Int, Long>,
            val gallery_orientationAdapter: ColumnAdapter<Int, Long>,
            val gallery_scaleAdapter: ColumnAdapter<Int, Long>,
            val gallery_film_indexAdapter: ColumnAdapter<Int, Long>,
            val gallery_pixelWidthAdapter: ColumnAdapter<Int, Long>,
            val gallery_pixelHeightAdapter: ColumnAdapter<Int, Long>,
            val gallery_pixelWidthThumbnailAdapter: ColumnAdapter<Int, Long>,
            val gallery_pixelHeightThumbnailAdapter: ColumnAdapter<Int, Long>,
            val gallery_countAdapter: ColumnAdapter<Int, Long>,
            val gallery_isDownloadAdapter: ColumnAdapter<Int, Long>)
}
