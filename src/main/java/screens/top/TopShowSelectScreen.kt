/*
 * Shows the gallery in selection mode: a date-grouped list where images are selected by tap, by a
 * date checkbox or by dragging after a long press, and a full-screen pager that a long press on
 * one image opens. Footer actions share, transmit, delete or hand the selection to a Wide, Square
 * or Mini option. The selection lives in a local snapshot list that is refilled from
 * GallerySelectState.selectedImages whenever that changes, written back to it before share or
 * transmit, and cleared in both on leaving. isImageInDetailScreen switches between list and pager,
 * and on return selectedIndex with isIndex drive an effect that scrolls the list back to the last
 * viewed image. Files are checked on disk before each action, and missing ones lead to error
 * dialogs.
 */
package screens.top

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import screens.common.CustomCheckbox
import screens.common.Date1
import screens.connection.formatDate
import styling.getCustomScheme
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.gallerySelect.GallerySelectState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import screens.bars.Footer_01
import screens.bars.TopBarItemAlbumSelected
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.ImageInDetail
import util.GalleryType
import util.stringResource
import java.io.File
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import screens.common.CustomMovie

// Date row with a checkbox that is checked when every image of that date is selected.
@Composable
fun DateHeader(
    date: String,
    images: List<Gallery>,
    selectedImages: List<Gallery>,
    onDateCheckedChange: (Boolean) -> Unit
) {
    // isDateChecked is written by the checkbox callback but not read in this function; the box's
    // checked state comes from isAllSelected instead.
    var isDateChecked by remember { mutableStateOf(false) }
    var isAllSelected by remember { mutableStateOf(false) }
    // Recomputed on every recomposition, so the box follows the parent's selection list rather
    // than its own last tap. An empty images list counts as all selected, because containsAll of
    // an empty collection is true.
    isAllSelected = selectedImages.containsAll(images)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.getCustomScheme().colorBg_1),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Toggling only reports the new value upward; the box looks checked only once the parent's
        // selectedImages really contain every image of the date.
        CustomCheckbox(
            checked = isAllSelected,
            onCheckedChange = {
                isDateChecked = it
                onDateCheckedChange(it)
            },
            modifier = Modifier.padding(top = 20.dp)
        )

        // Every "." is stripped from the date string before formatDate gets it.
        Date1(
            text = formatDate(date.replace(".", "")),
            modifier = Modifier.padding(20.dp),
        )

    }
}

