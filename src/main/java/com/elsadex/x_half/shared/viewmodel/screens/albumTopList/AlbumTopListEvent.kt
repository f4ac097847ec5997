/*
 * Extension functions on Events that read gallery and album data from dataRepository and write it
 * into AlbumTopListState through updateScreen, each inside its own screenCoroutine.
 * updateAlbumTopListScreen prunes stored galleries on the IO dispatcher and then sets the
 * first-row flag, while initAlbumTopListScreen loads without pruning. The force-update values are
 * written to both AlbumTopListState and GalleryTopListState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.albumTopList

import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListData
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.GalleryTopListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun Events.updateAlbumTopListScreen() {
    screenCoroutine {
        withContext(Dispatchers.IO) {
                val galleryListRoom = dataRepository.getAllGalleryList()

                // albumTopList receives this filtered list rather than galleryListRoom, so
                // galleries the filter rejects are not shown.
                val existinggalleryListRoom = dataRepository.filterAndDeleteNonExistingGallery(galleryListRoom)

                val galleryList = dataRepository.getGalleryListData()

                updateScreen<AlbumTopListState> {
                    copy(
                        albumTopList = existinggalleryListRoom,
                        galleryListItems = galleryList
                    )
                }
            }
        // Called after the withContext block returns, so returnFirstItem is set only once the new
        // lists are in state.
        returnFirstRow()
    }
}

fun Events.returnFirstRow() {
    screenCoroutine {
        updateScreen<AlbumTopListState> {
            copy(
                returnFirstItem = true
            )
        }
    }
}

fun Events.filterAndDeleteNonExistingGalleriesInit() {
    screenCoroutine {
        withContext(Dispatchers.IO) {
            FFLog.d("Exist photo", "init")
            val initFilterGallery = dataRepository.getAllGalleryList()
            // The returned list is discarded here; only the repository's filtering and deletion
            // are wanted.
            dataRepository.filterAndDeleteNonExistingGallery(initFilterGallery)
        }
    }
}

fun Events.initAlbumTopListScreen() {
    screenCoroutine {
        // Unlike updateAlbumTopListScreen, nothing is pruned and no IO dispatcher is used, so the
        // unfiltered gallery list reaches albumTopList.
        val galleryListRoom = dataRepository.getAllGalleryList()

        val albumTopListGalleryList = dataRepository.getGalleryListData()

        val albumTopListAlbumList = dataRepository.getAlbumListData()
        // Only albums whose album_type equals "FILM_ALBUM" exactly go into filmAlbumList.
        val filteredAlbums = albumTopListAlbumList.filter { it.album_type == "FILM_ALBUM" }.toMutableList()

        updateScreen<AlbumTopListState> {
            copy(
                albumTopList = galleryListRoom,
                galleryListItems = albumTopListGalleryList,
                filmAlbumList = filteredAlbums
            )
        }
    }
}

fun Events.updateAlbumCancelTheDisplayMask(isCancelTheDisplayMask: Boolean) {
    screenCoroutine {
        updateScreen<AlbumTopListState> {
            copy(
                isCancelTheDisplayMask = isCancelTheDisplayMask,
            )
        }
    }
}
fun Events.showForceUpdateInAlbum(isNeedForceUpdate: Boolean, forceUpdateURL: String) {
    screenCoroutine {
        FFLog.d("ForceUpdate","isNeedForceUpdate"+isNeedForceUpdate)
        updateScreen<AlbumTopListState> {
            copy(
                isNeedForceUpdate = isNeedForceUpdate,
                forceUpdateURL = forceUpdateURL
            )
        }

        // The same two values are copied into GalleryTopListState so that screen gets the same
        // force-update state.
        updateScreen<GalleryTopListState> {
            copy(
                isNeedForceUpdate = isNeedForceUpdate,
                forceUpdateURL = forceUpdateURL
            )
        }
    }
}
