package com.elsadex.x_half.shared.viewmodel.screens.information

import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Screen state for the information list. Defaults describe an empty gallery entry, and a
 * currentIndex of -1 means no index has been handed over from the previous screen.
 */
data class InformationListState(
    val isLoading: Boolean = false,
    val country: Country  = Country.USA,

    // Gallery表示設定
    val gallery : Gallery = Gallery(
        dateTime       = 0,
        modified       = 0,
        category       = "",
        title          = "",
        imageFilePath  = "",
        thumbFilePath  = "",
        metaInfo       = "",
        note           = "",
        HDRGain        = 0,
        scaleID        = 1,
        scaleTitle     = "",
        galleryOrder   = 0,
        favoriteFlag   = 0,
        visibleFlag    = 0,
        shareIndex     = 0,
        eventID        = 0,
        srcImage       = "",
        width          = 0,
        height         = 0),

    val albumList: List<Any> = listOf(),

    val galleryType : String = "",

    // 前の画面でクリックしたindex
    var currentIndex : Int = -1,

    val isInstallInstaxLinkWide: Boolean  = false,
    val isInstallInstaxminiLink: Boolean  = false,
    val isInstallInstaxSquareLink: Boolean  = false,
) : ScreenState
