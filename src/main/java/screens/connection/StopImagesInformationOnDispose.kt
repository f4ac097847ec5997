/*
 * When the effect is disposed, tells the view model to stop fetching image information.
 */
package screens.connection

import androidx.compose.runtime.DisposableEffectResult
import unnamed.ConnectViewModel

class StopImagesInformationOnDispose(
    private val viewModel: ConnectViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopGetImagesInformation()
    }
}
