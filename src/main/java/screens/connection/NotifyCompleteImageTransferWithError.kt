/*
 * Sets the view model's current screen id, then reports the matching screen event through
 * FFPostHogTool.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

import unnamed.ConnectViewModel

internal suspend fun notifyCompleteImageTransferWithError(viewModel: ConnectViewModel) {
    viewModel.currentScreenId = "123"
    FFPostHogTool.notifyScreen("imageAcquisition-completeImageTransferWithError-01")
}
