/*
 * Serializable screen parameters; isFromMenu is false when the caller does not set it.
 */
package com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class AnalyzingInfoParams(
    val isFromMenu: Boolean = false
) : ScreenParams
