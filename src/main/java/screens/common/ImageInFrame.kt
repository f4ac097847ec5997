/*
 * Decodes a gallery photo from bytes and draws it either bare or inside one of five drawable frame
 * styles, with the option of swapping the photo for an inline muted video. ImageInFrame picks the
 * path from the frame code. NONE goes to ImageInFrameNone, and each of the other five codes goes
 * to ImageInFrameOthers with its own trio of frame drawables (2-in-1, single, single square) taken
 * from customScheme. ImageInFrameOthers sizes the frame from the screen width on phones and
 * centers it with side padding derived from each frame's art proportions. It layers frame, photo
 * and overlays in a Box, and for the Instax frame fades the photo in over three seconds, driven by
 * settings in the SDK data repository. The video replaces the still photo only after that fade
 * finishes, and VideoPlayer owns an ExoPlayer whose playback state decides when the still bitmap
 * stops covering it.
 */
package screens.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import kotlinx.coroutines.launch
import screens.menu.FrameDisplay
import styling.customScheme
import util.GalleryType

/**
 * 枠不要の画像表示
 */
@Composable
fun ImageInFrameNone(
    imageBytes: ByteArray,
    type: GalleryType,
    onImageClick: () -> Unit = {},
    imagePath: String = "",
    playVideo: Boolean = false,
    onEnd: () -> Unit,
    isPad: Boolean = false,
) {
    // Decoding runs on every recomposition; if the bytes are not a decodable image,
    // decodeByteArray returns null and nothing is drawn at all.
    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    bitmap?.run {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Tablet heights: the album types (TWO_IN_ONE_ALBUM, ROLL_ALBUM) get 288dp. Other
            // types get 324dp when square and 432dp when not, so a non-square photo is 4/3 as tall
            // as a square one.
            var imageHeight = if (type != GalleryType.TWO_IN_ONE_ALBUM && type != GalleryType.ROLL_ALBUM) {
                if (bitmap.height == bitmap.width) 324.dp else 432.dp
            } else {
                288.dp
            }
            // On phones the height follows the screen width: width * 0.66 / 1.5
            if (!isPad) {
                if (type != GalleryType.TWO_IN_ONE_ALBUM && type != GalleryType.ROLL_ALBUM) {
                    // Example on a 360dp-wide phone: 360 × 0.66 / 1.5 = 158.4dp for a square
                    // photo, and 158.4 / 0.75 = 211.2dp for a non-square one.
                    imageHeight = if (bitmap.height == bitmap.width) {
                        (LocalConfiguration.current.screenWidthDp.dp * 0.66f) / 1.5f
                    } else {
                        ((LocalConfiguration.current.screenWidthDp.dp * 0.66f) / 1.5f) / 0.75f
                    }
                } else {
                    // Album types use the square formula whatever the photo's shape, e.g. 158.4dp
                    // at a 360dp screen width.
                    imageHeight = (LocalConfiguration.current.screenWidthDp.dp * 0.66f) / 1.5f
                }
            }
            // The chain is used only as a receiver. Inside apply, this carries the fill height,
            // the top padding (56dp on tablets, 32dp on phones) and imageHeight into whichever
            // child is composed, while align comes from the enclosing BoxScope.
            Modifier
                .fillMaxHeight()
                .padding(top = if (isPad) 56.dp else 32.dp)
                .height(imageHeight).apply {
                    if (playVideo) {
                        // In video mode the decoded bitmap becomes the still shown while the
                        // player buffers, and imageHeight keeps the player and that still at the
                        // same height.
                        VideoPlayer(
                            modifier = this.align(Alignment.Center).clickable {
                                onImageClick()
                            },
                            videoUri = Uri.parse(imagePath),
                            isPlaying = true,
                            imageBitmap = bitmap,
                            onEnd = onEnd,
                            imageHeight = imageHeight
                        )
                    } else {
                        // FillHeight scales the photo to the computed height and lets its width
                        // follow the bitmap's own proportions.
                        val imageBitmap = bitmap.asImageBitmap()
                        Image(
                            modifier = this.clickable {
                                onImageClick()
                            }.align(Alignment.Center),
                            bitmap = imageBitmap,
                            contentDescription = null,
                            contentScale = ContentScale.FillHeight
                        )
                    }
                }
        }
    }
}

