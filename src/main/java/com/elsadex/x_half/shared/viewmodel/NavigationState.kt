package com.elsadex.x_half.shared.viewmodel

/**
 * A snapshot of the vertical navigation levels; a new object is made for every read, so Compose
 * sees each navigation as a change.
 */
class NavigationState(private val levelsMap: Map<Int, ScreenIdentifier>) {
    /** The screen at the highest level is the one shown. */
    val topScreenIdentifier: ScreenIdentifier
        get() = levelsMap.getValue(levelsMap.keys.max())

    /** Back leaves the app once only the level 0 screen is left. */
    val nextBackQuitsApp: Boolean
        get() = levelsMap.keys == setOf(0)
}
