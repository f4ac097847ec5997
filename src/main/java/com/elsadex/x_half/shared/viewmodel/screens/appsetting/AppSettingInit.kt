/*
 * Sets up the app setting screen in two steps: the first lambda builds an initial AppSettingState,
 * and the second re-reads local settings and the gallery manager, derives isInternalStorageOnly
 * from external storage, and merges that into the current state.
 */
package com.elsadex.x_half.shared.viewmodel.screens.appsetting

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings

import java.io.IOException

internal fun StateManager.initAppSetting() = ScreenInitSettings(
    "save location setting",
    {
        // Stays NO_ANOMALY unless reading the device name throws IOException; then the name falls
        // back to empty.
        var exception = CustomException.NO_ANOMALY
        val deviceName = try {
            dataRepository.localSettings.deviceName
        } catch (e: IOException) {
            exception = CustomException.IS_ABNORMAL
            ""
        }
        AppSettingState(
            target = dataRepository.localSettings.saveLocationTarget,
            isSaveLocationConfigurable = dataRepository.galleryManager.isSaveLocationConfigurable(),
            isInternalStorageOnly = false,
            deviceName = deviceName,
            exception = exception
        )
    },
    {

        val target = dataRepository.localSettings.saveLocationTarget
        val isSaveLocationConfigurable = dataRepository.galleryManager.isSaveLocationConfigurable()
        val externalStorage = dataRepository.galleryManager.availableSaveLocations.second
        val isInternalStorageOnly = !externalStorage.isAvailable


        updateScreen(AppSettingState::class) {
            // copy keeps the existing exception, so an IS_ABNORMAL set in the first step persists.
            it.copy(
                target = target,
                isSaveLocationConfigurable = isSaveLocationConfigurable,
                isInternalStorageOnly = isInternalStorageOnly,
                deviceName = dataRepository.localSettings.deviceName
            )
        }
    },

    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)
