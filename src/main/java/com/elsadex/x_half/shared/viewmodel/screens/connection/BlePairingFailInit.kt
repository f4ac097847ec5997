/*
 * Builds ScreenInitSettings for the pairing-fail and re-pairing-fail screens; each pairs a screen
 * name with a lambda that creates a loading state from the params, an empty second lambda, and
 * CALL_BEFORE_SHOWING_SCREEN.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

/**
 * Init ble pair fail
 */
fun StateManager.initBlePairFail(param: BlePairFailParams): ScreenInitSettings {
    return ScreenInitSettings("BlePairing", {
        val state = BlePairFailState(isLoading = true, isConnectingError = param.isConnectingError)
        state
    }, {
    }, CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN)
}

fun StateManager.initReBlePairFail(param: BleRePairFailParams): ScreenInitSettings {
    return ScreenInitSettings("ReBlePairing", {
        // The device name and serial number are copied from the params unchanged, and the state
        // starts in loading as in the first case.
        val state = ReBlePairFailState(isLoading = true, deviceName = param.deviceName, serialNumber = param.serialNumber)
        state
    }, {
    }, CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN)
}
