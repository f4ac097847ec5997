/*
 * Extension functions on Events that drive the film detail screen and the film album bottom sheet
 * through stateManager, where each update lambda returns a copy of the current state with some
 * fields changed. Deleting runs the repository deletes on the IO dispatcher and then reloads
 * through initFilmDetailAlbum. That reload reads the album's galleries, prunes them, keeps the
 * FILM_ALBUM ones and writes FilmDetailState, then rebuilds a list of film albums grouped by album
 * into FilmAlbumState. updateFilmDetailAlbum does the same reload, but only for an album that
 * still exists, and it also resets the selection. Title edits and print selection touch only their
 * own screens.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmDetail

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryById
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getAlbumByAlbumId
import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListDataByAlbumId
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.updateScreen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.initAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.FilmAlbum
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.FilmAlbumState
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.initFilmAlbum
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.upsertAlbumTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sets isLoading before any delete but never clears it itself; it goes back to false only when the
 * reload started at the end writes the rebuilt film list.
 */
suspend fun Events.deleteFilmDetailById(
    list: List<Pair<Int, String>>,
    albumId: String,
    deleteSource: (String) -> Unit,
) {
    //update loading state
    updateScreen<FilmDetailState>(
        stateManager = stateManager,
        update = {
            it.copy(
                isLoading = true,
            )
        }
    )

    // Deletes run on the IO dispatcher one pair at a time; each pair is gallery id then gallery
    // uri, and the uri is also what deleteSource receives.
    withContext(Dispatchers.IO) {
        list.forEach {
            dataRepository.deleteGalleryById(
                galleryId = it.first,
                galleryUri = it.second,
            )

            // The source is removed after its repository row for the same uri; an exception from
            // either call ends the loop, so later pairs are not deleted and the reload is not
            // started.
            deleteSource(it.second)
        }
    }
    // Rebuilding from stored data after all deletes means filmList and indexList come from what is
    // still stored rather than from the input list.
    initFilmDetailAlbum(
        albumId = albumId,
    )
}

/**
 * The title is written first, and only then are both album screens re-initialised, so both read
 * the new name.
 */
fun Events.changeAlbumTitle(
    newTitle: String,
    albumId: String,
) {

    screenCoroutine {

        upsertAlbumTitle(
            localDb = dataRepository.localDb,
            albumName = newTitle,
            albumId = albumId,
        )

        initFilmAlbum()

        initAlbumTopListScreen()

    }
}

/**
 * Loads one album into FilmDetailState and then refreshes the bottom sheet, all inside one
 * screenCoroutine block; the film detail state is published before the slower bottom sheet rebuild
 * starts.
 */
fun Events.initFilmDetailAlbum(
    albumId: String,
) {
    screenCoroutine {
        //update loading state
        updateScreen<FilmDetailState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = true,
                )
            }
        )


        val galleryData = dataRepository.getGalleryListDataByAlbumId(
            id = albumId,
        )

        //delete local gallery when not found in album
        val filteredGalleryData = dataRepository.filterAndDeleteNonExistingGallery(
            albumList = galleryData,
        )

        //filterTypeFilmAlbum
        val galleryListFilterTypeFilmAlbum = filteredGalleryData.filter { it.gallery_type == "FILM_ALBUM" }

        val selectedAlbum = dataRepository.getAlbumByAlbumId(
            id = albumId,
        )
        // filmCount comes from the album record, not from the list size: with album_number 36 and
        // 10 FILM_ALBUM galleries left, filmCount is 36 while filmList and indexList hold 10
        // entries each.
        val albumNumber = selectedAlbum.album_number
        // indexList keeps filmList order, so indexList[i] is the gallery_film_index of
        // filmList[i].
        val filmIndex: List<Int> = galleryListFilterTypeFilmAlbum.map { it.gallery_film_index }


        //update film detail state
        updateScreen<FilmDetailState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = false,
                    filmList = galleryListFilterTypeFilmAlbum,
                    albumId = albumId,
                    filmCount = albumNumber,
                    indexList = filmIndex,
                )
            }
        )

        // BottomSheet FilmAlbum
        val albumList: List<Album> = dataRepository.getAlbumListData()
        // The bottom sheet covers every stored FILM_ALBUM album, not just the one shown on the
        // detail screen.
        val filmAlbumList = albumList.filter { it.album_type == "FILM_ALBUM" }
        val tempFilmAlbums = mutableListOf<FilmAlbum>()
        filmAlbumList.forEach { album ->
            val galleryData = dataRepository.getGalleryListDataByAlbumId(album.album_id)
            val galleryFilter = galleryData.filter { it.gallery_type == "FILM_ALBUM" }
            // Albums with no FILM_ALBUM gallery are skipped, so the sheet never lists an empty
            // film album.
            if (galleryFilter.isNotEmpty()) {
                val galleryListData = dataRepository.getGalleryListDataByAlbumId(
                    album.album_id
                ).filter { it.gallery_type == "FILM_ALBUM" }
                tempFilmAlbums.add(FilmAlbum(album, galleryListData))
            }
        }
        val flattenedList: List<Gallery> = tempFilmAlbums.flatMap { it._galleryListItems }

        // Galleries are regrouped under the Album fetched by each gallery's gallery_albumId. If
        // two fetches return equal Album values, their galleries merge into one list. The map
        // keeps insertion order, so groups appear in the order their first gallery was met.
        val groupedByAlbum: Map<Album, List<Gallery>> = mutableMapOf<Album, MutableList<Gallery>>().apply {
            flattenedList.forEach { gallery ->
                val album = dataRepository.getAlbumByAlbumId(
                    id = gallery.gallery_albumId
                )
                getOrPut(album) { mutableListOf() }.add(gallery)
            }
        }

        // Turns the map into pairs for filmAlbumList, keeping the map's order.
        val pairList = groupedByAlbum.entries.map { (album, galleries) ->
            Pair(album, galleries)
        }

        //update Bottom Sheet screen
        updateScreen<FilmAlbumState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = false,
                    filmAlbumList = pairList,
                )
            }
        )
    }
}

