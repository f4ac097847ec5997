/*
 * Suspending callable that asks the SDK manager for the camera product name.
 */
package com.elsadex.x_half

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

internal class FetchCameraProductName {
    suspend operator fun invoke() = FFSdkWrapperAndroidManager.getCameraProductName()
}
