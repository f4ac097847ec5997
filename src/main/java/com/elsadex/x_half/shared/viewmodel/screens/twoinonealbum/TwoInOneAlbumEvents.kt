/*
 * Extension functions on Events load, filter, delete and select galleries of type
 * "TWO_IN_ONE_ALBUM" and push the results into TwoInOneAlbumState through updateScreen. Deletion
 * sets isLoading, purges galleries that no longer exist, removes the chosen entries, then either
 * regroups the whole album by date or reruns setTwoInOneFilter so an active filter stays applied.
 * Listing and filtering group their results with splitGalleriesByDate before storing them.
 */
package com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.datalayer.functions.getTwoInOneByFilter
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each pair is an id and its database name; deleteSource is called once per pair, so a database
 * named in three pairs gets three callbacks. The filter arguments are used only when isFiltering
 * is true, where they are passed unchanged to setTwoInOneFilter.
 */
suspend fun Events.deleteGalleryInTwoInOneAlbum(
    list: List<Pair<Int, String>>,
    isFiltering: Boolean,
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    isJpeg: Boolean,
    isMp4: Boolean,
    isMov: Boolean,
    isDownload: Boolean,
    isCollage: Boolean,
    isTwoInOneByFilter: Boolean,
    deleteSource: (database: String) -> Unit
) {

    updateScreen<TwoInOneAlbumState> {
        copy(
            isLoading = true
        )
    }

    // Drop galleries that no longer exist
    val galleries = dataRepository.getAllGalleryList()
    // This purge covers galleries of every type, not only this album, and its result is ignored
    // here.
    dataRepository.filterAndDeleteNonExistingGallery(galleries)

    // Delete from database
    withContext(Dispatchers.IO) {
        // deleteSource also runs on Dispatchers.IO, right after each row is deleted.
        list.forEach { (id, database) ->
            dataRepository.deleteGalleryById(id, database)

            deleteSource(database)
        }
    }


    val groupedGallery = splitGalleriesByDate(dataRepository.getGalleryListByType("TWO_IN_ONE_ALBUM"))

    if (!isFiltering) {
        updateScreen<TwoInOneAlbumState> {
            copy(
                formatAlbumListItems = groupedGallery,
                isEmpty = groupedGallery.isEmpty()
            )
        }
    } else {
        // The filtered path sets isFilterEmpty rather than isEmpty, so isEmpty keeps its previous
        // value.
        setTwoInOneFilter(
            isDataChoose = isDataChoose,
            startDate = startDate,
            endDate = endDate,
            isJpeg = isJpeg,
            isMp4 = isMp4,
            isMov = isMov,
            isDownload = isDownload,
            isCollage = isCollage,
            isTwoInOneByFilter = isTwoInOneByFilter
        )
    }

    updateScreen<TwoInOneAlbumState> {
        copy(
            isLoading = false
        )
    }
}

fun Events.updateTwoInOneAlbumListScreen() {
    screenCoroutine {

        val galleries =
            dataRepository.getGalleryListByType("TWO_IN_ONE_ALBUM")

        // Unlike deletion, the list returned by the purge is the one that gets grouped and shown.
        val galleriesAfterFilter = stateManager.dataRepository.filterAndDeleteNonExistingGallery(
            albumList = galleries
        )

        val groupedGallery = splitGalleriesByDate(galleriesAfterFilter)

        updateScreen<TwoInOneAlbumState> {
            // The selection is cleared, yet isSelectMode is set to true.
            copy(
                formatAlbumListItems = groupedGallery,
                isEmpty = groupedGallery.isEmpty(),
                isLoading = false,
                selectedImages = emptyList(),
                isSelectMode = true
            )
        }

    }
}

fun Events.setTwoInOneFilter(
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    isJpeg: Boolean,
    isMp4: Boolean,
    isMov: Boolean,
    isDownload: Boolean,
    isCollage: Boolean,
    isTwoInOneByFilter: Boolean
) {
    screenCoroutine {
        // With no file type selected, all types are included
        val isTypeChoose = listOf(isJpeg, isMp4, isMov).any { it }

        // The date suffixes widen the range to whole days, from time 000000 on startDate to 240000
        // on endDate; results are then limited to this album type and sorted newest first before
        // grouping.
        val groupedGallery = dataRepository.getTwoInOneByFilter(
            isDataChoose = isDataChoose,
            startDate = "${startDate}T000000",
            endDate = "${endDate}T240000",

            isJpeg = if (isTypeChoose) isJpeg else true,
            isMp4 = if (isTypeChoose) isMp4 else true,
            isMov = if (isTypeChoose) isMov else true,

            isDownload = isDownload,
            isCollage = isCollage,
            isTwoInOneByFilter = isTwoInOneByFilter
        )
            .filter { it.gallery_type == "TWO_IN_ONE_ALBUM" }
            .sortedByDescending { it.gallery_date }
            .let { splitGalleriesByDate(it) }

        updateScreen<TwoInOneAlbumState> {
            copy(
                isLoading = false,
                formatAlbumListItems = groupedGallery,
                isFilterEmpty = groupedGallery.isEmpty()
            )
        }
    }
}

/**
 * Stores the caller's selection and enters select mode without reloading or regrouping the list.
 */
fun Events.updateTwoInOneAlbumListScreenWhenPrint(selectedImages: List<Gallery>) {
    screenCoroutine {
        updateScreen<TwoInOneAlbumState> {
            copy(
                selectedImages = selectedImages,
                isSelectMode = true
            )
        }
    }
}
