/*
 * Builds the init settings for the film album detail screen: a factory for the first
 * FilmDetailState and a loader block that runs before the screen is shown. The loader first sets
 * the loading flag. It then copies the three Instax link install flags from the app state and
 * reads the album's film galleries and album data from the repository. All of this is published in
 * one update that clears the loading flag. Finally the loader consumes the isExist setting and
 * stores the album as the selected one.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmDetail

import com.elsadex.x_half.shared.datalayer.functions.getAlbumByAlbumId
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListDataByAlbumId
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

fun StateManager.initFilmDetail(params: FilmDetailParams): ScreenInitSettings =
    ScreenInitSettings(
        "initFilmDetail",
        {
            // The starting state knows only the album id; filmCount 36 and the blank names stay
            // until the loader replaces them.
            FilmDetailState(
                albumId = params.albumId,
                filmCount = 36,
                albumName = "",
                albumTitle = "",
            )
        },
        {
            // Loading is set in its own update so the screen can show progress while the
            // repository reads below run.
            updateScreen(FilmDetailState::class) { it.copy(isLoading = true) }

            updateScreen(FilmDetailState::class) {
                it.copy(
                    isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                    isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                    isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink,
                )
            }

            val isBackFromPictureDetail: Boolean = dataRepository.localSettings.isBackFromPictureDetail

            // Only galleries whose gallery_type is "FILM_ALBUM" are kept.
            var galleryList = dataRepository.getGalleryListDataByAlbumId(params.albumId).filter { it.gallery_type == "FILM_ALBUM" }
            // filmCount is taken from the album's album_number, not from the number of galleries.
            val albumInt: Int = dataRepository.getAlbumByAlbumId(params.albumId).album_number
            val galleryLabelFilmIndexList = mutableListOf<Int>()

            // indexList holds each gallery's gallery_film_index in list order, so indices 3 and 7
            // give [3, 7]. If the first read is empty, indexList stays empty even when the second
            // read returns galleries.
            if (galleryList.isNotEmpty()) {
                galleryList.forEach {
                    galleryLabelFilmIndexList.add(it.gallery_film_index)
                }
            } else {
                // no film galleries found: load them once more
                galleryList = dataRepository.getGalleryListDataByAlbumId(params.albumId).filter { it.gallery_type == "FILM_ALBUM" }
            }
            val album = dataRepository.getAlbumByAlbumId(params.albumId)
            val albumName: String = album.album_name
            val albumTitle: String = album.album_title
            // isExist works as a one-shot flag: when it is set, it is cleared in localSettings and
            // the state's isExist is forced false. Otherwise the state keeps its current isExist.
            if(dataRepository.localSettings.isExist){
                dataRepository.localSettings.isExist = false

                updateScreen(FilmDetailState::class) {
                    it.copy(
                        isLoading = false,
                        filmList = galleryList,
                        albumId = params.albumId,
                        filmCount = albumInt,
                        indexList = galleryLabelFilmIndexList,
                        isExist = false,
                        isBackFromPictureDetail = isBackFromPictureDetail,
                        albumName = albumName,
                        albumTitle = albumTitle
                    )
                }
            }else{
                updateScreen(FilmDetailState::class) {
                    it.copy(
                        isLoading = false,
                        filmList = galleryList,
                        albumId = params.albumId,
                        filmCount = albumInt,
                        indexList = galleryLabelFilmIndexList,
                        isBackFromPictureDetail = isBackFromPictureDetail,
                        albumName = albumName,
                        albumTitle = albumTitle
                    )
                }
            }


            // local DBでselectAlbumIdを上書き
            dataRepository.localSettings.selectAlbumId = params.albumId
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
