/*
 * A Media3 player listener that mirrors buffering into a Compose state and calls onEnd when
 * playback reaches the ended state.
 */
package screens.common

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

private class VideoPlayerListener(
    val onEnd: () -> Unit,
    val isBuffering: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // The idle state counts as buffering too.
        isBuffering.value = playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
        when (playbackState) {
            Player.STATE_ENDED -> onEnd()
        }
    }
}
