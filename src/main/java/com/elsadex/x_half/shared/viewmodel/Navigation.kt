/*
 * Opens the start screen when created, then turns the UI's navigation calls into StateManager
 * level changes. Going to the background cancels the top screen's work, and coming back runs its
 * init again.
 */
package com.elsadex.x_half.shared.viewmodel

import com.elsadex.x_half.shared.viewmodel.screens.Level1Navigation
import com.elsadex.x_half.shared.viewmodel.screens.Screen

/**
 * Entry point of the UI into the shared layer: navigation between screens, their states and the
 * events.
 */
class Navigation(val stateManager: StateManager) {

    val stateProvider by lazy { StateProvider(stateManager) }
    val events by lazy { Events(stateManager) }

    /**
     * toMap copies the levels, so a snapshot taken here does not change with later navigation.
     */
    val navigationState: NavigationState
        get() = NavigationState(stateManager.currentVerticalNavigationLevelsMap.toMap())

    /**
     * Only onEnterBackground sets this, so the first foreground call after start does nothing.
     */
    private var isInBackground = false

    init {
        // A first start opens the welcome page; after the start-up pages the app opens on the
        // saved level 1 screen, the Gallery when none matches.
        if (stateManager.dataRepository.localSettings.primaryDisplayWelcome) {
            navigateToScreen(ScreenIdentifier.Factory.get(Screen.Welcome, null))
        } else {
            val savedLevel1URI = stateManager.dataRepository.localSettings.savedLevel1URI
            // Example: a saved uri of "TopPhotoList" matches Gallery; a saved uri that matches no
            // entry also falls back to Gallery.
            val level1Navigation = Level1Navigation.values()
                .firstOrNull { it.screenIdentifier.uri == savedLevel1URI } ?: Level1Navigation.Gallery
            navigateToScreen(level1Navigation.screenIdentifier)
        }
    }

    fun navigateToScreen(screenIdentifier: ScreenIdentifier) {
        stateManager.addScreen(screenIdentifier)
    }

    fun exitScreen(screenIdentifier: ScreenIdentifier) {
        stateManager.removeScreen(screenIdentifier)
    }

    /**
     * On a return from the background the top screen's init call runs again, since its
     * coroutines were cancelled; the first start is left alone.
     */
    fun onEnterForeground() {
        if (isInBackground) {
            isInBackground = false
            // onEnterBackground cleared the scopes, so an init call that runs after showing gets a
            // fresh scope.
            stateManager.reinitScreen(navigationState.topScreenIdentifier)
        }
    }

    fun onEnterBackground() {
        isInBackground = true
        stateManager.cancelScreenScopes()
    }
}
