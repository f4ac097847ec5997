package com.elsadex.x_half.shared.viewmodel

/**
 * Marker for the state objects kept per screen in StateManager.screenStatesMap.
 */
interface ScreenState
