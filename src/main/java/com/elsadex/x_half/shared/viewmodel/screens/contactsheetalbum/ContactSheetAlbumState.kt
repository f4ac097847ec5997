package com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * Screen state for the contact sheet album; loading starts true, so the screen shows progress
 * until the first list arrives.
 */
data class ContactSheetAlbumState(
    var isLoading: Boolean = true,
    var isDelete: Boolean = false,
    var contactSheetAlbumList: List<ContactSheetAlbum> = listOf(),
    val isFilterEmpty: Boolean = false,
    val isEmpty: Boolean = false,
    var selectedImages: List<ImageContentWrapper> = emptyList(),
    var isSelectMode: Boolean = false,
    var isFilterMode: Boolean = false,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
): ScreenState
