/*
 * Renders the two-in-one album as a grid of photos grouped by date, with a browsing mode, a select
 * mode, and empty screens for an empty album or an empty filter result. TwoInOneAlbumDetailScreen
 * keeps its screen state in remembered values. It mirrors selection and select mode into the
 * passed TwoInOneAlbumState and restores both from it whenever the stored selection changes. One
 * snapshot list holds the selection and is shared with DateHeader and ThumbnailItem, which add and
 * remove entries directly, so header checks, numbered badges and footer actions all read the same
 * list. Share, transmit and print options first check on disk that the selected files exist, and
 * deletion goes through a confirmation that passes the last filter values back with the ids.
 * TwoInOneImageItemSelect is a separate tile that decodes a thumbnail and shows a checkbox and a
 * badge for non-JPEG items.
 */
package screens.photo

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wlan.common.FFAlbumType
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import screens.bars.Footer_01
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.bars.TopBarFilmAlbum
import screens.bars.TopBarItemAlbumSelected
import screens.choose.AlbumFilterScreen
import screens.choose.EmptyScreenAfterFilter
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.Header1
import screens.top.InstaxOptionssRow
import styling.customScheme
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.items
import ua.hospes.lazygrid.rememberLazyGridState
import util.stringResource
import java.io.File
import kotlin.math.max
import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import screens.common.CustomCheckbox

