/*
 * Builds the screen settings for the gallery top list from two lambdas. The first creates a
 * default GalleryTopListState. The second fetches galleries from dataRepository and writes them
 * into the highest-numbered navigation level whose state is currently a GalleryTopListState.
 * copy() keeps every other field of that state unchanged.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryTopList

import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initGalleryTopList(): ScreenInitSettings {
    return ScreenInitSettings(
        "Gallery",
        {
            GalleryTopListState()
        },
        { _ ->
            val formatGalleryList = dataRepository.getGalleryListWithoutType(GalleryType.CONTACT_SHEET_ALBUM.toString())
            FFLog.d("updateScreen", "updateScreen: ${GalleryTopListState::class.simpleName}")
            // find first of tree and set current state
            val firstAvailableInTreelevel =
                currentVerticalNavigationLevelsMap.keys.sortedByDescending { it }
                    .firstNotNullOfOrNull { key ->
                        ((screenStatesMap[currentVerticalNavigationLevelsMap[key]?.uri] as MutableStateFlow<*>?)?.value as? GalleryTopListState)?.let {
                            // A level key is returned only when its route's flow holds a
                            // GalleryTopListState. If levels 0 and 2 both hold one, the descending
                            // sort picks 2.
                            key
                        }
                    }

            // When no level holds that state, the fetched list is dropped and nothing is updated.
            firstAvailableInTreelevel?.let { lvl ->
                currentVerticalNavigationLevelsMap[lvl]!!.let { route ->
                    val stateFlow =
                        screenStatesMap[route.uri]!! as MutableStateFlow<ScreenState>
                    (stateFlow.value as GalleryTopListState).let { current ->
                        stateFlow.value = current.copy(
                            galleryTopList = formatGalleryList
                        )
                        FFLog.d("updateScreen", "state updated @ /${route.uri}")
                    }
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
    )
}
