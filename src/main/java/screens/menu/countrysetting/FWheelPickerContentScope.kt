/*
 * Holds default composables for the wheel picker. The vertical defaults are internal for use
 * across the module, and the horizontal ones are private. The display lambdas render
 * DefaultWheelPickerDisplay for the index, while noFocus and emptyContent draw nothing.
 */
package screens.menu.countrysetting

import androidx.compose.runtime.Composable

// Default focus indicator for the vertical picker.
internal val defaultFocusVertical: @Composable () -> Unit = {
    FWheelPickerFocusVertical()
}

internal val defaultDisplayVertical: @Composable FWheelPickerDisplayScope.(index: Int) -> Unit = { index ->
    DefaultWheelPickerDisplay(index)
}

// Default focus indicator for the horizontal picker.
private val defaultFocusHorizontal: @Composable () -> Unit = {
    FWheelPickerFocusHorizontal()
}

private val defaultDisplayHorizontal: @Composable FWheelPickerDisplayScope.(index: Int) -> Unit = { index ->
    DefaultWheelPickerDisplay(index)
}

private val noFocus: @Composable () -> Unit = {
}

private val emptyContent: @Composable FWheelPickerContentScope.(index: Int) -> Unit = {
}

/**
 * Gives item content access to the picker's state.
 */
interface FWheelPickerContentScope {
    val state: FWheelPickerState
}
