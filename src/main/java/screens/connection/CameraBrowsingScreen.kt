/*
 * Renders the camera browsing flow: a date-grouped thumbnail grid for picking pictures, a progress
 * grid while they transfer, dialogs for connection, thumbnail, storage and transfer errors, and a
 * one-picture preview. CameraBrowsingScreen chooses the view from showFilter, the
 * CameraBrowsingState flags and showPreviewDetailScreen. It passes the very MutableState objects
 * it reads to action objects and helpers, so their writes reach what it renders. Selection lives
 * both in each item's isSelected flag and in the selectedImages set and selectedGroups list, and
 * each path that changes one also updates the other. AsyncImage fetches tile bytes from the cache,
 * then loadImage, then downloadThumbnail.
 */
package screens.connection

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import screens.common.Body5
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.model.InternalReasonCode
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.Sdk_Result
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import screens.bars.GrabTopBarItemSelected
import screens.bars.HeaderEnum01
import screens.bars.HeaderSubEnum
import screens.bars.Header_01
import screens.bars.Header_Sub
import screens.common.Body1
import screens.common.Body4
import screens.common.ButtonLabel
import screens.common.CustomCheckbox
import screens.common.Date1
import screens.common.ErrorDialog
import screens.common.Header2
import screens.common.Header2Eng
import screens.common.Header3
import screens.common.InterruptDialog
import screens.common.RotatingCircle
import screens.common.RotatingCircleSix
import screens.common.WhiteErrorDialog
import screens.common.hiraginoKakuGothicPro
import screens.menu.FilterScreen
import screens.photo.listItemKeyAtPosition
import screens.photo.toIntRect
import styling.customScheme
import styling.getCustomScheme
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyGridScope
import ua.hospes.lazygrid.LazyGridState
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.rememberLazyGridState
import unnamed.ConnectViewModel
import util.getSystemLanguageCode
import util.stringResource

// Shows a bitmap, an error image or a spinner for an item's image.
@Composable
fun BoxScope.AsyncImage(
    isThumbnail: Boolean = true,
    itemInfo: BitmapInfo,
    getImage: (key: String) -> ByteArray?,
    loadImage: suspend (key: String) -> ByteArray?,
    downloadThumbnail: suspend (itemInfo: BitmapInfo) -> ByteArray?,
    modifier: Modifier,
    content: @Composable (BoxScope.(Boolean) -> Unit) = {}
) {
    // Keyed on isDetermined, so this flag is re-created from the item whenever isDetermined flips.
    // An item that is already determined starts with showImage true and never needs the onLoaded
    // callback registered below.
    var showImage by remember(itemInfo.isDetermined) {
        mutableStateOf(itemInfo.isDetermined)
    }
    // True once the bytes are known to exist in one of the three sources. The callback only ever
    // ORs into it, so after it turns true it stays true for this composition.
    var gotImage by remember {
        mutableStateOf(false)
    }
    // Read only in the not-yet-shown branch, where it decides between the spinner and the error
    // image.
    var showIndicator by remember {
        mutableStateOf(false)
    }
    // Keyed on itemInfo, so a recycled tile that receives another item drops this callback and
    // registers a fresh one for the new item. When the callback runs with loaded false (for
    // example callback(false)), it sets showImage true, leaves gotImage unchanged and sets
    // showIndicator true. It also swaps onLoaded for a lambda that only sets gotImage later.
    DisposableEffect(itemInfo) {
        val callback: (Boolean) -> Unit = { loaded ->
            showImage = true
            gotImage = gotImage || (loaded && !itemInfo.isError)
            showIndicator = !loaded
            if (!loaded) {
                itemInfo.onLoaded = {
                    gotImage = true
                }
            }
        }
        // Only undetermined items need the callback. A determined item already has showImage true
        // from the remember above, so registering a callback for it would serve no purpose.
        if (!itemInfo.isDetermined) {
            itemInfo.onLoaded = callback
        }
        // isShowing stays true for as long as this tile is composed and is cleared on dispose, so
        // the item's owner can tell which items are on screen.
        itemInfo.isShowing = true
        onDispose {
            itemInfo.isShowing = false
        }
    }
    if (showImage) {
        // Full-size bytes use a "C_" prefix so they never share a cache entry with the thumbnail.
        // For example, key "123" gives "123" for a thumbnail and "C_123" otherwise.
        val cacheKey = if (isThumbnail) {
            itemInfo.key
        } else {
            "C_${itemInfo.key}"
        }
        if (gotImage) {
            // The cache is read once per cacheKey. If the entry is missing at that moment, the
            // tile shows the error image and does not look again until the key changes.
            val bytes = remember(cacheKey) {
                getImage(cacheKey)
            }
            if (bytes == null) {
                Image(
                    painter = painterResource(R.drawable.error_image),
                    contentDescription = null,
                    modifier = modifier.background(
                        color = MaterialTheme.getCustomScheme().colorGray_1
                    ),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // Keyed on bytes, so the bitmap is decoded again whenever a new bytes value
                // arrives for another cacheKey.
                val image2show = remember(bytes) {
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode. The
                    // null falls through to the error-image branch below instead of throwing.
                    BitmapFactory.decodeByteArray(
                        bytes, 0, bytes.size
                    )?.asImageBitmap()
                }
                image2show?.let {
                    Image(
                        bitmap = it,
                        contentDescription = null,
                        modifier = modifier,
                        contentScale = ContentScale.Fit,
                    )
                } ?: Image(
                    painter = painterResource(R.drawable.error_image),
                    contentDescription = null,
                    modifier = modifier.background(
                        color = MaterialTheme.getCustomScheme().colorGray_1
                    ),
                    contentScale = ContentScale.FillWidth
                )
            }
        } else {
            // Gray placeholder drawn while the effect below looks for the bytes.
            Box(
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                )
            )
            // Tries the sources in order and stops at the first non-null result: memory cache,
            // then local storage through loadImage, then the camera through downloadThumbnail. If
            // all three return null, gotImage stays false and the gray placeholder remains. The
            // effect is cancelled when the tile leaves composition and restarts for a new
            // itemInfo.
            LaunchedEffect(itemInfo) {
                // check cache
                if (getImage(cacheKey) != null) {
                    gotImage = true
                    return@LaunchedEffect
                }
                // check file in local storage
                if (loadImage(cacheKey) != null) {
                    gotImage = true
                    return@LaunchedEffect
                }
                // download from the camera
                if (downloadThumbnail(itemInfo) != null) {
                    gotImage = true
                }
            }
        }
        // The overlay content is drawn only once showImage is true, so checkboxes and badges stay
        // hidden until the item is determined. The Boolean passed in is true when orientation is 1
        // or 3. ImageItem's content lambda does not read it.
        content((itemInfo.orientation == 1 || itemInfo.orientation == 3))
    } else {
        // Not yet determined: an item already flagged isError gets the error image straight away,
        // without any fetch.
        if (itemInfo.isError) {
            Image(
                painter = painterResource(R.drawable.error_image),
                contentDescription = null,
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                ),
                contentScale = ContentScale.FillWidth
            )
        } else {
            Box(
                contentAlignment = Alignment.Center,
                modifier = modifier.background(
                    color = MaterialTheme.getCustomScheme().colorGray_1
                )
            ) {
                // The spinner shows while the last callback reported loaded false. Otherwise the
                // box stays empty unless gotImage is set.
                if (showIndicator) {
                    RotatingCircle()
                } else {
                    if (gotImage) {
                        Image(
                            painter = painterResource(R.drawable.error_image),
                            contentDescription = null,
                            modifier = modifier,
                            contentScale = ContentScale.FillWidth
                        )
                    }
                }
            }
        }
    }
}

