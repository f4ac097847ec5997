/*
 * Stores a picked end date in shared state and sets dateChoose to true, which makes the date count
 * as an active filter.
 */
package screens.choose

import androidx.compose.runtime.MutableState

internal class AlbumFilterScreenEndDatePicked(
    private val endDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(date: String) {
        endDate.value = date
        dateChoose.value = true
    }
}