/**
 * 枠有りの画像表示
 */
@Composable
fun ImageInFrame(
    imageBytes: ByteArray,
    type: GalleryType,
    isFrameDisplayCode: Int,
    onImageClick: () -> Unit = {},
    isDetail: Boolean = false,
    imagePath: String = "",
    playVideo:Boolean = false,
    onEnd: () -> Unit,
    isAnimationCompleted: Boolean = false,
    onAnimationCompleted: () -> Unit,
    isLoading: Boolean
) {
    // Devices whose smallest width exceeds 600dp count as tablets and get the fixed dp sizes;
    // smaller devices get sizes derived from the screen width.
    val isPad = LocalConfiguration.current.smallestScreenWidthDp > 600
    // Only NONE and the five frame codes are handled, and any other code renders nothing. The
    // frame branches differ only in the three drawables taken from customScheme; the code itself
    // is forwarded so the callee can pick padding ratios and layer order.
    if (isFrameDisplayCode == FrameDisplay.NONE.code) {
        ImageInFrameNone(
            imageBytes,
            type,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isPad
        )
    } else if (isFrameDisplayCode == FrameDisplay.WHITE.code) {
        ImageInFrameOthers(
            imageBytes,
            type,
            isFrameDisplayCode,
            MaterialTheme.customScheme.image_frame_white_2in1,
            MaterialTheme.customScheme.image_frame_white_single,
            MaterialTheme.customScheme.image_frame_white_single_square,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isAnimationCompleted,
            { onAnimationCompleted() },
            isPad,
            isLoading
        )
    } else if (isFrameDisplayCode == FrameDisplay.GRAY.code) {
        ImageInFrameOthers(
            imageBytes,
            type,
            isFrameDisplayCode,
            MaterialTheme.customScheme.image_frame_gray_2in1,
            MaterialTheme.customScheme.image_frame_gray_single,
            MaterialTheme.customScheme.image_frame_gray_single_square,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isAnimationCompleted,
            { onAnimationCompleted() },
            isPad,
            isLoading
        )
    } else if (isFrameDisplayCode == FrameDisplay.SILVER.code) {
        ImageInFrameOthers(
            imageBytes,
            type,
            isFrameDisplayCode,
            MaterialTheme.customScheme.image_frame_silver_2in1,
            MaterialTheme.customScheme.image_frame_silver_single,
            MaterialTheme.customScheme.image_frame_silver_single_square,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isAnimationCompleted,
            { onAnimationCompleted() },
            isPad,
            isLoading
        )
    } else if (isFrameDisplayCode == FrameDisplay.INSTAX.code) {
        ImageInFrameOthers(
            imageBytes,
            type,
            isFrameDisplayCode,
            MaterialTheme.customScheme.image_frame_instax_2in1,
            MaterialTheme.customScheme.image_frame_instax_single,
            MaterialTheme.customScheme.image_frame_instax_single_square,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isAnimationCompleted,
            { onAnimationCompleted() },
            isPad,
            isLoading
        )
    } else if (isFrameDisplayCode == FrameDisplay.EMBOSS.code) {
        ImageInFrameOthers(
            imageBytes,
            type,
            isFrameDisplayCode,
            MaterialTheme.customScheme.image_frame_emboss_2in1,
            MaterialTheme.customScheme.image_frame_emboss_single,
            MaterialTheme.customScheme.image_frame_emboss_single_square,
            onImageClick,
            imagePath,
            playVideo,
            onEnd,
            isAnimationCompleted,
            { onAnimationCompleted() },
            isPad,
            isLoading
        )
    }
}

/**
 * 標準枠とInstax枠の表示
 */