/** ////////////////////////////////////////////////////////////////////////
 *
 *  formatDate(dateStr: String):
 *
 *      formats a yyyyMMdd date with the localized month strings
 *      (Thai uses the Buddhist era year); other lengths are returned as is
 */
@Composable
fun formatDate(dateStr: String): String {
    // Returned unchanged unless the string has exactly 8 characters.
    var formattedDate = dateStr
    // Compares only the language part of the system locale with "th", so any Thai region counts.
    val isThai =  getSystemLanguageCode(LocalContext.current) == Locale("th", "TH").language
    // The substrings are parsed with toInt, which throws NumberFormatException on non-digit
    // characters. The format is year (0-4), month (4-6), day (6-8).
    if (dateStr.length == 8) {
        val day = dateStr.substring(6).toInt()
        val month = dateStr.substring(4, 6).toInt()
        val year = dateStr.substring(0, 4).toInt()
        // The first of a month uses a separate set of format strings that take only the year.
        // Example: "20240301" gives month 3 and year 2024, so the result is
        // grab_thumbnail_date_1_mar formatted with 2024, or with 2567 for Thai.
        if (day == 1) {
            val monthString = when (month) {
                1 -> stringResource(R.string.grab_thumbnail_date_1_jan)
                2 -> stringResource(R.string.grab_thumbnail_date_1_feb)
                3 -> stringResource(R.string.grab_thumbnail_date_1_mar)
                4 -> stringResource(R.string.grab_thumbnail_date_1_apr)
                5 -> stringResource(R.string.grab_thumbnail_date_1_may)
                6 -> stringResource(R.string.grab_thumbnail_date_1_jun)
                7 -> stringResource(R.string.grab_thumbnail_date_1_jul)
                8 -> stringResource(R.string.grab_thumbnail_date_1_aug)
                9 -> stringResource(R.string.grab_thumbnail_date_1_sep)
                10 -> stringResource(R.string.grab_thumbnail_date_1_oct)
                11 -> stringResource(R.string.grab_thumbnail_date_1_nov)
                12 -> stringResource(R.string.grab_thumbnail_date_1_dec)
                else -> month.toString()
            }
            // The Buddhist era year is the Gregorian year plus 543, for example 2024 + 543 = 2567.
            formattedDate = if (isThai) String.format(monthString, year + 543) else String.format(monthString, year)
        }
        else {
            // Days 2 to 31 use strings that take the day and then the year. Example: "20240315"
            // gives grab_thumbnail_date_2_31_mar formatted with 15 and 2024.
            val monthString = when (month) {
                1 -> stringResource(R.string.grab_thumbnail_date_2_31_jan)
                2 -> stringResource(R.string.grab_thumbnail_date_2_31_feb)
                3 -> stringResource(R.string.grab_thumbnail_date_2_31_mar)
                4 -> stringResource(R.string.grab_thumbnail_date_2_31_apr)
                5 -> stringResource(R.string.grab_thumbnail_date_2_31_may)
                6 -> stringResource(R.string.grab_thumbnail_date_2_31_jun)
                7 -> stringResource(R.string.grab_thumbnail_date_2_31_jul)
                8 -> stringResource(R.string.grab_thumbnail_date_2_31_aug)
                9 -> stringResource(R.string.grab_thumbnail_date_2_31_sep)
                10 -> stringResource(R.string.grab_thumbnail_date_2_31_oct)
                11 -> stringResource(R.string.grab_thumbnail_date_2_31_nov)
                12 -> stringResource(R.string.grab_thumbnail_date_2_31_dec)
                else -> month.toString()
            }
            formattedDate = if (isThai) String.format(monthString, day, year + 543) else String.format(monthString, day, year)
        }
    }
    return formattedDate
}

/**
 * Draws a bottom fade behind the floating bottom button. It must be called inside a Box because it
 * aligns itself to BottomCenter.
 */
@Composable
fun BoxScope.Gradient() { // Bottom Gradient Bar

    // startY and endY are in pixels, not dp, so the fade ends 150px from the top of the box on
    // every density. Past that point the brush clamps to colorBottomGradient_2.
    val gradient =
        Brush.verticalGradient(
            colors = listOf(MaterialTheme.getCustomScheme().colorBottomGradient_1,
                MaterialTheme.getCustomScheme().colorBottomGradient_2),
            startY = 0f, endY = 150f
        )
    // The background is applied before the padding, so the gradient also covers the 48dp bottom
    // padding. The painted area is 80 + 48 = 128dp tall.
    Box(modifier = Modifier  // bottom Gradient Bar
        .fillMaxWidth()
        .background(gradient)
        .padding(bottom = 48.dp)
        .height(80.dp)
        .align(
            Alignment.BottomCenter
        )
    )
}

/**
 * Clears the flags before emptying the states, because the loop reads the old set. Only images
 * inside the selected set lose their flag, while every group in bitmapInfoSets is reset.
 */
fun clearSelects(bitmapInfoSets: List<BitmapInfoSet>, selectedState: MutableState<Set<BitmapInfo>>, selectedSetsState: MutableState<List<String>>) {
    // clear selections
    for (tempSelected in selectedState.value) {
        tempSelected.isSelected = false
    }
    for (tempBitmapInfoSet in bitmapInfoSets) {
        tempBitmapInfoSet.isSelected = false
    }
    selectedState.value = emptySet()
    selectedSetsState.value = emptyList()
}

/**
 * Screen root. It shows FilterScreen when showFilter is set, NoImageScreen when loading has
 * finished with no images and no filter, the grid or download view when no preview is open, and
 * CameraPreviewDetailScreen otherwise.
 */