/**
 * Every action leaves through a callback. onFilterClick and onDelete receive the filter values
 * last applied in AlbumFilterScreen, onDelete together with the selected ids. currentIndex names a
 * photo by its position counted across all date groups, and the grid scrolls to that photo on
 * entry.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TwoInOneAlbumDetailScreen(
    twoInOneAlbumState: TwoInOneAlbumState,
    getThumbnail: (Int) -> ByteArray,
    onBackClicked: () -> Unit,
    onItemClick: (Gallery, Boolean) -> Unit,
    onFilterClick: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    onFixClick: () -> Unit,
    onShare: (List<Gallery>) -> Unit = {},
    onDelete: (List<Pair<Int, String>>, Boolean, Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit = { _, _, _, _, _, _, _, _, _, _, _ -> },
    currentIndex: Int,
    onTransmitClick: (List<Gallery>) -> Unit,
    instaxImage: (Gallery, String) -> Unit,
) {
    // Nothing is drawn while the state reports loading, and none of the state below is set up
    // until loading ends.
    if (twoInOneAlbumState.isLoading) return
    val context: Context = LocalContext.current
    val displayMetrics = context.resources.displayMetrics
    // Keyed on a constant, so the display metrics are logged once when this part enters
    // composition.
    LaunchedEffect(true) {
        FFLog.d("TwoInOneAlbumDetailScreen", "displayMetrics ${displayMetrics.widthPixels} / ${displayMetrics.xdpi} = ${displayMetrics.density.dp} / ${displayMetrics.densityDpi.dp}")
    }
    // Pixel width divided by horizontal dots per inch gives the physical screen width in inches,
    // whatever the name says.
    val widthInPixels = displayMetrics.widthPixels / displayMetrics.xdpi
    // One column per two whole inches, with a minimum of two, fixed once by remember. Example:
    // 1080 px at 420 xdpi is about 2.57 in; toInt gives 2, adding 0.5 and truncating keeps 2,
    // halving gives 1, and max raises it to 2. A width of 2560 px at 320 xdpi is 8 in, which gives
    // 4 columns.
    val columns = remember { max((widthInPixels.toInt() + 0.5).toInt() / 2, 2) }
    // Screens whose smallest width is over 600 dp get wider grid spacing and wider side padding
    // below.
    val isLandscapeOrFlip =
        LocalConfiguration.current.smallestScreenWidthDp > 600

    // Set by the filter callback when every counted filter flag is off; it feeds the condition
    // that chooses between the grid and the empty album screen.
    var isEmptyBeforeFilter by remember { mutableStateOf(false) }
    // Date groups as pairs of header text and photos, in display order.
    val formatAlbumListItems = twoInOneAlbumState.formatAlbumListItems
    var showFilterDialog by remember { mutableStateOf(false) }
    // The selection in tap order. A photo's position in this list becomes the number on its badge,
    // and the list is passed to DateHeader, ThumbnailItem and the drag handler.
    val selectedImages = remember { mutableStateListOf<Gallery>() }
    // Select mode lives both here and in twoInOneAlbumState.isSelectMode; each path below that
    // enters or leaves select mode sets both.
    var isSelectMode by remember {
        mutableStateOf(false)
    }
    // Starts from the stored filter mode and then follows the green dot reported by
    // AlbumFilterScreen. It drives the green dot in the headers and is passed on to onItemClick
    // and onDelete.
    var showFilterDlg by remember { mutableStateOf(FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.twoInOneAlbumFilter.isFilterMode) }
    val isFilterDialogShowing by remember { mutableStateOf(false) }
    // Id and URI pairs for onDelete, rebuilt on every composition. A lambda keeps the list from
    // the composition that created it, so clearing selectedImages afterwards does not empty a list
    // already captured for onDelete.
    val myList = selectedImages.map { it.gallery_id to it.gallery_uri }
    // Opens the delete confirmation; both delete popups set it only while something is selected.
    var showDialog by remember { mutableStateOf(false) }
    // Local copies of the last filter values applied through AlbumFilterScreen, kept so a delete
    // can send the same filter back through onDelete.
    var isDataChooseLocal by remember { mutableStateOf(false) }
    var startDateLocal by remember { mutableStateOf("") }
    var endDateLocal by remember { mutableStateOf("") }
    var isJpegLocal by remember { mutableStateOf(false) }
    var isMp4Local by remember { mutableStateOf(false) }
    var isMovLocal by remember { mutableStateOf(false) }
    var isDownloadLocal by remember { mutableStateOf(false) }
    var isCollageLocal by remember { mutableStateOf(false) }
    var isTwoInOneFilterLocal by remember { mutableStateOf(false) }
    // Toggled by the more button in the select-mode top bar; both delete popup boxes below are
    // drawn only while it is true.
    var isShowDeleteButton by remember { mutableStateOf(false) }
    val colors = listOf(
        MaterialTheme.customScheme.colorBottomGradient_1,
        MaterialTheme.customScheme.colorBottomGradient_2
    )
    // Vertical gradient between the two bottom colors over the first 150 px, drawn in the 60 dp
    // band above the select-mode footer.
    val gradient = Brush.verticalGradient(colors, 0f, 150f)

    // Local copies of the three install flags. They start from the state and are resynced by the
    // effect below when the state flags change.
    var isInstaxLinkWide by remember { mutableStateOf(twoInOneAlbumState.isInstallInstaxLinkWide) }
    var isInstaxLinkSquare by remember { mutableStateOf(twoInOneAlbumState.isInstallInstaxSquareLink) }
    var isInstaxLinkAS by remember { mutableStateOf(twoInOneAlbumState.isInstallInstaxminiLink) }
    // Id prefix for the select-mode screen and its buttons; the effect below replaces it once the
    // install flags and the residence country are known.
    var instaxScreenId by remember { mutableStateOf("album-2in1AlbumSelectMode-01") }
    // Fixed id prefix used instead while InstaxOptionssRow replaces the footer.
    val instaxScreenIdFromInAppMsg by remember { mutableStateOf("album-2in1AlbumSelectModeSelectInstaxApp-01") }
    // Runs again whenever any of the three local install flags changes.
    LaunchedEffect(isInstaxLinkWide, isInstaxLinkSquare, isInstaxLinkAS) {
        val isInstalledInstax = isInstaxLinkWide || isInstaxLinkSquare || isInstaxLinkAS
        val isJapanUser = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan

        // The first matching case wins. With no flag installed and a country other than Japan, the
        // ShareOnly id is chosen; no flag but Japan gives NoInstax; a flag installed outside Japan
        // gives NoPrintGift; a flag installed in Japan gives the plain select-mode id.
        val screenId = when {
            !isInstalledInstax && !isJapanUser -> "album-2in1AlbumSelectModeShareOnly-01"
            !isInstalledInstax ->  "album-2in1AlbumSelectModeNoInstax-01"
            !isJapanUser ->  "album-2in1AlbumSelectModeNoPrintGift-01"
            else ->  "album-2in1AlbumSelectMode-01"
        }
        instaxScreenId = screenId
    }

    // True while InstaxOptionssRow replaces Footer_01 in the footer; it also switches button ids
    // to the instaxScreenIdFromInAppMsg prefix.
    var showInstaxView by remember { mutableStateOf(false) }
    // Copies new install results from the state into the local flags, which in turn reruns the
    // screen id effect above.
    LaunchedEffect(
        twoInOneAlbumState.isInstallInstaxLinkWide,
        twoInOneAlbumState.isInstallInstaxSquareLink,
        twoInOneAlbumState.isInstallInstaxminiLink
    ) {
        isInstaxLinkWide = twoInOneAlbumState.isInstallInstaxLinkWide
        isInstaxLinkSquare = twoInOneAlbumState.isInstallInstaxSquareLink
        isInstaxLinkAS = twoInOneAlbumState.isInstallInstaxminiLink
    }

    // Any change in the number of selected photos closes InstaxOptionssRow and brings back the
    // footer.
    LaunchedEffect(selectedImages.size) {
        if(showInstaxView) {
            showInstaxView = false
        }
    }
    // Confirming sends the selected ids with the stored filter values and raises isDelete so the
    // grid returns to the top. It then leaves select mode both locally and in the state and clears
    // the selection.
    if (showDialog) {
        DeleteImageDialog(
            onDismissRequest = {
                showDialog = false
            },
            confirmButton = {
                onDelete(myList,
                    showFilterDlg,
                    isDataChooseLocal,
                    startDateLocal,
                    endDateLocal,
                    isJpegLocal,
                    isMp4Local,
                    isMovLocal,
                    isDownloadLocal,
                    isCollageLocal,
                    isTwoInOneFilterLocal
                )
                twoInOneAlbumState.isDelete = true
                isSelectMode = false
                twoInOneAlbumState.isSelectMode = false
                selectedImages.clear()
                twoInOneAlbumState.selectedImages = emptyList()
                showDialog = false
            }
        )
    }
    // Check missing files state
    var missingFilesDuringShare by remember { mutableStateOf(false) }
    // Tells the partial-missing dialog which action to resume. Only the transmit path sets it to
    // true, and the dialog resets it after transmitting.
    var pendingActionAfterConfirm by remember { mutableStateOf(false) } // false => share, true => transmit

    // Shown when some, but not all, selected files are missing. Dismissing stores the full
    // selection in the state but passes only the photos whose files still exist to the chosen
    // action. Example: three photos selected with one file gone gives onShare or onTransmitClick a
    // list of two.
    if (missingFilesDuringShare) {
        ErrorDialog(
            title = stringResource(R.string.part_of_images_not_exists),
            desc = stringResource(R.string.part_of_images_not_exists),
            onDismiss = {
                missingFilesDuringShare = false
                twoInOneAlbumState.selectedImages = selectedImages
                if (pendingActionAfterConfirm) {
                    // Transmit the existing images after confirming part-missing
                    pendingActionAfterConfirm = false
                    onTransmitClick(selectedImages.filter { File(it.gallery_path).exists() })
                } else {
                    // Share after confirming part-missing
                    onShare(selectedImages.filter { File(it.gallery_path).exists() })
                }
            }
        )
    }

    // Back is handled in priority order: leave select mode first, then close the filter dialog,
    // and only then call onBackClicked. Leaving select mode also clears the selection both here
    // and in the state.
    BackHandler {
        if (isSelectMode) {
            // Each funnel call runs only when FFPostHogTool reports a stored view source for that
            // funnel; the top bar close button makes the same check.
            val instaxOptionsChanged = FFPostHogTool.instaxViewSourceIsNotEmpty()
            if (instaxOptionsChanged) {
                FFPostHogTool.instaxPrintFunnelPostHog()
            }

            val onlinePrintOptionsChanged = FFPostHogTool.onlinePrintViewSourceIsNotEmpty()
            if (onlinePrintOptionsChanged) {
                FFPostHogTool.onlinePrintFunnelPostHog()
            }
            twoInOneAlbumState.isSelectMode = false
            twoInOneAlbumState.selectedImages = emptyList()
            isSelectMode = false
            selectedImages.clear()
        } else if (showFilterDialog) {
            showFilterDialog = false
        } else {
            onBackClicked()
        }
    }

    // One scroll state serves the initial scroll, the index scroll, the reset after a delete, the
    // auto scroll loop and the drag handler.
    val scrollState = rememberLazyGridState()
    // Amount scrolled per tick by the auto scroll loop; zero means no auto scroll. The drag
    // handler writes it and the effect below reads it.
    val autoScrollSpeed = remember { mutableFloatStateOf(0f) }
    // All photos across every date group in display order, used to reconcile the selection and
    // passed to the drag handler.
    val items = formatAlbumListItems.flatMap { it.second }
    // Keep only the selected images that still exist in the album
    LaunchedEffect(twoInOneAlbumState.selectedImages) {
        // Ids are matched against the current album, so the list ends up with the album's own
        // Gallery objects in the stored order, and ids that are gone are dropped. Example: a
        // stored selection of ids 4, 9 and 12, after 9 was removed, becomes 4 and 12.
        val filteredActualImages = twoInOneAlbumState.selectedImages.mapNotNull { gallery ->
            items.find { it.gallery_id == gallery.gallery_id }
        }

        selectedImages.clear()
        selectedImages.addAll(filteredActualImages)

        // Select mode is copied from the state together with the selection, so the two come back
        // as a pair.
        isSelectMode = twoInOneAlbumState.isSelectMode
    }
    // Handle auto scroll when dragging at the edges
    LaunchedEffect(autoScrollSpeed.floatValue) {
        if (autoScrollSpeed.floatValue != 0f) {
            // Scrolls by the current speed every 10 ms until the key changes or the effect leaves
            // composition; a negative speed scrolls upward.
            while (isActive) {
                scrollState.scrollBy(autoScrollSpeed.floatValue)
                delay(10)
            }
        }
    }
    // One-shot reset: after a delete the grid jumps to the first item and the flag is lowered so
    // the next delete can raise it again.
    LaunchedEffect(twoInOneAlbumState.isDelete) {
        if (twoInOneAlbumState.isDelete) {
            scrollState.scrollToItem(0)
            twoInOneAlbumState.isDelete = false
        }
    }
    // Thumb image missing alert
    var showMissingFilesAlert by remember { mutableStateOf(false) }
    // Shown when none of the selected files exist, or when a print option finds the first selected
    // file missing. Dismissing leaves select mode and clears the selection. It then sends the
    // captured ids to onDelete with the stored filter values and raises isDelete.
    if (showMissingFilesAlert) {
        ErrorDialog(
            title = stringResource(R.string.all_images_not_exists),
            desc = stringResource(R.string.all_images_not_exists),
            onDismiss = {
                twoInOneAlbumState.isSelectMode = false
                isSelectMode = false
                twoInOneAlbumState.selectedImages = emptyList()
                showMissingFilesAlert = false
                selectedImages.clear()

                onDelete(
                    myList,
                    showFilterDlg,
                    isDataChooseLocal,
                    startDateLocal,
                    endDateLocal,
                    isJpegLocal,
                    isMp4Local,
                    isMovLocal,
                    isDownloadLocal,
                    isCollageLocal,
                    isTwoInOneFilterLocal
                )
                twoInOneAlbumState.isDelete = true
            }
        )
    }

    // The grid branch needs a non-empty album and either some filter flag on or a non-empty list.
    // Example: the album has photos, every counted flag is cleared and the list came back empty,
    // so the empty album screen in the else branch is shown.
    if (!twoInOneAlbumState.isEmpty && (!isEmptyBeforeFilter || twoInOneAlbumState.formatAlbumListItems.isNotEmpty())) {
        // Read during composition, so the index effect below sees the value present when this
        // branch was composed.
        val isSameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex
        // Runs once when the grid branch enters composition. It scrolls to the top unless the
        // state records an item click or the stored print-and-gift mode is on.
        LaunchedEffect(Unit) {
            if(!twoInOneAlbumState.isItemClick && !FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode){
                scrollState.scrollToItem(0)
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isPrintAndGiftMode = false
            }
        }
        // Scrolls to the photo at currentIndex, counting across all groups. It is skipped entirely
        // when isSameIndex is set, and a negative index scrolls to the top.
        LaunchedEffect(currentIndex) {
            if (!isSameIndex) {
                if (currentIndex >= 0) {
                    // Grid positions count one header per date group plus each photo
                    var scrollIndex = 0
                    // Example: groups of 3 and 2 photos with currentIndex 3. The first header
                    // makes scrollIndex 1 and three photos raise it to 4. The second header raises
                    // it to 5, and the first photo of the second group matches there, which fits
                    // the layout: header 0, photos 1 to 3, header 4, photo 5.
                    var photoIndex = 0
                    formatAlbumListItems.forEach { (_, images) ->
                        scrollIndex++
                        images.forEach { _ ->
                            if (photoIndex == currentIndex) {
                                // The first two photos overall use an offset of -200; later photos
                                // use -146.
                                val offsetY = if (photoIndex > 1) -146 else -200
                                scrollState.scrollToItem(
                                    index = max(scrollIndex, 0),
                                    scrollOffset = offsetY
                                )
                                // Clears the stored detail index after a jump. If currentIndex is
                                // past the last photo, the loop ends without scrolling and the
                                // stored index stays as it was.
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.currentIndexFromDetail = -1
                                return@LaunchedEffect
                            }
                            photoIndex++
                            scrollIndex++
                        }
                    }
                } else {
                    scrollState.scrollToItem(index = 0)
                }
            }
        }

        // The filtered list is empty, so the empty-filter screen replaces the grid. Opening the
        // filter from it sets showFilterDialog, which makes this condition false and switches to
        // the branch where AlbumFilterScreen is composed.
        if (twoInOneAlbumState.isFilterEmpty && !showFilterDialog) {
            FFPostHogTool.notifyScreen("album-2in1NoPhoto-01")
            EmptyScreenAfterFilter(
                showFilterDlg,
                onBackClicked = {
                    FFPostHogTool.notifyButton("album-2in1-01-001")
                    onBackClicked()
                },
                onFilter = {
                    FFPostHogTool.notifyButton("album-2in1-01-002")
                    showFilterDialog = it
                }
            )
        } else {
            // Root layers: the header and grid column, then the select-mode footer anchored to the
            // bottom, then the filter screen drawn over both while it is open.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.customScheme.colorBg_1)
            ) {
                Column(
                    modifier = Modifier
                        .background(MaterialTheme.customScheme.colorBg_1)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The normal header shows only outside select mode; choosing select there sets
                    // select mode both locally and in the state.
                    if (!isSelectMode && !isFilterDialogShowing) {
                        Header_01(
                            number = HeaderEnum01.FILTER_SELECT.number,
                            greenDot = showFilterDlg,
                            onClickSelect = {
                                FFPostHogTool.notifyButton("album-2in1-01-004")
                                isSelectMode = true
                                twoInOneAlbumState.isSelectMode = true
                            },
                            onFilterClick = {
                                FFPostHogTool.notifyButton("album-2in1-01-002")
                                showFilterDialog = true
                            },
                            onFixClick = {
                                FFPostHogTool.notifyButton("album-2in1-01-003")
                                onFixClick()
                            },
                            onBackClick = {
                                FFPostHogTool.notifyButton("album-2in1-01-001")
                                onBackClicked()
                            }
                        )
                    }
                    // These effects are keyed on a constant, so they run each time select mode is
                    // entered and this block joins composition, not on later recompositions.
                    if (isSelectMode && !isFilterDialogShowing){
                        LaunchedEffect(true) {
                            // Stores under FFPostHogTool keys whether any print button is visible,
                            // the start time and the source name.
                            FFPostHogTool.setInstaxPostHogKey("IS_VIEW_INSTAX_PRINT_BUTTON", isInstaxLinkWide || isInstaxLinkSquare || isInstaxLinkAS)
                            FFPostHogTool.setInstaxPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                            FFPostHogTool.setInstaxPostHogKey("VIEW_SOURCE", "album_2in1_select")
                        }
                        LaunchedEffect(true) {
                            // Online print visibility uses the same Japan residence check that
                            // picks the screen id.
                            val isJapanUser =
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan
                            FFPostHogTool.setOnlinePrintPostHogKey("IS_VIEW_ONLINE_PRINT_BUTTON", isJapanUser)
                            FFPostHogTool.setOnlinePrintPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
                            FFPostHogTool.setOnlinePrintPostHogKey("VIEW_SOURCE", "album_2in1_select")
                            FFPostHogTool.setOnlinePrintPostHogKey("SOURCE_VIEW_COUNT")
                        }
                        LaunchedEffect(true) {
                            // Sends the screen id that is current on entry; later changes to
                            // instaxScreenId do not send it again.
                            FFPostHogTool.notifyScreen(instaxScreenId)
                        }
                        // Closing the top bar reports each funnel whose source is set and reports
                        // the button under the prefix of the visible footer. It then leaves select
                        // mode and clears the selection here and in the state.
                        TopBarItemAlbumSelected(
                            onclick = {
                                val instaxOptionsChanged = FFPostHogTool.instaxViewSourceIsNotEmpty()
                                if (instaxOptionsChanged) {
                                    FFPostHogTool.instaxPrintFunnelPostHog()
                                }

                                val onlinePrintOptionsChanged = FFPostHogTool.onlinePrintViewSourceIsNotEmpty()
                                if (onlinePrintOptionsChanged) {
                                    FFPostHogTool.onlinePrintFunnelPostHog()
                                }
                                if (showInstaxView) {
                                    FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-001")
                                } else {
                                    FFPostHogTool.notifyButton(instaxScreenId + "-001")
                                }

                                isSelectMode = false
                                twoInOneAlbumState.isSelectMode = false
                                selectedImages.clear()
                                twoInOneAlbumState.selectedImages = emptyList()
                            },
                            onClickMore = {
                                if (showInstaxView) {
                                    // The more button only toggles the delete popup, reporting
                                    // itself under the prefix of whichever footer is showing.
                                    FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-002")
                                }else{
                                    FFPostHogTool.notifyButton(instaxScreenId + "-002")
                                }
                                isShowDeleteButton = !isShowDeleteButton

                            },
                            clickNum = selectedImages.size
                        )
                    }
                    Column(modifier = Modifier) {
                        Box(modifier = Modifier) {
                            // Delete popup over the top end of the grid; its empty clickable takes
                            // taps that land on the popup so they do not reach the grid.
                            if (isShowDeleteButton) {
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .size(width = 136.dp, height = 48.dp)
                                        .padding(end = 20.dp)
                                        .shadow(5.dp, RoundedCornerShape(4.dp))
                                        .clip(RoundedCornerShape(4.dp))
                                        .background(MaterialTheme.customScheme.colorBg_2)
                                        .zIndex(1f)
                                        .clickable { }
                                ) {
                                    // Only this 58 dp strip at the popup's start opens the delete
                                    // dialog, and only while something is selected.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .width(58.dp)
                                            .clickable(enabled = selectedImages.isNotEmpty()) {
                                                FFPostHogTool.notifyButton("gallery-selectMode-01-003")
                                                showDialog = selectedImages.isNotEmpty()
                                            }
                                    )
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.CenterStart)
                                            .padding(start = 20.dp)
                                    ) {
                                        // The label fades to 60 percent opacity while the
                                        // selection is empty, matching the disabled click.
                                        ButtonText(
                                            stringResource(R.string.galbum_large_view_10),
                                            Modifier.alpha(if (selectedImages.isNotEmpty()) 1f else 0.6f)
                                        )
                                    }
                                }
                            }

                            if (!isFilterDialogShowing) {
                                // Select mode adds the drag handler. It receives the selection,
                                // the scroll state, the auto scroll speed and a 200 dp edge
                                // threshold converted to pixels for the current density.
                                LazyVerticalGrid(
                                    columns = GridCells.Fixed(columns),
                                    state = scrollState,
                                    horizontalArrangement = Arrangement.spacedBy(if (isLandscapeOrFlip) 60.dp else 16.dp),
                                    verticalArrangement = Arrangement.spacedBy(if (isLandscapeOrFlip) 60.dp else 20.dp),
                                    modifier = if (isSelectMode)
                                        Modifier
                                            .padding(
                                                start = if (isLandscapeOrFlip) 67.dp else 32.dp,
                                                end = if (isLandscapeOrFlip) 67.dp else 32.dp
                                            )
                                            .photoGridDragHandlerWithCancel(
                                                gridState = scrollState,
                                                selectedImages = selectedImages,
                                                autoScrollSpeed = autoScrollSpeed,
                                                autoScrollThreshold = with(LocalDensity.current) { 200.dp.toPx() },
                                                photos = items
                                            )
                                    else Modifier.padding(
                                        start = if (isLandscapeOrFlip) 67.dp else 32.dp,
                                        end = if (isLandscapeOrFlip) 67.dp else 32.dp
                                    )
                                ) {
                                    // Height of the bottom spacer, depending on whether the last group fills its row
                                    var scrollIndex = 130
                                    // isEven and scrollIndex are overwritten after every group, so
                                    // only the last group decides the spacer height.
                                    var isEven = true
                                    // Each group emits a sticky date header followed by its
                                    // photos, which matches the header-then-photos positions the
                                    // index scroll counts.
                                    formatAlbumListItems.forEach { (header, images) ->
                                        stickyHeader {
                                            DateHeader(header, images, selectedImages, isSelectMode)
                                        }
                                        // Item keys are gallery ids. index is the photo's position
                                        // inside its own group, found by a linear search of that
                                        // group.
                                        items(images, key = { it.gallery_id }) { photo ->
                                            ThumbnailItem(
                                                photo = photo,
                                                getThumbnail = getThumbnail,
                                                selectedImages = selectedImages,
                                                index = images.indexOf(photo),
                                                onImageClick = {
                                                    if (isSelectMode) {
                                                        // In select mode a tap toggles membership, so
                                                        // tapping a selected photo again removes it and
                                                        // renumbers the later badges.
                                                        if (selectedImages.contains(it)) {
                                                            selectedImages.remove(it)
                                                        } else {
                                                            selectedImages.add(it)
                                                        }
                                                    } else {
                                                        // Outside select mode a tap opens the photo and
                                                        // passes the current green dot state.
                                                        onItemClick(it, showFilterDlg)
                                                    }
                                                }
                                            )
                                        }
                                        isEven = (images.size % 2) == 0
                                        // Example: a last group of 3 photos gives 260 dp of bottom
                                        // space, and a group of 4 gives 130 dp.
                                        scrollIndex = if (isEven) 130 else 260
                                    }
                                    item {
                                        // The spacer is the grid's final item, after all groups.
                                        ListBottomSpacerItem(scrollIndex)
                                    }
                                }
                            }
                        }
                    }
                }

                // The footer exists only in select mode: a 60 dp gradient band above a row that
                // holds either Footer_01 or InstaxOptionssRow.
                if (isSelectMode) {
                    Column(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .height(140.dp)
                            .fillMaxWidth()
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(gradient)
                                .height(60.dp)
                        )

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.customScheme.colorBg_1),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(
                                modifier = Modifier
                                    .weight(1f),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Box(
                                    modifier = Modifier
                                        .height(120.dp)
                                ) {
                                    // showInstaxView decides which controls fill the footer; the
                                    // footer's instax button switches to the options row.
                                    if (!showInstaxView) {
                                        // Share, transmit and instax are passed as clickable only
                                        // while something is selected. Button ids add the suffixes
                                        // -003, -004 and -005 to the current screen id.
                                        Footer_01(
                                            modifier = Modifier.align(Alignment.TopCenter),
                                            instaxShow = isInstaxLinkWide || isInstaxLinkSquare || isInstaxLinkAS,
                                            shareClickable = selectedImages.isNotEmpty(),
                                            transmitClickable = selectedImages.isNotEmpty(),
                                            instaxClickable = selectedImages.isNotEmpty(),
                                            selectedImages = selectedImages,
                                            onShareClick = {
                                                val existingImages = selectedImages.filter { File(it.gallery_path).exists() }
                                                if (existingImages.isEmpty() && selectedImages.isNotEmpty()) {
                                                    // There are three cases. If the selection is
                                                    // non-empty and no file exists, the all-missing
                                                    // alert opens. If every file exists, the whole
                                                    // selection is shared directly; an empty selection
                                                    // also falls here and passes an empty list. If some
                                                    // files are missing, the partial dialog opens.
                                                    showMissingFilesAlert = true
                                                } else if (selectedImages.size == existingImages.size) {
                                                    twoInOneAlbumState.selectedImages = selectedImages
                                                    onShare(selectedImages)
                                                } else {
                                                    missingFilesDuringShare = true
                                                }
                                            },
                                            onTransmitClick = {
                                                val existingImages = selectedImages.filter { File(it.gallery_path).exists() }
                                                if (existingImages.isEmpty() && selectedImages.isNotEmpty()) {
                                                    showMissingFilesAlert = true
                                                } else if (selectedImages.size == existingImages.size) {
                                                    twoInOneAlbumState.selectedImages = selectedImages
                                                    onTransmitClick(selectedImages)
                                                } else {
                                                    // Same checks as share. Setting
                                                    // pendingActionAfterConfirm first makes the partial
                                                    // dialog resume with transmit instead of share.
                                                    pendingActionAfterConfirm = true
                                                    missingFilesDuringShare = true
                                                }
                                            },
                                            onInstaxClick = {
                                                showInstaxView = true
                                                FFPostHogTool.notifyScreen(instaxScreenIdFromInAppMsg)
                                            },
                                            onShareButtonId = instaxScreenId + "-003",
                                            onTransmitButtonId = instaxScreenId + "-004",
                                            onInstaxButtonId = instaxScreenId + "-005"
                                        )
                                    } else {
                                        // The options row takes a back action followed by one
                                        // action per install flag. Each option acts only on the
                                        // first selected photo in tap order and opens the
                                        // all-missing alert when that file is gone.
                                        Box(modifier = Modifier.align(Alignment.Center)) {
                                            InstaxOptionssRow(
                                                isInstaxLinkWide,
                                                isInstaxLinkSquare,
                                                isInstaxLinkAS,
                                                {
                                                    // Going back brings the footer back without changing
                                                    // the selection.
                                                    showInstaxView = false
                                                    FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-003")
                                                },
                                                {
                                                    if (showInstaxView) {
                                                        FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-004")
                                                    }
                                                    // selectedImages[0] needs a non-empty selection. The
                                                    // row is reached through the instax button, which
                                                    // the footer gets as clickable only while something
                                                    // is selected, and any change in selection size
                                                    // closes the row.
                                                    if (File(selectedImages[0].gallery_path).exists()) {
                                                        // The second argument is a fixed string for this
                                                        // option, passed to instaxImage as is; the other two
                                                        // options pass their own strings.
                                                        instaxImage(selectedImages[0], "com.elsadex.instaxLinkWide")
                                                    } else {
                                                        showMissingFilesAlert = true
                                                    }
                                                },
                                                {
                                                    if (showInstaxView) {
                                                        FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-006")
                                                    }
                                                    if (File(selectedImages[0].gallery_path).exists()) {
                                                        instaxImage(selectedImages[0], "com.elsadex.instaxSquareLink")
                                                    } else {
                                                        showMissingFilesAlert = true
                                                    }
                                                },
                                                {
                                                    if (showInstaxView) {
                                                        FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-005")
                                                    }
                                                    if (File(selectedImages[0].gallery_path).exists()) {
                                                        instaxImage(selectedImages[0], "com.elsadex.instaxminiLink")
                                                    } else {
                                                        showMissingFilesAlert = true
                                                    }
                                                }
                                            )
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

                // Drawn last in the Box so it covers the grid. The first callback only closes it
                // and updates the green dot; the second applies a filter.
                if (showFilterDialog){
                    AlbumFilterScreen(
                        FFAlbumType.FF_TWO_IN_ONE_ALBUM,
                        { _, _, _, _, _, _, greenDot ->
                            showFilterDialog = false
                            showFilterDlg = greenDot
                        },
                        { isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, greenDot, isDownload, isCollage, isTwoInOneFilter ->
                            isDataChooseLocal = isDataChoose
                            startDateLocal = startDate
                            endDateLocal = endDate
                            isJpegLocal = isJpeg
                            isMp4Local = isMp4
                            isMovLocal = isMov
                            isDownloadLocal = isDownload
                            isCollageLocal = isCollage
                            isTwoInOneFilterLocal = isTwoInOneFilter
                            onFilterClick(isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, isDownload, isCollage, isTwoInOneFilterLocal)
                            showFilterDlg = greenDot
                            // Only six flags count here; isTwoInOneFilter is left out. Example:
                            // all six off gives true, and if the list is then empty the empty
                            // album screen shows instead of the empty-filter screen.
                            isEmptyBeforeFilter = !isJpegLocal && !isMp4Local && !isMovLocal && !isDataChooseLocal && !isDownloadLocal && !isCollageLocal
                            showFilterDialog = false
                        },
                        {
                            showFilterDialog = false
                        }
                    )
                }
            }

            // Second delete popup, placed 52 dp lower inside a full-size layer whose tap or long
            // press closes the popup. The popup shows no ripple. While something is selected,
            // tapping it closes the popup, opens the delete dialog and reports the button.
            if (isShowDeleteButton) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .combinedClickable(
                            onLongClick = { isShowDeleteButton = false },
                            onClick = { isShowDeleteButton = false }
                        )
                ) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(width = 136.dp, height = 100.dp)
                            .padding(top = 52.dp, end = 20.dp)
                            .shadow(5.dp, RoundedCornerShape(4.dp))
                            .clip(RoundedCornerShape(4.dp))
                            .background(MaterialTheme.customScheme.colorBg_2)
                            .zIndex(1f)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                enabled = selectedImages.isNotEmpty()
                            ) {
                                isShowDeleteButton = false
                                showDialog = selectedImages.isNotEmpty()
                                // Reported as the footer prefix with -006, or as the options row
                                // prefix with -007 while that row is open.
                                if (showInstaxView) {
                                    FFPostHogTool.notifyButton(instaxScreenIdFromInAppMsg + "-007")
                                } else {
                                    FFPostHogTool.notifyButton(instaxScreenId + "-006")
                                }
                            }
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(58.dp)
                        )
                        Box(
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = 20.dp)
                        ) {
                            ButtonText(
                                stringResource(R.string.galbum_large_view_10),
                                Modifier.alpha(if (selectedImages.isNotEmpty()) 1f else 0.6f)
                            )
                        }
                    }
                }

            }
        }
    } else {
        // Empty album screen: the top bar in its empty form, and the no-image text centred by
        // equal weighted spacers above and below it.
        FFPostHogTool.notifyScreen("album-2in1NoPhoto-01")
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBarFilmAlbum(
                greenDot = showFilterDlg,
                onclick = {
                    FFPostHogTool.notifyButton("album-2in1NoPhoto-01-001")
                    onBackClicked()
                },
                onChoose = { },
                onFilterClick = {
                    FFPostHogTool.notifyButton("album-2in1-01-002")
                    showFilterDialog = true
                },
                isEmpty = true,
            )
            Spacer(modifier = Modifier.weight(1f))
            Header1(stringResource(R.string.galbum_noimage_a_01), Modifier.align(Alignment.CenterHorizontally))
            Spacer(modifier = Modifier.weight(1f))
        }
    }

}

/**
 * Sticky group header that shows the date text. In select mode it adds a check that selects or
 * clears the whole group in the shared selection list.
 */
