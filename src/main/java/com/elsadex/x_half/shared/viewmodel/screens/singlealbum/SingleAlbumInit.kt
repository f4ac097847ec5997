/*
 * Prepares the single-album screen by returning its init settings: a factory for a fresh
 * SingleAlbumState and an initializer passed with CALL_BEFORE_SHOWING_SCREEN. The initializer
 * first copies the three Instax link install flags from the app state. It then fills the album
 * list either from the saved singleAlbumFilter or from every SINGLE_ALBUM gallery grouped by date.
 * Each path ends with one screen update that clears isLoading.
 */
package com.elsadex.x_half.shared.viewmodel.screens.singlealbum

import com.elsadex.x_half.shared.datalayer.functions.getAlbumByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

fun StateManager.initSingleAlbum(): ScreenInitSettings {
    return ScreenInitSettings(
        "SingleAlbum",
        { SingleAlbumState() },
        initSingleAlbum@{ _ ->

            updateScreen<SingleAlbumState>{
                // The as casts throw ClassCastException if appState does not hold an AppState.
                copy(
                    isInstallInstaxLinkWide = (dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                    isInstallInstaxSquareLink = (dataRepository.appState.value as AppState).isInstallInstaxSquareLink,
                    isInstallInstaxminiLink = (dataRepository.appState.value as AppState).isInstallInstaxminiLink
                )
            }
            var filter = dataRepository.localSettings.singleAlbumFilter
            // Built before any branch is chosen, so the same grouped list serves both unfiltered
            // updates below.
            val galleriesByDate = splitGalleriesByDate(dataRepository.getGalleryListByType("SINGLE_ALBUM"))
            if (dataRepository.localSettings.isExist) {
                // The flag is cleared before use, so this branch runs only once per setting of
                // isExist and later inits take the paths further down.
                dataRepository.localSettings.isExist = false
                if (filter.isFilterMode) {
                    // No media type selected means all media types
                    var isJpeg = filter.isJpeg
                    var isMp4 = filter.isMp4
                    var isMov = filter.isMov
                    // With no media type ticked, all three are passed as true, so the query still
                    // returns every type.
                    if (!filter.isJpeg && !filter.isMp4 && !filter.isMov) {
                        isJpeg = true
                        isMp4 = true
                        isMov = true
                    }
                    val dateChoose = filter.dateChoose
                    // Slashes are stripped and a time suffix appended, so YYYY/MM/DD becomes
                    // YYYYMMDDT000000; the end bound uses T240000 so the whole end day is
                    // included.
                    val startDate = filter.startDate.replace("/", "") + "T000000"
                    val endDate = filter.endDate.replace("/", "") + "T240000"
                    // Only SINGLE_ALBUM entries are kept, sorted newest gallery_date first, and
                    // then grouped like the unfiltered list.
                    val filteredGalleries =
                        dataRepository.getAlbumByFilter(dateChoose, startDate, endDate, isJpeg, isMp4, isMov)
                            .filter { it.gallery_type == "SINGLE_ALBUM" }
                            .sortedByDescending { it.gallery_date }
                            .let { splitGalleriesByDate(it) }

                    updateScreen<SingleAlbumState> {
                        copy(
                            isLoading = false,
                            formatAlbumListItems = filteredGalleries,
                            isFilterEmpty = filteredGalleries.isEmpty(),
                            isFilterMode = true
                        )
                    }
                    // Returning here keeps the unfiltered update below from replacing the filtered
                    // result.
                    return@initSingleAlbum
                }
                // Unlike the last update in this function, this one also turns off select mode and
                // leaves isFilterEmpty unchanged.
                updateScreen<SingleAlbumState> {
                    copy(
                        isLoading = false,
                        formatAlbumListItems = galleriesByDate,
                        isEmpty = galleriesByDate.isEmpty(),
                        isSelectMode = false,
                        isFilterMode = false
                    )
                }
                return@initSingleAlbum
            }

            // Reached only when isExist was already false; this repeats the filtered query above.
            if (filter.isFilterMode) {
                var isJpeg = filter.isJpeg
                var isMp4 = filter.isMp4
                var isMov = filter.isMov
                if (!filter.isJpeg && !filter.isMp4 && !filter.isMov) {
                    isJpeg = true
                    isMp4 = true
                    isMov = true
                }
                val dateChoose = filter.dateChoose
                val startDate = filter.startDate.replace("/", "") + "T000000"
                val endDate = filter.endDate.replace("/", "") + "T240000"
                val filteredGalleries =
                    dataRepository.getAlbumByFilter(dateChoose, startDate, endDate, isJpeg, isMp4, isMov)
                        .filter { it.gallery_type == "SINGLE_ALBUM" }
                        .sortedByDescending { it.gallery_date }
                        .let { splitGalleriesByDate(it) }
                updateScreen<SingleAlbumState> {
                    copy(
                        isLoading = false,
                        formatAlbumListItems = filteredGalleries,
                        isFilterEmpty = filteredGalleries.isEmpty(),
                        isFilterMode = filter.isFilterMode
                    )
                }
                return@initSingleAlbum
            }
            // isFilterEmpty is cleared here, so an empty result from an earlier filter is
            // not shown with the full list.
            updateScreen<SingleAlbumState> {
                copy(
                    isLoading = false,
                    formatAlbumListItems = galleriesByDate,
                    isFilterEmpty = false,
                    isEmpty = galleriesByDate.isEmpty(),
                    isFilterMode = filter.isFilterMode
                )
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