@Composable
fun CameraBrowsingScreen(
    connectState: CameraBrowsingState,
    reasonCode: InternalReasonCode,
    onFinishClick: (Camera) -> Unit,
    viewModel: ConnectViewModel = viewModel(),
    isInternal: Boolean,
    doNotShowItAgain: () -> Unit,
    onBackClicked: () -> Unit,
    onSaveImage: suspend (folderName: String, internalName: String, appInternalFilename: String, mimeType: String, isNew: Boolean) -> Pair<String, String>,
    goHome: () -> Unit,
) {
    // Held in remember, not rememberSaveable, so it is lost if the activity is re-created. The
    // state object itself is handed to ResetConnectErrorAction so the dialog's dismissal can close
    // it.
    val wlanConnectErrorDialogShowState = remember { mutableStateOf(false) }
    var wlanConnectErrorDialogShow by wlanConnectErrorDialogShowState
    // These delegates read and write states owned by ConnectViewModel. The action objects below
    // receive the same state objects, so both sides see one value.
    var isDownloading by viewModel.isDownloading
    // The completion prompt flag uses rememberSaveable, so an open prompt survives configuration
    // changes.
    val showDialogState = rememberSaveable { mutableStateOf(false) }
    var showDialog by showDialogState
    var currentImageIn by viewModel.currentImageIn
    var currentImageOut by viewModel.currentImageOut
    var selectedImages by viewModel.selectedImages
    val images = connectState.imageInfoList
    val selectedGroupsState = rememberSaveable { mutableStateOf(listOf<String>()) }
    var selectedGroups by selectedGroupsState
    var downloadingImages by viewModel.downloadingImages
    var showFilter by viewModel.isShowFilter
    val imageDetailListState = rememberLazyGridState()
    var showPreviewDetailScreen by viewModel.showPreviewDetailScreen
    val coroutineScope = rememberCoroutineScope()


    // Recomputed on every change of wlanConnectResult. Only WLAN_CONNECT_ERROR and
    // REASON_SOCKET_VPN_FAILED show the dialog, and any other result hides it again.
    LaunchedEffect(connectState.wlanConnectResult) {
        FFLog.d(
            "CameraBrowsingScreen",
            "statusWLANConnect:" + connectState.wlanConnectResult
        )
        wlanConnectErrorDialogShow =
            connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
    }


    AnimatedVisibility(visible = wlanConnectErrorDialogShow) {
        // A LaunchedEffect(true) inside AnimatedVisibility runs once each time the content enters
        // composition, so the notification fires once per appearance.
        LaunchedEffect(true) {
            notifyConnectErrorDialogScreen()
        }
        WhiteErrorDialog(
            title = stringResource(R.string.grab_disconnected_error_title),
            desc = stringResource(R.string.grab_disconnected_error_desc),
            onDismiss = ResetConnectErrorAction(
                viewModel, images, goHome, coroutineScope, wlanConnectErrorDialogShowState, viewModel.currentImageIn,
                viewModel.currentImageOut, viewModel.selectedImages, selectedGroupsState, viewModel.downloadingImages,
                viewModel.isShowFilter, viewModel.showPreviewDetailScreen, showDialogState, viewModel.isDownloading,
                imageDetailListState
            ),
        )
    }

    // Keyed on isLoading and sdkGetResult. Dismissing sets it false, but a later change of either
    // key recomputes it from the state. Example: isLoading false with SDK_GET_IMAGE_ERROR gives
    // true.
    var getThumbnailsFailedDialogShow by remember(connectState.isLoading, connectState.sdkGetResult) {
        mutableStateOf(
            (!connectState.isLoading && connectState.sdkGetResult == Sdk_Result.SDK_GET_IMAGE_ERROR)
        )
    }

    if (getThumbnailsFailedDialogShow) {
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("imageAcquisition-grabImageError-dialog-01")
        }
        ErrorDialog(
            title = stringResource(R.string.grab_general_error_title),
            desc = stringResource(R.string.grab_general_error_desc),
            confirm = stringResource(R.string.grab_general_error_ok),
            onDismiss = {
                FFPostHogTool.notifyButton("imageAcquisition-grabImageError-dialog-01-001")
                getThumbnailsFailedDialogShow = false
                onBackClicked()
            },
        )
    }

    val interruptDialogShowState = remember { mutableStateOf(false) }
    val interruptDialogShow by interruptDialogShowState
    val errorDialogState = rememberSaveable { mutableStateOf(false) }
    val errorDialog by errorDialogState
    val errorListState = rememberSaveable { mutableStateOf(listOf<BitmapInfo>()) }
    val errorList by errorListState
    val noSpaceState = rememberSaveable { mutableStateOf(false) }
    val noSpace by noSpaceState
    // Index of the picture being transferred. It starts at 0 when a download begins and drives
    // both the progress header and the progress grid.
    val downloadingNumberState = rememberSaveable { mutableIntStateOf(0) }
    var downloadingNumber by downloadingNumberState
    val downloadListState = rememberLazyGridState()
    val isCompletedState = remember { mutableStateOf(false) }
    var isCompleted by isCompletedState
    // Rebuilt on every recomposition in group order. Its positions are the indices that drag
    // selection and the scroll-back effect work with.
    val allBitmapInfo = images.flatMap { it.bitmaps }
    var haveImage by rememberSaveable { mutableStateOf(false) }

    val displayMetrics = LocalContext.current.resources.displayMetrics
    LaunchedEffect(true) {
        FFLog.d(
            "CameraBrowsingScreen",
            "displayMetrics " + displayMetrics.widthPixels + " / " + displayMetrics.xdpi + " = " + displayMetrics.density.dp
                    + " / " + displayMetrics.densityDpi.dp
        )
    }
    // Computed once for this composition from the screen width in inches, minus one, with a floor
    // of 3. Example: 1080 px / 420 xdpi = 2.57, which gives 2 - 1 = 1, raised to 3. A width of
    // 1600 / 220 = 7.27 gives 6.
    val columnCount = remember {
        (max(((displayMetrics.widthPixels / displayMetrics.xdpi).toInt() - 1), 3))
    }

    // Only the first group is checked, so haveImage is true exactly when there is at least one
    // group and that first group has bitmaps.
    haveImage = images.isNotEmpty() && !images.getOrNull(0)?.bitmaps.isNullOrEmpty()

    // When a reload starts, every selection is dropped. The flags are cleared first because the
    // loops read the old set and group list.
    LaunchedEffect(connectState.isLoading) {
        if (connectState.isLoading) {
            selectedImages.forEach {
                it.isSelected = false
            }
            selectedImages = emptySet()
            images.forEach {
                it.isSelected = false
            }
            selectedGroups = listOf()
        }
    }


    // Filter view. Applying the filter clears the selection and scrolls the grid back to the top,
    // because the image list is about to change.
    if (showFilter) {
        LaunchedEffect(true) {
            viewModel.currentScreenId = "053"
        }
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01")
        FilterScreen(
            filterData = connectState.camera,
            availableFolders = connectState.availableFolders,
            onFilter = { filterData ->
                onFinishClick(filterData)
                selectedImages.forEach {
                    it.isSelected = false
                }
                images.forEach {
                    it.isSelected = false
                }
                selectedImages = emptySet()
                selectedGroups = listOf()
                showFilter = false
                coroutineScope.launch {
                    imageDetailListState.scrollToItem(0)
                }
            },
            backClick = {
                showFilter = false
            }
        )
        // While the filter is open, back only closes it and does not leave the screen.
        BackHandler {
            FFPostHogTool.notifyButton("viewWithInCamera-filter-01-002")
            showFilter = false
        }
    } else {
        // The empty screen appears only when no filter is active. With a filter that matches
        // nothing, the grid branch shows the filter-zero message instead.
        if (!connectState.isLoading && !haveImage && !connectState.camera.filter_enabled) {

            LaunchedEffect(true) {
                if (!haveImage) {
                    FFPostHogTool.notifyScreen("imageAcquisition-filterResultNone-01")
                }
            }

            NoImageScreen {
                FFPostHogTool.notifyButton("imageAcquisition-existsData-01-001")
                onBackClicked()
            }
        } else if (!showPreviewDetailScreen) {
            LaunchedEffect(true) {
                viewModel.currentScreenId = "120"
                FFPostHogTool.notifyScreen("imageAcquisition-existsData-01")
            }

            // Keyed by the equality of the flattened list, so an equal rebuilt list does not
            // restart the request. The callback assigns selectedImages a fresh copy of itself. The
            // request is stopped on dispose and before every restart.
            DisposableEffect(allBitmapInfo) {
                viewModel.startGetImagesInformation(allBitmapInfo) {
                    selectedImages = selectedImages.toSet()
                }
                onDispose {
                    viewModel.stopGetImagesInformation()
                }
            }

            // Consumes the completion flag: once an action sets it true, the next composition
            // resets it to false.
            LaunchedEffect(isCompleted) {
                if (isCompleted) {
                    isCompleted = false
                }
            }

            // System back clears the preview targets, drops the selection and the download list,
            // and scrolls the grid to the top. The statements after onBackClicked still run in the
            // same lambda.
            BackHandler {
                if (connectState.isLoading) {
                    FFPostHogTool.notifyButton("imageAcquisition-filmDownloadWaiting-01-001")
                } else {
                    FFPostHogTool.notifyButton("imageAcquisition-existsData-01-001")
                }
                currentImageIn = null
                currentImageOut = null
                onBackClicked()
                selectedImages.forEach {
                    it.isSelected = false
                }
                selectedImages = emptySet()
                images.forEach {
                    it.isSelected = false
                }
                selectedGroups = listOf()
                downloadingImages = listOf()
                coroutineScope.launch {
                    imageDetailListState.scrollToItem(0)
                }
            }


            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.customScheme.colorBg_1)
            ) {
                // The browse UI is composed only while no download is running, and the download
                // view below replaces it.
                if (!isDownloading) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(bottom = 60.dp),
                    ) {
                        // The top bar's back action repeats the system back handler above step for
                        // step, so both exits leave the same state.
                        GrabTopBarItemSelected(
                            {
                                if (connectState.isLoading) {
                                    FFPostHogTool.notifyButton("imageAcquisition-filmDownloadWaiting-01-001")
                                } else {
                                    FFPostHogTool.notifyButton("imageAcquisition-existsData-01-001")
                                }
                                currentImageIn = null
                                currentImageOut = null
                                onBackClicked()
                                selectedImages.forEach {
                                    it.isSelected = false
                                }
                                selectedImages = emptySet()
                                images.forEach {
                                    it.isSelected = false
                                }
                                selectedGroups = listOf()
                                downloadingImages = listOf()
                                coroutineScope.launch {
                                    imageDetailListState.scrollToItem(0)
                                }
                            },
                            remember(selectedImages) { selectedImages.size }
                        )
                        Row(
                            modifier = Modifier
                                .padding(start = 8.dp),
                        ) {
                            // The select, deselect and filter controls are hidden while thumbnails
                            // are still loading.
                            if (!connectState.isLoading) {
                                Header_Sub(
                                    HeaderSubEnum.NONE_FILTER.number,
                                    connectState.camera.filter_enabled,
                                    false,
                                    {
                                        FFPostHogTool.notifyButton("imageAcquisition-existsData-01-002")
                                        // Select-all adds every bitmap that is neither an error
                                        // nor downloaded. A group becomes selected when all its
                                        // selectable bitmaps are selected. Because all() is true
                                        // on an empty list, a group whose bitmaps are all
                                        // downloaded also becomes selected. Example: 3 bitmaps
                                        // with 1 downloaded leaves 2 selectable, both now
                                        // selected, so the group is selected.
                                        selectedImages = selectedImages + allBitmapInfo
                                            .filter { !it.isError && !it.isDownloaded }
                                            .onEach { it.isSelected = true }
                                            .toSet()
                                        images.forEach { group ->
                                            val selectable = group.bitmaps.filter { !it.isError && !it.isDownloaded }
                                            group.isSelected = selectable.all { it.isSelected }
                                        }
                                        // selectedGroups is always derived from the group flags,
                                        // as datetime strings.
                                        selectedGroups = images.filter { it.isSelected }.map { it.datetime }
                                    },
                                    {
                                        // Deselect-all clears the flags before emptying the set,
                                        // because the loop reads the set.
                                        FFPostHogTool.notifyButton("imageAcquisition-existsData-01-003")
                                        selectedImages.forEach {
                                            it.isSelected = false
                                        }
                                        images.forEach {
                                            it.isSelected = false
                                        }
                                        selectedImages = emptySet()
                                        selectedGroups = listOf()
                                    },
                                    {
                                        FFPostHogTool.notifyButton("imageAcquisition-existsData-01-004")
                                        showFilter = true
                                    },
                                    haveImage
                                )
                            }
                        }
                        AnimatedVisibility(visible = !connectState.isLoading) {
                            if (!haveImage) {
                                LaunchedEffect(true) {
                                }
                                Header3(
                                    stringResource(R.string.grab_thumbnail_filter_zero_msg),
                                    Modifier
                                        .padding(start = 75.dp, top = 250.dp, end = 60.dp)
                                        .alpha(0.6f)
                                )
                            } else {
                                // State shared by the drag detector and the auto-scroll loop.
                                // initialIndex is the drag anchor (-1 when none), minIndex and
                                // maxIndex are the widest range swept in this drag, lastIndexLocal
                                // is the last index applied, and pointerOffset is the last pointer
                                // position. A speed of 0 means no auto-scroll.
                                val density = LocalDensity.current
                                val scrollOffset = remember(density) { with(density) { 60.dp.toPx() } }
                                val autoScrollSpeed = remember { mutableIntStateOf(0) }
                                val autoScrollThreshold = remember(density) { with(density) { 200.dp.toPx() } }
                                val initialIndex = remember { mutableIntStateOf(-1) }
                                val lastIndexLocal = remember { mutableIntStateOf(-1) }
                                val minIndex = remember { mutableIntStateOf(-1) }
                                val maxIndex = remember { mutableIntStateOf(-1) }
                                val pointerOffset = remember { mutableStateOf(Offset(0f, 0f)) }

                                // The key is the Boolean "is scrolling", so the loop starts when
                                // the speed becomes nonzero and is cancelled when it returns to
                                // zero.
                                LaunchedEffect(autoScrollSpeed.intValue != 0) {
                                    AutoScrollLoop(
                                        imageDetailListState, autoScrollSpeed, initialIndex, maxIndex, allBitmapInfo, images,
                                        pointerOffset, lastIndexLocal, minIndex, viewModel.selectedImages, selectedGroupsState
                                    )()
                                }
                                // After the preview closes, currentImageOut is set and the grid
                                // jumps to that picture. It then scrolls back by 60dp so the
                                // picture sits below the top edge.
                                LaunchedEffect(currentImageOut) {
                                    val index = currentImageOut?.let { allBitmapInfo.indexOf(it) } ?: -1
                                    if (index != -1) {
                                        imageDetailListState.scrollToItem(index)
                                        imageDetailListState.scrollBy(-scrollOffset)
                                    }
                                }
                                val screenWidthDp = LocalConfiguration.current.screenWidthDp
                                // 90% of the width is left after the 5% padding on each side. That
                                // is split into columns, reduced by 4%, and made 4:3 tall.
                                // Example: 360dp with 3 columns gives 360 * 0.9 / 3 = 108, then
                                // 103.68, then 138.24dp.
                                val itemHeight = remember(screenWidthDp) {
                                    screenWidthDp * 0.9 / columnCount * 0.96 * 4 / 3
                                }
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(columnCount),
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(horizontal = (screenWidthDp * 0.05).dp)
                                        .pointerInput(Unit) {
                                            // The pointerInput key is Unit, so the gesture block
                                            // is installed once for the grid's lifetime and is not
                                            // restarted on recomposition.
                                            detectLongPressDragSelection(
                                                imageDetailListState, allBitmapInfo, images, pointerOffset, initialIndex, minIndex,
                                                maxIndex, lastIndexLocal, viewModel.selectedImages, selectedGroupsState, autoScrollSpeed,
                                                autoScrollThreshold
                                            )
                                        },
                                    state = imageDetailListState,
                                    contentPadding = PaddingValues(bottom = 48.dp),
                                ) {
                                    cameraBrowsingGridContent(
                                        images, itemHeight, viewModel, viewModel.selectedImages, selectedGroupsState,
                                        viewModel.currentImageIn, viewModel.showPreviewDetailScreen
                                    )
                                }
                            }
                        }
                        AnimatedVisibility(visible = connectState.isLoading) {
                            // Both effects run once each time the loading view enters composition.
                            LaunchedEffect(true, block = setCurrentScreenId109(viewModel))
                            LaunchedEffect(true, block = notifyFilmDownloadWaiting())
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(MaterialTheme.customScheme.colorBg_1),
                                contentAlignment = Alignment.Center
                            ) {
                                Column(
                                    modifier = Modifier
                                        .padding(start = 32.dp, end = 32.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    RotatingCircleSix()
                                    Spacer(
                                        modifier = Modifier
                                            .height(24.dp)
                                    )
                                    Body1(
                                        stringResource(R.string.grab_thumbnail_zero_msg),
                                        Modifier.fillMaxWidth(),
                                        maxLines = Int.MAX_VALUE
                                    )
                                }
                            }
                        }
                    }
                    Gradient()
                    if (!connectState.isLoading) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 44.dp),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            val context = LocalContext.current
                            // Ignored when a download is running or nothing is selected. Otherwise
                            // it resets the counter, snapshots the selection into
                            // downloadingImages and runs the transfer in the screen's coroutine
                            // scope, which is cancelled when this composable leaves composition.
                            Button(
                                onClick = {
                                    FFPostHogTool.notifyButton("imageAcquisition-existsData-01-005")
                                    if (!isDownloading && selectedImages.isNotEmpty()) {
                                        isDownloading = true
                                        downloadingNumber = 0
                                        downloadingImages = selectedImages.toList()
                                        coroutineScope.launch(
                                            block = StartImageDownloadAction(
                                                viewModel, context, isInternal, onSaveImage, viewModel.downloadingImages,
                                                coroutineScope, downloadingNumberState, downloadListState, connectState, images,
                                                viewModel.selectedImages, selectedGroupsState, interruptDialogShowState, noSpaceState,
                                                errorListState, errorDialogState, showDialogState, viewModel.isDownloading,
                                                isCompletedState
                                            )
                                        )
                                    }
                                },
                                modifier = Modifier
                                    .width(200.dp),
                                shape = RectangleShape,
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                                border = BorderStroke(
                                    1.dp,
                                    if (selectedImages.isNotEmpty()) MaterialTheme.customScheme.colorGray_5 else MaterialTheme.customScheme.colorGray_3,
                                ),
                            ) {
                                ButtonLabel(
                                    stringResource(R.string.grab_thumbnail_grab_button),
                                    modifier = Modifier
                                        .padding(top = 6.dp, bottom = 6.dp)
                                        .alpha(if (selectedImages.isNotEmpty()) 1f else 0.3f),
                                )
                            }
                        }
                    }
                }
                AnimatedVisibility(visible = isDownloading) {
                    LaunchedEffect(true, block = ImageAcquisitionScreenTracker(viewModel))
                    // The completion prompt takes precedence: the interrupt dialog is drawn only
                    // while the prompt is not showing.
                    if (showDialog) {
                        LaunchedEffect(true) {
                        }
                        PromptDialog(
                            doNotShowItAgain = doNotShowItAgain,
                            onDismiss = ResetDownloadDialogsAction(
                                interruptDialogShowState, showDialogState, viewModel.isDownloading, isCompletedState
                            )
                        )
                    } else if (interruptDialogShow) {
                        LaunchedEffect(true) {
                        }
                        // Confirming the interrupt stops the transfer under way on the camera.
                        InterruptDialog(
                            downloadingImages.size > 1,
                            DismissInterruptDialogAction(interruptDialogShowState),
                            StopDownloadAction(
                                viewModel, interruptDialogShowState, images, viewModel.selectedImages, selectedGroupsState,
                                showDialogState, viewModel.isDownloading
                            )
                        )
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.customScheme.colorBg_1)
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 60.dp)
                        ) {
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Shows the 1-based position, capped at the total. Example: with 3
                                // images, number 0 shows 1 of 3, and number 3 stays at 3 of 3
                                // instead of 4.
                                Header2Eng(
                                    String.format(
                                        stringResource(R.string.grab_ing_progress),
                                        min(downloadingNumber + 1, downloadingImages.size),
                                        downloadingImages.size
                                    ),
                                    Modifier.padding(15.dp)
                                )
                            }
                            val screenWidthDp = LocalConfiguration.current.screenWidthDp
                            val itemHeight = remember(screenWidthDp) {
                                screenWidthDp * 0.9 / columnCount * 0.96 * 4 / 3
                            }
                            // Same 5% side margin as the browse grid, but applied as content
                            // padding so the tiles keep the browse grid's height formula.
                            val horizontalPadding = (screenWidthDp * 0.05).toFloat()
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(columnCount),
                                modifier = Modifier.fillMaxWidth(),
                                state = downloadListState,
                                contentPadding = PaddingValues(
                                    start = horizontalPadding.dp,
                                    end = horizontalPadding.dp,
                                    bottom = 40.dp
                                ),
                                userScrollEnabled = false,
                                // The progress grid cannot be scrolled by the user. It only moves
                                // as each picture's transfer starts.
                                content = CameraBrowsingItems(
                                    viewModel.downloadingImages, screenWidthDp, columnCount, downloadingNumberState, itemHeight, viewModel
                                )
                            )
                        }
                        Gradient()
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(bottom = 44.dp),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // Cancel does not stop the transfer directly. It only opens the
                            // interrupt dialog, whose confirm action does the stopping.
                            Button(
                                onClick = ShowInterruptDialogAction(interruptDialogShowState),
                                modifier = Modifier
                                    .padding(top = 13.dp, bottom = 13.dp)
                                    .width(200.dp),
                                shape = RectangleShape,
                                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
                            ) {
                                ButtonLabel(
                                    stringResource(R.string.grab_ing_cancel),
                                    modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
                                )
                            }
                        }
                        // A single error flag covers two dialogs: noSpace picks the storage
                        // dialog, and otherwise the per-picture error list is shown.
                        if (errorDialog) {
                            if (noSpace) {
                                LaunchedEffect(true) {
                                    notifyLackOfStorageScreen()
                                }
                                ErrorDialog(
                                    title = stringResource(R.string.grab_insufficient_storage_error_title),
                                    desc = stringResource(R.string.grab_insufficient_storage_error_desc),
                                    confirm = stringResource(R.string.grab_insufficient_storage_error_ok),
                                    onDismiss = LackOfStorageDismissAction(viewModel.isDownloading, errorDialogState, noSpaceState, errorListState),
                                )
                            } else {
                                LaunchedEffect(true) {
                                    notifyCompleteImageTransferWithError(viewModel)
                                }
                                ErrorListDialog(
                                    errorList.map { it.strCaptureDateTime to it.strInternalName },
                                    CompleteImageTransferErrorAction(viewModel.isDownloading, errorDialogState, errorListState)
                                )
                            }
                        }
                    }
                    // While downloading, back is routed through BackKeyClickedAction with the
                    // interrupt flag instead of leaving the screen.
                    BackHandler(onBack = BackKeyClickedAction(interruptDialogShowState))
                }
            }
        } else {
            val context = LocalContext.current
            // With no current image, nothing is drawn here, and the effect below closes the
            // preview on the next pass.
            currentImageIn?.let { image ->
                CameraPreviewDetailScreen(
                    images.flatMap { it.bitmaps },
                    image,
                    selectedImages,
                    { selected, currentImage ->
                        if (selected) {
                            // Toggling a picture in the preview updates its flag and the set
                            // together. The group is then recomputed, but a group with no
                            // selectable bitmaps keeps its previous flag rather than turning
                            // selected as select-all would make it.
                            selectedImages = (selectedImages + currentImage.apply { isSelected = true }).toSet()
                        } else {
                            selectedImages = (selectedImages - currentImage.apply { isSelected = false }).toSet()
                        }
                        val group = images.find { it.bitmaps.contains(currentImage) }
                        if (group != null) {
                            val selectable = group.bitmaps.filter { !it.isError && !it.isDownloaded }
                            group.isSelected = if (selectable.isEmpty()) {
                                group.isSelected
                            } else {
                                selectable.all { it.isSelected }
                            }
                        }
                        selectedGroups = images.filter { it.isSelected }.map { it.datetime }
                    },
                    ImageGetter(viewModel),
                    ImageLoader(viewModel),
                    { info -> viewModel.getCompressedImage(context, info) },
                    ThumbnailDownloader(viewModel),
                    { viewModel.currentScreenId = it },
                    {
                        // Closing stores the picture in currentImageOut, which makes the grid
                        // effect above scroll back to it.
                        currentImageOut = it
                        showPreviewDetailScreen = false
                    }
                )
            }
            LaunchedEffect(currentImageIn) {
                if (currentImageIn == null) {
                    showPreviewDetailScreen = false
                    FFLog.w("CameraBrowsingScreen", "currentImageIn == null, close PreviewDetailScreen!")
                }
            }
            BackHandler {
                showPreviewDetailScreen = false
            }
        }
    }
}

