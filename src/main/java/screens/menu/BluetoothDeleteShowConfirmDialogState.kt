/*
 * Factory object that returns a fresh MutableState<Boolean> set to false each time it is invoked.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BluetoothDeleteShowConfirmDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
