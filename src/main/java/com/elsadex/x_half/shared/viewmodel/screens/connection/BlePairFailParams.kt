/*
 * Serializable screen parameters holding one flag, which initBlePairFail copies into
 * BlePairFailState.isConnectingError.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class BlePairFailParams(val isConnectingError: Boolean): ScreenParams
