/*
 * Called repeatedly by startFilmFinalization with progress, it resumes the finalizeJob coroutine
 * at most once: with true when progress reaches 100, or with false once the scope is no longer
 * active. The hasResumed flag is shared by reference with CancelFinalizeAction and records that
 * the one allowed resume has happened, since a plain Continuation must not be resumed twice. On an
 * error result it records failure values in the view model and shows the finalize error state.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.common.ResultCode
import com.elsadex.x_half.shared.utils.FFLog

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Wrapper:startFilmFinalization呼び出し時に使用するコールバック
 *
 * @param scope コルーチンスコープ
 * @param hasResumed コルーチンの再開フラグ
 * @param continuation コルーチン
 * @param model フィルム転送画面ViewModel
 */
class FinalizeResultCallback(
    private val scope: CoroutineScope,
    private val hasResumed: Ref.BooleanRef,
    private val continuation: Continuation<Boolean>,
    private val model: FilmTransmitViewModel,
) : (ResultCode, Int, Int) -> Unit {
    override fun invoke(result: ResultCode, filmHandler: Int, progressRate: Int) {
        FFLog.d(
            "FilmTransmitViewModel",
            "result $result, filmHandler $filmHandler, progressRate $progressRate"
        )
        if (result == ResultCode.RESULT_SUCCESS) {
            // A cancelled scope resolves the coroutine with false even though the SDK reported
            // success.
            if (scope.coroutineContext.isActive) {
                // Success callbacks below 100 percent only log, and progress is not reported any
                // further.
                if (progressRate == 100) {
                    if (!hasResumed.element) {
                        model.finalizeResult = 0
                        continuation.resume(true)
                    }
                    hasResumed.element = true
                }
            } else {
                FFLog.d(
                    "FilmTransmitViewModel",
                    "finalizeJob is canceled ${hasResumed.element}"
                )
                if (!hasResumed.element) {
                    continuation.resume(false)
                }
                hasResumed.element = true
            }
        } else {
            //異常時
            if (result == ResultCode.SDK_ERROR_SYSTEM_ERROR) {
                model.systemErrorDesc = "8"
            }
            model.finalizeResult = 1
            model.filmTransferResult = 1
            // A timeout maps to errorCode 3, and every other failure maps to 1.
            model.errorCode = if (result == ResultCode.SDK_ERROR_TIMEOUT) 3 else 1
            // The continuation is not resumed here; it is handed to CancelFinalizeAction along with
            // the shared hasResumed flag.
            model.filmTransmitUiState =
                FilmTransmitUiState.Finalize(
                    isError = true,
                    interrupt = CancelFinalizeAction(model, hasResumed, continuation)
                )
        }
    }
}
