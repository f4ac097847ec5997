/*
 * Shows one gallery item at full size. ImageInDetail loads a thumbnail and, for JPEGs, the full
 * image, then shows either an error panel or a layout picked by the frame display code.
 * ImageInDetailNone draws the item bare. ImageInDetailOthers places it inside frame artwork, using
 * the obtain*Ranges functions to split the height into top margin, photo and bottom margin, and
 * obtainOffsetPadding for the side insets. Both wrap their content in ImageInDetailCommon, which
 * adds zoom gestures for stills, and use VideoPlayerDetail, an ExoPlayer inside a PlayerView, for
 * anything that is not a JPEG. The previous/next callbacks and enabled flags pass down unchanged
 * to the player's own buttons.
 */
package screens.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageButton
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.ProcessLifecycleOwner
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
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import screens.menu.FrameDisplay
import styling.customScheme
import util.GalleryType
import util.stringResource

/**
 * Entry point for the detail view. A frame code that matches none of the FrameDisplay branches
 * draws nothing at all. needCheck, checked, onCheckedChange and isFromTop reach only the NONE
 * layout; the framed layouts ignore them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageInDetail(
    imageRes: Gallery,
    getThumbnail: (Int) -> ByteArray,
    type: GalleryType,
    getFrameDisplay: () -> Int = { 0 },
    getImageByGalleryPath: suspend (String) -> Bitmap? = { null },
    needCheck: Boolean = false,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    onPreviousClicked: () -> Unit = {},
    onNextClicked: () -> Unit = {},
    isFromTop: Boolean = true,
    isPreviousEnabled: Boolean = true,
    isNextEnabled: Boolean = true,
) {
    // Nothing is composed while this is true. It turns false as soon as the thumbnail step
    // finishes, before the full image is fetched.
    val isLoading = remember { mutableStateOf(true) }
    // Holds the thumbnail first and then, for stills, the full image. A null here after loading
    // selects the error panel below.
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Any format other than exactly "image/jpeg" takes the video path, so it is played by
    // ExoPlayer and never gets a full-size image fetch.
    val isVideo = (imageRes.gallery_format != "image/jpeg")
    val galleryPath = imageRes.gallery_path
    // This check runs on every recomposition. It decides whether a thumbnail is decoded at all and
    // which error panel is shown.
    val isExists = File(imageRes.gallery_path).exists()

    // Keyed on the Gallery item, so the load restarts when a different item is passed. The two
    // states above are not keyed, so the previous bitmap stays on screen until this effect
    // replaces it.
    LaunchedEffect(imageRes) {
        bitmap.value =
            if (isExists) {
                // The thumbnail bytes come from the caller by gallery_id. decodeByteArray returns
                // null for bytes it cannot decode, and that null leads to the "unsupported or
                // corrupted" panel.
                val byteArray = getThumbnail(imageRes.gallery_id)
                BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
            } else null

        // Cleared before the full image arrives, so the thumbnail is shown right away and then
        // swapped for the full image.
        isLoading.value = false
        if (!isVideo) {
            // The full image is fetched on the IO dispatcher. This runs even when the file was
            // missing, and the result then overwrites the null thumbnail.
            val fullImageBitmap = withContext(Dispatchers.IO) {
                getImageByGalleryPath(imageRes.gallery_path)
            }
            // If the fetch returns null, this clears the thumbnail as well, and the view falls
            // back to the error panel even though a thumbnail had decoded.
            bitmap.value = fullImageBitmap
        }
    }

    // While loading, nothing is drawn at all: no placeholder and no error panel.
    if (!isLoading.value) {
        // A non-null bitmap goes to a frame layout. A null one goes to the error panel in the run
        // block below.
        bitmap.value?.let { bitmap ->
            when (getFrameDisplay.invoke()) {
                // With no frame, the bare layout is used. Only this layout gets the checkbox and
                // isFromTop parameters.
                FrameDisplay.NONE.code -> {
                    ImageInDetailNone(
                        bitmap = bitmap,
                        type = type,
                        isFromTop = isFromTop,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        needCheck = needCheck,
                        checked = checked,
                        onCheckedChange = onCheckedChange,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                // Each framed case below differs only in its three artwork resources: the
                // two-in-one frame, the single frame and the single square frame. The frame code
                // is read again and passed on as code.
                FrameDisplay.WHITE.code -> {
                    ImageInDetailOthers(
                        bitmap = bitmap,
                        type = type,
                        code = getFrameDisplay.invoke(),
                        imageFrame2in1 = MaterialTheme.customScheme.image_frame_white_2in1,
                        imageFrameSingle = MaterialTheme.customScheme.image_frame_white_single,
                        imageFrameSingleSquare = MaterialTheme.customScheme.image_frame_white_single_square,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                FrameDisplay.GRAY.code -> {
                    ImageInDetailOthers(
                        bitmap = bitmap,
                        type = type,
                        code = getFrameDisplay.invoke(),
                        imageFrame2in1 = MaterialTheme.customScheme.image_frame_gray_2in1,
                        imageFrameSingle = MaterialTheme.customScheme.image_frame_gray_single,
                        imageFrameSingleSquare = MaterialTheme.customScheme.image_frame_gray_single_square,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                FrameDisplay.SILVER.code -> {
                    ImageInDetailOthers(
                        bitmap = bitmap,
                        type = type,
                        code = getFrameDisplay.invoke(),
                        imageFrame2in1 = MaterialTheme.customScheme.image_frame_silver_2in1,
                        imageFrameSingle = MaterialTheme.customScheme.image_frame_silver_single,
                        imageFrameSingleSquare = MaterialTheme.customScheme.image_frame_silver_single_square,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                FrameDisplay.INSTAX.code -> {
                    ImageInDetailOthers(
                        bitmap = bitmap,
                        type = type,
                        code = getFrameDisplay.invoke(),
                        imageFrame2in1 = MaterialTheme.customScheme.image_frame_instax_2in1,
                        imageFrameSingle = MaterialTheme.customScheme.image_frame_instax_single,
                        imageFrameSingleSquare = MaterialTheme.customScheme.image_frame_instax_single_square,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                FrameDisplay.EMBOSS.code -> {
                    ImageInDetailOthers(
                        bitmap = bitmap,
                        type = type,
                        code = getFrameDisplay.invoke(),
                        imageFrame2in1 = MaterialTheme.customScheme.image_frame_emboss_2in1,
                        imageFrameSingle = MaterialTheme.customScheme.image_frame_emboss_single,
                        imageFrameSingleSquare = MaterialTheme.customScheme.image_frame_emboss_single_square,
                        isVideo = isVideo,
                        videoPath = galleryPath,
                        onPreviousClicked = onPreviousClicked,
                        onNextClicked = onNextClicked,
                        isPreviousEnabled = isPreviousEnabled,
                        isNextEnabled = isNextEnabled
                    )
                }

                else -> {}
            }
        } ?: run {
            // Error panel, shown when there is no bitmap after loading. isExists tells apart a
            // file that is present but could not be decoded from one that has been deleted.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The file is on disk but no bitmap came out of it, so the panel reports an
                    // unsupported or corrupted file.
                    if (isExists) {
                        // The screen name is reported from inside composition, so it is sent again
                        // each time this branch recomposes.
                        FFPostHogTool.notifyScreen("album-DisplayBroken-01")
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.error_image),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(162.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Body4(
                            stringResource(R.string.galbum_large_view_unsupported_or_corrupted_01),
                            Modifier,
                            MaterialTheme.customScheme.colorText_2
                        )
                    } else {
                        // The file is gone from gallery_path, so the panel shows the deleted-item
                        // artwork and message instead.
                        FFPostHogTool.notifyScreen("album-DisplayDeleted-01")
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.error_delete_image),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(162.dp)
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        Body4(
                            stringResource(R.string.singlegalbum_large_view_deleted_a_01),
                            Modifier,
                            MaterialTheme.customScheme.colorText_2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Box wrapper that gives its content zoom and pan when needScale is true. onImageClick, isDetail
 * and type are accepted but never read here. The content lambda gets a callback that it must call
 * with the image's measured size, so the gesture code knows the image's extent.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageInDetailCommon(
    type: GalleryType,
    onImageClick: (() -> Unit)? = {},
    isDetail: Boolean = false,
    // 需要缩放
    needScale: Boolean = false,
    content: @Composable BoxScope.(
        onImageSizeChanged: (IntSize) -> Unit,
    ) -> Unit,
) {
    // 使用 remember 包装 IntSize 类型的 imageInitialSize 变量，并设置初始值为 IntSize.Zero
    val imageInitialSize = remember { mutableStateOf(IntSize.Zero) }

    // 使用 remember 包装 IntSize 类型的 boxSize 变量，并设置初始值为 IntSize.Zero
    val boxSize = remember { mutableStateOf(IntSize.Zero) }

    // 使用 remember 包装 Float 类型的 scale 变量，并设置初始值为 1f
    val scale = remember { mutableFloatStateOf(1f) }

    // 使用 remember 包装 Float 类型的 maxScale 变量，并设置初始值为 1f
    val maxScale = remember { mutableFloatStateOf(1f) }

    // 使用 remember 包装 Offset 类型的 offset 变量，并设置初始值为 Offset.Zero
    val offset = remember { mutableStateOf(Offset.Zero) }

    // Without scaling the Box gets a plain Modifier. It then sizes to its content, with no
    // gestures and no graphics layer.
    val imageContainerModifier = if (!needScale) {
        Modifier
    } else {
        Modifier
            .fillMaxSize()  // 横向和纵向撑满容器
            .graphicsLayer {
                // 设置图形缩放
                scaleX = scale.floatValue
                // The same factor goes on both axes, so zoom keeps the image's proportions. The
                // layer reads the state inside its block, so a change redraws the layer without
                // recomposing.
                scaleY = scale.floatValue
                // 设置图形平移
                translationX = offset.value.x
                // The offset is applied after scaling. transformGestures and doubleTap share this
                // state object with the layer, so their writes show up on the next frame.
                translationY = offset.value.y
            }
            .pointerInput(Unit) {
                // 处理手势输入
                forEachGesture {
                    // 监听变换手势
                    transformGestures(
                        scale = scale,
                        maxScale = maxScale,
                        offset = offset,
                        imageInitialSize = imageInitialSize,
                        boxSize = boxSize,
                    )
                }
            }
            .pointerInput(Unit) {
                // 检测点击手势
                detectTapGestures(
                    // 双击放大
                    onDoubleTap = {
                        doubleTap(
                            tapOffset = it,
                            offset = offset,
                            scale = scale,
                        )
                    },
                )
            }
            .onSizeChanged {
                // The container size is stored for transformGestures to use when it works out how
                // far the image may be dragged.
                boxSize.value = it
                // The zoom ceiling is set to 4x only once a size is known. Before the first layout
                // it stays at 1x.
                maxScale.floatValue = 4f
            }
    }

    Box(
        modifier = imageContainerModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // BoxScope is passed as the receiver, so content can use align and matchParentSize. The
        // trailing lambda is the onImageSizeChanged callback that children attach to their
        // onSizeChanged.
        content.invoke(this) {
            imageInitialSize.value = it
        }
    }
}

/**
 * Plays one video in a looping ExoPlayer that starts paused. The media controller's previous and
 * next buttons are routed to the caller's callbacks, which fire only while the matching flag is
 * true, and disabled buttons are dimmed. The player is built once per entry into composition and
 * released when this composable leaves.
 */
