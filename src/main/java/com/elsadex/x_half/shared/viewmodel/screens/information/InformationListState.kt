/*
 * Defines the immutable state for an information list screen, built so that a call with no
 * arguments yields a usable empty state; it is exposed through the ScreenState type like other
 * screens.
 */
package com.elsadex.x_half.shared.viewmodel.screens.information

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Every property has a default: the Gallery has zero numbers, empty strings and scale 1, the album
 * list is empty, and currentIndex starts at -1, which is outside any valid list index.
 * currentIndex is a var, so unlike the rest it can be changed without copying.
 */
data class InformationListState(
    val isLoading: Boolean = false,
    val country: Country  = Country.USA,

    // Gallery表示設定
    val gallery : Gallery = Gallery(
        gallery_id = 0,
        gallery_handle = 0,
        gallery_name = "",
        gallery_date = "",
        gallery_type = "",
        gallery_format = "",
        gallery_path = "",
        gallery_albumId = "",
        gallery_orientation = 0,
        gallery_scale = 1,
        gallery_key = "",
        gallery_film_index = 0,
        gallery_pixelWidth = 0,
        gallery_pixelHeight = 0,
        gallery_pixelWidthThumbnail = 0,
        gallery_pixelHeightThumbnail = 0,
        gallery_uri = "",
        gallery_count = 0,
        gallery_isDownload = 0),

    val albumList: List<Gallery> = listOf(),

    val galleryType : String = "",

    // 前の画面でクリックしたindex
    var currentIndex : Int = -1,

    val isInstallInstaxLinkWide: Boolean  = false,
    val isInstallInstaxminiLink: Boolean  = false,
    val isInstallInstaxSquareLink: Boolean  = false,
) : ScreenState
