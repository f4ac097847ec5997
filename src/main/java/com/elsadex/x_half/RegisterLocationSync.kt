/*
 * Sets up location sync with the SDK manager in three calls. It reads the current setting, sets
 * the sync cycle from the locally stored position interval, and registers the callback that sends
 * the current location. Results of the first two calls arrive through their callbacks.
 */
package com.elsadex.x_half

import android.content.Context
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog

internal class RegisterLocationSync(
    private val tag: String,
    private val context: Context
) {
    suspend operator fun invoke() {
        FFSdkWrapperAndroidManager.apply {
            getLocationSyncSetting(LocationSyncSettingCallback(tag, context))

            setLocationSyncCycle(
                kmp.navigation.events.dataRepository.localSettings.positionInterval.toShort()
                    .toUShort(),
                LocationSyncCycleCallback(tag)
            )

            registerLocationSyncCallback(LocationSyncCallback(tag, context))

            FFLog.d(tag, "FFSdkWrapperAndroidManager.registerLocationSyncCallback")
        }
    }
}
