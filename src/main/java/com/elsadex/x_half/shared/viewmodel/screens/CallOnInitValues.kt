package com.elsadex.x_half.shared.viewmodel.screens

/**
 * Controls whether and when an init call runs relative to showing the screen.
 */
enum class CallOnInitValues {
    /** Does not call on init */
    DONT_CALL,

    /** Calls after having shown the screen */
    CALL_AFTER_SHOWING_SCREEN,

    /** Calls before showing the screen */
    CALL_BEFORE_SHOWING_SCREEN
}
