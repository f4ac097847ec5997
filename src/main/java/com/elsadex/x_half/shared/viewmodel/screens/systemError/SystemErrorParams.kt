/*
 * Serializable screen parameters that carry an error screen identifier, an error text and its
 * detail, each defaulting to an empty string.
 */
package com.elsadex.x_half.shared.viewmodel.screens.systemError

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class SystemErrorParams(
    val errorScreenId: String = "",
    val systemError: String = "",
    val systemErrorDetail: String = "",
): ScreenParams
