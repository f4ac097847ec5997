/*
 * Mirrors the player's buffering state into Compose state and calls onEnd when playback finishes.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class VideoPlayerListener internal constructor(
    private val onEnd: () -> Unit,
    private val isBuffering: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Idle counts as buffering too, so the flag stays true until the player is ready or ended.
        isBuffering.value = playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
        if (playbackState == Player.STATE_ENDED) {
            onEnd()
        }
    }
}
