package com.elsadex.x_half.shared.viewmodel

/**
 * Gives the UI layer access to the state manager that holds the screen states.
 */
class StateProvider(val stateManager: StateManager)
