/*
 * Passes each boolean it receives to writeFilmCountMin on the shared minimum film-count state.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class FilmCountMinAction(
    private val filmCountMin: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        filmCountMin.writeFilmCountMin(newState)
    }
}