@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerDetail(
    modifier: Modifier = Modifier,
    videoUri: Uri,
    resizeModeInt: Int = AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    isPreviousEnabled: Boolean,
    isNextEnabled: Boolean,
) {

    // Captured once by the remember blocks below, so the player and view stay tied to the context
    // of the first composition.
    val context = LocalContext.current

    // 使用 remember 记住 ExoPlayer 实例
    val exoPlayer = remember {
        // 创建自定义的加载控制
        val loadControl = DefaultLoadControl.Builder()
            // 设置分配器，构造一个带有缓冲区段大小的 DefaultAllocator
            .setAllocator(DefaultAllocator(true, 2 * 32768))
            // 设置缓冲区持续时间
            .setBufferDurationsMs(
                // 最小缓冲区持续时间
                1 * 1000,
                // 最大缓冲区持续时间
                3 * 1000,
                // 开始播放所需的缓冲时长
                500,
                // 重新缓冲后恢复播放所需的缓冲时长
                1 * 1000
            )
            // 设置目标缓冲字节数为默认值 -1
            .setTargetBufferBytes(-1)
            // 设置是否在时间和大小的阈值上优先考虑时间
            .setPrioritizeTimeOverSizeThresholds(true)
            // 构建加载控制
            .build()

        // Only the built-in decoders are used, since extension renderers are off. If one decoder
        // fails to initialise, the fallback setting lets playback try another.
        val renderersFactory = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)
            .setEnableDecoderFallback(true) // 启用解码器初始化失败后的回退
        // 创建并配置 ExoPlayer 实例
        val player =
            ExoPlayer.Builder(context).setLoadControl(loadControl).setRenderersFactory(renderersFactory)
                .build()
        // 返回创建的 ExoPlayer 实例
        player
    }

    // rememberUpdatedState(false) always yields false, so playback never starts on its own; the
    // user starts it from the controller.
    val playWhenReady by rememberUpdatedState(false)

    // Read at every composition, but only used when the PlayerView is created. A later theme
    // change does not recolour the shutter.
    val backgroundColor = MaterialTheme.customScheme.colorBg_1.toArgb()

    // The view below is built once, so its listeners read the current flags and callbacks through
    // these, and the buttons' alpha is set again on each update of the AndroidView.
    val currentIsPreviousEnabled by rememberUpdatedState(isPreviousEnabled)
    val currentIsNextEnabled by rememberUpdatedState(isNextEnabled)
    val currentOnPreviousClicked by rememberUpdatedState(onPreviousClicked)
    val currentOnNextClicked by rememberUpdatedState(onNextClicked)

    // 使用 remember 记住 PlayerView 实例
    val playerView = remember {
        // Created once. resizeModeInt and backgroundColor are applied only here, so changing them
        // afterwards has no effect on the view.
        PlayerView(context).apply {
            // 设置播放器
            player = exoPlayer
            // 显示控制器
            useController = true
            // 设置快门背景颜色
            setShutterBackgroundColor(backgroundColor)
            // 设置大小模式
            resizeMode = resizeModeInt
            // The !! requires the controller layout to contain exo_prev and exo_next. Without
            // either id, building the view throws.
            val preButton = findViewById<ImageButton>(androidx.media3.ui.R.id.exo_prev)!!
            preButton.setOnClickListener {
                // The enabled flag is checked at click time. A disabled button stays clickable but
                // does nothing.
                if (currentIsPreviousEnabled) currentOnPreviousClicked()
            }
            val nextButton = findViewById<ImageButton>(androidx.media3.ui.R.id.exo_next)!!
            nextButton.setOnClickListener {
                if (currentIsNextEnabled) currentOnNextClicked()
            }
        }
    }

    // 视频地址变化时重新设置并准备播放
    LaunchedEffect(videoUri) {
        // 设置 MediaItem
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        // 准备播放
        exoPlayer.prepare()
        // The media item is set before prepare so there is something to load. Playback then waits
        // paused at position 0, and REPEAT_MODE_ALL loops the single item.
        exoPlayer.playWhenReady = playWhenReady
        // 从头开始播放
        exoPlayer.seekTo(0L)
        // 设置重复模式为重复所有
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        // The listener object overrides nothing, so it reacts to no player events.
        exoPlayer.addListener(object : Player.Listener {})
    }

    // 使用 DisposableEffect 处理释放
    DisposableEffect(Unit) {
        onDispose {
            // Releases the player's decoders and buffers when this composable leaves. The
            // remembered player must not be used after this.
            exoPlayer.release()
        }
    }

    // One observer is added when the player enters the composition and removed when it leaves.
    DisposableEffect(Unit) {
        // ExoPlayerLifecycleObserver is given the player and context. It observes the process-wide
        // lifecycle from ProcessLifecycleOwner, not the lifecycle of the screen.
        val exoPlayerLifecycleObserver = ExoPlayerLifecycleObserver(
            exoPlayer,
            context
        )
        // add lifecycle observer
        val lifecycleOwner = ProcessLifecycleOwner.get()
        // Each add is matched by the removeObserver in onDispose, so leaving and re-entering
        // composition never stacks observers.
        lifecycleOwner.lifecycle.addObserver(exoPlayerLifecycleObserver)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(exoPlayerLifecycleObserver)
        }
    }
    Box(
        modifier = modifier.clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory hands back the remembered view instead of creating one. update runs again
        // whenever the enabled flags it reads change, which refreshes the button alpha.
        AndroidView(
            factory = { playerView },
            modifier = Modifier,
            update = {
                // mutate() gives each button its own drawable, so dimming it does not change other
                // views that share the resource. 70/255 is about 27% opacity for a disabled look.
                it.findViewById<ImageButton>(androidx.media3.ui.R.id.exo_prev)!!.drawable.mutate().alpha = if (isPreviousEnabled) 255 else 70
                it.findViewById<ImageButton>(androidx.media3.ui.R.id.exo_next)!!.drawable.mutate().alpha = if (isNextEnabled) 255 else 70
            }
        )
    }
}