@Composable
fun DateHeader(
    header: String,
    images: List<Gallery>,
    selectedImages: MutableList<Gallery>,
    isItemSelected: Boolean = false
) {
    var isSelected by remember { mutableStateOf(false) }

    // Recomputed only when the selection size changes. all returns true for an empty group, so
    // such a header would show as selected.
    LaunchedEffect(selectedImages.size) {
        isSelected = images.all { image ->
            image in selectedImages
        }
    }
    var marginStart = 40.dp
    var paddingStart = 29.dp
    // In select mode the row moves a further 29 dp past the 40 dp start margin, leaving room for
    // the check.
    var paddingLeft = if(isItemSelected ) paddingStart else 0.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = if (isItemSelected ) 0.dp else 1.dp
            ).background(MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
                .height(40.dp)
                .padding(start = marginStart)

        ) {
            Box(
                modifier = Modifier
                    .padding(vertical = 4.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .padding(
                            start = paddingLeft
                        )
                ) {
                    // Custom checkbox or selection indicator
                    if (isItemSelected) {
                        FFAlbumSelectionRadioButton(
                            isSelected = isSelected,
                            onCheckItem = {
                                // Select all logic
                                if (!isSelected) {
                                    // Selecting adds only photos not yet present, so a partly
                                    // selected group is completed without duplicates and keeps its
                                    // existing numbers. Deselecting removes the group's photos
                                    // wherever they sit, which shifts the badge numbers after
                                    // them.
                                    images.forEach { image ->
                                        if (image !in selectedImages) {
                                            selectedImages.add(image)
                                        }
                                    }
                                } else {
                                    // Deselect all logic
                                    images.forEach { image ->
                                        selectedImages.remove(image)
                                    }
                                }
                            },
                            modifier = Modifier
                                .padding(start = 7.dp, end = 16.dp)
                        )
                    } else {
                        Spacer(modifier = Modifier.width(16.dp))
                    }

                    if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan) TextSmallBody(text = "$header")
                    else TextSmallBody(text = header)
                }
            }
        }
    }
}

