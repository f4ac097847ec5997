/*
 * Event helpers that each change some fields of the shared app state in the data repository,
 * leaving all other fields as they are.
 */
package com.elsadex.x_half.shared.viewmodel.screens.system

import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.viewmodel.Events

import kotlinx.coroutines.flow.update

/**
 * Uses the flow's atomic update with copy, so a concurrent update elsewhere is not lost.
 */
fun Events.updateNeedUpdateFirmware(needUpdateFirmware: Boolean) {
    dataRepository.appState.update { oldAppState ->
        oldAppState.copy(
            needUpdateFirmware = needUpdateFirmware,
        )
    }
}

/**
 * Sets only the location sync flag.
 */
fun Events.updateLocationSyncEnabled(isLocationSyncEnabled: Boolean) {
    dataRepository.appState.update { oldAppState ->
        oldAppState.copy(
            locationSyncEnabled = isLocationSyncEnabled,
        )
    }
}

/**
 * Writes all three radio and service flags in a single update, so the state never shows one
 * changed without the others.
 */
fun Events.updateSystemFunction(bluetoothEnabled: Boolean, locationEnabled: Boolean, wifiEnabled: Boolean) {
    dataRepository.appState.update { oldAppState ->
        oldAppState.copy(
            bluetoothEnabled = bluetoothEnabled,
            locationEnabled = locationEnabled,
            wifiEnabled = wifiEnabled,

        )
    }
}
