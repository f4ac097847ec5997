package screens.photo

import android.graphics.Bitmap
import android.net.Uri
import android.os.CountDownTimer
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import screens.common.ExoPlayerLifecycleObserver
import styling.customScheme

// Plays a roll album video muted, with the preview image shown on top
// while the video is still buffering.
@Composable
fun VideoPlayerRollAlbumDetail(
    modifier: Modifier = Modifier,
    videoUri: Uri,
    isPlaying: Boolean,
    imageBitmap: Bitmap,
    onEnd: () -> Unit,
    imageHeight: Dp = 172.dp
) {

    val context = LocalContext.current

    // Built once per composition and released by the DisposableEffect below when this leaves the
    // composition.
    val player = remember {
        ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                    .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                    .setBufferDurationsMs(
                        1000,
                        3000,
                        500,
                        1000,
                    )
                    .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .build()
            )
            .setRenderersFactory(
                DefaultRenderersFactory(context)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
                    .setEnableDecoderFallback(true)
            )
            .build()
    }

    // Starts true so the preview image covers the player until the first STATE_READY.
    val isBuffering = remember { mutableStateOf(true) }

    // Lets the effects read the latest isPlaying without restarting the media setup.
    val playbackState = rememberUpdatedState(isPlaying)

    val bgColor = MaterialTheme.customScheme.colorBg.toArgb()

    // Created once, so the shutter colour is the theme background at first composition.
    val playerView = remember {
        PlayerView(context).apply {
            this.player = player
            useController = false
            setShutterBackgroundColor(bgColor)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        }
    }

    // Re-runs only when the URI changes; playback restarts muted from the start.
    LaunchedEffect(videoUri) {
        player.setMediaItem(MediaItem.fromUri(videoUri))
        player.prepare()
        player.playWhenReady = isPlayWhenReady(playbackState)
        player.seekTo(0)
        player.volume = 0f

        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> isBuffering.value = true
                    Player.STATE_READY -> isBuffering.value = false
                    Player.STATE_ENDED -> onEnd()
                }
            }
        }

        player.addListener(listener)
    }

    // Keyed on the current value, so this re-runs only when isPlaying flips.
    LaunchedEffect(isPlayWhenReady(playbackState)) {
        player.playWhenReady = isPlayWhenReady(playbackState)
    }

    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    val lifecycle = ProcessLifecycleOwner.get().lifecycle

    lifecycle.addObserver(
        ExoPlayerLifecycleObserver(
            player = player,
            context = context,
        )
    )

    Box(
        modifier = modifier
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {

        AndroidView(
            modifier = Modifier
                .fillMaxHeight()
                .height(imageHeight)
                .align(Alignment.Center),
            factory = { playerView },
        )

        // Drawn after the AndroidView in the Box, so it sits on top of the video.
        if (isBuffering(isBuffering)) {
            Image(
                bitmap = imageBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .height(imageHeight)
                    .align(Alignment.Center),
                contentScale = ContentScale.FillHeight,
            )
        }
    }
}

@Composable
fun CountDownState(
    targetTimestamp: Long,
    onFinish: () -> Unit
): State<String> {
    // Empty before the first tick and after the countdown finishes.
    val remainingTime = remember { mutableStateOf("") }

    LaunchedEffect(targetTimestamp) {
        // If the target is already past, CountDownTimer finishes at once without ticking.
        val millisLeft = targetTimestamp - System.currentTimeMillis()
        val countDownTimer = object : CountDownTimer(millisLeft, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Example: 90,061,000 ms gives "1d 1h 1m 1s", 61,000 ms gives "1m 1s" and
                // 86,400,000 ms gives "1d 0h 0m 0s". Leading zero units are dropped, but once a
                // larger unit is shown the smaller ones follow.
                val days = millisUntilFinished / (1000 * 60 * 60 * 24)
                val hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                val minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60)
                val seconds = (millisUntilFinished % (1000 * 60)) / 1000
                val timeLeftText = buildString {
                    if (days > 0) append("${days}d ")
                    if (hours > 0 || days > 0) append("${hours}h ")
                    if (minutes > 0 || hours > 0 || days > 0) append("${minutes}m ")
                    append("${seconds}s")
                }
                remainingTime.value = timeLeftText
            }

            override fun onFinish() {
                remainingTime.value = ""
                onFinish()
            }
        }
        countDownTimer.start()
    }

    return remainingTime
}

private fun isBuffering(
    state: MutableState<Boolean>
): Boolean {
    val value = state.value

    return value
}

private fun isPlayWhenReady(
    playbackState: State<Boolean>,
): Boolean {
    val value = playbackState.value

    return value
}
