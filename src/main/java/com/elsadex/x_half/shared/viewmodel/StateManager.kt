/*
 * Tracks which screen fills each vertical navigation level and keeps a state flow and a coroutine
 * scope per screen uri. Opening a screen clears its level and every level above, stores a fresh
 * state, then runs its init call either blocking or in the top screen's scope. Updates search the
 * levels from the top down; going to the background cancels all scopes and drops them.
 */
package com.elsadex.x_half.shared.viewmodel

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import kotlin.reflect.KClass

/**
 * Holds the state of every screen on the vertical navigation levels, keyed by the screen's uri,
 * and a coroutine scope per screen.
 */
class StateManager(val dataRepository: Repository) {

    /**
     * Keyed by ScreenIdentifier.uri; an entry lives only while its screen is on a level.
     */
    val screenStatesMap: MutableMap<String, MutableStateFlow<ScreenState>> = mutableMapOf()
    private val screenScopesMap: MutableMap<String, CoroutineScope> = mutableMapOf()

    /** Navigation level -> the screen shown at that level; the highest level is on top. */
    val currentVerticalNavigationLevelsMap: MutableMap<Int, ScreenIdentifier> = mutableMapOf()

    /**
     * Throws when no level is filled.
     */
    private val topScreenIdentifier: ScreenIdentifier
        get() = currentVerticalNavigationLevelsMap.getValue(currentVerticalNavigationLevelsMap.keys.max())

    /**
     * Puts the screen at its navigation level, dropping the screens at that level and above, then
     * creates its state and runs its init call.
     */
    fun addScreen(screenIdentifier: ScreenIdentifier) {
        val level = screenIdentifier.screen.navigationLevel
        removeLevelsFrom(level)
        currentVerticalNavigationLevelsMap[level] = screenIdentifier
        // Ending has no init, so it returns here with the screen placed but no state or scope.
        val initSettings = screenIdentifier.screen.initSettings?.invoke(this, screenIdentifier) ?: return
        screenStatesMap[screenIdentifier.uri] = MutableStateFlow(initSettings.initState(screenIdentifier))
        // Runs last: the level is set and the levels above are gone, so a launched init lands in
        // this screen's scope as the top.
        callOnInit(initSettings)
    }

    /**
     * Removes the screen's level and every level above it, with their states and scopes.
     */
    fun removeScreen(screenIdentifier: ScreenIdentifier) {
        // Found by uri; a screen that is on no level leaves everything unchanged.
        val level = currentVerticalNavigationLevelsMap.entries
            .firstOrNull { it.value.uri == screenIdentifier.uri }?.key ?: return
        removeLevelsFrom(level)
    }

    private fun removeLevelsFrom(level: Int) {
        // filter copies the keys first, so removing from the map does not disturb the iteration.
        // Example: with levels 0, 2 and 3, level 2 removes 2 and 3.
        currentVerticalNavigationLevelsMap.keys.filter { it >= level }.forEach { key ->
            val removed = currentVerticalNavigationLevelsMap.remove(key)!!
            screenStatesMap.remove(removed.uri)
            // Cancelling stops the removed screen's coroutines; a screen that never launched
            // anything has no scope.
            screenScopesMap.remove(removed.uri)?.cancel()
        }
    }

    /**
     * Runs the screen's init call again, keeping its current state.
     */
    fun reinitScreen(screenIdentifier: ScreenIdentifier) {
        // No new state flow is made, so the init call works on the state the screen already has.
        val initSettings = screenIdentifier.screen.initSettings?.invoke(this, screenIdentifier) ?: return
        callOnInit(initSettings)
    }

    private fun callOnInit(initSettings: ScreenInitSettings) {
        when (initSettings.callOnInitValues) {
            // The screen is already on its level, so the call can update its state before
            // navigation returns and the screen is drawn.
            CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN -> runBlocking { initSettings.callOnInit(this@StateManager) }
            CallOnInitValues.CALL_AFTER_SHOWING_SCREEN -> runInScreenScope { initSettings.callOnInit(this@StateManager) }
            CallOnInitValues.DONT_CALL -> {}
        }
    }

    fun cancelScreenScopes() {
        screenScopesMap.values.forEach { it.cancel() }
        // Clearing after the cancel makes the next runInScreenScope build a new scope, since a
        // cancelled one runs no new launch.
        screenScopesMap.clear()
    }

    /**
     * Launches the block in the scope of the top screen; the scope is cancelled when that screen
     * is removed or the app goes to the background. The block starts at once on the main thread,
     * so an event's work up to its first suspension is done before a navigation in the same tap
     * removes the screen.
     */
    fun runInScreenScope(block: suspend () -> Unit) {
        // Created on first use for each top screen uri.
        val scope = screenScopesMap.getOrPut(topScreenIdentifier.uri) { CoroutineScope(Job() + Dispatchers.Main.immediate) }
        scope.launch { block() }
    }

    /**
     * Replaces the state of the topmost screen holding a T with update's result; the current
     * state is passed both as receiver and as argument. Nothing happens when no screen holds a T.
     */
    inline fun <reified T : ScreenState> updateScreen(update: T.(T) -> T) {
        updateScreen(T::class, update)
    }

    inline fun <reified T : ScreenState> updateScreen(targetStateClass: KClass<T>, update: T.(T) -> T) {
        FFLog.d("updateScreen", "updateScreen: ${targetStateClass.simpleName}")
        // Highest level first: with levels 0, 2 and 3, level 3 is tried, then 2, then 0.
        for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
            val screenIdentifier = currentVerticalNavigationLevelsMap[level]!!
            // Skips a screen without state, such as Ending.
            val stateFlow = screenStatesMap[screenIdentifier.uri] ?: continue
            val currentState = stateFlow.value as? T ?: continue
            stateFlow.value = currentState.update(currentState)
            FFLog.d("updateScreen", "state updated @ /${screenIdentifier.uri}")
            // Stops at the first match, so at most one screen is updated.
            break
        }
    }
}
