package screens.connection

import androidx.compose.runtime.DisposableEffectResult

/** Dispose action that stops fetching the film list when composition leaves. */
internal class StopFilmListDisposable(
    private val stopGetFilmList: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        // Runs once when the effect leaves composition, so fetching stops with the screen.
        stopGetFilmList.invoke()
    }
}
