/*
 * Holds the roll album screen's state, which the init loader replaces through copy.
 */
package com.elsadex.x_half.shared.viewmodel.screens.rollalbum

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * rollAlbumList holds key and gallery pairs as built by splitGalleriesByDate.
 */
data class RollAlbumState(
    val isLoading: Boolean = true,
    var isDelete: Boolean = false,
    val rollAlbumList: List<Pair<String, List<Gallery>>> = emptyList(),
    var selectedImages: List<Gallery> = emptyList(),
    var isSelectMode: Boolean = false,
) : ScreenState
