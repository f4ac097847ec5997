/*
 * Builds the init settings for the ContactSheetAlbum screen: a name, a factory for a fresh
 * ContactSheetAlbumState, and an update block that runs before the screen is shown. The block
 * first copies three install flags from the app state into the topmost contact sheet album state.
 * It then loads the album list, either every CONTACT_SHEET_ALBUM gallery entry or the result of
 * the saved contact album filter, and writes it into that same topmost state. Both passes pick
 * their target by walking navigation levels from the highest key down. The localSettings isExist
 * flag is read once and cleared here, so it shapes only this one update.
 */
package com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum

import com.elsadex.x_half.shared.datalayer.functions.getContactByFilter
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListByType
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import kotlinx.coroutines.flow.MutableStateFlow

fun StateManager.initContactSheetAlbum() = ScreenInitSettings(
    "ContactSheetAlbum",
    { ContactSheetAlbumState() },
    {
        // The StateManager receiver is captured as manager so the lambda can reach its navigation
        // map, screen states and data repository.
        val manager = this@initContactSheetAlbum

        // refresh the instax link install flags on the topmost contact sheet album screen
        FFLog.d("updateScreen", "updateScreen: ${ContactSheetAlbumState::class.simpleName}")
        // Keys are checked from highest to lowest. Levels with no state, or a state of another
        // type, are skipped by continue, and break ends the loop at the first match, so lower
        // album screens keep their old flags.
        for (key in manager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            val state = (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[key]?.uri] as? MutableStateFlow<ScreenState>)
                ?.value as? ContactSheetAlbumState ?: continue
            val newState = state.copy(
                isInstallInstaxLinkWide = (manager.dataRepository.appState.value as AppState).isInstallInstaxLinkWide,
                isInstallInstaxminiLink = (manager.dataRepository.appState.value as AppState).isInstallInstaxminiLink,
                isInstallInstaxSquareLink = (manager.dataRepository.appState.value as AppState).isInstallInstaxSquareLink
            )
            (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[key]!!.uri]!! as MutableStateFlow<ScreenState>).value =
                newState
            FFLog.d("updateScreen", "state updated @ /${manager.currentVerticalNavigationLevelsMap[key]!!.uri}")
            break
        }


        // The unfiltered list is fetched even when filter mode is on, and is then replaced by the
        // filter result.
        val getAll = manager.dataRepository.getGalleryListByType(
            "CONTACT_SHEET_ALBUM"
        )
        var contactList = getAll
        val filterOn = manager.dataRepository.localSettings.contactAlbumFilter.isFilterMode

        // The flag is read before it is reset, so the wasExist branch below still sees the value
        // it had on entry.
        val wasExist = manager.dataRepository.localSettings.isExist
        if (wasExist) {
            manager.dataRepository.localSettings.isExist = false
        }

        if (filterOn) {

            val contactAlbumFilter =
                manager.dataRepository.localSettings.contactAlbumFilter
            val dateChoose = contactAlbumFilter.dateChoose
            // Slashes are stripped and a time suffix is appended, so a value written as YYYY/MM/DD
            // becomes YYYYMMDDT000000 here and YYYYMMDDT240000 for the end bound, which covers the
            // whole last day.
            val startDate = contactAlbumFilter.startDate.replace("/", "") + "T000000"
            val endDate = contactAlbumFilter.endDate.replace("/", "") + "T240000"
            val filmMin = contactAlbumFilter.filmCountMin
            val filmMiddle = contactAlbumFilter.filmCountMiddle
            val filmMax = contactAlbumFilter.filmCountMax
            val filmSelect = contactAlbumFilter.filmCountSelect

            contactList = manager.dataRepository.getContactByFilter(
                dateChoose,
                startDate,
                endDate,
                filmMin,
                filmMiddle,
                filmMax,
                filmSelect
            )
                .filter {
                    it.gallery_type == "CONTACT_SHEET_ALBUM"
                }.sortedByDescending {
                    it.gallery_date
                }

        }

        FFLog.d("updateScreen","updateScreen: ${ContactSheetAlbumState::class.simpleName}")
        // This repeats the same top-down search as the first pass. If no level holds a
        // ContactSheetAlbumState, nothing is written.
        manager.currentVerticalNavigationLevelsMap.keys.sortedDescending().firstNotNullOfOrNull { key ->
            (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[key]?.uri] as? MutableStateFlow<ScreenState>)?.let { screenState ->
                (screenState.value as? ContactSheetAlbumState)?.let { state ->
                    key to state
                }
            }
        }?.let { (key, state) ->
            (manager.screenStatesMap[manager.currentVerticalNavigationLevelsMap[key]!!.uri]!! as MutableStateFlow<ScreenState>).value = if (filterOn) {
                // When filtering, an empty result is reported through isFilterEmpty, and
                // isEmpty keeps its previous value.
                state.copy(
                    isRefresh = false,
                    contactSheetAlbumList = contactList,
                    isFilterEmpty = contactList.isEmpty(),
                    isFilterMode = true
                )
            } else if (wasExist) {
                // Only this branch resets isFilterChanged; the plain branch below leaves it as it
                // was. Every branch clears isRefresh.
                state.copy(
                    isRefresh = false,
                    contactSheetAlbumList = contactList,
                    isFilterEmpty = false,
                    isEmpty = contactList.isEmpty(),
                    isFilterChanged = false,
                    isFilterMode = false
                )
            } else {
                state.copy(
                    isRefresh = false,
                    contactSheetAlbumList = contactList,
                    isFilterEmpty = false,
                    isEmpty = contactList.isEmpty(),
                    isFilterMode = false
                )
            }
            FFLog.d("updateScreen","state updated @ /${manager.currentVerticalNavigationLevelsMap[key]!!.uri}")
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
