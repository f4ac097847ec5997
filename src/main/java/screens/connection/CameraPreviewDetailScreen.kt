/*
 * Shows a full-screen, swipeable pager over a list of camera images, with a back button, a
 * selection checkbox, and movie and download badges placed around the image on the current page.
 * The pager's current page drives everything. Each page change updates the image handed to the
 * back button and resets the checked flag. It also rebuilds the per-page determined and loading
 * states and starts a coroutine that runs loadImageDetermination with them, cancelling the
 * coroutine for the previous page. Each page then chooses between the full image, a thumbnail with
 * a spinner, a spinner alone or an error image, based on the item's isDetermined, isError and
 * strInternalName flags, the cache lookup and the current loading state. Screen ids and analytics
 * events are reported through onCurrentScreen and FFPostHogTool as these branches enter
 * composition.
 */
package screens.connection

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlin.math.max

import kotlinx.coroutines.launch

import screens.common.Body4AlignCenter
import screens.common.CustomCheckbox
import screens.common.ImageInDetailCommon
import screens.common.RotatingCircle

import styling.customScheme

import util.GalleryType
import util.stringResource

/**
 * Top and bottom pager padding in dp. The same two values are subtracted from the screen height
 * when placing the checkbox and movie badge, so changing either one moves the pager and those
 * overlays together.
 */
private const val PAGER_PADDING_TOP = 20
private const val PAGER_PADDING_BOTTOM = 60

/**
 * Represents a screen for previewing details of images in a camera-based UI.
 * This composable allows users to view a list of images, navigate between them, and interact with them.
 *
 * @param imageInfoList The list of [BitmapInfo] objects representing the images to be displayed.
 * @param currentImage The current image being viewed.
 * @param selectedImages The set of images that the user has selected.
 * @param onSelectChanged Callback triggered when the selection status of an image changes.
 * The callback provides a boolean indicating whether the image is selected or not, and the image.
 * @param getImage Function to retrieve an image based on a provided key, returns a ByteArray.
 * @param loadImage Function to load an image for the given [BitmapInfo] object.
 * @param getCompressedImage Function to load a compressed image for the given [BitmapInfo] object.
 * @param downloadThumbnail Function to download a thumbnail for the given [BitmapInfo] object.
 * @param onCurrentScreen Callback receiving the id of the screen currently shown.
 * @param onBack Callback triggered when the user navigates back, with the image currently shown.
 */