/**
 * Square photo tile. Selection and the badge number are read from the shared list on each
 * composition, and taps go back through onImageClick, which does the toggling.
 */
@Composable
fun ThumbnailItem(
    photo: Gallery,

    selectedImages: MutableList<Gallery>,
    onImageClick: (Gallery) -> Unit,
    getThumbnail: (Int) -> ByteArray,
    index: Int,
) {
    val isSelected = selectedImages.contains(photo)
    // indexOf returns -1 for an unselected photo, giving 0, but the badge is drawn only when the
    // photo is selected. Example: the third photo tapped shows 3.
    val selectionIndex = selectedImages.indexOf(photo) + 1
    // The thumbnail is read once per photo value and again only when a different photo is bound
    // here.
    val thumbnail = remember(photo) { getThumbnail(photo.gallery_id) }

    var boxSize = 120.dp
    val customColor = MaterialTheme.customScheme.colorOutlineFrame
    val strokeWidth = 4f
    // A selected tile gets an outline-colored background inset by 3 dp and a 4 px rounded stroke
    // with an 8 dp corner radius; an unselected tile is only kept square.
    val modifier =
        if (isSelected) {
            val cornerRadiusPx =
                with(LocalDensity.current) { 8.dp.toPx() }
            Modifier
                .aspectRatio(1f)
                .background(color = MaterialTheme.customScheme.colorOutlineFrame)
                .padding(3.dp)
                .clip(MaterialTheme.shapes.small)
                .drawBehind {
                    drawRoundRect(
                        color = customColor,
                        size = Size(size.width , size.height),
                        topLeft = Offset(0f, 0f),
                        cornerRadius = CornerRadius(cornerRadiusPx),
                        style = Stroke(width = strokeWidth)
                    )
                }
        } else {
            Modifier
                .aspectRatio(1f)
        }
    // The whole tile is the tap target and forwards its photo to onImageClick.
    Box(
        modifier = modifier.height(boxSize).clickable (
            onClick = { onImageClick(photo) },
        )
    ) {
        // A selected photo is inset by 1 dp more inside its frame.
        AsyncDataImage(
            thumbnailImage = thumbnail,
            indexPosition = index,
            millis = 0,
            startIndex = null,
            modifier = Modifier
                .padding(
                    all = if (isSelected) 1.dp else 0.dp
                )
        )

        if(isSelected) {
            PhotoSelectionIndicator(
                index =selectionIndex, isSelected = isSelected, modifier = Modifier
                    .padding(1.dp)
                    .align(Alignment.TopEnd)
            )
        }
    }

}

