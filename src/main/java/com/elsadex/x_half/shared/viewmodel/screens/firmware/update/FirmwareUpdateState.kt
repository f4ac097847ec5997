package com.elsadex.x_half.shared.viewmodel.screens.firmware.update

import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * High-level UI info for FirmwareUpdateScreen
 */
data class FirmwareUpdateState(
    val isLoading: Boolean,
) : ScreenState
