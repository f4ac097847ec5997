/*
 * Suspending callable that returns the SDK manager's getCameraYNumber result.
 */
package com.elsadex.x_half

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

internal class FetchCameraYNumber {
    suspend operator fun invoke() = FFSdkWrapperAndroidManager.getCameraYNumber()
}