/**
 * Empty space at the end of the grid; the Int is taken as dp, so 130 gives 130 dp.
 */
@Composable
fun ListBottomSpacerItem(height: Int) {
    Spacer(modifier = Modifier.height(height.dp))
}

/**
 * List-style tile that decodes a thumbnail, opens the item or toggles its check on tap, and shows
 * an animated checkbox in selection mode.
 */
@Composable
fun TwoInOneImageItemSelect(
    isSelect: Boolean,
    image: Gallery,
    getThumbnail: (Int) -> ByteArray,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onListItemClick: (Gallery) -> Unit,
) {
    Box {
        // Fetched and decoded on every composition because nothing is remembered. Empty bytes skip
        // the image, and bytes the decoder cannot read give a null bitmap and no image.
        val thumbnailBytes = getThumbnail(image.gallery_id)
        if (thumbnailBytes.isNotEmpty()) {
            val bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.size)
            val imageBitmap = bitmap?.asImageBitmap()
            // In selection mode a tap toggles the checkbox instead of opening the item
            val itemModifier = if (!isSelect) {
                Modifier
                    .fillMaxSize()
                    .clickable { onListItemClick(image) }
            } else {
                Modifier
                    .fillMaxSize()
                    .clickable { onCheckedChange(!isChecked) }
            }
            if (imageBitmap != null) Image(
                bitmap = imageBitmap,
                contentDescription = null,
                modifier = itemModifier,
                contentScale = ContentScale.FillWidth,
            )
        }

        // The checkbox shows only in selection mode and animates in and out. It calls
        // onCheckedChange directly, the same callback a tap on the image uses in that mode.
        AnimatedVisibility(
            visible = isSelect
        ) {
            CustomCheckbox(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp),
            )
        }
        // Non-JPEG items are movies and get a movie badge
        if (image.gallery_format != "image/jpeg") {
            Image(
                painter = painterResource(R.drawable.icn_movie),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp)
            )
        }

        // When the smallest screen width is over 600 dp, the Box gets a full-width 44 dp spacer,
        // which keeps the tile at least that tall.
        if (LocalConfiguration.current.smallestScreenWidthDp > 600) {
            Spacer(Modifier.fillMaxWidth().height(44.dp))
        }
    }
}
