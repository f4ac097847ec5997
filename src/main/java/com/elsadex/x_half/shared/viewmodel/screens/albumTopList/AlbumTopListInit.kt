/*
 * Builds the init settings for the "AlbumTop" screen, whose callback runs before the screen is
 * shown. The callback loads the gallery list, the gallery items and the film albums from the data
 * repository. It then searches the navigation levels from the deepest down for a stored
 * AlbumTopListState and replaces that state with a copy holding the new data. If no level holds
 * such a state, the loaded data is discarded.
 */
package com.elsadex.x_half.shared.viewmodel.screens.albumTopList

import com.elsadex.x_half.shared.datalayer.functions.getAlbumListData
import com.elsadex.x_half.shared.datalayer.functions.getAllGalleryList
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListData
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initAlbumTopList(): ScreenInitSettings {
    val stateKey = "AlbumTop"
    return ScreenInitSettings(
        stateKey,
        { AlbumTopListState() },
        { args ->
            val getAlbumTopList =
                dataRepository.getAllGalleryList()
            val galleryLists =
                dataRepository.getGalleryListData()
            // The match is an exact, case-sensitive string comparison, so albums of every other
            // type are dropped.
            val filmAlbumLists = dataRepository.getAlbumListData().filter {
                it.album_type == "FILM_ALBUM"
            }.toMutableList()

            FFLog.d("updateScreen", "updateScreen: ${AlbumTopListState::class.simpleName}")

            // 最も深い階層から AlbumTopListState を探す
            for (i in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val currentView =
                    currentVerticalNavigationLevelsMap[i]?.uri
                val stateFlow = screenStatesMap[currentView] as? MutableStateFlow<*>
                // Levels with no stored flow, or with a state of another type, are skipped by the
                // safe casts.
                val currentState = stateFlow?.value as? AlbumTopListState ?: continue

                // 見つかった状態の更新
                val screenIdentifier = currentVerticalNavigationLevelsMap[i]!!
                (screenStatesMap[screenIdentifier.uri]!! as MutableStateFlow<ScreenState>).value =
                    currentState.copy(
                        albumTopList = getAlbumTopList,
                        galleryListItems = galleryLists,
                        filmAlbumList = filmAlbumLists
                    )

                FFLog.d("updateScreen", "state updated @ /${screenIdentifier.uri}")
                // Stopping here means only the deepest match is refreshed, and shallower
                // AlbumTopListState entries keep their old data.
                break
            }

        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
