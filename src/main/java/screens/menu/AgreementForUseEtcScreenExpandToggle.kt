/*
 * Flips the Boolean in the given state on each call, reading and writing it through the shared
 * getter and setter.
 */
package screens.menu

import androidx.compose.runtime.MutableState

internal class AgreementForUseEtcScreenExpandToggle(
    private val expandedDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setAgreementExpanded(expandedDelegate, !getAgreementExpanded(expandedDelegate))
    }
}
