/*
 * Shows the app's screens by copying the Navigation object's navigationState into a Compose
 * MutableState that OnePane and the back handler read. Router draws OnePane only when the
 * available box is taller than it is wide. On the first composition whose top screen is a top
 * list, it starts analytics and resets the crash-tracking settings. The helper functions first
 * change the Navigation and then copy its navigationState into the local state, which makes the UI
 * recompose.
 */
package navigation

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveableStateHolder

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.Screen

import navigation.templates.OnePane

@Composable
fun Navigation.Router() {
    val currentBackStackHandler = rememberSaveableStateHolder()
    // remember keeps just the first navigationState, so later changes show up only when a helper
    // below assigns a new value.
    val localNavigationState = remember { mutableStateOf(navigationState) }
    val topScreenIdentifier = localNavigationState.value.topScreenIdentifier
    // Kept across recompositions so the analytics block below runs once for as long as this
    // composition is remembered.
    val isFirstStart = remember { mutableStateOf(true) }
    BoxWithConstraints {
        if (maxWidth < maxHeight) {
            OnePane(this@Router, currentBackStackHandler, localNavigationState)

            // Analytics are started once, when the first shown screen is one of the top lists
            if (
                (topScreenIdentifier.screen.asString == "TopPhotoList" || topScreenIdentifier.screen.asString == "TopAlbumList")
                &&
                isFirstStart.value
            ) {
                // TopPhotoList maps to GALLERY, and any other screen that passed the check above
                // (TopAlbumList) maps to ALBUM.
                val defaultView = if (topScreenIdentifier.screen.asString == "TopPhotoList") {
                    DefaultView.GALLERY
                } else {
                    DefaultView.ALBUM
                }
                // Cleared before starting analytics, so the recomposition this triggers does not
                // start analytics again.
                isFirstStart.value = false
                // isAppCrashed is true when the saved isSafeExitProcess flag is false.
                FFPostHogTool.xhalfStartPostHog(
                    defaultView = defaultView.view,
                    isAppCrashed = !FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSafeExitProcess,
                )
                LaunchedEffect(Unit) {
                    // The accumulated gallery and album live times are reported only when the
                    // previous run did not exit safely.
                    if (!FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSafeExitProcess) {
                        FFPostHogTool.xhalfTerminatePostHog(
                            totalSumTopGallery = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopGallery,
                            totalSumTopAlbum = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopAlbum,
                        )
                    }
                    // The flag and both counters are reset, so a new session counts from zero and
                    // reads as an unsafe exit unless something sets the flag to true.
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSafeExitProcess = false
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopGallery = 0
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopAlbum = 0
                }
            }
        }
    }

    HandleBackButton(
        saveableStateHolder = currentBackStackHandler,
        localNavigationState = localNavigationState,
        screen = topScreenIdentifier.screen,
    )
}

fun Navigation.navigateUp(
    saveableStateHolder: SaveableStateHolder,
    localNavigationState: MutableState<NavigationState>,
) {
    val screenToExit = localNavigationState.value.topScreenIdentifier
    exitScreen(screenToExit)
    // navigationState is read after exitScreen so that it reflects the popped stack.
    localNavigationState.value = navigationState
    // Dropping the saved state for this uri means that entering the same screen again starts
    // fresh.
    saveableStateHolder.removeState(screenToExit.uri)
}

/**
 * Returns a callback that builds the identifier from the screen and params, navigates, then copies
 * the new state into the local state.
 */
fun Navigation.navigationProcessor(
    localNavigationState: MutableState<NavigationState>,
): (screen: Screen, params: ScreenParams?) -> Unit = { screen, params ->
    val screenToEnter = ScreenIdentifier.Factory.get(screen, params)
    navigateToScreen(screenToEnter)
    localNavigationState.value = navigationState
}

/**
 * Does the same as navigationProcessor, but acts at once on an explicitly passed Navigation.
 */
fun menuNavigationProcessor(
    navigation: Navigation,
    localNavigationState: MutableState<NavigationState>,
    subScreenDestination: Screen,
    subScreenParamsData: ScreenParams?
) {
    val screenToEnter = ScreenIdentifier.Factory.get(subScreenDestination, subScreenParamsData)
    navigation.navigateToScreen(screenToEnter)
    localNavigationState.value = navigation.navigationState
}
