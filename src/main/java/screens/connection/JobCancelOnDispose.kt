/*
 * Lets a DisposableEffect cancel an optional coroutine Job when it leaves composition.
 */
package screens.connection

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

internal class JobCancelOnDispose(
    private val job: Job?,
): DisposableEffectResult {
    override fun dispose() {
        // A null job makes dispose a no-op.
        job?.cancel()
    }
}