/**
 * Composes either the selectable list or the single-image pager, and routes each footer, dialog
 * and back action to the given callbacks. getThumbnail returns encoded image bytes for a
 * gallery_id, and each delete callback gets (gallery_id, gallery_uri) pairs.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TopShowSelectScreen(
    mGalleryState: GallerySelectState,
    country: Country,
    getThumbnail: (Int) -> ByteArray,
    onListItemDelete: (List<Pair<Int, String>>) -> Unit,
    onShare: (List<Gallery>) -> Unit = { },
    getImageByGalleryPath: suspend (String) -> Bitmap? = { null },
    instaxImage: (Gallery, String) -> Unit,
    onTransmitClick: (List<Gallery>) -> Unit,
    onBeforePage: () -> Unit = { },
) {
    // A list of pairs, each a date title and that date's galleries; the list, the sticky headers
    // and the scroll-back effect all walk it in this order.
    val formatGalleryTimeList = mGalleryState.formatGalleryTimeList
    val galleryList = mGalleryState.galleryList
    // Local copies of the three install flags, kept in sync by the effect further down, so that
    // the page-name effect can key on them.
    var isInstaxAppInstalledWideState by remember { mutableStateOf(mGalleryState.isInstallInstaxLinkWide) }
    var isInstaxAppInstalledSquareState by remember { mutableStateOf(mGalleryState.isInstallInstaxSquareLink) }
    var isInstaxAppInstalledMiniState by remember { mutableStateOf(mGalleryState.isInstallInstaxminiLink) }
    // Analytics page-name prefixes; button events append suffixes such as "-001" or "-003" to
    // whichever prefix matches the footer on show.
    var selectModePageName by remember { mutableStateOf("gallery-selectMode-01") }
    var selectInstaxSelectPageName by remember { mutableStateOf("gallery-selectModeSelectInstaxApp-01") }
    //region PostHog
    LaunchedEffect(
        isInstaxAppInstalledWideState,
        isInstaxAppInstalledSquareState,
        isInstaxAppInstalledMiniState
    ) {
        // True when any of the three flags is set; this same OR also decides whether the footer
        // offers the options button.
        val showingPrintGiftButton = isInstaxAppInstalledWideState || isInstaxAppInstalledSquareState || isInstaxAppInstalledMiniState
        val isJapanUser = (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan)
        // The cases are checked in order. With no flag set and a non-Japan country the share-only
        // name wins; with no flag set in Japan the no-options name; with a flag set outside Japan
        // the no-print-gift name; otherwise the default.
        selectModePageName = when{
            !showingPrintGiftButton && !isJapanUser -> "gallery-selectModeShareOnly-01"
            !showingPrintGiftButton -> "gallery-selectModeNoInstax-01"
            !isJapanUser -> "gallery-selectModeNoPrintGift-01"
            else ->"gallery-selectMode-01"
        }
    }
    // Keyed on a constant, so it runs once each time the screen enters composition, and it records
    // the flags as they stand at that moment.
    LaunchedEffect(true) {
        // key	意味	 値の定義補足
        // IS_VIEW_INSTAX_PRINT_BUTTON	INSTAXプリント導線ボタンの表示/非表示	Boolean　true：表示
        // START_TIMESTAMP	画面表示された時刻	Date（ミリ秒）
        // VIEW_SOURCE	INSTAXプリント導線ボタン遷移元	String　トップ画面／写真選択画面
        FFPostHogTool.setInstaxPostHogKey(
            "IS_VIEW_INSTAX_PRINT_BUTTON",
            isInstaxAppInstalledWideState || isInstaxAppInstalledSquareState || isInstaxAppInstalledMiniState
        )
        // The screen's start time in epoch milliseconds.
        FFPostHogTool.setInstaxPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
        FFPostHogTool.setInstaxPostHogKey("VIEW_SOURCE", "gallery_select")

    }
    // Runs once on entry, like the block above; the online-print button counts as shown only when
    // the residence country is Japan.
    LaunchedEffect(true) {
        //　key	意味	 値の定義補足
        // IS_VIEW_ONLINE_PRINT_BUTTON	オンラインプリント導線ボタンの表示/非表示	Boolean　true:表示,false:非表示
        // START_TIMESTAMP	画面表示された時刻	Date（ミリ秒）
        // VIEW_SOURCE	オンラインプリント導線ボタン遷移元	String　トップ画面／写真選択画面
        FFPostHogTool.setOnlinePrintPostHogKey(
            "IS_VIEW_ONLINE_PRINT_BUTTON",
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan
        )
        FFPostHogTool.setOnlinePrintPostHogKey("START_TIMESTAMP", System.currentTimeMillis())
        FFPostHogTool.setOnlinePrintPostHogKey("VIEW_SOURCE", "gallery_select")
        // Called with the key alone, unlike the calls above.
        FFPostHogTool.setOnlinePrintPostHogKey("SOURCE_VIEW_COUNT")
    }
    //endregion
    var isInstaxOptions by remember { mutableStateOf(false) }

    // Copies the state's flags into the local copies whenever any of the three changes, which in
    // turn reruns the page-name effect.
    LaunchedEffect(
        mGalleryState.isInstallInstaxLinkWide,
        mGalleryState.isInstallInstaxSquareLink,
        mGalleryState.isInstallInstaxminiLink
    ) {
        isInstaxAppInstalledWideState = mGalleryState.isInstallInstaxLinkWide
        isInstaxAppInstalledSquareState = mGalleryState.isInstallInstaxSquareLink
        isInstaxAppInstalledMiniState = mGalleryState.isInstallInstaxminiLink
    }

    // Selection for this screen. It is a snapshot list, so every add, remove or clear recomposes
    // the checkboxes, the count in the top bar and the footer.
    val selectedImages = remember { mutableStateListOf<Gallery>() }
    // Reruns whenever the state object assigns a new list. Each stored entry is replaced by the
    // galleryList element with the same gallery_id, and entries whose id is no longer in the list
    // are dropped.
    LaunchedEffect(mGalleryState.selectedImages) {
        selectedImages.clear()
        selectedImages.addAll(mGalleryState.selectedImages.mapNotNull { selectedImage ->
            galleryList.firstOrNull { it.gallery_id == selectedImage.gallery_id }
        })
    }
    // Close the instax options whenever the selection changes
    LaunchedEffect(selectedImages.size) {
        // Any add or remove changes the size and hides the options row again, so it never acts on
        // a selection other than the one it was opened for.
        if (isInstaxOptions) {
            isInstaxOptions = false
        }
    }

    val gradientColors = listOf(
        getCustomScheme(MaterialTheme).colorBottomGradient_1,
        getCustomScheme(MaterialTheme).colorBottomGradient_2
    )

    // The footer's 60 dp fade band, with colours running over the first 150 px.
    val gradient =
        Brush.verticalGradient(colors = gradientColors, startY = 0f, endY = 150f)

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // ドラッグ時の速度を保持
    val dragSpeed = remember { mutableFloatStateOf(0f) }
    // Restarts whenever the drag speed changes. For a non-zero speed it scrolls by that many
    // pixels every 10 ms, for example 20 px per tick, about 2000 px per second. Setting the speed
    // back to 0 cancels the loop, and the new run does nothing.
    LaunchedEffect(dragSpeed.floatValue) {
        if (dragSpeed.floatValue != 0f) {
            while (isActive) {
                listState.scrollBy(dragSpeed.floatValue)
                delay(10) // 少し待ってから再びスクロール
            }
        }
    }
    // Rebuilt on each recomposition from the current selection, and used by the delete dialog.
    val selectedImagesIDS = selectedImages.map {
        return@map Pair(it.gallery_id, it.gallery_uri)
    }

    var showDeleteImageDialog by remember { mutableStateOf(false) }

    // Once delete is confirmed this becomes false. After that neither dialog callback acts, so
    // onListItemDelete fires at most once per screen instance.
    var isSharing by remember { mutableStateOf(true) }


    if (showDeleteImageDialog) {
        // Called on every recomposition while the dialog shows, not only when it opens.
        FFPostHogTool.notifyScreen("gallery-selectMode-02")
        DeleteImageDialog(false, {
            if (isSharing) {
                showDeleteImageDialog = false
            }
        }, {
            if (isSharing) {
                isSharing = false
                FFPostHogTool.notifyButton("gallery-selectMode-02-001")
                onListItemDelete(selectedImagesIDS)
            }
        })
    }

    var showAllImageNotExistsDialog by remember { mutableStateOf(false) }
    // Shown when none of the chosen files exist. Dismissing it deletes the entries whose files are
    // missing and empties the selection.
    if (showAllImageNotExistsDialog) {
        ErrorDialog(
            stringResource(R.string.all_images_not_exists),
            "",
            stringResource(R.string.all_images_not_exists),
            onDismiss = {
                showAllImageNotExistsDialog = false
                onListItemDelete(selectedImages.filter { !File(it.gallery_path).exists() }.map { Pair(it.gallery_id, it.gallery_uri) })
                selectedImages.clear()
            }
        )
    }


    // Tells the partial-missing dialog which action to resume; the transmit button sets it and the
    // share button leaves it false.
    var showPartImageNotExistsDialog by remember { mutableStateOf(false) }
    var isShareListButtonClicked by remember { mutableStateOf(false) }
    // Dismissing it saves the full selection into the state first, then runs transmit or share
    // with only the galleries whose files still exist.
    if (showPartImageNotExistsDialog) {
        ErrorDialog(
            stringResource(R.string.part_of_images_not_exists),
            "",
            stringResource(R.string.part_of_images_not_exists),
            onDismiss = {
                showPartImageNotExistsDialog = false
                mGalleryState.selectedImages = selectedImages.toList()
                if (isShareListButtonClicked) {
                    // Reset before the call, so a later share goes down the share branch.
                    isShareListButtonClicked = false
                    onTransmitClick(selectedImages.filter { File(it.gallery_path).exists() })
                } else
                    onShare(selectedImages.filter { File(it.gallery_path).exists() })
            }
        )
    }

    var isImageInDetailScreen by remember { mutableStateOf(false) }
    // The gallery_id last long-pressed; it is 0 until an image is opened in the pager.
    var currentGalleryId by remember { mutableIntStateOf(0) }

    // Index of that id in galleryList, or -1 when no element has it, or 0 for an empty list. It is
    // a plain local var recomputed each recomposition and reassigned by the pager below, and
    // lambdas capture it by reference, so they read its latest value when they run.
    var firstImageIndex = if (galleryList.isNotEmpty()) {
        galleryList.indexOfFirst { it.gallery_id == currentGalleryId }
    } else 0

    // selectedIndex is a position counted over the galleries of formatGalleryTimeList; isIndex
    // marks that the next change is a scroll-back request.
    var selectedIndex by remember { mutableIntStateOf(0) }
    var isIndex by remember { mutableStateOf(false) }
    // Scroll the list back to the image last shown in the detail view
    LaunchedEffect(selectedIndex) {
        // Maps the gallery position to a LazyColumn item index, counting one sticky header per
        // date group. With groups of 2 and 3 galleries and selectedIndex 3, the items are header
        // 0, galleries 1 and 2, header 3, galleries 4 and 5. The loop stops with count 5, the
        // second gallery of the second group.
        if (selectedIndex >= 0 && isIndex) {
            isIndex = false
            var count = 0
            var count2 = 0
            for (format in formatGalleryTimeList) {
                count++

                for (gallery in format.second) {
                    if (count2 == selectedIndex) {
                        // Passes a scroll offset of -150 px relative to the start of that item.
                        listState.scrollToItem(maxOf(count, 0), -150)

                        // Returns from the effect at the first match, so later groups are not
                        // walked.
                        return@LaunchedEffect
                    }
                    count2++
                    count++
                }
            }
        }
    }

    var isShowDeleteButton by remember { mutableStateOf(false) }

    // Handle system gesture for manual back
    BackHandler {
        // In the pager, back closes it and requests a list scroll to the page in view, which
        // firstImageIndex holds by then.
        if (isImageInDetailScreen) {
            isImageInDetailScreen = false
            selectedIndex = firstImageIndex
            isIndex = true
        } else {
            //region PostHog
            if (FFPostHogTool.instaxViewSourceIsNotEmpty())
                FFPostHogTool.instaxPrintFunnelPostHog()
            if (FFPostHogTool.onlinePrintViewSourceIsNotEmpty())
                FFPostHogTool.onlinePrintFunnelPostHog()
            //endregion
            selectedImages.clear()
            mGalleryState.selectedImages = emptyList()
            // The scroll to the top runs only after onBeforePage returns, inside the same
            // coroutine.
            coroutineScope.launch {
                onBeforePage()
                listState.scrollToItem(0)
            }

        }
    }

    if (!isImageInDetailScreen) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(getCustomScheme(MaterialTheme).colorBg_1)
            ) {
                // The first lambda acts like system back outside the pager; the second toggles the
                // delete menu. The count shown is the current selection size.
                TopBarItemAlbumSelected(
                    {
                        //region PostHog
                        if (FFPostHogTool.instaxViewSourceIsNotEmpty())
                            FFPostHogTool.instaxPrintFunnelPostHog()
                        if (FFPostHogTool.onlinePrintViewSourceIsNotEmpty())
                            FFPostHogTool.onlinePrintFunnelPostHog()
                        //endregion
                        if (isInstaxOptions) {
                            FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-001")
                        } else {
                            FFPostHogTool.notifyButton(selectModePageName + "-001")
                        }
                        selectedImages.clear()
                        mGalleryState.selectedImages = emptyList()
                        coroutineScope.launch {
                            onBeforePage()
                            listState.scrollToItem(0)
                        }
                    },
                    {
                        if (isInstaxOptions) {
                            FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-002")
                        } else {
                            FFPostHogTool.notifyButton(selectModePageName + "-003")
                        }
                        isShowDeleteButton = !isShowDeleteButton
                    },
                    selectedImages.size,
                    true
                )

                // An empty galleryList shows only the top bar and the footer.
                if (galleryList.isNotEmpty()) {
                    Box {
                        // The drag handler starts auto-scroll once a drag comes within 200 dp of
                        // an edge, converted to pixels for the current density. It reads and
                        // writes the same selection list and drag-speed state as the loop above.
                        LazyColumn(
                            modifier = Modifier.photoGridDragHandler(
                                listState,
                                selectedImages,
                                dragSpeed,
                                with(LocalDensity.current) { 200.dp.toPx() },
                                galleryList
                            ),
                            state = listState
                        ) {
                            // Each date adds one sticky header and then one item per gallery,
                            // which is the item order the scroll-back effect counts on.
                            formatGalleryTimeList.forEach { (title, galleries) ->
                                stickyHeader {
                                    DateStickyHeader(title, galleries, selectedImages)
                                }
                                // gallery_id is the key, as the drag handlers look it up
                                items(
                                    items = galleries,
                                    key = { it.gallery_id }
                                ) { galleryItem ->
                                    LaunchedEffect(galleryItem.gallery_id) {
                                        // Runs once per gallery_id while its item is composed, and
                                        // discards the returned bytes.
                                        getThumbnail(galleryItem.gallery_id)
                                    }
                                    // A tap on the area around the picture toggles selection; a
                                    // long press records the id and opens the pager at that image.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .combinedClickable(
                                                onClick = {
                                                    if (selectedImages.contains(galleryItem))
                                                        selectedImages.remove(galleryItem)
                                                    else
                                                        selectedImages.add(galleryItem)
                                                },
                                                onLongClick = {
                                                    currentGalleryId = galleryItem.gallery_id
                                                    isImageInDetailScreen = true
                                                }
                                            )
                                    ) {
                                        // The picture's own click handler takes the tap before this Box does, so it
                                        // toggles the selection the same way.
                                        ImageItemSelect(galleryItem, getThumbnail, selectedImages.contains(galleryItem), {
                                            // The checkbox adds or removes according to the
                                            // reported value, whereas the picture and the
                                            // surrounding box both flip the current state.
                                            if (it) selectedImages.add(galleryItem) else selectedImages.remove(galleryItem)
                                        }) {
                                            if (selectedImages.contains(galleryItem)) selectedImages.remove(galleryItem) else selectedImages.add(galleryItem)
                                        }
                                    }
                                }
                            }
                            // Trailing 80 dp item that lets the last rows scroll further up under
                            // the overlaid footer.
                            item {
                                Box(modifier = Modifier.height(80.dp))
                            }
                        }
                    }
                }
            }

            //region Footer
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(140.dp)
                    .fillMaxWidth()
            ) {
                // The footer is drawn over the bottom 140 dp of the list: 60 dp of gradient, then
                // a solid 80 dp band.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(gradient)
                        .height(60.dp)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(getCustomScheme(MaterialTheme).colorBg_1)
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(modifier = Modifier.height(120.dp)) {
                            // The normal footer and the options row swap in place; isInstaxOptions
                            // chooses which one shows.
                            if (!isInstaxOptions) {
                                Footer_01(
                                    Modifier.align(Alignment.TopCenter),
                                    false,
                                    isInstaxAppInstalledWideState || isInstaxAppInstalledSquareState || isInstaxAppInstalledMiniState,
                                    selectedImages.isNotEmpty(),
                                    selectedImages.isNotEmpty(),
                                    selectedImages.isNotEmpty(),
                                    selectedImages,
                                    {
                                        // Share checks the disk first. Of 3 selected with 0 files
                                        // present it shows the all-missing dialog; with 3 present
                                        // it saves the selection and shares; with 2 present it
                                        // shows the partial dialog, which later shares the 2. An
                                        // empty selection has equal sizes (0 and 0), so it takes
                                        // the second branch.
                                        val existingImages = selectedImages.filter { File(it.gallery_path).exists() }
                                        if (existingImages.isEmpty() && selectedImages.isNotEmpty()) {
                                            showAllImageNotExistsDialog = true
                                        } else if (selectedImages.size == existingImages.size) {
                                            mGalleryState.selectedImages = selectedImages.toList()
                                            onShare(selectedImages)
                                        } else {
                                            showPartImageNotExistsDialog = true
                                        }
                                    },
                                    {
                                        // Same three-way check as share, but the partial case sets
                                        // the flag so that dismissing the dialog transmits
                                        // instead.
                                        val existingImages = selectedImages.filter { File(it.gallery_path).exists() }
                                        if (existingImages.isEmpty() && selectedImages.isNotEmpty()) {
                                            showAllImageNotExistsDialog = true
                                        } else if (selectedImages.size == existingImages.size) {
                                            mGalleryState.selectedImages = selectedImages.toList()
                                            onTransmitClick(selectedImages)
                                        } else {
                                            isShareListButtonClicked = true
                                            showPartImageNotExistsDialog = true
                                        }
                                    },
                                    {
                                        // Opens the options row and logs its page view under the
                                        // options prefix.
                                        isInstaxOptions = true
                                        FFPostHogTool.notifyScreen(selectInstaxSelectPageName)
                                    },
                                    "$selectModePageName-005",
                                    "$selectModePageName-006",
                                    "$selectModePageName-007"
                                )
                            } else {
                                Box(modifier = Modifier.align(Alignment.Center)) {
                                    // The three flags go first, then callbacks for closing the row
                                    // and for the Wide, Square and Mini choices, in that order.
                                    InstaxOptionssRow(
                                        isInstaxAppInstalledWideState,
                                        isInstaxAppInstalledSquareState,
                                        isInstaxAppInstalledMiniState,
                                        {
                                            isInstaxOptions = false
                                            FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-003")
                                        },
                                        {
                                            // isInstaxOptions is true whenever this row is on
                                            // screen, so the event is always sent from here.
                                            if (isInstaxOptions) {
                                                FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-004")
                                            }
                                            // Only the first selected gallery is handed on, and
                                            // only if its file exists; otherwise the all-missing
                                            // dialog shows.
                                            if (File(selectedImages[0].gallery_path).exists()) {
                                                instaxImage(selectedImages[0], "com.elsadex.instaxLinkWide")
                                            } else {
                                                showAllImageNotExistsDialog = true
                                            }
                                        },
                                        {
                                            if (isInstaxOptions) {
                                                FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-006")
                                            }
                                            // Same check as the Wide choice, with the square
                                            // target string and event suffix "-006".
                                            if (File(selectedImages[0].gallery_path).exists()) {
                                                instaxImage(selectedImages[0], "com.elsadex.instaxSquareLink")
                                            } else {
                                                showAllImageNotExistsDialog = true
                                            }
                                        },
                                        {
                                            if (isInstaxOptions) {
                                                FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-005")
                                            }
                                            // Same check again for the mini target, with event
                                            // suffix "-005".
                                            if (File(selectedImages[0].gallery_path).exists()) {
                                                instaxImage(selectedImages[0], "com.elsadex.instaxminiLink")
                                            } else {
                                                showAllImageNotExistsDialog = true
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            }
            //endregion
        }

        // Full-screen overlay: a tap or long press anywhere outside the menu item closes it.
        if (isShowDeleteButton) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onLongClick = { isShowDeleteButton = false },
                        onClick = { isShowDeleteButton = false }
                    )
            ) {
                // The menu item sits under the top bar at the top end. With no selection it is
                // disabled and drawn at 60% opacity.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(136.dp, 100.dp)
                        .padding(top = 52.dp, end = 20.dp)
                        .shadow(5.dp, RoundedCornerShape(4.dp))
                        .clip(RoundedCornerShape(4.dp))
                        .background(getCustomScheme(MaterialTheme).colorBg_2)
                        .zIndex(1f)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = selectedImages.isNotEmpty()
                        ) {
                            // The menu closes before the event is logged, and the dialog opens
                            // only if something is still selected.
                            isShowDeleteButton = false
                            if (isInstaxOptions) {
                                FFPostHogTool.notifyButton(selectInstaxSelectPageName + "-007")
                            } else {
                                FFPostHogTool.notifyButton(selectModePageName + "-004")
                            }
                            showDeleteImageDialog = selectedImages.isNotEmpty()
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
    } else {
        // The pager starts at the long-pressed image and has one page per galleryList element.
        val pagerState = rememberPagerState(firstImageIndex) { galleryList.size }
        Box(
            modifier = Modifier
                .background(getCustomScheme(MaterialTheme).colorBg_1)
                .fillMaxHeight()
        ) {
            // The scope for the page animations started by swipes and by the arrow buttons.
            val pagerScope = rememberCoroutineScope()
            Column(modifier = Modifier.fillMaxHeight()) {
                Row {
                    Image(
                        painter = painterResource(getCustomScheme(MaterialTheme).back_two),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 20.dp, top = 15.dp, bottom = 8.dp)
                            .size(40.dp)
                            .clickable {
                                // Same exit as system back: the list scrolls back to the page last
                                // shown.
                                isImageInDetailScreen = false
                                selectedIndex = firstImageIndex
                                isIndex = true
                            }
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Re-aligns the pager when the key changes; since firstImageIndex is
                    // recomputed from currentGalleryId before this point, the key changes only
                    // when another image is long-pressed or the list changes.
                    LaunchedEffect(firstImageIndex) {
                        pagerState.scrollToPage(firstImageIndex)
                    }
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 30.dp, bottom = 30.dp)
                            .fillMaxWidth()
                            .pointerInput(pagerState) {
                                // The drag is consumed here, and only the first drag event of
                                // each pointer moves a page, so each swipe moves at most one page,
                                // clamped to the first and last page.
                                var scrolledPointerId: PointerId? = null
                                detectHorizontalDragGestures { change, dragAmount ->
                                    change.consume()
                                    if (change.id == scrolledPointerId) return@detectHorizontalDragGestures
                                    scrolledPointerId = change.id
                                    pagerScope.launch {
                                        // A negative drag (finger moving left) goes to the next
                                        // page and a positive one to the previous; each move stops
                                        // at the first or last page.
                                        if (dragAmount < 0 && pagerState.currentPage < galleryList.size - 1) {
                                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                        } else if (dragAmount > 0 && pagerState.currentPage > 0) {
                                            pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                        }
                                    }
                                }
                            }
                    ) { page ->
                        Box {
                            // Selection is checked against this exact element; because the
                            // selection list holds galleryList objects, the pager and the list
                            // stay in agreement.
                            val gallery = galleryList[page]
                            val isSelected = selectedImages.contains(gallery)
                            // GalleryType.valueOf throws IllegalArgumentException when
                            // gallery_type is not an enum constant name. The last two arguments
                            // are true just when a previous or next page exists.
                            ImageInDetail(
                                galleryList[page],
                                getThumbnail,
                                GalleryType.valueOf(galleryList[page].gallery_type),
                                { 0 },
                                getImageByGalleryPath,
                                true,
                                isSelected,
                                {
                                    // Toggles the same list the grid uses, so the change shows
                                    // once the list is back.
                                    if (selectedImages.contains(gallery))
                                        selectedImages.remove(gallery)
                                    else
                                        selectedImages.add(gallery)
                                },
                                {
                                    // The previous and next callbacks move one page, with the same
                                    // bounds as the swipe handler.
                                    pagerScope.launch {
                                        if (pagerState.currentPage > 0) {
                                            pagerState.animateScrollToPage(pagerState.currentPage - 1)
                                        }
                                    }
                                },
                                {
                                    pagerScope.launch {
                                        if (pagerState.currentPage < galleryList.size - 1) {
                                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                                        }
                                    }
                                },
                                false,
                                page > 0,
                                page < galleryList.size - 1
                            )
                        }
                    }
                    // Written during composition, and currentPage is state, so each page change
                    // recomposes and updates it. The back lambdas captured this var, so they then
                    // scroll the list to the page in view.
                    firstImageIndex = pagerState.currentPage
                }
            }
        }
    }
}

/**
 * One list row. The thumbnail is centred by side padding that sizes it to the screen, the checkbox
 * is at its top-left corner, and non-JPEG items get a movie badge at the bottom right.
 */
