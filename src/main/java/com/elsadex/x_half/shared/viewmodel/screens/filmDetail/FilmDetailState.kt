/*
 * Describes the film detail screen's state as a ScreenState: the album's Gallery items, index and
 * selection lists, and flags for loading, selecting, deleting, scrolling and installs.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmDetail

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * albumId, filmCount, albumName and albumTitle have no defaults, so every construction must supply
 * them; the rest start as loading, with empty lists and all other flags false.
 */
data class FilmDetailState(
    var isLoading: Boolean = true,
    val filmList: List<Gallery> = emptyList(),
    val albumId: String,
    val filmCount: Int,
    val indexList: List<Int> = emptyList(),
    var selectedImages: List<Gallery> = emptyList(),
    var isSelectMode: Boolean = false,
    var isDelete: Boolean = false,
    var isFirstScroll: Boolean = false,
    var albumName: String,
    var albumTitle: String,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
    var clearData: Boolean = false,
    val isExist: Boolean = false,
    val isBackFromPictureDetail: Boolean = false
) : ScreenState