/**
 * Extends the drag selection from the anchor item (initialIndex) to the item under the pointer
 * (currentOffset), for the drag handlers and the auto-scroll loop.
 */
internal fun selectDraggedItems(
    gridState: LazyGridState,
    items: List<BitmapInfo>,
    nested: List<BitmapInfoSet>,
    currentOffsetDelegate: MutableState<Offset>,
    initialIndexDelegate: MutableIntState,
    minIndexDelegate: MutableIntState,
    maxIndexDelegate: MutableIntState,
    lastIndexLocalDelegate: MutableIntState,
    selectedImagesDelegate: MutableState<Set<BitmapInfo>>,
    selectedGroupsDelegate: MutableState<List<String>>,
) {
    // Gets the grid key of the item under the pointer. The key is null over gaps, headers or empty
    // space past the last item.
    var key = gridState.listItemKeyAtPosition(currentOffsetDelegate.value)
    if (key == null) {
        // Fallback: the last visible item that lies wholly left of the pointer on the same row, or
        // wholly above the pointer. This is the item the pointer has just passed.
        val item = gridState.layoutInfo.visibleItemsInfo.lastOrNull {
            val rect = it.toIntRect()
            (rect.right < currentOffsetDelegate.value.x && currentOffsetDelegate.value.y <= rect.bottom && rect.top <= currentOffsetDelegate.value.y)
                    || rect.bottom < currentOffsetDelegate.value.y
        }
        // Only Int keys count, so a non-Int key such as a header's gives null here.
        key = item?.key as? Int
        val index = items.indexOfFirst { it.handle == key }
        // Nothing matched, so the item just before the first visible one is used, or the first
        // visible one itself.
        if (key == null) {
            key = items.getOrNull(gridState.firstVisibleItemIndex - 1)?.handle
                ?: items.getOrNull(gridState.firstVisibleItemIndex)?.handle
        } else if (initialIndexDelegate.intValue >= index) {
            key = if (initialIndexDelegate.intValue == index) {
                items[initialIndexDelegate.intValue].handle
            } else {
                items[index + 1].handle
            }
        }
    }
    val index = items.indexOfFirst { it.handle == key }
    // Runs only with an anchor and a known index that differs from the last one applied, so moves
    // within one tile do nothing.
    if (initialIndexDelegate.intValue != -1 && index != -1 && lastIndexLocalDelegate.intValue != index) {
        // Example: anchor 4 dragged to 9 selects 4..9 with min 4 and max 9. Moving back to 6
        // selects 4..6 and deselects 7..9. Moving to 2 gives min 2, selects 2..4 and deselects
        // 5..9. Items swept out of range are deselected even if they were selected before the
        // drag.
        val start = min(initialIndexDelegate.intValue, index)
        val end = max(initialIndexDelegate.intValue, index)
        minIndexDelegate.intValue = min(start, minIndexDelegate.intValue)
        maxIndexDelegate.intValue = max(end, maxIndexDelegate.intValue)
        // Error items are skipped when selecting. Downloaded items are not filtered here.
        selectedImagesDelegate.value = selectedImagesDelegate.value + items.subList(start, end + 1)
            .filter { !it.isError }
            .onEach { it.isSelected = true }
        selectedImagesDelegate.value = selectedImagesDelegate.value - items.subList(minIndexDelegate.intValue, start)
            .onEach { it.isSelected = false }
        selectedImagesDelegate.value = selectedImagesDelegate.value - items.subList(end + 1, maxIndexDelegate.intValue + 1)
            .onEach { it.isSelected = false }
        lastIndexLocalDelegate.intValue = index
    }
    // A group with no selectable bitmaps keeps its flag. Otherwise it is selected only when all of
    // them are selected.
    nested.forEach { group ->
        val selectable = group.bitmaps.filter { !it.isError && !it.isDownloaded }
        group.isSelected = if (selectable.isEmpty()) {
            group.isSelected
        } else {
            selectable.all { it.isSelected }
        }
    }
    selectedGroupsDelegate.value = nested.filter { it.isSelected }.map { it.datetime }
}

