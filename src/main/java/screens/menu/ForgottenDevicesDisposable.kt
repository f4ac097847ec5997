/*
 * A DisposableEffect result that undoes a device-deleted callback registration when the effect
 * leaves the composition.
 */
package screens.menu

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult

import unnamed.ConnectViewModel

// 분실 기기 삭제 콜백 등록을 해제한다.
class ForgottenDevicesDisposable(
    private val viewModel: ConnectViewModel,
    private val context: Context,
    private val onForgottenDevices: () -> Unit
) : DisposableEffectResult {
    /**
     * Passes the context and onForgottenDevices captured at construction to
     * unregisterOnDeviceDeletedCallback.
     */
    override fun dispose() {
        viewModel.unregisterOnDeviceDeletedCallback(
            context,
            onForgottenDevices
        )
    }
}
