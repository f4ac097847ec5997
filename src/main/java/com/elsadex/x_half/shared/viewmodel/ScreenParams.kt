package com.elsadex.x_half.shared.viewmodel

/**
 * Marker for the parameters a screen is opened with; they are part of its ScreenIdentifier.
 */
interface ScreenParams
