/*
 * Loads, filters, deletes and updates film albums for the film-album screen through extension
 * functions on Events that write into FilmAlbumState. Deletion sets the loading flag and then
 * calls initFilmAlbum, which rebuilds the screen's list. When a saved filter is on, initFilmAlbum
 * hands off to filmAlbumSetFilter instead. Both paths build the same pairs of an album and its
 * galleries of type "FILM_ALBUM". The last two functions copy values straight into screen states:
 * one copies a print selection, and the other copies Instax install flags from AppState into five
 * album and detail screen states.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmalbum

import com.elsadex.x_half.shared.datalayer.functions.deleteAlbumById
import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryByAlbumId
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getFilmAlbumByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListDataByAlbumId
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.FilmDetailState
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * Suspends until every album and its galleries are deleted, then starts a reload through
 * initFilmAlbum without waiting for it; deleteSource is called once for each uri that
 * deleteGalleryByAlbumId hands to its callback.
 */
suspend fun Events.deleteAlbumById(albumIds: List<String>,deleteSource: (uri:String) -> Unit) {
    // The full gallery list from getAllGalleryList is passed to filterAndDeleteNonExistingGallery
    // before any album is touched.
    dataRepository.filterAndDeleteNonExistingGallery(dataRepository.getAllGalleryList())
    // isLoading stays true until initFilmAlbum writes false on one of its paths.
    stateManager.updateScreen(FilmAlbumState::class) { state ->
        state.copy(isLoading = true)
    }

    // Each id is handled in list order: the album record first, then its galleries; an empty list
    // skips straight to the reload.
    for (album in albumIds) {
        dataRepository.deleteAlbumById(album)
        dataRepository.deleteGalleryByAlbumId(album) { uri ->
            deleteSource.invoke(uri)

        }
    }

    // initFilmAlbum launches its own screenCoroutine, so the rebuilt list may arrive after this
    // function returns.
    initFilmAlbum()
}

/**
 * Builds FilmAlbumState.filmAlbumList from local data, or from the saved filter when filter mode
 * is on.
 */
fun Events.initFilmAlbum() {
    screenCoroutine {

        val localSettings = dataRepository.localSettings
        val filmAlbumFilter = localSettings.filmAlbumFilter
        // In filter mode the saved filter values are applied, and isEmpty is left as it was; only
        // isFilterEmpty is set, by filmAlbumSetFilter.
        if (filmAlbumFilter.isFilterMode) {
            filmAlbumSetFilter(
                filmAlbumFilter.dateChoose,
                filmAlbumFilter.startDate,
                filmAlbumFilter.endDate,
                filmAlbumFilter.filmCountMin,
                filmAlbumFilter.filmCountMiddle,
                filmAlbumFilter.filmCountMax,
                filmAlbumFilter.filmCountSelect,
            )
            return@screenCoroutine
        }

        val list = dataRepository.getAlbumListData()
        // When no album has album_type "FILM_ALBUM", the screen shows the empty state and no
        // galleries are queried.
        if (list.filter { it.album_type == "FILM_ALBUM" }.isEmpty()) {
            stateManager.updateScreen(FilmAlbumState::class) { state ->
                state.copy(
                    isLoading = false,
                    filmAlbumList = emptyList(),
                    isEmpty = true
                )
            }
            return@screenCoroutine
        }
        val filmAlbumList = mutableListOf<FilmAlbum>()
        // The album list is read a second time here, so the albums paired below come from this
        // read, not from the check above.
        val list1 = dataRepository.getAlbumListData()
        for (album in list1.filter { it.album_type == "FILM_ALBUM" }) {
            // Each album keeps only the galleries whose gallery_type is "FILM_ALBUM"; an album
            // with none still gets an entry with an empty list.
            filmAlbumList.add(
                FilmAlbum(
                    album,
                    dataRepository.getGalleryListDataByAlbumId(
                        album.album_id
                    ).filter { it.gallery_type == "FILM_ALBUM" }.ifEmpty { emptyList() }
                )
            )
        }
        // Flattening and then filtering by gallery_albumId pairs each album only with galleries
        // whose gallery_albumId equals its album_id, even if getGalleryListDataByAlbumId returned
        // others.
        val list2 = filmAlbumList.flatMap { it._galleryListItems }
        val groupImageList = filmAlbumList.map { album ->
            album._album to list2.filter { it.gallery_albumId == album._album.album_id }
        }

        // isFilterEmpty is cleared so a filter result left from filter mode does not show in the
        // unfiltered view.
        stateManager.updateScreen(FilmAlbumState::class) { state ->
            state.copy(
                isLoading = false,
                filmAlbumList = groupImageList,
                isEmpty = filmAlbumList.isEmpty(),
                isFilterEmpty = false
            )
        }
    }
}