/**
 * Works out the horizontal inset for framed layouts from a 15dp base. For example, WHITE gives 15
 * - 10 = 5dp, SILVER gives 0dp, INSTAX gives 15 - (-4) = 19dp, and NONE or an unknown code gives
 * 15dp.
 */
@Composable
private fun obtainOffsetPadding(code: Int): Dp {
    val basePadding = 15.dp
    // On screens wider than 600dp at their smallest width, every frame code gets the same 50dp.
    // Exactly 600dp still uses the per-frame values.
    val offsetPadding = if (LocalConfiguration.current.smallestScreenWidthDp > 600) {
        50.dp
    } else {
        basePadding - when (code) {
            FrameDisplay.WHITE.code -> 10.dp
            FrameDisplay.GRAY.code -> 10.dp
            FrameDisplay.SILVER.code -> basePadding
            // Subtracting a negative amount widens the inset to 19dp, more than the base.
            FrameDisplay.INSTAX.code -> (-4).dp
            FrameDisplay.EMBOSS.code -> basePadding
            FrameDisplay.NONE.code -> 0.dp
            else -> 0.dp
        }
    }
    return offsetPadding
}

/**
 * Returns the vertical weights for a two-in-one or roll frame: a top spacer, the photo slot and a
 * bottom spacer. These are Column weights, so only their ratios matter. contentHorizontally is the
 * fraction of width the photo fills. Every weight must stay above zero, since Compose rejects a
 * weight of zero or less.
 */
