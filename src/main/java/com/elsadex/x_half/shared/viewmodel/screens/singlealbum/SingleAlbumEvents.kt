/*
 * Loads galleries of type "SINGLE_ALBUM" from the data repository, groups them with
 * splitGalleriesByDate and writes the result into SingleAlbumState through updateScreen. Deletion
 * is a suspend call that removes each selected entry and passes its path to a callback. It then
 * either rebuilds the full list or reruns the current filter through setSingleFilter. The other
 * handlers start screenCoroutine blocks, so their state updates can land after the call returns.
 */
package com.elsadex.x_half.shared.viewmodel.screens.singlealbum

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAlbumByFilter
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each pair's Int and String go to deleteGalleryById, and the String alone goes to deleteSource.
 * The date and type arguments are used only when isFilterData is true.
 */
suspend fun Events.deleteGalleryInSingleAlbum(
    list: List<Pair<Int, String>>,
    isFilterData: Boolean,
    isDataChoose:Boolean,
    startDate: String,
    endDate: String,
    isFilterJpeg:Boolean,
    isFilterMp4:Boolean,
    isFilterMov:Boolean,
    deleteSource: (newPath: String) -> Unit
) {
    updateScreen<SingleAlbumState> {
        it.copy(
            isLoading = true,
        )
    }
    // drop database entries whose files no longer exist before deleting the selection
    dataRepository.filterAndDeleteNonExistingGallery(dataRepository.getAllGalleryList())

    // deleteSource is called on Dispatchers.IO, so the callback may run off the caller's thread.
    withContext(Dispatchers.IO) {
        list.forEach {
            dataRepository.deleteGalleryById(it.first, it.second)

            deleteSource(it.second)
        }
    }

    // The list is read again after the loop, so the grouped result no longer holds the deleted
    // entries.
    val listGallery =
        splitGalleriesByDate(dataRepository.getGalleryListByType("SINGLE_ALBUM"))

    if(!isFilterData){
        updateScreen<SingleAlbumState> {
            it.copy(
                formatAlbumListItems = listGallery,
                isEmpty =  listGallery.isEmpty() // show empty view when list is empty
            )
        }
    }else{
        // The filter path does its own query and update in a separate screen coroutine, so it can
        // finish after isLoading is cleared below.
        setSingleFilter(isDataChoose, startDate, endDate, isFilterJpeg, isFilterMp4, isFilterMov)
    }

    updateScreen<SingleAlbumState> {
        it.copy(
            isLoading = false,
        )
    }
}

fun Events.updateSingleAlbumListScreen() {
    screenCoroutine {
        // Unlike deletion, which checks every gallery, only SINGLE_ALBUM entries are checked here,
        // and the returned list is what gets grouped.
        val allGalleries = stateManager.dataRepository.filterAndDeleteNonExistingGallery(dataRepository.getGalleryListByType("SINGLE_ALBUM"))
        val listGallery =
            splitGalleriesByDate(allGalleries)

        // A refresh clears the selection but leaves isSelectMode set to true.
        updateScreen<SingleAlbumState> {
            it.copy(
                isLoading = false,
                formatAlbumListItems = listGallery,
                isEmpty =  listGallery.isEmpty(), // show empty view when list is empty
                selectedImages =  emptyList(),
                isSelectMode = true,
            )
        }
    }
}

/**
 * Only the selection changes here; the gallery list already in state stays as it is.
 */
fun Events.updateSingleAlbumListScreenWhenPrint(
    selectedImages: List<Gallery>
){
    screenCoroutine {
        updateScreen<SingleAlbumState> {
            it.copy(
                selectedImages = selectedImages,
                isSelectMode = true,
            )
        }
    }
}

fun Events.setSingleFilter(
    isDataChoose:Boolean,
    startDate:String,
    endDate: String,
    isJpeg:Boolean,
    isMp4:Boolean,
    isMov:Boolean,
){
    screenCoroutine {
        var isJpeg = isJpeg
        var isMp4 = isMp4
        var isMov = isMov

        // no type selected means all types
        if (!isJpeg && !isMp4 && !isMov ){
            isJpeg = true
            isMp4 = true
            isMov = true
        }

        // The suffixes "T000000" and "T240000" stretch the range to whole days at both ends.
        // Matches are then narrowed to SINGLE_ALBUM and sorted newest first by gallery_date before
        // grouping.
        val listGalleryData = this@setSingleFilter.dataRepository.getAlbumByFilter(isDataChoose,"$startDate"+"T000000","$endDate"+"T240000",isJpeg,isMp4,isMov).filter { it.gallery_type == "SINGLE_ALBUM" }.sortedByDescending { it.gallery_date }

        val listGallery = splitGalleriesByDate(listGalleryData)

        // A filtered result sets isFilterEmpty, not isEmpty, so the screen can tell "no matches"
        // apart from an empty album.
        this@setSingleFilter.updateScreen<SingleAlbumState> { it.copy(
            formatAlbumListItems = listGallery,
            isFilterEmpty = listGallery.isEmpty(),
            isLoading = false,
        ) }

    }
}