/**
 * Converts the chosen dates to capture-time strings and shows the albums that getFilmAlbumByFilter
 * returns, paired with their galleries.
 */
fun Events.filmAlbumSetFilter(
    isDataChoose: Boolean,
    startDate: String,
    endDate: String,
    filmCountMin: Boolean,
    filmCountMiddle: Boolean,
    filmCountMax: Boolean,
    filmCountSelect: Boolean,
){

    screenCoroutine {
            val filmAlbumList = mutableListOf<FilmAlbum>()
            //formal date/time to Capture 时间筛选 yyyymmddThhmmss
            var startDateTime = if (startDate == "") "" else (startDate.replace("/", "") + "T000000")
            // The "T240000" suffix sorts, as text, after any time from 000000 to 235959 on the
            // same day, so that whole end day falls below it.
            var endDateTime = if (endDate == "") "" else (endDate.replace("/", "") + "T240000")
            for (album in dataRepository.getFilmAlbumByFilter(
                isDataChoose,
                startDateTime,
                endDateTime,
                filmCountMin,
                filmCountMiddle,
                filmCountMax,
                filmCountSelect)
            ) {
                filmAlbumList.add(
                    FilmAlbum(
                        album,
                        dataRepository.getGalleryListDataByAlbumId(
                            album.album_id
                        ).filter { it.gallery_type == "FILM_ALBUM" }.ifEmpty { emptyList() }
                    )
                )
            }

            // The galleries are grouped the same way as in initFilmAlbum, so both paths fill
            // filmAlbumList with the same kind of pairs.
            val list2 = filmAlbumList.flatMap { it._galleryListItems }
            val filterImageList = filmAlbumList.map { album ->
                album._album to list2.filter { it.gallery_albumId == album._album.album_id }
            }

            // isEmpty is not changed here; the screen tells "no albums at all" from "no filter
            // match" by using the two flags separately.
            stateManager.updateScreen(FilmAlbumState::class) { state ->
                state.copy(
                    isLoading = false,
                    filmAlbumList = filterImageList,
                    isFilterEmpty = filterImageList.isEmpty()
                )
            }

    }
}

/**
 * Stores the caller's selection and album list unchanged and sets screenStop to true; nothing is
 * loaded from the repository.
 */
fun Events.updateFilmAlbumListScreenWhenPrint(selectedImages: List<Gallery>,albumList: List<Pair<Album, List<Gallery>>>) {

    screenCoroutine {
        stateManager.updateScreen(FilmAlbumState::class) { state ->
            state.copy(
                selectedImages = selectedImages,
                filmAlbumList = albumList,
                screenStop = true
            )
        }
    }
}

fun Events.updateSelectFilmScreen() {

    screenCoroutine {

        // appState.value is cast to AppState and read again for each field of each update, so each
        // screen gets the value it holds at that moment.
        stateManager.updateScreen(FilmAlbumState::class) { state ->
            state.copy(
                isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
        }

        // The same three flags are copied into the single, two-in-one, contact-sheet and
        // film-detail states, so these screens share one view of which apps are installed.
        stateManager.updateScreen(SingleAlbumState::class) { state ->
            state.copy(
                isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
        }

        stateManager.updateScreen(TwoInOneAlbumState::class) { state ->
            state.copy(
                isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
        }

        stateManager.updateScreen(ContactSheetAlbumState::class) { state ->
            state.copy(
                isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
        }

        stateManager.updateScreen(FilmDetailState::class) { state ->
            state.copy(
                isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
        }
    }
}