// Error layout: a header with a back action above a centered title and body text.
@Composable
fun CommonErrorScreen(title: String, content: String, onBackClicked: () -> Unit) {
    Column(
        modifier = Modifier.background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Header_01(
                    number = HeaderEnum01.EMPTY.number,
                    onBackClick = { onBackClicked() }
                )
            }
        }
        // The 70dp bottom padding lifts the centered text block above the true center.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 32.dp,
                    end = 32.dp,
                    bottom = 70.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontFamily = hiraginoKakuGothicPro,
                    fontWeight = FontWeight.Bold,
                    fontSize = 19.sp,
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.customScheme.colorText_1
                )
                Spacer(modifier = Modifier.height(16.dp))
                Body1(
                    text = content,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}

/**
 * One camera image tile with its selection checkbox, movie and downloaded badges and click handling.
 */
@Composable
fun ImageItem(
    itemInfo: BitmapInfo,
    imageItemHeight: Double,
    getImage: (String) -> ByteArray?,
    loadImage: suspend (String) -> ByteArray?,
    downloadThumbnail: suspend (BitmapInfo) -> ByteArray?,
    onCheckedChange: (Boolean) -> Unit,
    onItemClicked: (BitmapInfo) -> Unit
) {
    Box(
        modifier = Modifier
            .padding(4.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // A tap on the picture opens it through onItemClicked. The checkbox drawn inside the
        // overlay handles selection separately.
        AsyncImage(
            itemInfo = itemInfo,
            modifier = Modifier
                .height(imageItemHeight.dp)
                .fillMaxWidth()
                .align(Alignment.Center)
                .clickable {
                    onItemClicked(itemInfo)
                },
            getImage = getImage,
            loadImage = loadImage,
            downloadThumbnail = downloadThumbnail
        ) {
            // The checked state is read from the item's isSelected flag, which the selection paths
            // set together with selectedImages.
            CustomCheckbox(
                checked = itemInfo.isSelected,
                onCheckedChange = { onCheckedChange(it) },
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(horizontal = 8.dp, vertical = 8.dp)
            )
            // Format 2 marks a movie
            if (itemInfo.formatThumbnail == 2)
                Image(
                    painter = painterResource(R.drawable.icn_movie),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(24.dp)
                )
            // Marks a picture that has already been downloaded. Such pictures are left out when
            // select-all or group flags are computed.
            if (itemInfo.isDownloaded)
                Image(
                    painter = painterResource(R.drawable.icn_download),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(horizontal = 4.dp, vertical = 4.dp)
                        .size(24.dp)
                )
        }
    }
}

// Adds a sticky date header with a select-all checkbox, followed by the grid items for that date.
fun LazyGridScope.dateSection(date: String,
                              itemHeight: Double,
                              images: List<BitmapInfo>,
                              onDateCheckedChange: (Boolean) -> Unit,
                              isDateItemAllSelect: Boolean,
                              onItemSelect: (Int, Boolean) -> Unit,
                              onItemClicked: (BitmapInfo) -> Unit,
                              getImage: (String) -> ByteArray?,
                              loadImage: suspend (String) -> ByteArray?,
                              downloadThumbnail: suspend (BitmapInfo) -> ByteArray?) {
    // The header is sticky and its rows are filled with colorBg_1, so tiles scrolling beneath it
    // stay hidden. It is 20dp of spacer plus a 40dp row.
    stickyHeader {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(
                        20.dp
                    )
                    .background(MaterialTheme.customScheme.colorBg_1)
            )


            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(MaterialTheme.customScheme.colorBg_1),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The date checkbox shows the caller's all-selected value and only reports
                // changes. The caller updates the items.
                CustomCheckbox(isDateItemAllSelect,
                    onCheckedChange = { onDateCheckedChange(it) },
                    Modifier.padding(top = 8.dp))
                Date1(formatDate(date), modifier = Modifier.padding(8.dp))
            }
        }
    }


    // A date with no images shows its header only.
    if (images.isNotEmpty()) {

        // Stable keys are only used once every image has a handle.
        if (images.any { it.handle == 0 }) {
            // A handle of 0 counts as missing, and then items are identified by position. In both
            // branches, onItemSelect receives the index within this date's list, not within the
            // whole grid.
            items(images.size) { index ->
                ImageItem(
                    images[index],
                    itemHeight,
                    getImage,
                    loadImage,
                    downloadThumbnail,
                    onCheckedChange = { isChecked ->
                        onItemSelect(index, isChecked)
                    },
                    onItemClicked = onItemClicked
                )
            }
        } else {
            // Keyed by handle, the key the drag selection reads back under the pointer.
            items(images.size, key = DateSectionItemKey(DateSectionKey, images)) { index ->
                ImageItem(
                    images[index],
                    itemHeight,
                    getImage,
                    loadImage,
                    downloadThumbnail,
                    onCheckedChange = { isChecked ->
                        onItemSelect(index, isChecked)
                    },
                    onItemClicked = onItemClicked
                )
            }
        }
    }

}