fun obtainRangesByFrameCode(code: Int): Ranges {
    return when {
        // The three flat frames share one inset. 0.085 + 0.807 + 0.108 = 1.0, so in a 1000px-tall
        // frame the photo slot starts 85px down, is 807px tall and leaves 108px at the bottom.
        code == FrameDisplay.WHITE.code || code == FrameDisplay.GRAY.code || code == FrameDisplay.SILVER.code -> {
            Ranges(
                top = 0.085f,
                contentVertically = 0.807f,
                bottom = 0.108f,
                contentHorizontally = 0.866f
            )
        }

        // The weights sum to 0.9855, so each part is divided by that total. The top spacer gets
        // about 6.0% and the bottom about 15.6% of the height, a deeper lower border.
        code == FrameDisplay.INSTAX.code -> {
            Ranges(
                top = 0.0595f, // 6%
                contentVertically = 0.772f, // 照片高、竖版全屏
                bottom = 0.154f, // 底部
                contentHorizontally = 0.910f // 照片宽、竖版全屏
            )
        }

        // Emboss gives the photo almost all of the height. The 0.01 spacers are about 1% each of
        // the 1.02 total, and the width is narrowed to 90%.
        code == FrameDisplay.EMBOSS.code -> {
            Ranges(
                top = 0.01f,
                contentVertically = 1f,
                bottom = 0.01f,
                contentHorizontally = 0.90f
            )
        }

        // Without a frame the photo spans the full width, with only small spacers above and below.
        code == FrameDisplay.NONE.code -> {
            Ranges(
                top = 0.01f,
                contentVertically = 1f,
                bottom = 0.01f,
                contentHorizontally = 1f
            )
        }

        else -> {
            // Any unknown code gets 0.1 spacers around a weight of 1, so about 8.3% margins top
            // and bottom at full width.
            Ranges(
                top = 0.1f,
                contentVertically = 1f,
                bottom = 0.1f,
                contentHorizontally = 1f
            )
        }
    }
}

