/*
 * When playback wraps back to the start because of repeat, this clears playWhenReady so the player
 * pauses instead of continuing.
 */
package screens.common

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerDetailListener(private val exoPlayer: ExoPlayer): Player.Listener {
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT)
            exoPlayer.playWhenReady = false
    }
}