@Composable
fun ErrorListDialog(
    errorList: List<Pair<String, String>>,
    onDismiss: () -> Unit
) {
    // Tapping outside the dialog or the button both call onDismiss.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .padding(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Header2(
                text = stringResource(R.string.grab_complete_w_error_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Body4(
                text = stringResource(R.string.grab_complete_w_error_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center)
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The list has a fixed height of 110dp and scrolls when more failures are listed than
            // fit.
            LazyColumn(
                modifier = Modifier.height(110.dp)
            ) {
                errorListItems(errorList)
            }
            Spacer(modifier = Modifier.height(24.dp))
            Button(
                onClick = { onDismiss() },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 13.dp, bottom = 13.dp)
                    .width(200.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1,
                ),
                shape = RectangleShape,
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.customScheme.colorGray_5
                )
            ) {
                ButtonLabel(stringResource(R.string.off), modifier = Modifier)
            }
        }
    }
}

@Composable
fun NoImageScreen(onBackClicked: () -> Unit) {
    // Notifies the screen id once each time this screen enters composition. The back tap notifies
    // its own id before leaving.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-noImage-01")
    }
    CommonErrorScreen(
        stringResource(R.string.grab_thumbnail_no_image_title),
        stringResource(R.string.grab_thumbnail_no_image_desc),
        {
            FFPostHogTool.notifyButton("filmAcquisition-noImage-01-001")
            onBackClicked()
        }
    )
}

