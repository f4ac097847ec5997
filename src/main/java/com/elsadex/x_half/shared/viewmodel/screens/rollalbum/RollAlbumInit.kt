/*
 * Sets up the roll album screen with a factory that makes a fresh RollAlbumState and a loader that
 * runs before the screen is shown. The loader reads ROLL_ALBUM galleries from the data repository
 * and groups them with splitGalleriesByDate. It then writes the grouped list into the first
 * RollAlbumState it finds among the navigation levels and clears its loading flag. If the local
 * settings' isExist flag is set, the loader also resets that flag and leaves select mode.
 */
package com.elsadex.x_half.shared.viewmodel.screens.rollalbum

import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

fun StateManager.initRollAlbum(): ScreenInitSettings {
    val stateManager = this
    return ScreenInitSettings(
        "RollAlbum",
        { RollAlbumState() },
        {settingsState->
            val repository = stateManager.dataRepository
            // The list is fetched and grouped once, before either branch, so both branches write
            // the same data.
            val rollAlbumList = repository.getGalleryListByType("ROLL_ALBUM")
            val rollAlbumListSplitedByDate = splitGalleriesByDate(rollAlbumList)
            // isExist works as a one-shot signal: the next line resets it, so only this one
            // refresh also turns select mode off.
            if (stateManager.dataRepository.localSettings.isExist) {
                stateManager.dataRepository.localSettings.isExist = false
                FFLog.d("updateScreen", "updateScreen: ${RollAlbumState::class.simpleName}")
                // Keys are checked from highest to lowest, and continue skips levels with no
                // RollAlbumState.
                for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val state = (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[i]?.uri]?.value as? RollAlbumState) ?: continue
                    val identifier = stateManager.currentVerticalNavigationLevelsMap[i]!!
                    // copy keeps isDelete and selectedImages unchanged.
                    stateManager.screenStatesMap[identifier.uri]!!.value = state.copy(isLoading = false, rollAlbumList = rollAlbumListSplitedByDate, isSelectMode = false)
                    FFLog.d("updateScreen", "state updated @ /${identifier.uri}")
                    // Stops at the first match, so at most one screen state is updated.
                    break
                }
            } else {
                FFLog.d("updateScreen", "updateScreen: ${RollAlbumState::class.simpleName}")
                for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                    val state = (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[i]?.uri]?.value as? RollAlbumState) ?: continue
                    val identifier = stateManager.currentVerticalNavigationLevelsMap[i]!!
                    // This update matches the one above, except that select mode is left as it
                    // was.
                    stateManager.screenStatesMap[identifier.uri]!!.value = state.copy(isLoading = false, rollAlbumList = rollAlbumListSplitedByDate)
                    FFLog.d("updateScreen", "state updated @ /${identifier.uri}")
                    break
                }
            }
        },
        CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN,
    )
}
