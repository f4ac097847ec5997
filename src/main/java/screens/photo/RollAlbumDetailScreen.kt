/*
 * Shows a photo album grouped by date as a lazy list with sticky date headers, and adds a
 * selection mode for sharing or deleting images. RollAlbumDetailScreen reads the date/image pairs
 * from RollAlbumState.rollAlbumList and flattens them for lookups. It keeps a local selection list
 * and copies it to RollAlbumState.selectedImages and isSelectMode at each hand-off, and the shared
 * copy is read back into the local list whenever it changes. RollAlbumBottomBar checks the
 * selection against the files on disk before the screen calls onShare, and a popup menu leads to a
 * delete confirmation that calls onDelete. VideoPlayerRollAlbumDetail plays a muted clip over its
 * preview bitmap, and CountDownState turns a target timestamp into a ticking text state.
 */
package screens.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import screens.common.CustomCheckbox
import screens.common.Date1
import screens.connection.formatDate
import styling.customScheme
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalDensity
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.rollalbum.RollAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.bars.TopBarItemAlbumSelected
import screens.common.DeleteImageDialog
import screens.common.ErrorDialog
import screens.common.ButtonText
import screens.common.Header1
import screens.top.photoGridDragHandler
import util.stringResource
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.graphics.Brush
import android.graphics.Bitmap
import android.net.Uri
import android.os.CountDownTimer
import androidx.compose.foundation.Image
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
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
import android.graphics.BitmapFactory
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Date row above one day's images, with a spacer above it. In selection mode a checkbox appears,
 * and ticking it reports the new value to the caller through onDateCheckedChange.
 */
@Composable
fun DateHeaderForRoll(
    date: String,
    images: List<Gallery>,
    selectedImages: List<Gallery>,
    onDateCheckedChange: (Boolean) -> Unit,
    isSelect: Boolean,
) {
    // Holds the last value the user ticked. The box itself shows isPageChecked, which is worked
    // out again on every recomposition.
    var isDateChecked by remember { mutableStateOf(false) }

    var isPageChecked by remember { mutableStateOf(false) }
    // The header checkbox shows checked when every image of this date is selected
    isPageChecked = selectedImages.containsAll(images)

    Spacer(
        Modifier.fillMaxWidth().height(20.dp)
            .background(MaterialTheme.customScheme.colorBg_1)
    )
    Row(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.customScheme.colorBg_1),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        if (isSelect) {
            // Shown only in selection mode. The checked look comes from containsAll, so the header
            // ticks itself when the user picks that date's images one by one.
            CustomCheckbox(
                checked = isPageChecked,
                onCheckedChange = { isChecked ->
                    isDateChecked = isChecked
                    onDateCheckedChange(isChecked)
                },
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // Strips every '.' from the date key before it goes to formatDate.
        val dateWithoutDots = formatDate(date.replace(".", ""))

        Date1(
            text = dateWithoutDots,
            modifier =
                Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp).alpha(0.6f)
        )
    }
}

