package com.elsadex.x_half.shared.viewmodel.screens.savesetting

import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

/**
 * The save location shown as chosen when the screen opens, as the app settings screen passes it.
 */
@Serializable
data class SaveSettingParams(
    val target: SaveLocationTarget,
) : ScreenParams