/**
 * Returns the ranges for a single-photo frame. Here the photo carries no weight, so its height
 * comes from width and aspect ratio. The top and bottom weights only split the height left over.
 */
private fun obtainSingleRangesByFrameCode(code: Int): Ranges {
    return when {
        // With a 3:4 photo at 0.788 of a 400px width, the photo is about 315 x 420px. The
        // remaining height is split 0.1 : 0.108 between top and bottom.
        code == FrameDisplay.WHITE.code || code == FrameDisplay.GRAY.code || code == FrameDisplay.SILVER.code -> {
            Ranges(
                top = 0.1f,
                contentVertically = 0.807f,
                bottom = 0.108f,
                contentHorizontally = 0.788f
            )
        }

        // INSTAX uses 0.091 above and 0.154 below, so the space under the photo is about 1.7 times
        // the space above. The photo takes 86% of the width.
        code == FrameDisplay.INSTAX.code -> {
            Ranges(
                top = 0.091f,
                contentVertically = 0.727f,
                bottom = 0.154f,
                contentHorizontally = 0.86f
            )
        }

        // Emboss spacers are tiny. The spacers split any spare height equally, so the photo sits
        // centred at 87.3% width.
        code == FrameDisplay.EMBOSS.code -> {
            Ranges(
                top = 0.001f,
                contentVertically = 1f,
                bottom = 0.001f,
                contentHorizontally = 0.873f
            )
        }

        code == FrameDisplay.NONE.code -> {
            Ranges(
                top = 0.01f,
                contentVertically = 1f,
                bottom = 0.01f,
                contentHorizontally = 1f
            )
        }

        else -> {
            // Unknown codes split the spare height equally above and below.
            Ranges(
                top = 0.1f,
                contentVertically = 1f,
                bottom = 0.1f,
                contentHorizontally = 1f
            )
        }
    }
}

