/*
 * Holds the collage screen's filtered gallery list and a flag that is set when that list is empty.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryCollage

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class GalleryCollageState(
    val galleryTwoInOneList: List<Gallery> = emptyList(),
    val isEmpty: Boolean = false
) : ScreenState
