/*
 * Flips the expanded state only while the wheel picker is not scrolling; a tap during a scroll
 * leaves the state unchanged, so the wheel is not opened or closed mid-scroll.
 */
package screens.menu

import androidx.compose.runtime.MutableState

import screens.menu.countrysetting.FWheelPickerState

internal class AgreementForUseEtcScreenWheelToggle(
    private val wheelPickerState: FWheelPickerState,
    private val expandedDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!wheelPickerState.isScrollInProgress) {
            setAgreementExpanded(expandedDelegate, !getAgreementExpanded(expandedDelegate))
        }
    }
}
