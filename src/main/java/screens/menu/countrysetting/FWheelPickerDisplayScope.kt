/*
 * Extends the content scope with a composable Content for one item index, plus a
 * FWheelPickerState.
 */
package screens.menu.countrysetting

import androidx.compose.runtime.Composable

interface FWheelPickerDisplayScope : FWheelPickerContentScope {
    @Composable
    fun Content(index: Int)

    override val state: FWheelPickerState
}
