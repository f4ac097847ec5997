/*
 * Screen parameter that selects one GalleryTimeListType variant.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryList

import com.elsadex.x_half.shared.viewmodel.ScreenParams

data class GalleryTimeListParams(
    val listType: GalleryTimeListType
) : ScreenParams
