/*
 * Applies a requested save location. The request is ignored when the location is not configurable,
 * and EXTERNAL is turned into INTERNAL when the second storage entry is unavailable. The result is
 * then persisted and pushed into the app-setting screen state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.savesetting

import com.elsadex.x_half.shared.datalayer.functions.setSaveLocation
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.appsetting.AppSettingState

fun Events.setSaveLocation(target: SaveLocationTarget) {
    // This early return leaves both the stored setting and the screen state untouched.
    if (!dataRepository.galleryManager.isSaveLocationConfigurable()) return
    val isExternalStorageNotAvailable =
        !(dataRepository.galleryManager.availableSaveLocations.second).isAvailable
    val updatedTarget =
        if (target == SaveLocationTarget.EXTERNAL && isExternalStorageNotAvailable) SaveLocationTarget.INTERNAL
        else target

    dataRepository.setSaveLocation(updatedTarget)
    updateScreen<AppSettingState> { s ->
        s.copy(
            target = updatedTarget,
            isInternalStorageOnly = isExternalStorageNotAvailable
        )
    }
}

fun Events.checkSaveLocationSetting() {
    // Re-applies the stored target, so a stored EXTERNAL with no external storage available is
    // rewritten as INTERNAL.
    setSaveLocation(dataRepository.localSettings.saveLocationTarget)
}
