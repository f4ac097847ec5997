/*
 * Extension functions on Events that load gallery lists from dataRepository and copy results or UI
 * flags into GalleryTopListState. Each one starts its work through screenCoroutine and changes
 * state only through stateManager.updateScreen. The main loader publishes a filtered first 100
 * entries, then sets returnFirstItem. It later replaces that list with the whole list, filtered on
 * the IO dispatcher.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryTopList

import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun Events.updateGalleryTopListScreen() {
    screenCoroutine {
        // loading data
        val galleryList = dataRepository.getGalleryListWithoutType(GalleryType.CONTACT_SHEET_ALBUM.toString())

        // show the first 100 entries right away, the full list follows below
        val filteredAlbums = stateManager.dataRepository.filterAndDeleteNonExistingGallery(galleryList.take(100))
        // With 350 galleries, 100 filtered entries appear here first, and all 350 filtered replace
        // them at the update below.
        stateManager.updateScreen(GalleryTopListState::class) {
            it.copy(galleryTopList = filteredAlbums)
        }
        // Starts its own coroutine to set returnFirstItem; nothing in these functions sets it back
        // to false.
        returnGalleryTopFirstItem()

        stateManager.runInScreenScope {
            // loading data
            val filteredAlbums = withContext(Dispatchers.IO) {
                // The full list is filtered again, including the first 100, so this result
                // overwrites the earlier partial one.
                stateManager.dataRepository.filterAndDeleteNonExistingGallery(galleryList)
            }
            stateManager.updateScreen(GalleryTopListState::class) {
                it.copy(galleryTopList = filteredAlbums)
            }
        }
    }
}

fun Events.updateGalleryTopListScreenAfterSaveOut() {
    screenCoroutine {
        stateManager.runInScreenScope {
            // loading data
            val newGalleryList = withContext(Dispatchers.IO) {
                // Unlike the first loader, this list is published without the filter step, in a
                // single update.
                dataRepository.getGalleryListWithoutType(GalleryType.CONTACT_SHEET_ALBUM.toString())
            }
            stateManager.updateScreen(GalleryTopListState::class) {
                it.copy(galleryTopList = newGalleryList)
            }
        }
    }
}

fun Events.returnGalleryTopFirstItem() {
    screenCoroutine {
        stateManager.updateScreen(GalleryTopListState::class) {
            it.copy(returnFirstItem = true)
        }
    }
}

fun Events.updateAnimateCompleted(isOpen: Boolean) {
    screenCoroutine {
        stateManager.updateScreen(GalleryTopListState::class) {
            // isOpen is stored unchanged as isAnimationCompleted.
            it.copy(isAnimationCompleted = isOpen)
        }
    }
}

fun Events.updateGalleryCancelTheDisplayMask(isCancelTheDisplayMask: Boolean) {
    screenCoroutine {
        stateManager.updateScreen(GalleryTopListState::class) {
            it.copy(isCancelTheDisplayMask = isCancelTheDisplayMask)
        }
    }
}
