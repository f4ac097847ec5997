/*
 * Suspending callable that asks the SDK manager for the connected camera's serial number.
 */
package com.elsadex.x_half

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

internal class FetchConnectedCameraSerialNo {
    suspend operator fun invoke() = FFSdkWrapperAndroidManager.getConnectedCameraSerialNo()
}
