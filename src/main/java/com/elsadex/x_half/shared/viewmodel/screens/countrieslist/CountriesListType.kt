/*
 * Two constants telling a countries list whether it serves GALLERY or ALBUM.
 */
package com.elsadex.x_half.shared.viewmodel.screens.countrieslist

enum class CountriesListType {
    GALLERY,
    ALBUM
}
