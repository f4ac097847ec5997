/*
 * Suspending callable that asks the SDK manager for the camera firmware version.
 */
package com.elsadex.x_half

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

internal class FetchCameraFwVersion {
    suspend operator fun invoke() = FFSdkWrapperAndroidManager.getCameraFWVersion()
}
