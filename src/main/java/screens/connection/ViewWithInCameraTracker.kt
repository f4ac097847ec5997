/*
 * Reports the view-within-camera transfer screen through FFPostHogTool. It holds no state and
 * ignores the given scope.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope

internal class ViewWithInCameraTracker : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FFPostHogTool.notifyScreen("viewWithInCamera-imageTransfer-02")
    }
}
