/*
 * Scrolls the pinch-zoom grid back to its first item, except when returning from picture detail or
 * when print-and-gift mode is on.
 */
package screens.connection

import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

suspend fun PinchZoomGridScope.selectingWithPhotosInitialScroll() {
    if (!FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isBackFromPictureDetail &&
        !FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode
    ) {
        gridState.scrollToItem(0)
    }
}
