/*
 * Logs the result of finishFilmObtaining for one film handle; the only state it changes is
 * systemErrorDesc, which it sets when the SDK reports a system error.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

/**
 * Wrapper:finishFilmObtaining呼び出し時に使用するコールバック
 *
 * @param handle ストレージ内のフィルム・ハンドル番号
 * @param model フィルム転送画面ViewModel
 */
class FinishObtainingCallback(
    private val handle: Int,
    private val model: FilmTransmitViewModel
) : (ResultCode) -> Unit {
    override fun invoke(result: ResultCode) {
        FFLog.d(
            "FilmTransmitViewModel",
            "FFSdkWrapperAndroidManager.finishFilmObtaining($handle) result $result"
        )
        if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
            model.systemErrorDesc = "9"
        }
    }
}
