/*
 * Screen state for choosing where files are saved, holding the target and a pair of storage volume
 * details.
 */
package com.elsadex.x_half.shared.viewmodel.screens.savesetting

import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.datalayer.objects.StorageVolumeInfo
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState

/**
 * exception defaults to NO_ANOMALY, and the init block sets it to IS_ABNORMAL when reading the
 * stored target fails.
 */
data class SaveSettingState(
    val target: SaveLocationTarget,
    val info: Pair<StorageVolumeInfo, StorageVolumeInfo>,
    var exception: CustomException = CustomException.NO_ANOMALY
) : ScreenState
