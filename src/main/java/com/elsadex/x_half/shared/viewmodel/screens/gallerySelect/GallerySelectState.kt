/*
 * Gallery selection screen data as a ScreenState: grouped and flat gallery lists, the current
 * selection and three install flags.
 */
package com.elsadex.x_half.shared.viewmodel.screens.gallerySelect

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * selectedImages is a var, so it can be reassigned in place, unlike the val fields.
 */
data class GallerySelectState(
    val formatGalleryTimeList: List<Pair<String, List<Gallery>>> = listOf(),
    val galleryList: List<Gallery> = listOf(),
    var selectedImages: List<Gallery> = listOf(),
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean  = false,
    val isInstallInstaxSquareLink: Boolean = false
) : ScreenState
