/*
 * Holds the app setting screen's values; shown updates replace it via copy, but exception is a var
 * and can also change in place.
 */
package com.elsadex.x_half.shared.viewmodel.screens.appsetting

import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

data class AppSettingState(
    val target: SaveLocationTarget,
    val isSaveLocationConfigurable: Boolean,
    val isInternalStorageOnly: Boolean,
    val deviceName: String,
    var exception: CustomException
) : ScreenState
