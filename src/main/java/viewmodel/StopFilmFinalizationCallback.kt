/*
 * Result callback for stopping film finalization that logs the handle with the result and records
 * "14" as the system error description on SDK_ERROR_SYSTEM_ERROR.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

internal class StopFilmFinalizationCallback(
    private val handle: Int,
    private val viewModel: FilmTransmitViewModel
) : (ResultCode) -> Unit {
    override fun invoke(result: ResultCode) {
        FFLog.d("FilmTransmitViewModel", "FFSdkWrapperAndroidManager.stopFilmFinalization($handle) result $result")
        // Any other result code, success or error, leaves systemErrorDesc unchanged.
        if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
            viewModel.systemErrorDesc = "14"
        }
    }
}