/**
 * Album screen: returns early while loading and shows an empty-state page when there are no
 * groups. Otherwise it shows the list, a select-mode top bar, a bottom bar and a delete menu. All
 * of these share the local selectedImages list and the remembered lazy list state.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RollAlbumDetailScreen(
    rollAlbumState: RollAlbumState,
    getThumbnail: (Int) -> ByteArray,
    onBackClicked: () -> Unit,
    onItemClick: (Gallery) -> Unit,
    onDelete: (List<Pair<Int, String>>) -> Unit = {},
    onShare: (List<Gallery>) -> Unit = {},
    onFixClick: () -> Unit,
    changeFirstVisibleItemIndexGallery: (Int) -> Unit = {},
    onUpdate: () -> Unit,
    currentIndex: Int,
) {
    // Nothing is drawn while the album is loading, and no state below is remembered until loading
    // ends.
    if (rollAlbumState.isLoading) {
        return
    }

    val lazyColumnState = rememberLazyListState()
    val rollAlbumList = rollAlbumState.rollAlbumList

    // Stores the first visible index. The effect below updates it each time scrolling starts or
    // stops.
    val preItemIndex = remember {
        mutableIntStateOf(
            lazyColumnState.firstVisibleItemIndex
        )
    }
    // The key is the negated scroll flag, so the effect restarts on every change between scrolling
    // and idle.
    LaunchedEffect(key1 = !lazyColumnState.isScrollInProgress) {
        preItemIndex.intValue = lazyColumnState.firstVisibleItemIndex
        FFLog.d("LaunchedEffect", "isScrollInProgress")
    }

    val startSelect = remember { mutableStateOf(false) }
    val selectedImages = remember { mutableStateListOf<Gallery>() }
    // Built fresh from selectedImages on each composition, so a callback made in this pass keeps
    // these ids even after selectedImages.clear() runs.
    val selectedImagesIDList = selectedImages.map { it.gallery_id to it.gallery_uri }
    val showEmptyDialog = remember { mutableStateOf(false) }
    val isShowErrorDialog = remember { mutableStateOf(false) }
    // Share-limit error. The description is formatted with the same limit of 10 that the bottom
    // bar enforces.
    if (isShowErrorDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.galbum_share_limit_error_title),
            desc = String.format(stringResource(R.string.galbum_share_limit_error_desc), 10),
            confirm = stringResource(R.string.galbum_share_limit_error_ok),
            onDismiss = { isShowErrorDialog.value = false },
        )
    }

    val fullVisible = remember { mutableStateOf(false) }
    val autoScrollSpeed = remember { mutableFloatStateOf(0f) }
    // Keyed on the speed, so each new speed cancels the running loop and starts another, and a
    // speed of 0 stops scrolling. Example: a speed of 15f scrolls up to 15 px per 10 ms step,
    // which is at most about 1500 px per second.
    LaunchedEffect(autoScrollSpeed.floatValue) {
        if (autoScrollSpeed.floatValue == 0f) return@LaunchedEffect
        while (isActive) {
            lazyColumnState.scrollBy(autoScrollSpeed.floatValue)
            delay(10) // 控制滾動速度
        }
    }

    val isShowDeleteButton = remember { mutableStateOf(false) }
    //    back按鈕
    BackHandler {
        if (startSelect.value) {
            rollAlbumState.isSelectMode = false
            rollAlbumState.selectedImages = emptyList()
            startSelect.value = false
            selectedImages.clear()
        } else {
            onBackClicked()
        }
    }

    // All images of all groups, in group order. The selection code uses it to find the current
    // Gallery objects by id.
    val list = rollAlbumList.flatMap { it.second }
    // Rebuilds the local selection from the shared one. Each id is matched to the Gallery object
    // in the current list, and mapNotNull drops ids that are no longer in the album, so a
    // selection of 5 where 2 were deleted comes back as 3.
    LaunchedEffect(rollAlbumState.selectedImages) {
        if (rollAlbumState.selectedImages.isEmpty()) {
            selectedImages.clear()
            startSelect.value = rollAlbumState.isSelectMode
        } else {
            val newSelection = rollAlbumState.selectedImages.mapNotNull { selected ->
                list.find { it.gallery_id == selected.gallery_id }
            }
            selectedImages.clear()
            selectedImages.addAll(newSelection)
            startSelect.value = rollAlbumState.isSelectMode
        }
    }
    // Remembered once but cleared and refilled on every composition so ids never pile up. It holds
    // the gallery ids group by group, with each group sorted newest first by gallery_date.
    val positions = remember { ArrayList<Int>() }
    positions.clear()
    rollAlbumList.forEach { group ->

        group.second.sortedByDescending { it.gallery_date }.forEach { gallery ->
            positions.add(gallery.gallery_id)
        }
    }

    val showNotExistDialog = remember { mutableStateOf(false) }
    // Some selected files are missing. Dismissing the dialog stores the selection and shares only
    // the images whose gallery_path still exists on disk.
    if (showNotExistDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.part_of_images_not_exists),
            desc = stringResource(R.string.part_of_images_not_exists),
            onDismiss = {
                showNotExistDialog.value = false
                rollAlbumState.selectedImages = selectedImages
                onShare(selectedImages.filter { File(it.gallery_path).exists() })
            }
        )
    }

    if (showEmptyDialog.value) {
        // Confirming deletes the selected ids and sets isDelete so the effect below scrolls to the
        // top. It then leaves selection mode and clears both copies of the selection.
        DeleteImageDialog(
            onDismissRequest = { showEmptyDialog.value = false },
            confirmButton = {
                onDelete(selectedImagesIDList)
                rollAlbumState.isDelete = true
                startSelect.value = false
                rollAlbumState.isSelectMode = false
                rollAlbumState.selectedImages = emptyList()
                selectedImages.clear()
                showEmptyDialog.value = false
            }
        )
    }
    // Resets isDelete after scrolling to the first item, so the next delete sets it from false to
    // true again and runs this effect once more.
    LaunchedEffect(rollAlbumState.isDelete) {
        if(rollAlbumState.isDelete){
            lazyColumnState.scrollToItem(0)
            rollAlbumState.isDelete = false
        }
    }
    val showAllNotExistDialog = remember { mutableStateOf(false) }
    // None of the selected files exist. Dismissing the dialog leaves selection mode and deletes
    // those ids. The id list was taken before clear(), so the call still receives every selected
    // id.
    if (showAllNotExistDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.all_images_not_exists),
            desc = stringResource(R.string.all_images_not_exists),
            onDismiss = {
                rollAlbumState.isSelectMode = false
                startSelect.value = false
                rollAlbumState.selectedImages = emptyList()
                showAllNotExistDialog.value = false
                selectedImages.clear()
                onDelete(selectedImagesIDList)
                rollAlbumState.isDelete = true
            }
        )
    }
    // With no groups the screen shows only a header with a back action and a centred no-image
    // message, and the return skips all list code below.
    if (rollAlbumList.isEmpty()) {
        val visibleEmpty = remember { mutableStateOf(true) }

        AnimatedVisibility(visible = visibleEmpty.value) {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.customScheme.colorBg_1)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Header_01(
                    number = HeaderEnum01.SELECT.number,
                    isEmpty = true,
                    onBackClick = {
                        onBackClicked()
                    }
                )
                Spacer(Modifier.weight(1f))
                // 居中 Header1
                Header1(
                    stringResource(R.string.galbum_noimage_a_01),
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                )
                Spacer(Modifier.weight(1f))
            }
        }
        return
    }
    // The setting is read once per composition. When isSameIndex is true, the scroll effect below
    // does nothing.
    val sameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex
    // Scrolls to the image at position currentIndex in the flattened album, or to the top when
    // currentIndex is negative. It reruns only when currentIndex changes.
    LaunchedEffect(currentIndex) {
        if(!sameIndex){
            if(currentIndex >= 0 ){
                // cc tracks the lazy list index and total tracks the image index. cc also counts
                // one sticky header per group. Example: with groups of 2 and 3 images,
                // currentIndex 3 is the second image of the second group, which sits at list index
                // 5 after header 0, images 1–2 and header 3.
                var cc =0
                var total = 0
                rollAlbumList.forEach{
                    cc++
                    it.second.forEach { bean ->
                        if(total == currentIndex){
                            lazyColumnState.scrollToItem(maxOf(cc, 0), -40)
                            // Resets the index handed over from the detail view, so the same index
                            // is not used again.
                            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.currentIndexFromDetail = -1
                            return@LaunchedEffect
                        }
                        total++
                        cc++
                    }
                }
            }else{
                lazyColumnState.scrollToItem(0)
            }
        }
    }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The normal header shows only outside selection mode. Its select action turns on
            // local selection mode.
            if (!startSelect.value) {
                Header_01(
                    number = HeaderEnum01.SELECT.number,
                    onClickSelect = {
                        FFPostHogTool.notifyButton("album-roll-01-002")
                        startSelect.value = true
                        rollAlbumState.isSelectMode
                    },
                    onBackClick = {
                        FFPostHogTool.notifyButton("album-roll-01-001")
                        onBackClicked()
                    }
                )
            }
            if (startSelect.value) {
                // Keyed on true, so the screen event is sent once each time selection mode is
                // entered, not on every recomposition.
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("album-rollAlbumSelectModeShareOnly-01")
                }
                TopBarItemAlbumSelected(
                    onclick = {
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-001")
                        startSelect.value = false
                        selectedImages.clear()
                        rollAlbumState.isSelectMode = false
                        rollAlbumState.selectedImages = emptyList()
                    },
                    onClickMore = {
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-002")
                        isShowDeleteButton.value = !isShowDeleteButton.value
                    },
                    clickNum = selectedImagesIDList.size
                )
            }
            Column {
                val isPageLoaded = remember { mutableStateOf(false) }
                val visibleItems = remember { mutableStateOf<List<LazyListItemInfo>>(emptyList()) }
                // Runs when scrolling stops, on first load, and when selection mode changes.
                // Setting isPageLoaded after the first pass changes a key, so the effect runs once
                // more after the first layout.
                LaunchedEffect(lazyColumnState.isScrollInProgress, isPageLoaded.value, startSelect.value) {
                    if (!lazyColumnState.isScrollInProgress) {
                        val layoutInfo = lazyColumnState.layoutInfo
                        val visibleItemsInfo = layoutInfo.visibleItemsInfo
                        // 获取实际的可视区域边界
                        val containerTop = layoutInfo.viewportStartOffset
                        val containerBottom = layoutInfo.viewportEndOffset

                        // Keeps only items that lie wholly inside the viewport. Example: with a
                        // viewport from 0 to 2000, an item at offset 1900 with size 300 is left
                        // out.
                        val fullyVisibleItems = visibleItemsInfo.filter {
                            it.offset >= containerTop && it.offset + it.size <= containerBottom
                        }
                        visibleItems.value = fullyVisibleItems
                    }
                    isPageLoaded.value = true
                }

                // One holder passed to every item, so all rows read and write the same value.
                val currentlyPlaying = remember { mutableIntStateOf(0) }
                // derivedStateOf reports only when the index itself changes, so the callback does
                // not run on every scrolled pixel.
                val mFirstVisibleItemIndexGallery = remember { derivedStateOf { lazyColumnState.firstVisibleItemIndex } }
                LaunchedEffect(mFirstVisibleItemIndexGallery.value) {
                    changeFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery.value)
                }
                Box {
                    LazyColumn(
                        modifier = if (startSelect.value) {
                            // The drag-select handler is attached only in selection mode. It
                            // receives the selection list, the auto-scroll speed state and a 200
                            // dp edge threshold converted to pixels.
                            Modifier.photoGridDragHandler(
                                lazyListState = lazyColumnState,
                                selectedGalleries = selectedImages,
                                autoScrollSpeed = autoScrollSpeed,
                                autoScrollThreshold = with(LocalDensity.current) { 200.dp.toPx() },
                                allGalleries = list,
                            )
                        } else Modifier,
                        state = lazyColumnState,
                    ) {
                        val allImages = rollAlbumList.flatMap { it.second }

                        rollAlbumList.forEach { (date, images) ->
                            stickyHeader {
                                with(RollAlbumDetailDateHeader(date, images, selectedImages, startSelect)) { invoke() }
                            }
                            // Each image is keyed by gallery_id. Lazy list keys must not repeat,
                            // so ids must be unique across all groups.
                            items(images.size, key = { images[it].gallery_id }) { index ->
                                ItemContent(
                                    images, selectedImages, positions, getThumbnail, onItemClick, visibleItems,
                                    allImages, currentlyPlaying, startSelect,
                                )(this, index)
                            }
                        }

                        item {
                            // Trailing space of 140 dp, the same height as the bottom bar, so the
                            // last images can scroll clear of that overlay.
                            Spacer(modifier = Modifier.height(140.dp))
                        }
                    }
                }
            }
        }


        if (startSelect.value) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .height(140.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shown only in selection mode. The callbacks either share the selection, or open
                // the limit dialog or one of the missing-file dialogs.
                RollAlbumBottomBar(
                    selectedImages = selectedImages,
                    fullVisible = { isValid, images ->
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-003")
                        if (isValid) {
                            // When every selected file exists, the selection is saved to the
                            // shared state and selection mode stays on before onShare runs.
                            fullVisible.value = false
                            rollAlbumState.selectedImages = images
                            rollAlbumState.isSelectMode = true
                            onShare(images)
                        }
                    },
                    canSave = {
                        isShowErrorDialog.value = true
                    },
                    showNotExistDialog = {
                        showNotExistDialog.value = it
                    },
                    showAllNotExistDialog = {
                        showAllNotExistDialog.value = it
                    },
                    onCancelDeleteButton = {}
                )
            }
        }
    }

    if (isShowDeleteButton.value) {
        // Full-screen layer: any tap or long press outside the menu closes it.
        Box(modifier = Modifier
            .fillMaxSize()
            .combinedClickable(
                onLongClick = {
                    isShowDeleteButton.value = false
                },
                onClick = {
                    isShowDeleteButton.value = false
                }
            )) {
            // Delete entry. It is clickable only while something is selected and opens the
            // confirmation dialog instead of deleting at once.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(136.dp, 100.dp)
                    .padding(end = 20.dp, top = 52.dp)
                    .shadow(5.dp, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.customScheme.colorBg_2)
                    .zIndex(1f)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = selectedImages.isNotEmpty()
                    ) {
                        isShowDeleteButton.value = false
                        showEmptyDialog.value = selectedImages.isNotEmpty()
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-006")
                    }
            ) {
                Box(modifier = Modifier
                    .fillMaxHeight()
                    .width(58.dp)
                )
                Box(modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 20.dp)) {
                    ButtonText(
                        stringResource(R.string.galbum_large_view_10),
                        modifier = Modifier.alpha(if (selectedImages.isNotEmpty()) 1f else 0.6f)
                    )

                }
            }
        }
    }


}

// Bottom bar of the roll album detail screen: a gradient strip above a tappable
// action row whose button checks the selected images before showing them full screen.
@Composable
fun RollAlbumBottomBar(
    modifier: Modifier = Modifier,
    selectedImages: List<Gallery>,
    fullVisible: (Boolean, List<Gallery>) -> Unit,
    canSave: (Boolean) -> Unit,
    showNotExistDialog: (Boolean) -> Unit,
    showAllNotExistDialog: (Boolean) -> Unit,
    onCancelDeleteButton: () -> Unit,
) {
    // A 60 dp gradient strip. The gradient runs from y 0 to 150 px, so within this height only
    // part of the colour change shows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onCancelDeleteButton() }
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        MaterialTheme.customScheme.colorBottomGradient_1,
                        MaterialTheme.customScheme.colorBottomGradient_2,
                    ), 0f, 150f
                )
            )
            .height(60.dp)
    )
    // Taps anywhere on the bar call onCancelDeleteButton. The caller passes an empty lambda.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onCancelDeleteButton()
            }
            .background(MaterialTheme.customScheme.colorBg_1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checks the selection: more than 10 images calls canSave(false), and no image
                // found on disk opens the all-missing dialog. When every file exists,
                // fullVisible(true, selection) is called, and when only some exist the partial
                // dialog opens. Example: 4 selected with 3 files present opens the partial dialog.
                // An empty selection does nothing here.
                ButtonText(
                    text = stringResource(R.string.galbum_large_view_20),
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // At most 10 images can be opened at once
                            if (selectedImages.size > 10) {
                                canSave(false)
                            } else if (selectedImages.isNotEmpty()) {
                                val selectedImagesListIsExist = selectedImages.filter { File(it.gallery_path).exists() }
                                if(selectedImagesListIsExist.isEmpty()) {
                                    showAllNotExistDialog(true)
                                } else {
                                    if(selectedImages.size == selectedImagesListIsExist.size) {
                                        fullVisible(true, selectedImages)
                                    } else {
                                        showNotExistDialog(true)
                                    }
                                }
                            }
                            // Called after every tap on the button, whatever the check above
                            // decided.
                            onCancelDeleteButton()
                        }
                        .alpha(if (selectedImages.isEmpty()) 0.6f else 1f)
                        .wrapContentWidth()
                )
            }
            Spacer(Modifier.height(60.dp).fillMaxWidth())
        }
    }
}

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

    // Built once per composition with short buffers: play after 500 ms buffered, 1000 ms after a
    // rebuffer, and buffer between 1 and 3 s. Time limits take priority over the byte target.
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

    // Starts true, so the preview bitmap covers the view until the player first reaches
    // STATE_READY.
    val isBuffering = remember { mutableStateOf(true) }

    // Lets the effects below read the newest isPlaying without remembering the player again.
    val playbackState = rememberUpdatedState(isPlaying)

    val bgColor = MaterialTheme.customScheme.colorBg.toArgb()

    // View created once and tied to the player, with controls hidden. The shutter colour matches
    // the theme background, and the video is scaled to a fixed height.
    val playerView = remember {
        PlayerView(context).apply {
            this.player = player
            useController = false
            setShutterBackgroundColor(bgColor)
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        }
    }

    // For each new URI the clip is loaded, prepared, started from 0 and muted. The listener shows
    // the preview while buffering, hides it when ready, and calls onEnd when playback ends.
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

    // Keyed on the current isPlaying value, so playWhenReady follows later changes of the
    // argument.
    LaunchedEffect(isPlayWhenReady(playbackState)) {
        player.playWhenReady = isPlayWhenReady(playbackState)
    }

    // Frees the player when this composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    val lifecycle = ProcessLifecycleOwner.get().lifecycle

    // Adds an ExoPlayerLifecycleObserver for this player to the process lifecycle and removes it
    // on dispose.
    DisposableEffect(lifecycle, player) {
        val observer = ExoPlayerLifecycleObserver(
            exoPlayer = player,
            context = context,
        )
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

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

        // Reading the state here makes the overlay recompose when buffering starts or stops.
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

/**
 * Returns a text state counting down to targetTimestamp, as in "1d 2h 3m 4s". The text is empty
 * before the first tick and after the end.
 */
