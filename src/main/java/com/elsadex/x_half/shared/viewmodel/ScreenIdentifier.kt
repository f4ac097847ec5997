/*
 * Pairs a screen with its params and derives the uri that keys the screen's state and scope.
 */
package com.elsadex.x_half.shared.viewmodel

import com.elsadex.x_half.shared.viewmodel.screens.Screen

/**
 * One screen together with the params it was opened with. The uri is the key of the screen's
 * state in StateManager.screenStatesMap.
 */
class ScreenIdentifier private constructor(
    val screen: Screen,
    val params: ScreenParams?,
) {
    /**
     * Example: Terms opened with params p gives "Terms:" plus p.toString(); with no params it
     * gives just "Terms".
     */
    val uri: String = if (params == null) screen.asString else screen.asString + ":" + params.toString()

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ScreenParams> params(): T = params as T

    companion object Factory {
        fun get(screen: Screen, params: ScreenParams?): ScreenIdentifier = ScreenIdentifier(screen, params)
    }
}
