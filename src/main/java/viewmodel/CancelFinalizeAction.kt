/*
 * Stops the transmission through the view model, then completes a suspended caller's Boolean
 * continuation with false. A shared flag makes sure the continuation is resumed at most once.
 */
package viewmodel

import com.elsadex.x_half.shared.utils.FFLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Finalizeをキャンセルし、continuationをfalseで再開するAction
 * @param viewModel FilmTransmitViewModel
 * @param hasResumed continuationがすでに再開されたかどうか
 * @param continuation falseで再開されるcontinuation
 */
internal class CancelFinalizeAction(
    private val viewModel: FilmTransmitViewModel,
    private val hasResumed: Ref.BooleanRef,
    private val continuation: Continuation<Boolean>
) : () -> Unit {
    override fun invoke() {
        FFLog.d("FilmTransmitViewModel", "Cancel finalize and go back on error.")
        viewModel.stopTransmit()
        // A continuation may be resumed only once, and a second resume throws, so the flag guards
        // this call.
        if (!hasResumed.element) {
            hasResumed.element = true
            continuation.resume(false)
        }
        hasResumed.element = true
    }
}
