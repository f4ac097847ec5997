/*
 * Coroutine block that recomputes the select-all flag from the three film-count flags, keeping it
 * consistent after a single flag changes.
 */
package screens.choose

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

private class FilmCountSelectSyncAction(
    private val filmCountMin: MutableState<Boolean>,
    private val filmCountMiddle: MutableState<Boolean>,
    private val filmCountMax: MutableState<Boolean>,
    private val filmCountSelect: MutableState<Boolean>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // True when at least one flag is on: min false, middle true, max false gives true; all
        // three false gives false.
        filmCountSelect.writeFilmCountSelect(
            readFilmCountMin(filmCountMin) || readFilmCountMiddle(filmCountMiddle) || readFilmCountMax(
                filmCountMax
            )
        )
    }
}
