/*
 * Pushes gallery data and link-install flags into the GallerySelect screen state held by
 * stateManager, and passes gallery deletion on to dataRepository. Both update functions walk the
 * vertical navigation levels from the highest key down. They take the first state that is a
 * GallerySelectState and replace its flow value with a copy that changes only their own fields,
 * then stop. As a result only the top-most GallerySelect instance is changed.
 */
package com.elsadex.x_half.shared.viewmodel.screens.gallerySelect

import com.elsadex.x_half.shared.datalayer.functions.deleteGalleryByIdSync
import com.elsadex.x_half.shared.datalayer.functions.filterAndDeleteNonExistingGallery
import com.elsadex.x_half.shared.datalayer.functions.getGalleryListWithoutType
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Delegates straight to the repository; no screen state is refreshed here.
 */
internal fun Events.deleteSelectGalleryByIdSync(galleryId : Int, galleryUri: String){
    dataRepository.deleteGalleryByIdSync(galleryId,galleryUri)
}
internal fun Events.updateSelectGalleryScreen(){
    screenCoroutine {
        FFLog.d("updateScreen", "updateScreen: " + GallerySelectState::class.simpleName)
        // With levels 0, 1 and 2 where level 2 holds another screen, the continue skips level 2
        // and level 1 is updated.
        for (i in stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending()) { // Sorts all screens and takes the top-most screen.
            val gallerySelectState =
                (stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[i]?.uri]?.value as? GallerySelectState)
                    ?: continue
            // The !! holds because the same key just resolved to a GallerySelectState; the cast
            // assumes the map stores MutableStateFlow instances.
            val backStackScreen = stateManager.currentVerticalNavigationLevelsMap[i]!!
            (stateManager.screenStatesMap[backStackScreen.uri]!! as MutableStateFlow<ScreenState>).value =
                gallerySelectState.copy(
                    isInstallInstaxLinkWide = dataRepository.appState.value.isInstallInstaxLinkWide,
                    isInstallInstaxminiLink = dataRepository.appState.value.isInstallInstaxminiLink,
                    isInstallInstaxSquareLink = dataRepository.appState.value.isInstallInstaxSquareLink
                )
            FFLog.d("updateScreen", "state updated @ /${backStackScreen.uri}")
            break
        }
    }
}
/**
 * Suspends instead of launching screenCoroutine, so it must run inside a coroutine. The list goes
 * through filterAndDeleteNonExistingGallery before splitGalleriesByDate groups it, so both written
 * fields come from the same filtered list.
 */
internal suspend fun Events.updateGalleryList(){
    val categoryGalleryList=stateManager.dataRepository.filterAndDeleteNonExistingGallery(
        dataRepository.getGalleryListWithoutType(GalleryType.CONTACT_SHEET_ALBUM.toString())
    )
    val galleryDayMapList = splitGalleriesByDate(categoryGalleryList)

    with(stateManager) {
        FFLog.d("updateScreen", "updateScreen: " + GallerySelectState::class.simpleName)
        for (i in currentVerticalNavigationLevelsMap.keys.sortedDescending()) { // Sorts all screens and takes the top-most screen.
            val gallerySelectState =
                (screenStatesMap[currentVerticalNavigationLevelsMap[i]?.uri]?.value as? GallerySelectState)
                    ?: continue

            val backStackScreen = currentVerticalNavigationLevelsMap[i]!!
            (screenStatesMap[backStackScreen.uri]!! as MutableStateFlow<ScreenState>).value =
                gallerySelectState.copy(
                    formatGalleryTimeList = galleryDayMapList,
                    galleryList = categoryGalleryList
                )
            FFLog.d("updateScreen", "state updated @ /${backStackScreen.uri}")
            break
        }
    }



}
