package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.CoroutineScope

/**
 * Reports the `imageAcquisition-previewBroken-01` PostHog event.
 */
internal val previewBrokenNotifier: suspend CoroutineScope.() -> Unit = {
    FFPostHogTool.notifyScreen("imageAcquisition-previewBroken-01")
}