@Composable
fun CameraPreviewDetailScreen(
    imageInfoList: List<BitmapInfo>,
    currentImage: BitmapInfo,
    selectedImages: Set<BitmapInfo>,
    onSelectChanged: (Boolean, BitmapInfo) -> Unit,
    getImage: (String) -> ByteArray?,
    loadImage: suspend (String) -> ByteArray?,
    getCompressedImage: suspend (BitmapInfo) -> ByteArray?,
    downloadThumbnail: suspend (BitmapInfo) -> ByteArray?,
    onCurrentScreen: (String) -> Unit,
    onBack: (BitmapInfo) -> Unit
) {
    // Keyed on Unit, so the event is sent once each time this screen enters composition, not on
    // every recomposition or page change.
    LaunchedEffect(Unit) {
        FFPostHogTool.notifyScreen("viewWithInCamera-preview-01")
    }

    // Keyed on currentImage, so a new currentImage from the caller resets this holder. Between
    // such changes, the page-change effect below overwrites it, and the back button reads it, so
    // onBack receives the image on the most recent current page.
    var currentImageInfo = remember(currentImage) { mutableStateOf(currentImage) }
    Box(
        modifier = Modifier
            .background(MaterialTheme.customScheme.colorBg_1)
            .fillMaxHeight()
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // On tap, the back button reports an analytics event and then passes
                // currentImageInfo.value, not the original currentImage, to onBack.
                Image(
                    painter = painterResource(MaterialTheme.customScheme.back_two),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 12.dp, top = 6.dp, bottom = 6.dp)
                        .size(40.dp)
                        .clickable {
                            FFPostHogTool.notifyButton("imageAcquisition-preview-01-001")
                            onBack(currentImageInfo.value)
                        }
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // initialPage comes from indexOf, which returns -1 when currentImage is not an
                // element of imageInfoList. pageCount is a lambda, so the size is read from the
                // list whenever the pager asks for it.
                val pagerState =
                    rememberPagerState(
                        initialPage = imageInfoList.indexOf(currentImage),
                        pageCount = { imageInfoList.size }
                    )
                val coroutineScope = rememberCoroutineScope()
                // Runs on first composition and again whenever currentImage changes, jumping
                // without animation to that image's index so that a new currentImage from the
                // caller moves the pager.
                LaunchedEffect(currentImage) {
                    val preIndex = imageInfoList.indexOf(currentImage)
                    pagerState.scrollToPage(preIndex)
                }
                // Not keyed, so it survives page changes. The page-change effect below resets it
                // from the new page's isSelected, and the checkbox updates it on tap. A missing
                // item counts as unchecked.
                var isChecked by remember {
                    mutableStateOf(
                        imageInfoList.getOrNull(pagerState.currentPage)?.isSelected ?: false
                    )
                }

                // Runs at start and after each change of currentPage. getOrNull keeps an
                // out-of-range page from throwing, and in that case currentImageInfo keeps its
                // previous value.
                LaunchedEffect(pagerState.currentPage) {
                    imageInfoList.getOrNull(pagerState.currentPage)?.let {
                        currentImageInfo.value = it
                    }
                    // Comparing with true makes a missing item read as unchecked, matching the
                    // initial value above.
                    isChecked =
                        imageInfoList.getOrNull(pagerState.currentPage)?.isSelected == true

                    // TODO: Need removed
                    val info = "${currentImageInfo.value.orientation} " +
                            "${currentImageInfo.value.pixelWidth}" +
                            " x ${currentImageInfo.value.pixelHeight} " +
                            "${currentImageInfo.value.pixelWidthThumbnail} " +
                            "* ${currentImageInfo.value.pixelHeightThumbnail}"
                }
                // Keyed on currentPage, so a fresh state is created on every page change, starting
                // from the item's isDetermined. This same MutableState object is passed to
                // loadImageDetermination below.
                val isCurrentDeterminedState = remember(pagerState.currentPage) {
                    mutableStateOf(
                        imageInfoList.getOrNull(pagerState.currentPage)?.isDetermined ?: false
                    )
                }
                val isCurrentDetermined by isCurrentDeterminedState
                // Also recreated per page and always starts as true, so each newly current page
                // counts as loading until the state object passed to loadImageDetermination is
                // changed.
                val isCurrentLoadingState = remember(pagerState.currentPage) {
                    mutableStateOf(true)
                }
                val isCurrentLoading by isCurrentLoadingState

                // Get height, each time the Page changes,
                // you need to re-calculate the display position and height.
                val imageRatio = remember(pagerState.currentPage) {
                    // Returns null when there is no item and 1.5 when either dimension is 0, so a
                    // zero never reaches the division. Otherwise it returns width/height when
                    // orientation is 4 and height/width in all other cases. Example: 4000 x 3000
                    // gives 0.75, or about 1.33 with orientation 4.
                    imageInfoList.getOrNull(pagerState.currentPage)?.let {
                        if (it.pixelWidth == 0 || it.pixelHeight == 0) {
                            1.5f
                        } else {
                            if (it.orientation == 4) {
                                (it.pixelWidth / it.pixelHeight.toFloat())
                            } else {
                                (it.pixelHeight / it.pixelWidth.toFloat())
                            }
                        }
                    }
                }

                // Falls back to 1 when there is no image at the current page.
                var ratio = imageRatio ?: 1f
                // Screen size in dp from the configuration. Combined with the ratio, it gives the
                // image height assumed when the image spans the full screen width.
                val screenWidth = LocalConfiguration.current.screenWidthDp
                val screenHeight = LocalConfiguration.current.screenHeightDp

                // The density is read but its value is not used.
                LocalDensity.current.density

                // Starts loading the current page's image; the job is cancelled when the page changes.
                DisposableEffect(pagerState.currentPage) {
                    // Launched in the rememberCoroutineScope scope and kept as a Job so onDispose
                    // can cancel it. The job is null when the page index has no item, and
                    // onDispose then does nothing.
                    val job = imageInfoList.getOrNull(pagerState.currentPage)?.let { info ->
                        coroutineScope.launch {
                            loadImageDetermination(
                                info, downloadThumbnail, loadImage, getCompressedImage, isCurrentDeterminedState,
                                isCurrentLoadingState
                            )
                        }
                    }

                    // Runs when currentPage changes, before the effect for the new page starts,
                    // and when the screen leaves composition. This cancels the previous page's
                    // loader before the next one is launched.
                    onDispose {
                        job?.cancel()
                    }
                }

                // The pager is inset by PAGER_PADDING_TOP and PAGER_PADDING_BOTTOM dp. The
                // overlays drawn after it in the same Box reuse those values to line up with the
                // image.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(
                            start = 0.dp,
                            top = PAGER_PADDING_TOP.dp,
                            end = 0.dp,
                            bottom = PAGER_PADDING_BOTTOM.dp
                        )
                        .fillMaxWidth()
                        .pointerInput(pagerState) {
                            detectHorizontalDragGestures { change, dragAmount ->
                            }
                        },

                    ) { pageIndex ->
                    val image = imageInfoList[pageIndex]
                    // Each page compares its own index with currentPage. Keying remember on
                    // currentPage recomputes this flag whenever the current page moves, so
                    // neighbouring pages composed by the pager see false.
                    val isCurrentPage = remember(pagerState.currentPage) {
                        pageIndex == pagerState.currentPage
                    }

                    // Determined items are looked up in the cache by key. Undetermined items go to
                    // the error and spinner branches further down.
                    if (image.isDetermined) {
                        // Movies are cached under their key, other images under "C_" + key.
                        val isMovie = image.formatThumbnail == 2
                        val key = if (isMovie) image.key else "C_${image.key}"
                        // Keyed only on the cache key, so getImage runs once while this page stays
                        // composed. If it returned null, an image cached later is not seen here
                        // until the page leaves and re-enters composition, for example after
                        // scrolling away and back.
                        var bmpInfo = remember(key) { getImage(key) }
                        // A cache hit shows the full image on any page, current or not, with no
                        // spinner.
                        if (bmpInfo != null) {
                            ImageInDetailCommon(
                                type = GalleryType.SINGLE_ALBUM
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    AsyncImage(
                                        false,
                                        image,
                                        getImage,
                                        loadImage,
                                        downloadThumbnail,
                                        Modifier
                                    )
                                }
                            }

                        } else if (isCurrentPage) {
                            // Only the current page reaches this point after a cache miss.
                            // isCurrentLoading describes the current page only, so neighbouring
                            // pages never read it and take the spinner branch below instead.
                            if (isCurrentLoading) {
                                // While loading, show the thumbnail with a spinner.
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    AsyncImage(
                                        true,
                                        image,
                                        getImage,
                                        loadImage,
                                        downloadThumbnail,
                                        Modifier
                                    )
                                    RotatingCircle()
                                }
                            } else if (image.strInternalName != "") {
                                // Loading has finished and the cache lookup missed. A non-empty
                                // strInternalName is still enough to show the full image.
                                ImageInDetailCommon(
                                    type = GalleryType.SINGLE_ALBUM
                                ) {
                                    Box(
                                        modifier = Modifier.fillMaxSize(),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        AsyncImage(
                                            false,
                                            image,
                                            getImage,
                                            loadImage,
                                            downloadThumbnail,
                                            Modifier
                                        )
                                    }
                                }
                            } else {
                                // Loading has finished, the cache missed and strInternalName is
                                // empty. The error image is shown, and the loading event is
                                // reported once each time this branch enters composition.
                                LaunchedEffect(true) {
                                    FFPostHogTool.notifyScreen("imageAcquisition-previewLoading-01")
                                }

                                Image(
                                    painter = painterResource(R.drawable.error_image),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .fillMaxSize(),
                                    contentScale = ContentScale.Fit
                                )
                            }
                        } else {
                            // Not the current page: show the thumbnail with a spinner.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                AsyncImage(
                                    true, image, getImage, loadImage, downloadThumbnail, Modifier
                                )
                                RotatingCircle()
                            }
                        }
                    } else {
                        // For undetermined items the error flag is checked first, so an errored
                        // item shows the message on every page, current or not, whatever the
                        // loading state.
                        if (image.isError) {
                            Box(
                                modifier = Modifier.fillMaxSize().padding(horizontal = 32.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    LaunchedEffect(true) {
                                        FFPostHogTool.notifyScreen("imageAcquisition-previewLoading-01")
                                    }
                                    Image(
                                        painter = painterResource(R.drawable.error_image),
                                        contentDescription = null,
                                        modifier = Modifier
                                    )
                                    Body4AlignCenter(
                                        text = stringResource(R.string.grab_mag_error_msg),
                                        modifier = Modifier,
                                        color = MaterialTheme.customScheme.colorText_2
                                    )
                                }
                            }
                        } else if (!isCurrentPage || isCurrentLoading) {
                            // Not yet determined: show a spinner.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Reached by neighbouring pages, and by the current page while it
                                // is still loading.
                                RotatingCircle()
                            }
                        } else {
                            if (image.isError) {
                                Image(
                                    painter = painterResource(R.drawable.error_image),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .fillMaxWidth(),
                                    contentScale = ContentScale.FillWidth
                                )
                            }
                        }
                    }

                }

                // Overlays are drawn only while the current page's determined state is true,
                // whether it started true or was set later through the state object.
                if (isCurrentDetermined) {
                    // Expected image height in dp when the image fills the screen width. Example:
                    // a width of 400 and a ratio of 0.75 give 300.
                    val displayHeight = screenWidth * ratio

                    // Space left above the image inside the pager.
                    val displayHeightReal = remember(ratio) {
                        // Half of the pager's inner height left after the image, clamped at 0 for
                        // tall images. With a height of 800: 800 - 80 - 300 = 420, halved to 210,
                        // so the checkbox sits 222dp from the top of the Box. Keyed only on ratio,
                        // so a screen size change with the same ratio keeps the old value.
                        max(((screenHeight - (PAGER_PADDING_TOP + PAGER_PADDING_BOTTOM)) - displayHeight) / 2, 0f)
                    }

                    // Space left below the image on the whole screen.
                    val displayHeightBottom = remember(ratio) {
                        // Uses the whole screen height, with no pager padding. The same example
                        // gives (800 - 300) / 2 = 250, so the download badge sits 254dp up from
                        // the Box's bottom edge.
                        max((screenHeight - displayHeight) / 2, 0f)
                    }

                    // The checkbox appears only after loading ends. A tap updates the local
                    // isChecked first, then reports the new value together with the item at the
                    // current page.
                    if (!isCurrentLoading) {
                        CustomCheckbox(
                            checked = isChecked,
                            onCheckedChange = {
                                isChecked = it
                                onSelectChanged(isChecked, imageInfoList[pagerState.currentPage])
                            },
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(horizontal = 12.dp, vertical = (12 + displayHeightReal).dp)
                        )
                        // Key true, so the event is sent each time this branch enters composition.
                        // Because the loading state is recreated as true on every page change,
                        // each page that finishes loading reports it again.
                        LaunchedEffect(true) {
                            FFPostHogTool.notifyScreen("imageAcquisition-previewLoading-01")
                        }
                    }

                    // Draw icons (movie and downloaded) for files, offset by the space around the image.
                    val imageInfo = imageInfoList[pagerState.currentPage]
                    // Uses the same formatThumbnail value of 2 that the pager uses to choose the
                    // cache key. The badge shares the checkbox's vertical offset but starts from
                    // 8dp instead of 12dp.
                    if (imageInfo.formatThumbnail == 2) {
                        Image(
                            painter = painterResource(R.drawable.icn_movie),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(horizontal = 8.dp, vertical = (8 + displayHeightReal).dp)
                                .size(24.dp)
                        )

                        // Keyed on Unit inside this branch, so "126" is reported when the branch
                        // enters composition. Swiping between two determined movie pages keeps the
                        // branch composed and sends nothing new. Moving to a non-movie page or an
                        // undetermined page and back reports it again.
                        LaunchedEffect(Unit) {
                            onCurrentScreen("126")
                            FFPostHogTool.notifyScreen("imageAcquisition-preview-01")
                        }
                    } else {
                        // The same rule applies to non-movie pages, with "125".
                        LaunchedEffect(Unit) {
                            onCurrentScreen("125")
                            FFPostHogTool.notifyScreen("imageAcquisition-preview-01")
                        }
                    }

                    // Shown for the current item whenever isDownloaded is set, regardless of
                    // loading. It is placed at the bottom right using displayHeightBottom rather
                    // than displayHeightReal.
                    if (imageInfo.isDownloaded) {
                        Image(
                            painter = painterResource(R.drawable.icn_download),
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(horizontal = 4.dp, vertical = (4 + displayHeightBottom).dp)
                                .size(24.dp)
                        )
                    }

                    // This is keyed on the error flag, so screen "129" is reported again each time
                    // that flag becomes true.
                    LaunchedEffect(imageInfo.isError) {
                        if (imageInfo.isError) {
                            onCurrentScreen("129")
                        }
                    }
                } else {
                    // Also keyed on Unit, so "127" is reported on initial composition when the
                    // page is undetermined, and again each time the determined state of the
                    // current page turns false, for example after a swipe to an undetermined item.
                    LaunchedEffect(Unit) {
                        onCurrentScreen("127")
                    }

                }
            }
        }
    }
}
