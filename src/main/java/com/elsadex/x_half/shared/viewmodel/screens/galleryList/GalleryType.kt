/*
 * Gallery kinds whose toString names are compared with stored gallery_type strings.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryList

enum class GalleryType {

    FILM_ALBUM,
    SINGLE_ALBUM,
    TWO_IN_ONE_ALBUM,
    ROLL_ALBUM,
    CONTACT_SHEET_ALBUM,


}