@Composable
fun CountDownState(
    targetTimestamp: Long,
    onFinish: () -> Unit
): State<String> {
    val remainingTime = remember { mutableStateOf("") }

    // Keyed on the target, so a new timestamp cancels the old timer and starts a new one. If the
    // target is already past, millisLeft is zero or negative and the timer ends without ticking.
    DisposableEffect(targetTimestamp) {
        val millisLeft = targetTimestamp - System.currentTimeMillis()
        val countDownTimer = object : CountDownTimer(millisLeft, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Splits the remaining time into units. Example: 90,061,000 ms gives "1d 1h 1m
                // 1s". 3,605,000 ms gives "1h 0m 5s", because minutes are shown once a larger unit
                // is shown, and seconds are always shown.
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
                // Clears the shown text when the countdown ends.
                remainingTime.value = ""
                onFinish()
            }
        }
        countDownTimer.start()
        onDispose {
            countDownTimer.cancel()
        }
    }

    return remainingTime
}

/**
 * Reads the state value, so a composable calling this is subscribed to buffering changes.
 */
private fun isBuffering(
    state: MutableState<Boolean>
): Boolean {
    val value = state.value

    return value
}

/**
 * Reads the remembered isPlaying value, the same value that keys the playWhenReady effect.
 */
private fun isPlayWhenReady(
    playbackState: State<Boolean>,
): Boolean {
    val value = playbackState.value

    return value
}

