/*
 * Plays one looping video, taken from a URI held in a string resource, inside a 220 dp high white
 * box with no controls or touch input. A single ExoPlayer is remembered across recompositions. A
 * DisposableEffect loads its media items, sets repeat-all, prepares and starts it when the
 * composable enters composition, and releases it when the composable leaves. A listener copies the
 * player's current item index into Compose state whenever the media item changes.
 */
package screens.common

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.elsadex.x_half.R
import util.stringResource

@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerDetail() {
    val context = LocalContext.current
    var currentIndex by remember { mutableIntStateOf(0) }
    val videoUrls = listOf(
        Uri.parse(stringResource(R.string.app_connect_detail_pairring))
    )
    // remember keeps one player instance across recompositions, so playback does not restart each
    // time the composable is recomposed.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    val mediaItems = videoUrls.map { MediaItem.fromUri(it) }
    exoPlayer.addListener(object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            currentIndex = exoPlayer.currentMediaItemIndex
        }
    })
    // The Unit key means setup runs once on entering composition, and onDispose runs once on
    // leaving it.
    DisposableEffect(Unit) {
        exoPlayer.apply {
            setMediaItems(mediaItems)
            // With a one-item list, repeat-all loops that single video.
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
            play()
        }
        onDispose {
            // Release ends this player's life; it cannot be prepared again afterward.
            exoPlayer.release()
        }
    }

    Box(
        modifier = Modifier
            .height(220.dp)
            .fillMaxWidth()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    isClickable = false
                    isFocusable = false
                    // Hiding the controller and turning off click and focus leaves the video as
                    // passive display.
                    useController = false
                    // The shutter covers the view until the first frame renders; white matches the
                    // Box background.
                    setShutterBackgroundColor(Color.White.toArgb())
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }
}
