/*
 * Builds the ScreenInitSettings for the GallerySelect screen from a name, a factory for an empty
 * GallerySelectState, and an init block that CALL_BEFORE_SHOWING_SCREEN marks to run before
 * display. The init block loads the gallery list, groups it by date and reports an analytics
 * screen name. It then writes the list, the grouping and the three install flags into the top-most
 * GallerySelectState, using the same descending level walk as GallerySelectEvents.
 */
package com.elsadex.x_half.shared.viewmodel.screens.gallerySelect

import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

import kotlinx.coroutines.flow.MutableStateFlow

internal fun StateManager.initGallerySelect() = ScreenInitSettings(
    "GallerySelect",
    { GallerySelectState() },
    {
        val targetGalleryType = GalleryType.CONTACT_SHEET_ALBUM

        // The list is used as fetched, without the filterAndDeleteNonExistingGallery pass that
        // updateGalleryList applies.
        val galleryList = dataRepository.getGalleryListWithoutType(
            targetGalleryType.toString()
        )

        val galleryDayMapList = splitGalleriesByDate(galleryList)
        val installInstaxLinkWide=dataRepository.appState.value.isInstallInstaxLinkWide
        // True when any one of the wide, square or mini link flags is set.
        val installInstaxLinkWideOrSquareOrmini = installInstaxLinkWide|| dataRepository.appState.value.isInstallInstaxSquareLink
                || dataRepository.appState.value.isInstallInstaxminiLink
        // Two yes/no checks pick one of four screen names. For example, Japan with only the mini
        // flag set reports gallery-selectMode-01, while another country with no flag set reports
        // gallery-selectModeShareOnly-01.
        if(dataRepository.localSettings.residenceCountry== Country.Japan){
            if(installInstaxLinkWideOrSquareOrmini)
                FFPostHogTool.notifyScreen("gallery-selectMode-01")
            else
                FFPostHogTool.notifyScreen("gallery-selectModeNoInstax-01")
        }
        else{
            if(installInstaxLinkWideOrSquareOrmini)
                FFPostHogTool.notifyScreen("gallery-selectModeNoPrintGift-01")
            else
                FFPostHogTool.notifyScreen("gallery-selectModeShareOnly-01")
        }
        // The explicit receiver makes currentVerticalNavigationLevelsMap and screenStatesMap
        // resolve on this StateManager inside the lambda. The flags are read again from appState
        // below rather than reused from the locals above.
        with(this@initGallerySelect) {
            FFLog.d("updateScreen", "updateScreen: " + GallerySelectState::class.simpleName)
            for (i in currentVerticalNavigationLevelsMap.keys.sortedDescending()) { // Sorts all screens and takes the top-most screen.
                val gallerySelectState =
                    (screenStatesMap[currentVerticalNavigationLevelsMap[i]?.uri]?.value as? GallerySelectState)
                        ?: continue

                val backStackScreen = currentVerticalNavigationLevelsMap[i]!!
                (screenStatesMap[backStackScreen.uri]!! as MutableStateFlow<ScreenState>).value =
                    gallerySelectState.copy(
                        formatGalleryTimeList = galleryDayMapList,
                        galleryList = galleryList,
                        isInstallInstaxLinkWide = dataRepository.appState.value.isInstallInstaxLinkWide,
                        isInstallInstaxminiLink = dataRepository.appState.value.isInstallInstaxminiLink,
                        isInstallInstaxSquareLink = dataRepository.appState.value.isInstallInstaxSquareLink
                    )
                FFLog.d("updateScreen", "state updated @ /${backStackScreen.uri}")
                break
            }
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
