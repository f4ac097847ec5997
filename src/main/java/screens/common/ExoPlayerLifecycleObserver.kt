/*
 * Pauses an ExoPlayer when the observed lifecycle pauses and restarts it on resume only if it had
 * been playing, asking for audio focus first. On pause it records whether playback was running,
 * pauses, and abandons the focus listener kept from the last resume. On resume it builds a new
 * focus listener, requests music-stream focus and plays only if that is granted. The playing flag
 * and stored listener are the state shared between the two events.
 */
package screens.common

import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerLifecycleObserver(
    private val exoPlayer: ExoPlayer,
    private val context: Context
) : LifecycleEventObserver {
    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var wasPlaying: Boolean = false
    private var afChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                // Read before pausing, because pausing makes isPlaying false.
                wasPlaying = exoPlayer.isPlaying
                if (wasPlaying) {
                    exoPlayer.pause()
                }
                // Releases focus requested on the last resume; does nothing if none is held.
                afChangeListener?.let { audioManager.abandonAudioFocus(it) }
                afChangeListener = null
            }
            Lifecycle.Event.ON_RESUME -> {
                if (wasPlaying) {
                    requestAudioFocusAndPlay()
                    // Cleared even when focus is denied, so a later resume without a pause in
                    // between does not retry.
                    wasPlaying = false
                }
            }
            else -> {}
        }
    }

    private fun requestAudioFocusAndPlay() {
        // A new listener is created on every resume and kept, so the next pause abandons focus
        // with it.
        val afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // Transient and full loss both pause; a later gain restarts playback.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> exoPlayer.pause()
                AudioManager.AUDIOFOCUS_GAIN -> exoPlayer.play()
                AudioManager.AUDIOFOCUS_LOSS -> exoPlayer.pause()
            }
        }
        this.afChangeListener = afChangeListener

        val result = audioManager.requestAudioFocus(
            afChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        // If focus is denied the player stays paused, but the listener stays stored and is
        // abandoned on the next pause.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            exoPlayer.playWhenReady = true
            exoPlayer.play()
        }
    }
}