/**
 * Same role as the single ranges, for square photos. Only INSTAX differs from the non-square
 * table.
 */
private fun obtainSingleSquareRangesByFrameCode(code: Int): Ranges {
    return when {
        code == FrameDisplay.WHITE.code || code == FrameDisplay.GRAY.code || code == FrameDisplay.SILVER.code -> {
            Ranges(
                top = 0.1f,
                contentVertically = 0.807f,
                bottom = 0.108f,
                contentHorizontally = 0.788f
            )
        }

        // For a square INSTAX photo, the top spacer grows to 0.105 and the width to 86.8%,
        // compared with 0.091 and 86% for the taller single layout.
        code == FrameDisplay.INSTAX.code -> {
            Ranges(
                top = 0.105f,
                contentVertically = 0.727f,
                bottom = 0.154f,
                contentHorizontally = 0.868f
            )
        }

        code == FrameDisplay.EMBOSS.code -> {
            Ranges(
                top = 0.001f,
                contentVertically = 1f,
                bottom = 0.001f,
                contentHorizontally = 0.873f
            )
        }

        code == FrameDisplay.NONE.code -> {
            Ranges(
                top = 0.01f,
                contentVertically = 1f,
                bottom = 0.01f,
                contentHorizontally = 1f
            )
        }

        else -> {
            Ranges(
                top = 0.1f,
                contentVertically = 1f,
                bottom = 0.1f,
                contentHorizontally = 1f
            )
        }
    }
}

/**
 * Draws the item inside frame artwork. Stacking order matters: Box children are painted in order,
 * so WHITE and GRAY art is painted before the photo (behind it), INSTAX and SILVER art after it
 * (on top), and EMBOSS paints a shadow behind and its frame on top. Two-in-one and roll albums use
 * a fixed 3:2 slot; other album types use 3:4, or 1:1 for square bitmaps.
 */
