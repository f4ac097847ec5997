/*
 * Serializable screen parameters that pick the welcome list type initWelcome handles.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcomepage

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class WelcomeParams(
    val listType: WelcomeListType,
) : ScreenParams