@Composable
fun NoMediaScreen(onBackClicked: () -> Unit) {
    // Same layout as NoImageScreen, with the missing-media texts and ids.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-mediaNotInserted-01")
    }
    CommonErrorScreen(
        stringResource(R.string.grab_nomedia_title),
        stringResource(R.string.grab_nomedia_desc),
        {
            FFPostHogTool.notifyButton("filmAcquisition-mediaNotInserted-01-001")
            onBackClicked()
        }
    )
}

/**
 * The default texts are read from string resources at the call site's composition. Callers pass
 * only the two callbacks.
 */
@Composable
fun PromptDialog(
    title: String = stringResource(R.string.grab_complete_android_title),
    desc: String = stringResource(R.string.grab_complete_android_desc),
    confirm: String = stringResource(R.string.grab_complete_android_ok),
    option: String = stringResource(R.string.grab_complete_android_option),
    doNotShowItAgain: () -> Unit,
    onDismiss: () -> Unit
) {
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("imageAcquisition-completeImageTransfer-01")
    }

    // Tapping outside calls onDismiss, the same as the confirm action.
    Dialog(onDismissRequest = { onDismiss() }) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .padding(start = 32.dp, end = 32.dp, top = 32.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Header2(
                title,
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center, false)
            )

            Spacer(modifier = Modifier.height(20.dp))

            Body4(
                desc,
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.Center, false)
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Both buttons route through action objects built from the given callbacks. The option
            // button also receives doNotShowItAgain.
            Button(
                onClick = PromptConfirmAction(onDismiss),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = 0.dp, top = 13.dp, end = 0.dp, bottom = 13.dp)
                    .width(200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1
                ),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
            ) { Text(confirm) }

            Spacer(modifier = Modifier.height(7.dp))

            TextButton(
                onClick = PromptDoNotShowAction(doNotShowItAgain, onDismiss),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1
                )
            ) { Text(option) }
        }
    }
}

