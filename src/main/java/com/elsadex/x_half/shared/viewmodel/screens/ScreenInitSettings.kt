package com.elsadex.x_half.shared.viewmodel.screens

import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.StateManager

/**
 * What a screen needs when it is navigated to: a name, its first state, the call that fills the
 * state, and when that call runs.
 */
class ScreenInitSettings(
    val title: String,
    val initState: (ScreenIdentifier) -> ScreenState,
    val callOnInit: suspend (StateManager) -> Unit,
    val callOnInitValues: CallOnInitValues = CallOnInitValues.CALL_AFTER_SHOWING_SCREEN,
)
