/*
 * Runs when the filter is confirmed: it puts the date range in order, saves every filter choice
 * through setFilterSetting, then hands the choices to onFilter or calls onNothing. All inputs are
 * shared MutableState holders, so a swapped range is written back for every reader of that state.
 * The swap comes first so that both the saved settings and onFilter see the corrected range.
 */
package screens.choose

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumType

internal class FilterConfirmAction(
    private val type: AlbumType,
    private val onFilter: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean) -> Unit,
    private val onNothing: () -> Unit,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
    private val isChecked: MutableState<Boolean>,
    private val dateChoose: MutableState<Boolean>,
    private val filmCountMin: MutableState<Boolean>,
    private val filmCountMiddle: MutableState<Boolean>,
    private val filmCountMax: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Comparison is lexicographic on the raw strings; if either date is empty, the swap is
        // skipped.
        if (readStartDate(startDate) > readEndDate(endDate) && readStartDate(startDate).isNotEmpty() && readEndDate(
                endDate
            ).isNotEmpty()
        ) {
            // Both values are read before either write, so neither date is lost by the swap.
            val date1 = readEndDate(endDate)
            val date2 = readStartDate(startDate)
            endDate.writeEndDate(date2)
            startDate.writeStartDate(date1)
        }
        // The final boolean is true when any film-count option is on, the same rule the select-all
        // sync uses.
        setFilterSetting(
            readStartDate(startDate),
            readEndDate(endDate),
            isFilteredByAppCapture = readIsChecked(isChecked),
            dateChoose = readDateChoose(dateChoose),
            filmCountMin = readFilmCountMin(filmCountMin),
            readFilmCountMiddle(filmCountMiddle),
            readFilmCountMax(filmCountMax),
            readFilmCountMin(filmCountMin) || readFilmCountMiddle(filmCountMiddle) || readFilmCountMax(
                filmCountMax
            ),
            type,
        )
        // Only date choice and the three film-count flags decide this branch; isChecked is saved
        // above but is not passed to onFilter.
        if (readDateChoose(dateChoose) || readFilmCountMin(filmCountMin) || readFilmCountMiddle(filmCountMiddle) || readFilmCountMax(
                filmCountMax
            )
        ) {
            // Slashes are stripped from both dates, so "12/34" is sent as "1234".
            onFilter(
                readDateChoose(dateChoose),
                readStartDate(startDate).replace("/", ""),
                readEndDate(endDate).replace("/", ""),
                readFilmCountMin(filmCountMin),
                readFilmCountMiddle(filmCountMiddle),
                readFilmCountMax(filmCountMax),
                readFilmCountMin(filmCountMin) || readFilmCountMiddle(
                    filmCountMiddle
                ) || readFilmCountMax(filmCountMax),
            )
        } else {
            // Reached when no date filter and no film count is selected; the settings were still
            // saved above.
            onNothing()
        }
    }
}
