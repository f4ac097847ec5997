/*
 * Holds the screen state for the two-in-one album screen: loading and delete flags, the album
 * list, gallery items grouped under string keys, the current selection, and three install flags.
 */
package com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Mixes var and val properties; isFilterMode is private, so other code cannot read it, though
 * copy() and equals() still include it.
 */
data class TwoInOneAlbumState(
    var isLoading : Boolean = true,
    var isDelete : Boolean = false,
    val twoInOneAlbumList: List<Any> = emptyList(),
    val formatAlbumListItems : List<Pair<String, List<Gallery>>> = emptyList(),
    val isFilterEmpty : Boolean = false,
    val isEmpty : Boolean = false,
    var selectedImages: List<Gallery> = emptyList(),
    var isSelectMode : Boolean = false,
    private var isFilterMode : Boolean = false,
    var isItemClick : Boolean = false,
    val isInstallInstaxLinkWide : Boolean = false,
    val isInstallInstaxminiLink : Boolean = false,
    val isInstallInstaxSquareLink : Boolean = false
): ScreenState