@Composable
fun ImageInFrameOthers(
    imageBytes: ByteArray,
    type: GalleryType,
    code: Int,
    image_frame_2in1: Int,
    image_frame_single: Int,
    image_frame_single_square: Int,
    onImageClick: () -> Unit = {},
    imagePath: String = "",
    playVideo:Boolean = false,
    onEnd: () -> Unit,
    isAnimationCompleted: Boolean,
    onAnimationCompleted: () -> Unit,
    isPad: Boolean = false,
    isLoading: Boolean
) {
    // Read once per composition. The isLoading effect clears this flag before starting its fade,
    // so a pending frame change triggers the fade at most once.
    val hasSetFrameType = com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.hasSetFrameType

    // remember without keys fixes the starting alpha for this composition. It is 0 only when the
    // saved frame is Instax and the caller reports the fade not yet completed; otherwise it is 1
    // and the photo shows at once.
    val animatable = remember {
        Animatable(
            initialValue = if (!isAnimationCompleted && com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.frameDisplay == FrameDisplay.INSTAX.code) 0F else 1F
        )
    }
    // The target never changes, so this value stays 1F. The effects pass it to
    // animatable.animateTo, which means the photo fades to fully opaque over 3000ms.
    val animatedAlpha by animateFloatAsState(
        targetValue = 1F,
        tween(
            durationMillis = 3000,
        ),
        label = ""
    )
    var refresh by remember { mutableStateOf(false) }
    // Gates playback: the video replaces the still photo only while this is true, so it stays
    // false while a fade is running.
    var isAnimationCompletedVideo by remember { mutableStateOf(false) }
    // After the frame type was changed, fade the image in once loading has finished
    LaunchedEffect(!isLoading) {
        // Keyed on !isLoading, this effect restarts each time loading starts or finishes. Clearing
        // the flag first makes the video wait for the branch below.
        isAnimationCompletedVideo = false
        // The fade runs only when a frame change is pending, loading is done and the saved frame
        // is Instax. hasSetFrameType is cleared before launching, so a later restart does not fade
        // again.
        if (hasSetFrameType && !isLoading && com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.frameDisplay == FrameDisplay.INSTAX.code) {
            com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.hasSetFrameType = false
            // onAnimationCompleted and the video flag are set only after the 3s fade returns; if
            // the effect is cancelled by isLoading flipping, neither is set.
            launch {
                animatable.animateTo(animatedAlpha, animationSpec = tween(durationMillis = 3000))
                onAnimationCompleted()
                isAnimationCompletedVideo = true
            }
        } else {
            // No fade is needed here, so the video may play right away.
            isAnimationCompletedVideo = true
        }
    }
    // On first composition, fade the image in for the Instax frame when the animation is enabled
    LaunchedEffect(Unit) {
        // Runs once each time this composable enters composition. For Instax with isShowAnimate
        // on, the fade plays unless the caller reports it already done, and either way the video
        // flag is set afterwards.
        isAnimationCompletedVideo = false
        if (com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.frameDisplay == FrameDisplay.INSTAX.code) {
            if (com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.appState.value.isShowAnimate) {
                launch {
                    if (!isAnimationCompleted) {
                        animatable.animateTo(animatedAlpha, animationSpec = tween(durationMillis = 3000))
                        onAnimationCompleted()
                    }
                    refresh = !refresh
                    isAnimationCompletedVideo = true
                }
            } else {
                // Without animation the photo snaps to full opacity, except while a frame change
                // is pending; in that case the isLoading effect fades it up from 0.
                if (!hasSetFrameType) animatable.snapTo(1F)
                isAnimationCompletedVideo = true
            }
        } else {
            isAnimationCompletedVideo = true
        }
    }
    // Undecodable bytes give null, and then neither the frame nor the photo is drawn.
    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)?.let { bitmap ->
        val isSquare = try {
            // Equal sides select the square frame drawables and a 1:1 photo; any other shape uses
            // the 3:4 layout.
            bitmap.height == bitmap.width
        } catch (e: Exception) {
            false
        }
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp
        // frameSize is the reference photo-area width: 324dp for single types and 432dp for album
        // types on tablets.
        var frameSize = if (type != GalleryType.TWO_IN_ONE_ALBUM && type != GalleryType.ROLL_ALBUM) { 324.dp } else { 432.dp }
        // On phones the frame size follows the screen width.
        if (!isPad) {
            // On phones it is 44% of the screen width for single types and 66% for album types,
            // e.g. 158.4dp and 237.6dp at 360dp.
            frameSize = if (type != GalleryType.TWO_IN_ONE_ALBUM && type != GalleryType.ROLL_ALBUM) {
                screenWidth * 0.44f
            } else {screenWidth * 0.66f}
        }
        if (type != GalleryType.TWO_IN_ONE_ALBUM && type != GalleryType.ROLL_ALBUM) {
            // Each ratio scales frameSize to that frame's art width over a 194 reference, and the
            // padding centers the result. Example for White at 360dp: 158.4 × 246.8 / 194 ≈
            // 201.5dp, giving padding (360 − 201.5) / 2 ≈ 79.2dp per side.
            val paddingHorizontal = when (code) {
                FrameDisplay.WHITE.code, FrameDisplay.GRAY.code -> {
                    (screenWidth - frameSize * 246.8f / 194f) / 2f
                }
                FrameDisplay.SILVER.code -> {
                    (screenWidth - frameSize * 254f / 194) / 2f
                }
                FrameDisplay.INSTAX.code -> {
                    (screenWidth - frameSize * 229f / 194) / 2f
                }
                FrameDisplay.EMBOSS.code -> {
                    (screenWidth - frameSize * 222f / 194f) / 2f
                }
                else -> {
                    (screenWidth - frameSize) / 2f
                }
            }
            // Children draw in declaration order, which fixes the layering. The White/Gray frame
            // and the Emboss shadow sit under the photo, while the Instax/Silver and Emboss frames
            // sit over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = paddingHorizontal, top = 32.dp, end = paddingHorizontal),
                contentAlignment = Alignment.TopStart,
            ) {
                // show **custom frame** for White/Gray
                if (
                    code == FrameDisplay.WHITE.code ||
                    code == FrameDisplay.GRAY.code
                ) {
                    // Square photos get the square single drawable; every other shape gets the
                    // plain single drawable.
                    Image(
                        painter = painterResource(if (isSquare) image_frame_single_square else image_frame_single),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                if (code == FrameDisplay.EMBOSS.code) {
                    // show shadow for Emboss
                    val shadow = if (isSquare) {
                        MaterialTheme.customScheme.image_frame_emboss_single_square_shadow
                    } else {MaterialTheme.customScheme.image_frame_emboss_single_shadow}
                    Image(
                        painter = painterResource(shadow),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                // matchParentSize gives the column the Box's size without taking part in the Box's
                // measurement. The photo takes the contentHorizontally fraction of that width, its
                // height follows the 1:1 or 3:4 aspect ratio, and the leftover height is split
                // between the spacers in the ratio top : bottom.
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // remember(code) recomputes the fractions only when the frame code changes.
                    val range = remember(code) { obtainRangesByFrameCodeVertical(code) }
                    // top margin
                    Spacer(Modifier.weight((range.top)))
                    // Until the video flag is true, the still photo is drawn instead, so the video
                    // never appears while the photo is still fading.
                    if (playVideo && isAnimationCompletedVideo
                    ) { // show video once the animation has completed
                        VideoPlayer(
                            modifier = Modifier
                                .fillMaxWidth(range.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(if (isSquare) 1f else 3f/4f)
                                .clickable { onImageClick() },
                            videoUri = Uri.parse(imagePath),
                            isPlaying = true,
                            imageBitmap = bitmap,
                            onEnd = onEnd
                        )
                    } else {
                        // alpha reads animatable.value, so this image follows the fade from 0 to
                        // 1; it starts at 1 unless an Instax fade is pending.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth(range.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(if (isSquare) 1f else 3f/4f)
                                .clickable { onImageClick() }
                                .alpha(animatable.value),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // bottom margin
                    Spacer(Modifier.weight((range.bottom)))
                }

                if (code == FrameDisplay.INSTAX.code ||
                    code == FrameDisplay.SILVER.code
                ) {
                    // Drawn after the photo, so the Instax and Silver art covers the photo's
                    // edges.
                    Image(
                        painter = painterResource(if (isSquare) image_frame_single_square else image_frame_single),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                if (code == FrameDisplay.EMBOSS.code) {
                    // show custom frame for Emboss
                    val frame = if (isSquare) {
                        image_frame_single_square
                    } else {image_frame_single}
                    val range = remember(code) {
                        obtainRangesByFrameCodeVertical(
                            code
                        )
                    }
                    // Unlike the other frames, which fill the Box, the Emboss frame is limited to
                    // the photo's contentHorizontally width and centered.
                    Image(
                        painter = painterResource(frame),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .fillMaxWidth(range.contentHorizontally)
                            .align(Alignment.Center)
                    )
                }
            }
        } else {
            // The album variant uses a 258 reference width. Example for White at 360dp: frameSize
            // is 237.6dp, 237.6 × 302 / 258 ≈ 278.1dp, and the padding is (360 − 278.1) / 2 ≈ 41dp
            // per side.
            val paddingHorizontal = when (code) {
                FrameDisplay.WHITE.code, FrameDisplay.GRAY.code -> {
                    (screenWidth - frameSize * 302f / 258f) / 2f
                }
                FrameDisplay.SILVER.code -> {
                    (screenWidth - frameSize * 298f / 258f) / 2f
                }
                FrameDisplay.INSTAX.code, FrameDisplay.EMBOSS.code -> {
                    (screenWidth - frameSize * 286f / 258f) / 2f
                }
                else -> {
                    (screenWidth - frameSize) / 2f
                }
            }

            // Unlike the single layout, this Box fills the available height, and the weighted
            // photo below takes its share of that height.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = paddingHorizontal, top = 32.dp, end = paddingHorizontal),
                contentAlignment = Alignment.TopStart,
            ) {
                // show **custom frame** for White/Gray
                if (
                    code == FrameDisplay.WHITE.code ||
                    code == FrameDisplay.GRAY.code
                ) {
                    Image(
                        painter = painterResource(image_frame_2in1),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                if (code == FrameDisplay.EMBOSS.code) {
                    // show shadow for Emboss
                    Image(
                        painter = painterResource(MaterialTheme.customScheme.image_frame_emboss_2in1_shadow),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // obtainRangesByFrameCode supplies the album fractions, recomputed only when
                    // the code changes.
                    val range = remember(code) { obtainRangesByFrameCode(code) }
                    // Album photos are laid out landscape, with width 1.5 times height.
                    val ratio = 1.5f
                    // top margin
                    Spacer(Modifier.weight((range.top)))
                    if (playVideo && isAnimationCompletedVideo
                    ) { // show video once the animation has completed
                        // Besides the width fraction, the photo gets the contentVertically weight
                        // of the column height, and aspectRatio then fits a 1.5:1 rectangle into
                        // that slot; the still image below uses the same sizing.
                        VideoPlayer(
                            modifier = Modifier
                                .fillMaxWidth(range.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .weight((range.contentVertically))
                                .aspectRatio(ratio)
                                .clickable { onImageClick() },
                            videoUri = Uri.parse(imagePath),
                            isPlaying = true,
                            imageBitmap = bitmap,
                            onEnd = onEnd
                        )
                    } else {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth(range.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .weight((range.contentVertically))
                                .aspectRatio(ratio)
                                .clickable { onImageClick() }
                                .alpha(animatable.value),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // bottom margin
                    Spacer(Modifier.weight((range.bottom)))
                }

                if (code == FrameDisplay.INSTAX.code ||
                    code == FrameDisplay.SILVER.code
                ) {
                    // FillWidth scales the 2-in-1 art to the Box width; it is drawn after the
                    // photo so it covers the photo's edges.
                    Image(
                        painter = painterResource(image_frame_2in1),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxSize()
                    )
                }

                if (code == FrameDisplay.EMBOSS.code) {
                    // show custom frame for Emboss
                    val range = remember(code) { obtainRangesByFrameCode(code) }
                    // The Emboss 2-in-1 frame is centered at the photo's width fraction and drawn
                    // over both the photo and the shadow drawn first.
                    Image(
                        painter = painterResource(image_frame_2in1),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .fillMaxWidth(range.contentHorizontally)
                            .align(Alignment.Center)
                    )
                }
            }
        }
    }
}

/**
 * 動画の表示
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    videoUri: Uri,
    isPlaying: Boolean,
    imageBitmap: Bitmap,
    onEnd: () -> Unit,
    imageHeight: Dp = 172.dp
) {
    val context = LocalContext.current

    // Built once per VideoPlayer composition and released by the DisposableEffect below when
    // VideoPlayer leaves composition.
    val exoPlayer = remember {
        // Buffer durations in ms: keep at least 1s and at most 3s buffered, start playback after
        // 0.5s, and resume after a rebuffer after 1s. With no byte target and time prioritized
        // over size, these time limits govern buffering.
        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setBufferDurationsMs(
                1000,
                3000,
                500,
                1000
            )
            .setTargetBufferBytes(C.LENGTH_UNSET)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        // Extension decoders are switched off. Decoder fallback lets ExoPlayer try another decoder
        // when the first one fails to initialise.
        val renderersFactory = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            .setEnableDecoderFallback(true)
        ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .build()
    }

    // Starts true, so the still bitmap covers the player until the first playback-state callback
    // arrives.
    val isBuffering = remember { mutableStateOf(true) }

    // Gives the effects the latest isPlaying without restarting the media setup.
    val currentIsPlaying by rememberUpdatedState(isPlaying)
    // Used only when the PlayerView is created, so a later theme change does not recolor the
    // shutter.
    val bgColorInt = MaterialTheme.customScheme.colorBg_1.toArgb()
    // Created once and returned from AndroidView's factory, so the same view and player survive
    // recomposition. Controls are hidden, and RESIZE_MODE_FIT letterboxes the video inside the
    // view.
    val playerView = remember {
        PlayerView(context).apply {
            this.player = exoPlayer
            useController = false

            setShutterBackgroundColor(bgColorInt)

            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    // Runs on first composition and whenever the URI changes. It loads the item, plays from
    // position 0 if isPlaying is true, and mutes the volume.
    LaunchedEffect(videoUri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        exoPlayer.prepare()
        exoPlayer.playWhenReady = currentIsPlaying
        exoPlayer.seekTo(0)
        exoPlayer.volume = 0f
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // STATE_ENDED reports the end to the caller. Any state other than BUFFERING clears
                // the flag, so READY, ENDED and IDLE all uncover the player view.
                if (
                    state == Player.STATE_ENDED
                ) {
                   onEnd()
                }
                isBuffering.value = state == Player.STATE_BUFFERING
            }
        })
    }

    // Keeps playWhenReady in step with isPlaying when it changes after setup.
    LaunchedEffect(currentIsPlaying) {
       exoPlayer.playWhenReady = currentIsPlaying
    }

    // Releases the player when VideoPlayer leaves composition; the remembered instance must not be
    // used after this.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    DisposableEffect(Unit) {
        // The observer receives the player and context and is registered on the process-wide
        // lifecycle. Removing it on dispose means that lifecycle no longer holds the observer or
        // the player.
        val obServer = ExoPlayerLifecycleObserver(
            exoPlayer,
            context
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(obServer)
        onDispose {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(obServer)
        }
    }

    // clipToBounds trims the player and the placeholder to the bounds given by the caller's
    // modifier.
    Box(
        modifier = modifier.clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = { playerView },
            modifier = Modifier.fillMaxHeight().height(imageHeight).align(Alignment.Center)
        )
        // While buffering, the still bitmap is drawn over the player view at the same height, so
        // an empty view is never exposed.
        if (isBuffering.value) {
            // Simple loading placeholder while video buffers
            Image(
                bitmap = imageBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight().height(imageHeight).align(Alignment.Center),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}

/**
 * A square icon, 40dp unless size is given, with the movie drawable filling it and no click
 * handling of its own.
 */
@Composable
fun CustomMovie(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp
) {
    Box(
        modifier = modifier
            .size(size),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(R.drawable.icn_movie),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Maps each frame code to the four fractions used by the single-photo layout, in the Ranges
 * constructor's order. NONE and unknown codes get near-full or full fractions.
 */
fun obtainRangesByFrameCodeVertical(code: Int): Ranges {
    return when (code) {
        FrameDisplay.WHITE.code, FrameDisplay.GRAY.code -> Ranges(0.17f, 0.9f, 0.205f, 0.77f)
        FrameDisplay.SILVER.code -> Ranges(0.085f, 0.7f, 0.108f, 0.78f)
        FrameDisplay.INSTAX.code -> Ranges(0.08f, 0.727f, 0.154f, 0.848f)
        FrameDisplay.EMBOSS.code -> Ranges(0.01f, 1.0f, 0.01f, 0.873f)
        FrameDisplay.NONE.code -> Ranges(0.01f, 1.0f, 0.01f, 1.0f)
        else -> Ranges(0.1f, 1.0f, 0.1f, 1.0f)
    }
}
