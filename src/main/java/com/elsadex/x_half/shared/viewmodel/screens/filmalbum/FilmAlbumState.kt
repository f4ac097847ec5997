/*
 * Snapshot of the film album screen implementing ScreenState, holding albums paired with Gallery
 * lists plus loading, empty, selection and install flags; a default instance starts in loading.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmalbum

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

data class FilmAlbumState(
    val isLoading: Boolean = true,
    private val isDelete: Boolean = false,
    val filmAlbumList: List<Pair<Album, List<Gallery>>> = listOf(),
    val isEmpty: Boolean = false,
    val isFilterEmpty: Boolean = false,
    var selectedImages: List<Gallery> = listOf(),
    var selectAlbumList: List<Album> = listOf(),
    var isSelectMode: Boolean = false,
    val isInstallInstaxLinkWide: Boolean = false,
    val isInstallInstaxminiLink: Boolean = false,
    val isInstallInstaxSquareLink: Boolean = false,
    val screenStop: Boolean = false
) : ScreenState
