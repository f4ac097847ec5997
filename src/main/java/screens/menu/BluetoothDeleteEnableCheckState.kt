/*
 * Factory object that returns a new Compose MutableState holding false on every invocation.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BluetoothDeleteEnableCheckState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