/**
 * Same reload as initFilmDetailAlbum, with two differences. It returns before touching either
 * screen when albumId is not among the stored albums. It also empties selectedImages and sets
 * isDelete to true.
 */
fun Events.updateFilmDetailAlbum(
    albumId: String,
) {
    screenCoroutine {

        // stop if the selected album no longer exists
        val albums = dataRepository.getAlbumListData()
        // With no stored albums at all, any is false, so the function also returns early.
        val albumExists = albums.any { it.album_id == albumId }
        if (!albumExists) {
            return@screenCoroutine
        }

        //update loading state
        updateScreen<FilmDetailState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = true,
                )
            }
        )


        val galleryList: List<Gallery> = dataRepository.getGalleryListDataByAlbumId(
            id = albumId,
        )

        //delete local gallery when not found in album
        val filteredGalleryData = dataRepository.filterAndDeleteNonExistingGallery(
            albumList = galleryList,
        )

        //filterTypeFilmAlbum
        val galleryListFilterTypeFilmAlbum = filteredGalleryData.filter { it.gallery_type == "FILM_ALBUM" }

        val selectedAlbum = dataRepository.getAlbumByAlbumId(
            id = albumId,
        )
        val albumNumber = selectedAlbum.album_number
        val filmIndex: List<Int> = galleryListFilterTypeFilmAlbum.map { it.gallery_film_index }


        //update film detail state
        updateScreen<FilmDetailState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = false,
                    filmList = galleryListFilterTypeFilmAlbum,
                    albumId = albumId,
                    filmCount = albumNumber,
                    indexList = filmIndex,
                    selectedImages = listOf(),
                    isDelete = true,
                )
            }
        )

        // BottomSheet FilmAlbum
        val albumList: List<Album> = dataRepository.getAlbumListData()
        // This rebuilds the bottom sheet the same way as in initFilmDetailAlbum, so the grouping
        // and ordering rules described there hold here too.
        val filmAlbumList = albumList.filter { it.album_type == "FILM_ALBUM" }
        val tempFilmAlbums = mutableListOf<FilmAlbum>()
        filmAlbumList.forEach { album ->
            val galleryData = dataRepository.getGalleryListDataByAlbumId(album.album_id)
            val galleryFilter = galleryData.filter { it.gallery_type == "FILM_ALBUM" }
            if (galleryFilter.isNotEmpty()) {
                val galleryListData = dataRepository.getGalleryListDataByAlbumId(
                    album.album_id
                ).filter { it.gallery_type == "FILM_ALBUM" }
                tempFilmAlbums.add(FilmAlbum(album, galleryListData))
            }
        }
        val flattenedList: List<Gallery> = tempFilmAlbums.flatMap { it._galleryListItems }

        val groupedByAlbum: Map<Album, List<Gallery>> = mutableMapOf<Album, MutableList<Gallery>>().apply {
            flattenedList.forEach { gallery ->
                val album = dataRepository.getAlbumByAlbumId(
                    id = gallery.gallery_albumId
                )
                getOrPut(album) { mutableListOf() }.add(gallery)
            }
        }

        val pairList = groupedByAlbum.entries.map { (album, galleries) ->
            Pair(album, galleries)
        }

        //update Bottom Sheet screen
        updateScreen<FilmAlbumState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    isLoading = false,
                    filmAlbumList = pairList,
                )
            }
        )
    }
}

/**
 * Stores the chosen galleries for printing and sets isDelete to true; it changes only
 * FilmDetailState and does not call the repository.
 */
fun Events.updateFilmDetailAlbumListScreenWhenPrint(
    selectedImages: List<Gallery>,
) {
    screenCoroutine {
        updateScreen<FilmDetailState>(
            stateManager = stateManager,
            update = {
                it.copy(
                    selectedImages = selectedImages,
                    isDelete = true,
                )
            }
        )
    }
}
