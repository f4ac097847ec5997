/*
 * Function object that reports the delete-pairing confirm button event each time it is invoked.
 */
package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal object BluetoothDeleteConfirmTracker : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("deletePairing-confirmDelete-dialog-01-001")
    }
}
