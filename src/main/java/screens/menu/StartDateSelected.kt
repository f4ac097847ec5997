/*
 * Stores the picked start date text and turns the date filter on, so choosing any start date
 * enables date filtering.
 */
package screens.menu

import androidx.compose.runtime.MutableState

/**
 * 開始日選定。
 *
 * 行為：同時設 startDate + dateChoose（true）。
 */
class StartDateSelected(
    private val startDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>,
) : (String) -> Unit {

    override fun invoke(date: String) {
        setStartDate(startDate, date)
        setDateChoose(dateChoose, true)
    }
}
