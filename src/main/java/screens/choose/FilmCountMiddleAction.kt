/*
 * Passes each boolean it receives to writeFilmCountMiddle on the shared middle film-count state.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private class FilmCountMiddleAction(
    private val filmCountMiddle: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        filmCountMiddle.writeFilmCountMiddle(newState)
    }
}
