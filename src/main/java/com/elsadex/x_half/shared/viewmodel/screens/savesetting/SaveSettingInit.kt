/*
 * Sets up the save-location screen with a factory that builds the first state from the passed
 * target, plus an init block that runs before the screen shows. The init block reads the stored
 * target and falls back to INTERNAL, persisting that change, when external storage is unavailable.
 * It then writes the target and the storage info into the screen state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.savesetting

import com.elsadex.x_half.shared.datalayer.functions.setSaveLocation
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import java.io.IOException

fun StateManager.initSaveSetting(
    params: SaveSettingParams
): ScreenInitSettings = ScreenInitSettings(
    "save location setting",
    { SaveSettingState(params.target, dataRepository.galleryManager.availableSaveLocations) },
    {
        // Read once so that the availability check and the stored info come from the same value.
        val storageInfo = dataRepository.galleryManager.availableSaveLocations
        // On a read failure the error is shown and external storage is assumed
        val initialTarget = try {
            dataRepository.localSettings.saveLocationTarget
        } catch (e: IOException) {
            updateScreen<SaveSettingState> { s ->
                s.copy(exception = CustomException.IS_ABNORMAL)
            }
            SaveLocationTarget.EXTERNAL
        }
        val updatedTarget =
            if (
                initialTarget == SaveLocationTarget.EXTERNAL
                && !(storageInfo.second).isAvailable
            ) {
                // Persisted so that the stored setting matches what the screen shows.
                SaveLocationTarget.INTERNAL.also {
                    dataRepository.setSaveLocation(it)
                }
            } else {
                initialTarget
            }
        // copy leaves exception as the catch branch set it.
        updateScreen<SaveSettingState> { s ->
            s.copy(
                target = updatedTarget,
                info = storageInfo,
            )
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