@Composable
fun ImageItemSelect(
    image: Gallery,
    getThumbnail: (id: Int) -> ByteArray,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onListItemClick: (item: Gallery) -> Unit = {},
) {
    // Throws IllegalArgumentException if gallery_type is not an enum constant name.
    val galleryType = GalleryType.valueOf(image.gallery_type)
    val configuration = LocalConfiguration.current
    val smallestScreenWidthDp = configuration.smallestScreenWidthDp
    val screenWidthDp = configuration.screenWidthDp.dp
    // Two-in-one and roll albums are allowed to be wider: 432 dp against 324 dp.
    val maxWidth =
        if (
            galleryType != GalleryType.TWO_IN_ONE_ALBUM
            && galleryType != GalleryType.ROLL_ALBUM
        ) 324.dp else 432.dp
    // Phones (smallest width up to 600 dp) scale with the screen; larger devices use the fixed
    // width. With a 400 dp wide phone a normal image is 176 dp wide, with 112 dp padding on each
    // side. A roll album on the same phone is 264 dp wide with 68 dp padding.
    val imageWidth =
        if (smallestScreenWidthDp <= 600) {
            if (
                galleryType != GalleryType.TWO_IN_ONE_ALBUM
                && galleryType != GalleryType.ROLL_ALBUM
            ) screenWidthDp * 0.44f else screenWidthDp * 0.66f
        } else maxWidth
    // Half of the leftover width goes on each side; the badge and checkbox add 6 dp to it so they
    // sit inside the picture's edges.
    val imageSidePadding = (screenWidthDp - imageWidth) / 2

    Box(contentAlignment = Alignment.TopStart) {
        image.apply {
            val thumb = getThumbnail(gallery_id)
            // If the bytes cannot be decoded the whole row returns empty, with no picture and no
            // checkbox.
            val bmp =
                BitmapFactory.decodeByteArray(thumb, 0, thumb.size) ?:
                return@Box

            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = imageSidePadding,
                        top = 16.dp,
                        end = imageSidePadding,
                        bottom = 16.dp
                    )
                    .clickable {
                        // The clickable sits inside the padding, so only the visible picture area
                        // reacts.
                        onListItemClick(image)
                    },
                contentScale = ContentScale.FillWidth
            )

            // Any format string other than exactly "image/jpeg" gets the movie badge, 30 dp in
            // size.
            if (gallery_format != "image/jpeg") {
                CustomMovie(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            end = 6.dp + imageSidePadding,
                            bottom = 20.dp
                        ),
                    30.dp
                )
            }

            // Drawn after the picture, so it stays on top and takes taps on its own area.
            CustomCheckbox(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = 6.dp + imageSidePadding,
                        top = 20.dp,
                    )
            )
        }
    }
}