/**
 * One album row. It decodes the thumbnail and shows it with a checkbox in selection mode.
 * Otherwise it shows it as a clickable image, or as a muted video player when playVideo is true.
 */
@Composable
fun ImageItemOneGrid(
    image: Gallery,
    getThumbnail: (Int) -> ByteArray,
    onItemClick: (Gallery) -> Unit,
    index: Int,
    startSelect: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onFinish: () -> Unit,
    playVideo: Boolean = false
) {
    // The thumbnail is fetched and decoded on every recomposition.
    val byteArray = getThumbnail(image.gallery_id)
    val imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    // Devices with a smallest width above 600dp are treated as tablets
    val isTablet = LocalConfiguration.current.smallestScreenWidthDp > 600
    // Row height is 400 dp on tablets and 217 dp on other devices.
    val maxHeight = if (isTablet) 400.dp else 217.dp

    // If the bytes cannot be decoded, decodeByteArray returns null and the row draws nothing.
    imageBitmap?.let {
        Column(
            modifier = Modifier
                .padding(start = 32.dp, top = 16.dp, end = 32.dp, bottom = 16.dp)
                .background(MaterialTheme.customScheme.colorBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .height(maxHeight)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                if (startSelect) {
                    Box(modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.Center)) {
                        // In selection mode a tap on the picture toggles the check instead of
                        // opening the item.
                        Image(
                            bitmap = imageBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxHeight()
                                .align(Alignment.Center)
                                .clickable { onCheckedChange(!isChecked) },
                            contentScale = ContentScale.Crop
                        )

                        CustomCheckbox(
                            checked = isChecked,
                            onCheckedChange = onCheckedChange,
                            modifier = Modifier
                                .padding(start = 16.dp, top = 10.dp)
                                .align(Alignment.TopStart)
                        )
                    }
                }

                if (!startSelect) {
                    if (playVideo) {
                        // The video URI is parsed from gallery_path. The player is told to play,
                        // and a tap on it still opens the item.
                        val uri = Uri.parse(image.gallery_path)
                        VideoPlayerRollAlbumDetail(
                            modifier = Modifier
                                .clickable {
                                    onItemClick(image)
                                }
                                .fillMaxHeight()
                                .align(Alignment.Center),
                            videoUri = uri,
                            isPlaying = true,
                            imageBitmap = imageBitmap,
                            onEnd = onFinish,
                            imageHeight = maxHeight
                        )
                    } else {
                        Image(
                            bitmap = imageBitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxHeight()
                                .height(maxHeight)
                                .align(Alignment.Center)
                                .clickable { onItemClick(image) },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
    }
}
