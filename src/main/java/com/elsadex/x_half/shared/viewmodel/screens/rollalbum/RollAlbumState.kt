package com.elsadex.x_half.shared.viewmodel.screens.rollalbum

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * Defaults describe a screen still loading, with no albums and no selection.
 */
data class RollAlbumState(
    val isLoading: Boolean = true,
    var isDelete: Boolean = false,
    val rollAlbumList: List<Any> = emptyList(),
    var selectedImages: List<Any> = emptyList(),
    var isSelectMode: Boolean = false,
) : ScreenState
