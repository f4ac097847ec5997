/*
 * Gallery top list screen data as a ScreenState: the gallery list plus delete, loading, animation,
 * mask, default and force-update flags with the force-update URL.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryTopList

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class GalleryTopListState(
    val isDelete: Boolean = false,
    val galleryTopList: List<Gallery> = listOf(),
    var returnFirstItem: Boolean = false,
    var isAnimationCompleted: Boolean = false,
    val isCancelTheDisplayMask: Boolean = true,
    val isLoading: Boolean = false,
    val isNeedForceUpdate: Boolean = false,
    val forceUpdateURL: String = "",
    val isDefault: Boolean = true

) : ScreenState
