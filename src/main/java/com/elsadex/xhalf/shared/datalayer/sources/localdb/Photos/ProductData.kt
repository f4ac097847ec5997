/*
 * Serializable record tying a product parameter id to its albums and an app id.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

import kotlinx.serialization.Serializable

@Serializable
data class ProductData(
    private val productParamId: String,
    private val albums: List<PrintAndGiftAlbumList>,
    private val appuniqueId:String
)
