/*
 * Draws one wheel picker row as Body1 text, taking the option at the given index, which must lie
 * within the list; the scope is not used.
 */
package screens.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import screens.common.Body1
import screens.menu.countrysetting.FWheelPickerContentScope

private class AgreementForUseEtcScreenWheelItem(
    private val options: List<String>
) {
    @Composable
    operator fun invoke(scope: FWheelPickerContentScope, index: Int) {
        Body1(options[index], Modifier)
    }
}
