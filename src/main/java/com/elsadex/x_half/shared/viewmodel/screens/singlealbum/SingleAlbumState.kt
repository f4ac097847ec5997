/*
 * Holds the screen state for one album: the album's gallery items, their grouping as pairs of a
 * string key and the items under it, loading and empty flags, select and filter modes with the
 * chosen images, and three install flags; as a ScreenState it can be kept in the shared
 * screen-state map.
 */
package com.elsadex.x_half.shared.viewmodel.screens.singlealbum

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class SingleAlbumState(
    var isLoading: Boolean = true,
    var isDelete: Boolean = false,
    val singleAlbumList: List<Gallery> = emptyList(),
    var formatAlbumListItems: List<Pair<String, List<Gallery>>> = emptyList(),
    val isFilterEmpty: Boolean = false,
    val isEmpty: Boolean = false,
    var selectedImages: List<Gallery> = emptyList(),
    var isSelectMode: Boolean = false,
    var isFilterMode: Boolean = false,
    var isItemClick: Boolean = false,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
) : ScreenState
