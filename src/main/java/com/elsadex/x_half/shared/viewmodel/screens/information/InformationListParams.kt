/*
 * Holds the information list screen's arguments; when galleryList is empty, the blank galleryType
 * and albumId defaults route the screen to the untyped list query.
 */
package com.elsadex.x_half.shared.viewmodel.screens.information

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.serialization.Serializable

@Serializable
data class InformationListParams(
    val galleryId : Int,
    val galleryType : String = "",
    val albumId : String = "",
    val galleryList: List<Gallery>
) : ScreenParams
