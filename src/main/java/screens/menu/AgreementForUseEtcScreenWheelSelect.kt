/*
 * Commits the wheel's choice: once the wheel is at rest, it stores the option at currentIndex in
 * the text state and flips the expanded state.
 */
package screens.menu

import androidx.compose.runtime.MutableState

import screens.menu.countrysetting.FWheelPickerState

internal class AgreementForUseEtcScreenWheelSelect(
    private val wheelPickerState: FWheelPickerState,
    private val options: List<String>,
    private val textDelegate: MutableState<String>,
    private val expandedDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Ignoring taps mid-scroll keeps an option the wheel is only passing through from being
        // stored.
        if (!wheelPickerState.isScrollInProgress) {
            setAgreementText(textDelegate, options[wheelPickerState.currentIndex])
            setAgreementExpanded(expandedDelegate, !getAgreementExpanded(expandedDelegate))
        }
    }
}
