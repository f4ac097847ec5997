/*
 * Stores screen id "122" on the view model when run. Unlike ImageAcquisitionScreenTracker, it
 * sends no FFPostHogTool event.
 */
package screens.connection

import kotlinx.coroutines.CoroutineScope

import unnamed.ConnectViewModel

internal class ImageTransferScreenIdSetter(
    private val viewModel: ConnectViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.currentScreenId = "122"
    }
}
