/*
 * Toggles the whole film-count group from the current select-all flag.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class FilmCountToggleAction(
    private val filmCountSelect: MutableState<Boolean>,
    private val filmCountMin: MutableState<Boolean>,
    private val filmCountMiddle: MutableState<Boolean>,
    private val filmCountMax: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // All three reads see the old select-all value, so each flag becomes its negation;
        // select-all is flipped last, because flipping it first would make the three copy the old
        // value instead. Example: select-all true sets min, middle and max false, then select-all
        // false.
        filmCountMin.writeFilmCountMin(!readFilmCountSelect(filmCountSelect))
        filmCountMiddle.writeFilmCountMiddle(!readFilmCountSelect(filmCountSelect))
        filmCountMax.writeFilmCountMax(!readFilmCountSelect(filmCountSelect))
        filmCountSelect.writeFilmCountSelect(!readFilmCountSelect(filmCountSelect))
    }
}
