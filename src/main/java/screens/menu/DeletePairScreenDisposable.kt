/*
 * Disposal hook for the delete-pairing screen's effect: on dispose it unregisters the
 * onForgottenDevices callback for this context from the view model.
 */
package screens.menu

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

import unnamed.ConnectViewModel

class DeletePairScreenDisposable(
    private val viewModel: ConnectViewModel,
    private val context: Context,
    private val onForgottenDevices: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.unregisterOnDeviceDeletedCallback(context, onForgottenDevices)
    }
}