@Composable
private fun ImageInDetailOthers(
    bitmap: Bitmap,
    type: GalleryType,
    code: Int,
    imageFrame2in1: Int,
    imageFrameSingle: Int,
    imageFrameSingleSquare: Int,
    isVideo: Boolean,
    videoPath: String,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    isPreviousEnabled: Boolean,
    isNextEnabled: Boolean,
) {
    // A bitmap counts as square only when its width and height are exactly equal. Any exception
    // while reading the size is treated as not square.
    val isSquare = try {
        bitmap.height == bitmap.width
    } catch (e: Exception) {
        false
    }
    // These two album types use the landscape two-in-one artwork and ranges. Every other album
    // type takes the single-photo branch below.
    if (type == GalleryType.TWO_IN_ONE_ALBUM || type == GalleryType.ROLL_ALBUM) {
        ImageInDetailCommon(
            type = type,
            isDetail = true,
            needScale = !isVideo
        ) { onImageSizeChanged ->
            val offsetPadding = obtainOffsetPadding(code)
            // Centred inside the zoom container with equal side insets from obtainOffsetPadding,
            // so the frame art and the photo are scaled and panned together as one unit.
            Box(
                modifier = Modifier
                    .padding(
                        start = offsetPadding,
                        end = offsetPadding,
                    )
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                // The flat white and gray frames are stretched to full width and painted behind
                // the photo.
                if (code == FrameDisplay.WHITE.code || code == FrameDisplay.GRAY.code) {
                    // 白色相框 | 灰色相框
                    Image(
                        painter = painterResource(imageFrame2in1),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // The emboss shadow fills the Box and is painted behind the photo. The emboss
                // frame itself is painted last.
                if (code == FrameDisplay.EMBOSS.code) {
                    Image(
                        painter = painterResource(MaterialTheme.customScheme.image_frame_emboss_2in1_shadow),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // matchParentSize makes the column take the Box's size, set by the other children,
                // without changing that size, so the weights divide exactly the frame's area.
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Remembered per frame code, so the ranges are only recomputed when the code
                    // changes.
                    val ranges = remember(code) {
                        obtainRangesByFrameCode(code)
                    }
                    // The top spacer and the photo slot share the column height in the ratio of
                    // their weights.
                    Spacer(modifier = Modifier.weight(ranges.top))
                    // Videos get the same slot as stills but no size callback, and zoom is off for
                    // them because needScale is !isVideo.
                    if (isVideo) {
                        VideoPlayerDetail(
                            modifier = Modifier
                                .weight(ranges.contentVertically)
                                .fillMaxWidth(ranges.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(1.5f),
                            videoUri = Uri.parse(videoPath),
                            onPreviousClicked = onPreviousClicked,
                            onNextClicked = onNextClicked,
                            isPreviousEnabled = isPreviousEnabled,
                            isNextEnabled = isNextEnabled
                        )
                    } else {
                        // The photo is cropped to a 3:2 (width:height) box inside its weighted
                        // slot. Its measured size is reported upward for the zoom limits.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            modifier = Modifier
                                .weight(ranges.contentVertically)
                                .fillMaxWidth(ranges.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(1.5f)
                                .onSizeChanged { onImageSizeChanged(it) },
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                    }
                    // The bottom spacer closes the weighted column. Its weight sets how much frame
                    // border shows under the photo.
                    Spacer(modifier = Modifier.weight(ranges.bottom))
                }
                // INSTAX and SILVER artwork is painted over the photo, which shows only where the
                // artwork lets it through.
                if (code == FrameDisplay.INSTAX.code || code == FrameDisplay.SILVER.code) {
                    Image(
                        painter = painterResource(imageFrame2in1),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        contentScale = ContentScale.FillWidth,
                    )
                }
                // The emboss frame is painted on top at the same width fraction as the photo, so
                // its edges line up with the photo's.
                if (code == FrameDisplay.EMBOSS.code) {
                    val ranges = remember(code) {
                        obtainRangesByFrameCode(code)
                    }
                    Image(
                        painter = painterResource(imageFrame2in1),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(ranges.contentHorizontally)
                            .align(Alignment.Center),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    } else {
        // Single-photo layout for all other album types. The frame artwork switches between the
        // square and regular versions using isSquare.
        ImageInDetailCommon(
            type = type,
            isDetail = true,
            needScale = !isVideo
        ) { onImageSizeChanged ->
            val offsetPadding = obtainOffsetPadding(code)
            Box(
                modifier = Modifier
                    .padding(
                        start = offsetPadding,
                        end = offsetPadding,
                    )
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                // Flat frames fill the Box behind the photo, in the square or regular version to
                // match the bitmap.
                if (code == FrameDisplay.WHITE.code || code == FrameDisplay.GRAY.code) {
                    Image(
                        painter = painterResource(if (isSquare) imageFrameSingleSquare else imageFrameSingle),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // The shadow comes in a square and a regular version to follow the photo's shape.
                if (code == FrameDisplay.EMBOSS.code) {
                    val imageSource = if (isSquare) {
                        MaterialTheme.customScheme.image_frame_emboss_single_square_shadow
                    } else {
                        MaterialTheme.customScheme.image_frame_emboss_single_shadow
                    }
                    Image(
                        painter = painterResource(imageSource),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize(),
                        contentScale = ContentScale.FillWidth
                    )
                }
                // As in the two-in-one branch, this column tracks the Box's size so the spacers
                // position the photo within the frame art.
                Column(
                    modifier = Modifier.matchParentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The square table is used for equal-sided bitmaps. The block is keyed only on
                    // code.
                    val ranges = remember(code) {
                        if (isSquare) {
                            obtainSingleSquareRangesByFrameCode(code)
                        } else {
                            obtainSingleRangesByFrameCode(code)
                        }
                    }
                    // Because the photo has no weight, the two spacers share only the height the
                    // photo leaves free.
                    Spacer(modifier = Modifier.weight(ranges.top))
                    // Stills are cropped to 1:1 or 3:4 and report their size for zooming. Videos
                    // below get the same box, minus the size callback.
                    if (!isVideo) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            modifier = Modifier
                                .fillMaxWidth(ranges.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(if (isSquare) 1f else 3f / 4f)
                                .onSizeChanged { onImageSizeChanged(it) },
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        VideoPlayerDetail(
                            modifier = Modifier
                                .fillMaxWidth(ranges.contentHorizontally)
                                .align(Alignment.CenterHorizontally)
                                .aspectRatio(if (isSquare) 1f else 3f / 4f),
                            videoUri = Uri.parse(videoPath),
                            onPreviousClicked = onPreviousClicked,
                            onNextClicked = onNextClicked,
                            isPreviousEnabled = isPreviousEnabled,
                            isNextEnabled = isNextEnabled
                        )
                    }
                    Spacer(modifier = Modifier.weight(ranges.bottom))
                }
                // ContentScale.Fit keeps the whole INSTAX or SILVER artwork visible while it is
                // painted over the photo.
                if (code == FrameDisplay.INSTAX.code || code == FrameDisplay.SILVER.code) {
                    Image(
                        painter = painterResource(if (isSquare) imageFrameSingleSquare else imageFrameSingle),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
                // The single emboss frame is painted on top with the same width fraction as the
                // photo beneath it.
                if (code == FrameDisplay.EMBOSS.code) {
                    val ranges = remember(code) {
                        if (isSquare) {
                            obtainSingleSquareRangesByFrameCode(code)
                        } else {
                            obtainSingleRangesByFrameCode(code)
                        }
                    }
                    Image(
                        painter = painterResource(if (isSquare) imageFrameSingleSquare else imageFrameSingle),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth(ranges.contentHorizontally)
                            .align(Alignment.Center),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Layout with no frame. A still is shown at its own proportions, scaled to fill the width. A video
 * is shown in a fixed 3:2 or 3:4 box. An optional checkbox is overlaid at the top-left corner.
 */
@Composable
private fun ImageInDetailNone(
    bitmap: Bitmap,
    type: GalleryType,
    isFromTop: Boolean,
    isVideo: Boolean,
    videoPath: String,
    needCheck: Boolean,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    onPreviousClicked: () -> Unit,
    onNextClicked: () -> Unit,
    isPreviousEnabled: Boolean,
    isNextEnabled: Boolean,
) {
    // Zoom is enabled only for stills. The image's size callback feeds the zoom limits.
    ImageInDetailCommon(
        type = type,
        isDetail = true,
        needScale = !isVideo
    ) { onImageSizeChanged ->
        Box(
            modifier = Modifier
                .padding(if (isFromTop) 15.dp else 0.dp)
                .align(Alignment.Center),
            contentAlignment = Alignment.TopStart
        ) {
            // 是否应用水平边距
            val start = if (!isFromTop) {
                // When not opened from the top, the item has no horizontal inset and no outer
                // padding, so it runs edge to edge.
                0.dp
            } else {
                // Two-in-one and roll items get a narrower 4dp inset, other album types 15dp. This
                // is on top of the 15dp outer padding.
                when (type) {
                    GalleryType.TWO_IN_ONE_ALBUM, GalleryType.ROLL_ALBUM -> 4.dp
                    else -> 15.dp
                }
            }
            // Video uses RESIZE_MODE_FIT so the whole frame stays visible, instead of the default
            // ZOOM that crops to fill.
            if (isVideo) {
                VideoPlayerDetail(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = start, top = 0.dp, end = start, bottom = 0.dp)
                        .aspectRatio(
                            when (type) {
                                // Two-in-one and roll videos are landscape 3:2 (width:height). All
                                // other album types use portrait 3:4.
                                GalleryType.TWO_IN_ONE_ALBUM, GalleryType.ROLL_ALBUM -> 3f / 2f
                                else -> 3f / 4f
                            }
                        ),
                    videoUri = Uri.parse(videoPath),
                    resizeModeInt = AspectRatioFrameLayout.RESIZE_MODE_FIT,
                    onPreviousClicked = onPreviousClicked,
                    onNextClicked = onNextClicked,
                    isPreviousEnabled = isPreviousEnabled,
                    isNextEnabled = isNextEnabled
                )
                // The checkbox is composed after the player, so it sits on top of the video at the
                // Box's top-start corner.
                if (needCheck) {
                    CustomCheckbox(
                        checked = checked,
                        onCheckedChange = onCheckedChange,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(
                                start = when (type) {
                                    GalleryType.TWO_IN_ONE_ALBUM, GalleryType.ROLL_ALBUM -> 20.dp
                                    else -> 34.dp
                                }, top = 16.dp
                            )
                    )
                }
            } else {
                // Without an aspectRatio, FillWidth gives the bitmap's own height for the padded
                // width. That measured size is passed to onImageSizeChanged.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = start, top = 0.dp, end = start, bottom = 0.dp)
                        .onSizeChanged { onImageSizeChanged(it) },
                    contentScale = ContentScale.FillWidth
                )
                // Start offsets are measured from the Box edge. For other album types, 32dp minus
                // the 15dp image inset puts the checkbox 17dp inside the photo; for two-in-one and
                // roll, 16 - 4 = 12dp.
                if (needCheck) {
                    CustomCheckbox(
                        checked = checked,
                        onCheckedChange = onCheckedChange,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(
                                start = when (type) {
                                    GalleryType.TWO_IN_ONE_ALBUM, GalleryType.ROLL_ALBUM -> 16.dp
                                    else -> 32.dp
                                }, top = 12.dp
                            )
                    )
                }
            }
        }
    }
}
