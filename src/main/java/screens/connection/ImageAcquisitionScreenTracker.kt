/*
 * Runs when the image acquisition transfer screen appears. It stores screen id "121" on the view
 * model and reports the screen view through FFPostHogTool.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope

import unnamed.ConnectViewModel

internal class ImageAcquisitionScreenTracker(
    private val viewModel: ConnectViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.currentScreenId = "121"
        FFPostHogTool.notifyScreen("imageAcquisition-imageTransfer-01")
    }
}
