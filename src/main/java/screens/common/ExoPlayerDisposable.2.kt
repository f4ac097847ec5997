package screens.common

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

private class ExoPlayerDisposable(val exoPlayer: ExoPlayer) : DisposableEffectResult {
    /**
     * Releases the player when the effect leaves composition, so the player is unusable
     * afterwards.
     */
    override fun dispose() {
        exoPlayer.release()
    }
}
