package com.elsadex.x_half.shared.viewmodel.screens.filmDetail

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * albumId, filmCount, albumName and albumTitle have no defaults, so every construction must supply
 * them; isLoading starts true, selection mode off.
 */
data class FilmDetailState(
    var isLoading: Boolean = true,
    val filmList: List<Any> = emptyList(),
    val albumId: String,
    val filmCount: Int,
    val indexList: List<Any> = emptyList(),
    var selectedImages: List<Any> = emptyList(),
    var isSelectMode: Boolean = false,
    var isDelete: Boolean = false,
    var isFirstScroll: Boolean = false,
    var albumName: String,
    var albumTitle: String,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
    var clearData: Boolean = false
) : ScreenState
