/*
 * Variants of the time-based gallery list, carried by GalleryTimeListParams.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryList

enum class GalleryTimeListType {

    SELECTALL, FILMALL,
    FILMALBUM, SINGLEALBUM,
    TWOINONEALBUM, ROLLALBUM, CONTACTSHEETALBUM

}
