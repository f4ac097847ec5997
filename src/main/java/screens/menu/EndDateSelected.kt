/*
 * Stores the picked end date text and turns the date filter on, so choosing any end date enables
 * date filtering.
 */
package screens.menu

import androidx.compose.runtime.MutableState

/**
 * 結束日選定。
 *
 * 行為：同時設 endDate + dateChoose（true）。
 */
class EndDateSelected(
    private val endDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>,
) : (String) -> Unit {

    override fun invoke(date: String) {
        setEndDate(endDate, date)
        setDateChoose(dateChoose, true)
    }
}
