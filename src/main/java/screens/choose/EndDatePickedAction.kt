/*
 * Stores a picked end date, then writes true to the date-choice state, so any picked date switches
 * date choice on.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class EndDatePickedAction(
    private val endDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(date: String) {
        endDate.writeEndDate(date)
        dateChoose.writeDateChoose(true)
    }
}