/**
 * Bounds of a list item in viewport coordinates: full width, from its offset to offset + size. An
 * item at offset 300 with size 200 spans y 300 to 500; IntRect.contains excludes the bottom edge,
 * so y = 500 falls to the next item.
 */
fun LazyListItemInfo.toIntRect(viewportSize: Int): IntRect = IntRect(
    left = 0,
    top = offset,
    right = viewportSize,
    bottom = offset + size,
)

/**
 * Finds the visible item under a point given in the list's own pixel coordinates, rounding both
 * axes. Returns null when no visible item contains the point or when that item's key is not an
 * Int. Gallery items are keyed by their Int gallery_id.
 */
fun LazyListState.listItemKeyAtPosition(position: Offset): Int? =
    layoutInfo.visibleItemsInfo.firstOrNull { itemInfo ->
        itemInfo.toIntRect(layoutInfo.viewportSize.width).contains(
            IntOffset(x = position.x.roundToInt(), y = position.y.roundToInt()),
        )
    }?.key as? Int

/**
 * Long-press-then-drag selection over a list keyed by gallery_id, run by the drag start and move
 * handlers and the resets on end and cancel, which share the drag's start and current keys.
 */
fun Modifier.photoGridDragHandler(
    lazyListState: LazyListState,
    selectedGalleries: SnapshotStateList<Gallery>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float,
    allGalleries: List<Gallery>,
    scrollSpeedFactor: Float = 5f,
): Modifier = pointerInput(allGalleries) {
    // Mutable holders created inside the pointerInput block, so each of the handlers below sees
    // the others' writes during a drag. They start fresh whenever allGalleries changes and the
    // block restarts.
    val initialKey = Ref.ObjectRef<Int?>()
    val currentKey = Ref.ObjectRef<Int?>()
    val lastIndexLocal = Ref.IntRef()
    // Drag tracking begins only after a long press. The end and cancel handlers receive initialKey
    // and autoScrollSpeed, the state that the auto-scroll loop in the screen reacts to.
    detectDragGesturesAfterLongPress(
        onDragStart = PhotoGridDragStartHandler(
            lazyListState, allGalleries, initialKey, currentKey, lastIndexLocal, selectedGalleries
        ),
        onDragEnd = ResetDragStateOnEnd(initialKey, autoScrollSpeed),
        onDragCancel = ResetDragStateOnCancel(initialKey, autoScrollSpeed),
        onDrag = PhotoGridDragMoveHandler(
            initialKey, lazyListState, autoScrollSpeed, autoScrollThreshold, scrollSpeedFactor, currentKey,
            allGalleries, lastIndexLocal, selectedGalleries
        ),
    )
}
