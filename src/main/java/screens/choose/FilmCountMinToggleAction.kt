/*
 * Flips the minimum film-count state by writing the negation of readFilmCountMin back.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class FilmCountMinToggleAction(
    private val filmCountMin: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        filmCountMin.writeFilmCountMin(!readFilmCountMin(filmCountMin))
    }
}
