/*
 * Rebuilds the roll album screen state, either after deleting galleries or on request. Both
 * functions load galleries of type "ROLL_ALBUM", group them with splitGalleriesByDate and write
 * the groups into RollAlbumState through stateManager.updateScreen. The delete path sets isLoading
 * to true before it starts and back to false in its final update.
 */
package com.elsadex.x_half.shared.viewmodel.screens.rollalbum

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ##RollAlbumEvents
 *
 * Handle startup of RollAlbum, and event launches.
 */

suspend fun Events.deleteGalleryInRollAlbum(list: List<Pair<Int, String>>, deleteSource: (encryptedFilePath: String) -> Unit) {
    // The cast assumes the state held for RollAlbumState is a RollAlbumState.
    stateManager.updateScreen(RollAlbumState::class) { currentState ->
        (currentState as RollAlbumState).copy(isLoading = true)
    }

    val dataRepository = this.dataRepository
    val galleries = dataRepository.getAllGalleryList()
    dataRepository.filterAndDeleteNonExistingGallery(galleries)

    withContext(Dispatchers.IO) {
        // Each pair is (gallery id, encrypted path). The repository record is deleted first, then
        // the caller's deleteSource callback gets the same path, all on the IO dispatcher.
        list.forEach { (galleryId, encryptedPath) ->
            this@deleteGalleryInRollAlbum.dataRepository.deleteGalleryById(galleryId, encryptedPath)
            deleteSource(encryptedPath)
        }
    }

    // The list is reloaded after the deletions so the new groups leave out the removed entries.
    val galleryList = this.dataRepository.getGalleryListByType("ROLL_ALBUM")
    val groups = splitGalleriesByDate(galleryList)

    stateManager.updateScreen(RollAlbumState::class) { currentState ->
        (currentState as RollAlbumState).copy(isLoading = false, rollAlbumList = groups)
    }
}

fun Events.updateRollAlbumListScreen() {
    // The filtered list is the one that is grouped. The update also clears selectedImages and sets
    // isSelectMode to true.
    screenCoroutine {
        // Get Gallery List all date
        val dataRepository = stateManager.dataRepository
        val galleryList = this.dataRepository.getGalleryListByType("ROLL_ALBUM")
        val galleryListFiltered = dataRepository.filterAndDeleteNonExistingGallery(galleryList)
        val groups = splitGalleriesByDate(galleryListFiltered)

        stateManager.updateScreen(RollAlbumState::class) { previousState ->
            (previousState as RollAlbumState).copy(isLoading = false, rollAlbumList = groups, selectedImages = emptyList(), isSelectMode = true)
        }
    }
}
