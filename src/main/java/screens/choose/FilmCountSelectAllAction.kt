/*
 * Applies one boolean to the select-all flag and to all three film-count flags, so checking or
 * unchecking the group sets min, middle and max to that same value together.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class FilmCountSelectAllAction(
    private val filmCountSelect: MutableState<Boolean>,
    private val filmCountMin: MutableState<Boolean>,
    private val filmCountMiddle: MutableState<Boolean>,
    private val filmCountMax: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        filmCountSelect.writeFilmCountSelect(newState)
        filmCountMin.writeFilmCountMin(newState)
        filmCountMiddle.writeFilmCountMiddle(newState)
        filmCountMax.writeFilmCountMax(newState)
    }
}
