/*
 * Holds what the contact sheet album screen shows: the loaded Gallery list, the selection, mode
 * flags and install flags for the three Instax link names. It is a data class, so state changes
 * can be applied through copy.
 */
package com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * By default the screen is loading and every list is empty.
 */
data class ContactSheetAlbumState(
    var isLoading: Boolean = true,
    var isDelete: Boolean = false,
    var contactSheetAlbumList: List<Gallery> = listOf(),
    val isFilterEmpty: Boolean = false,
    val isEmpty: Boolean = false,
    var selectedImages: List<Gallery> = emptyList(),
    var isSelectMode: Boolean = false,
    var isFilterMode: Boolean = false,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
    val isRefresh: Boolean = false,
    val isFilterChanged: Boolean = false,
): ScreenState
