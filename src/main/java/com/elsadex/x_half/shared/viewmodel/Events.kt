/*
 * Gives the screen event functions one receiver that passes state updates and coroutine launches
 * on to the shared StateManager, which owns every screen's state and scope.
 */
package com.elsadex.x_half.shared.viewmodel

import com.elsadex.x_half.shared.datalayer.Repository

import kotlin.reflect.KClass

/**
 * Receiver of the screen event functions (the Events.* extensions under screens/).
 */
class Events(val stateManager: StateManager) {

    val dataRepository: Repository
        get() = stateManager.dataRepository

    /** Runs the event's work in the top screen's coroutine scope. */
    fun screenCoroutine(block: suspend () -> Unit) {
        stateManager.runInScreenScope(block)
    }

    /**
     * Inline with a reified T, so the state class reaches StateManager's lookup at run time.
     */
    inline fun <reified T : ScreenState> updateScreen(update: T.(T) -> T) {
        stateManager.updateScreen(update)
    }

    inline fun <reified T : ScreenState> updateScreen(targetStateClass: KClass<T>, update: T.(T) -> T) {
        stateManager.updateScreen(targetStateClass, update)
    }
}

/**
 * The same update for code that holds a StateManager rather than an Events.
 */
inline fun <reified T : ScreenState> updateScreen(stateManager: StateManager, update: T.(T) -> T) {
    stateManager.updateScreen(update)
}
