package screens.menu.countrysetting

/**
 * Receiver scope that gives wheel content access to the picker state.
 */
interface FWheelPickerContentScope {
    val state: FWheelPickerState
}
