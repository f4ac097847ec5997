/*
 * Loads film-album data for the FilmAlbum screen and writes it into that screen's state. The init
 * block in initFilmAlbum first copies the app-install flags into the state. It then takes either
 * every film-type album or the result of a filter query, depending on the saved filter settings.
 * getFilmAlbumData turns those albums into gallery lists, and updateScreenState posts the result
 * inside the screen scope. Both state updaters walk the vertical navigation levels from the
 * highest key down and change only the first level whose state is a FilmAlbumState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmalbum

import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getFilmAlbumByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListDataByAlbumId
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun StateManager.initFilmAlbum() = ScreenInitSettings(
    "FilmAlbum",
    { FilmAlbumState() },
    {
        updateAppInstallStates()

        val filmAlbumFilterData = dataRepository.localSettings.filmAlbumFilter
        // Because it is Film Album, we only get the "FILM_ALBUM" album type
        val allAlbums = dataRepository.getAlbumListData().filter { it.album_type == "FILM_ALBUM" }

        // Outside filter mode every film-type album is used; in filter mode only the albums
        // returned by the filter query are used, and the album_type filter above is not applied to
        // them.
        val galleriesWithImagesByAlbum = if (filmAlbumFilterData.isFilterMode.not()) {
            getFilmAlbumData(allAlbums)
        } else {
            // The start date gets T000000 and the end date T240000, so the range runs from the
            // start of the first day to the end of the last.
            val filterAlbums = dataRepository.getFilmAlbumByFilter(
                isDataChoose = filmAlbumFilterData.dateChoose,
                // The saved yyyy/MM/dd dates take the capture-time form, as the filter event's do.
                startDate = filmAlbumFilterData.startDate.replace("/", "") + "T000000",
                endDate = filmAlbumFilterData.endDate.replace("/", "") + "T240000",
                filmCountMin = filmAlbumFilterData.filmCountMin,
                filmCountMiddle = filmAlbumFilterData.filmCountMiddle,
                filmCountMax = filmAlbumFilterData.filmCountMax,
                filmCountSelect = filmAlbumFilterData.filmCountSelect,
            )
            getFilmAlbumData(filterAlbums)
        }

        // The result is applied only after getFilmAlbumData has finished its IO-dispatcher work.
        runInScreenScope {
            updateScreenState(
                galleriesWithImagesByAlbum.first,
                galleriesWithImagesByAlbum.second,
                filmAlbumFilterData.isFilterMode
            )
        }
    },
    CallOnInitValues.CALL_AFTER_SHOWING_SCREEN
)

fun StateManager.updateAppInstallStates() {
    val appState = dataRepository.appState.value

    FFLog.d("updateScreen", "updateScreen: ${FilmAlbumState::class.simpleName}")
    // Levels whose state is not a FilmAlbumState are skipped. The return after the first update
    // exits the whole function, so only the topmost FilmAlbumState gets the flags, and nothing
    // changes if there is none.
    currentVerticalNavigationLevelsMap.keys.sortedDescending().forEach { level ->
        currentVerticalNavigationLevelsMap[level]?.let { currentRoute ->
            val state =
                screenStatesMap[currentRoute.uri]?.value as? FilmAlbumState
                    ?: return@forEach
            screenStatesMap[currentVerticalNavigationLevelsMap[level]!!.uri]!!.value =
                state.copy(
                    isInstallInstaxLinkWide = appState.isInstallInstaxLinkWide,
                    isInstallInstaxminiLink = appState.isInstallInstaxminiLink,
                    isInstallInstaxSquareLink = appState.isInstallInstaxSquareLink,
                )
            FFLog.d("updateScreen", "state updated @ /${currentRoute.uri}")
            return
        }
    }
}

/**
 * Runs on the IO dispatcher and keeps the input order. For example, album A with two film
 * galleries and album B with none give two FilmAlbum entries and the pairs [A to two galleries, B
 * to an empty list].
 */
suspend fun StateManager.getFilmAlbumData(
    albums: List<Album>,
): Pair<List<FilmAlbum>, List<Pair<Album, List<Gallery>>>> = withContext(Dispatchers.IO) {
    // get the galleries of each album
    val listFilmAlbum = mutableListOf<FilmAlbum>()
    albums.forEach { album ->
        // Because it is Film Album, we only get the "FILM_ALBUM" gallery type
        val filmAlbumGalleries =
            dataRepository.getGalleryListDataByAlbumId(album.album_id)
                .filter { it.gallery_type == "FILM_ALBUM" }
                .ifEmpty { emptyList() }
                .ifEmpty { emptyList() }

        listFilmAlbum.add(
            FilmAlbum(
                album,
                filmAlbumGalleries
            )
        )
    }

    // collect the galleries of all albums
    val allGalleries = mutableListOf<Gallery>()
    // Galleries are pooled, then regrouped by gallery_albumId. Each album's list therefore holds
    // every pooled gallery whose album id matches, not only the galleries fetched for that album.
    listFilmAlbum.forEach { filmAlbum ->
        allGalleries.addAll(filmAlbum._galleryListItems)
    }

    // Prepare the overall Data object for showing the data on the UI
    val galleriesWithImagesByAlbum = listFilmAlbum.map { filmAlbum ->
        // we need to separate them in different galleries
        val galleriesWithImages = allGalleries.filter { it.gallery_albumId == filmAlbum._album.album_id }
        // return value
        filmAlbum._album to galleriesWithImages
    }
    listFilmAlbum to galleriesWithImagesByAlbum
}

/**
 * Uses the same level walk as updateAppInstallStates. isEmpty counts albums, so an album with no
 * galleries still makes the screen non-empty. isFilterEmpty can be true only in filter mode when
 * no album came back.
 */
fun StateManager.updateScreenState(
    filmAlbumList: List<FilmAlbum>,
    filmData: List<Pair<Album, List<Gallery>>>,
    isFilterMode: Boolean
) {
    FFLog.d("updateScreen", "updateScreen: ${FilmAlbumState::class.simpleName}")
    currentVerticalNavigationLevelsMap.keys.sortedDescending().forEach { level ->
        currentVerticalNavigationLevelsMap[level]?.let { currentRoute ->
            val state =
                screenStatesMap[currentRoute.uri]?.value as? FilmAlbumState
                    ?: return@forEach
            screenStatesMap[currentVerticalNavigationLevelsMap[level]!!.uri]!!.value =
                state.copy(
                    isLoading = false,
                    filmAlbumList = filmData,
                    isEmpty = filmAlbumList.isEmpty(),
                    isFilterEmpty = isFilterMode && filmData.isEmpty(),
                )
            FFLog.d("updateScreen", "state updated @ /${currentRoute.uri}")
            return
        }
    }
}
