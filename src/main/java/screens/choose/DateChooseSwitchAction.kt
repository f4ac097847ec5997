/*
 * Passes each boolean it receives to writeDateChoose on the shared date-choice state.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class DateChooseSwitchAction(
    private val dateChoose: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        dateChoose.writeDateChoose(newState)
    }
}