/**
 * Unlike the two screens above, it notifies no screen or button ids.
 */
@Composable
fun MediaErrorScreen(onBackClicked: () -> Unit) {
    CommonErrorScreen(
        stringResource(R.string.grab_media_error_title),
        stringResource(R.string.grab_media_error_desc),
        onBackClicked
    )
}

// One row per (date, name) pair of a picture that failed to transfer.
private fun LazyListScope.errorListItems(errorList: List<Pair<String, String>>) {
    // Destructures each pair into date and name and prints them separated by a space.
    items(errorList) { (date, name) ->
        Body5("$date $name", Modifier)
    }
}

/** Reads or sets the screen's states for its handler classes. */
internal fun readDownloadingImages(state: MutableState<List<BitmapInfo>>): List<BitmapInfo> = state.value

/**
 * Reads the value at call time, so a handler created once still sees later progress.
 */
internal fun readDownloadingNumber(state: MutableIntState): Int = state.intValue

/**
 * Writes go through the state object itself, so every delegate that reads this state sees the new
 * value.
 */
internal fun setDownLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setInterruptDialogShow(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setErrorDialog(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setNoSpace(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Replaces the whole list. Handlers build the failed-picture list first and then set it in one
 * write.
 */
internal fun setErrorList(state: MutableState<List<BitmapInfo>>, value: List<BitmapInfo>) {
    state.value = value
}
