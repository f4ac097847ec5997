/*
 * Factory object that creates a new MutableState<Boolean> starting at false on every invocation.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BluetoothDeleteShowDeleteDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
