/*
 * Stores a picked start date, then writes true to the date-choice state, so any picked date
 * switches date choice on.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class StartDatePickedAction(
    private val startDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(date: String) {
        startDate.writeStartDate(date)
        dateChoose.writeDateChoose(true)
    }
}
