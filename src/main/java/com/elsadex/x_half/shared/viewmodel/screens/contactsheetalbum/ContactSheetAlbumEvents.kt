/*
 * Extension functions on Events that keep ContactSheetAlbumState in step with the repository:
 * deleting contact sheets, reloading the list, recording selected images and applying the stored
 * contact filter. Each one reads from dataRepository and then replaces fields through an
 * updateScreen copy. The non-suspending functions run their work inside screenCoroutine. Deletion
 * sets isDelete first and clears it at the end, either directly or, when isCameraOff is true,
 * through setContactFilter. Plain reloads report emptiness in isEmpty, while filtered results use
 * isFilterEmpty and isFilterMode.
 */
package com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getContactByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each pair is an id and a uuid. For every pair the repository row is deleted by both values and
 * then deleteSource receives the uuid, all on the IO dispatcher.
 */
suspend fun Events.deleteContactSheetById(list: List<Pair<Int, String>>, isCameraOff: Boolean, deleteSource:(id: String) -> Unit) {
    // Mark contact sheet removal as running
    updateScreen(
        targetStateClass = ContactSheetAlbumState::class,
    ){
        copy(isDelete = true)
    }
    val assetList = dataRepository.filterAndDeleteNonExistingGallery(dataRepository.getAllGalleryList())
    // Delete each contact sheet and its source
    withContext(Dispatchers.IO) {
        list.forEach { (id, uuid) ->
            dataRepository.deleteGalleryById(id,uuid)
            deleteSource(uuid)
        }
    }
    // The list is read again after the deletions so removed sheets no longer appear. Unlike the
    // reload function, it is not passed through filterAndDeleteNonExistingGallery.
    val newContactSheetList = dataRepository.getGalleryListByType("CONTACT_SHEET_ALBUM")
    if(!isCameraOff){
        updateScreen(
            targetStateClass = ContactSheetAlbumState::class,
        ){
            copy(contactSheetAlbumList = newContactSheetList, isDelete = false, isEmpty = newContactSheetList.isEmpty())
        }
    }else{
        // With the camera off, the stored filter is applied again instead. setContactFilter clears
        // the running flag itself but does not update isEmpty.
        setContactFilter()
    }
}

fun Events.updateContactSheetAlbumListScreen() {
    screenCoroutine{
        val contactSheetAlbumList = dataRepository.getGalleryListByType("CONTACT_SHEET_ALBUM")
        // The type-filtered list is passed through the repository's non-existing filter before it
        // is shown.
        val newContactSheetAlbumList = stateManager.dataRepository.filterAndDeleteNonExistingGallery(contactSheetAlbumList)
        updateScreen(ContactSheetAlbumState::class) {
            // A reload also clears any selection and raises isRefresh.
            copy(isDelete = false,
                contactSheetAlbumList = newContactSheetAlbumList,
                isRefresh = true,
                isEmpty = newContactSheetAlbumList.isEmpty(),
                selectedImages = emptyList())
        }
    }
}

fun Events.updateContactSheetAlbumListScreenWhenPrint(selectedImages: List<Gallery>) {
    screenCoroutine {
        updateScreen(ContactSheetAlbumState::class) {
            // Only the selection and isRefresh change here; the album list stays as it was.
            copy(selectedImages = selectedImages,
                isRefresh = true,
            )
        }
    }
}


fun Events.setContactFilter(){
    screenCoroutine {
        // Slashes are removed from the stored dates and a time suffix is added, so yyyy/MM/dd
        // becomes yyyyMMddT000000 for the start and yyyyMMddT240000 for the end, covering the
        // whole end day.
        val contactFilter = dataRepository.localSettings.contactAlbumFilter
        // Fetch the contact album list based on filter criteria
        val result = dataRepository.getContactByFilter(
            isDataChoose = contactFilter.dateChoose,
            startDate = contactFilter.startDate.replace("/", "") + "T000000",
            endDate = contactFilter.endDate.replace("/", "") + "T240000",
            filmCountMin = contactFilter.filmCountMin,
            filmCountMiddle = contactFilter.filmCountMiddle,
            filmCountMax = contactFilter.filmCountMax,
            filmCountSelect = contactFilter.filmCountSelect,
        )
            .filter { it.gallery_type == "CONTACT_SHEET_ALBUM" }
            .sortedByDescending { it.gallery_date }

        // The result holds only CONTACT_SHEET_ALBUM entries, ordered by gallery_date with the
        // highest first.
        updateScreen(
            targetStateClass = ContactSheetAlbumState::class,
        ) {
            // Filter results set isFilterEmpty, not isEmpty.
            copy(
                isDelete = false,
                contactSheetAlbumList = result,
                isFilterEmpty = result.isEmpty(),
                isFilterMode = true
            )
        }
    }
}
