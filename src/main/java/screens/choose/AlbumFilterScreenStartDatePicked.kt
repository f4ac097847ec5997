/*
 * Stores a picked start date in shared state and sets dateChoose to true, which makes the date
 * count as an active filter.
 */
package screens.choose

import androidx.compose.runtime.MutableState

internal class AlbumFilterScreenStartDatePicked(
    private val startDate: MutableState<String>,
    private val dateChoose: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(date: String) {
        startDate.value = date
        dateChoose.value = true
    }
}
