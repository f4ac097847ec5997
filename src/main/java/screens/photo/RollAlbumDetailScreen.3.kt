package screens.photo

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.draw.zIndex
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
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
import styling.customScheme
import util.stringResource

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RollAlbumDetailScreen(
    rollAlbumState: RollAlbumState,
    getThumbnail: (Gallery) -> Unit,
    onBackClicked: () -> Unit,
    onItemClick: (Gallery) -> Unit,
    onDelete: (List<Pair<Int, String?>>) -> Unit = {},
    onShare: (List<Gallery>) -> Unit = {},
    onFixClick: () -> Unit,
    changeFirstVisibleItemIndexGallery: (Int) -> Unit = {},
    onUpdate: () -> Unit,
    currentIndex: Int,
) {
    // Nothing is drawn while loading, and none of the state below is created until loading ends.
    if (rollAlbumState.isLoading) {
        return
    }

    val lazyColumnState = rememberLazyListState()
    val rollAlbumList = rollAlbumState.rollAlbumList

    val preItemIndex = remember {
        mutableIntStateOf(
            lazyColumnState.firstVisibleItemIndex
        )
    }
    // The key flips whenever scrolling starts or stops, so the effect restarts on both edges and
    // records the first visible index each time.
    LaunchedEffect(key1 = !lazyColumnState.isScrollInProgress) {
        preItemIndex.intValue = lazyColumnState.firstVisibleItemIndex
        FFLog.d("LaunchedEffect", "isScrollInProgress")
    }

    val startSelect = remember { mutableStateOf(false) }
    val selectedImages = remember { mutableStateListOf<Gallery>() }
    // Recomputed on every recomposition as (gallery_id, gallery_uri) pairs for onDelete.
    val selectedImagesIDList = selectedImages.map { it.gallery_id to it.gallery_uri }
    val showEmptyDialog = remember { mutableStateOf(false) }
    val isShowErrorDialog = remember { mutableStateOf(false) }
    if (isShowErrorDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.galbum_share_limit_error_title),
            desc = String.format(stringResource(R.string.galbum_share_limit_error_desc), 10),
            btnText = stringResource(R.string.galbum_share_limit_error_ok),
            onClickCloseClose = { isShowErrorDialog.value = false },
        )
    }

    val fullVisible = remember { mutableStateOf(false) }
    val autoScrollSpeed = remember { mutableFloatStateOf(0f) }
    // Changing the speed restarts this effect and cancels the previous loop. Speed 0 returns at
    // once, which stops auto-scroll. Otherwise it scrolls by the speed in pixels, waiting 10 ms
    // between steps.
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

    val list = rollAlbumList.flatMap { it.second }
    LaunchedEffect(rollAlbumState.selectedImages) {
        if (rollAlbumState.selectedImages.isEmpty()) {
            selectedImages.clear()
            startSelect.value = rollAlbumState.isSelectMode
        } else {
            // Rebuilds the local selection from the shared state, matching by gallery_id against
            // the current list. Selected images no longer in the album are dropped by mapNotNull.
            val newSelection = rollAlbumState.selectedImages.mapNotNull { selected ->
                list.find { it.gallery_id == selected.gallery_id }
            }
            selectedImages.clear()
            selectedImages.addAll(newSelection)
            startSelect.value = rollAlbumState.isSelectMode
        }
    }
    val positions = remember { ArrayList<Int>() }
    rollAlbumList.forEach { group ->

        group.second.sortedByDescending { it.gallery_date }.forEach { gallery ->
            positions.add(gallery.gallery_id)
        }
    }

    val showNotExistDialog = remember { mutableStateOf(false) }
    if (showNotExistDialog.value) {
        // On close, the selection is stored and only images whose file still exists on disk are
        // shared.
        ErrorDialog(
            title = stringResource(R.string.part_of_images_not_exists),
            desc = stringResource(R.string.part_of_images_not_exists),
            onClickCloseClose = {
                showNotExistDialog.value = false
                rollAlbumState.selectedImages = selectedImages
                onShare(selectedImages.filter { File(it.gallery_path).exists() })
            }
        )
    }

    if (showEmptyDialog.value) {
        // onDelete receives the id/uri pairs captured in this composition. isDelete then triggers
        // the scroll to the top below.
        DeleteImageDialog(
            onDismiss = { showEmptyDialog.value = false },
            onDelete = {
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
    LaunchedEffect(rollAlbumState.isDelete) {
        if(rollAlbumState.isDelete){
            lazyColumnState.scrollToItem(0)
            // Resets the flag after scrolling so that the next delete triggers the scroll again.
            rollAlbumState.isDelete = false
        }
    }
    val showAllNotExistDialog = remember { mutableStateOf(false) }
    // selectedImagesIDList was built before clear() in this composition, so onDelete still gets
    // the ids that were selected.
    if (showAllNotExistDialog.value) {
        ErrorDialog(
            title = stringResource(R.string.all_images_not_exists),
            desc = stringResource(R.string.all_images_not_exists),
            onClickCloseClose = {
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
    // An empty album shows only the header and a centred message, then returns before the list is
    // built.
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
                    type = HeaderEnum01.SELECT.number,
                    isHideRightButton = true,
                    onButtonPress = {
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
    // Read once per composition, not observed; the jump below only happens when it is false.
    val sameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex
    // Translates the flat index across all images into a LazyColumn index, where each group adds
    // one sticky header before its images. For example, with groups of 3 and 2 images,
    // currentIndex 4 is the second image of the second group and lands on item 6 (header 0, images
    // 1–3, header 4, images 5–6).
    LaunchedEffect(currentIndex) {
        if(!sameIndex){
            if(currentIndex >= 0 ){
                var cc =0
                var total = 0
                rollAlbumList.forEach{
                    cc++
                    it.second.forEach { bean ->
                        if(total == currentIndex){
                            lazyColumnState.scrollToItem(maxOf(cc, 0), -40)
                            // Clears the stored index to -1 after scrolling, so the same jump is
                            // not replayed. A negative currentIndex scrolls to the top.
                            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.setCurrentIndexFromDetail(-1)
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
            if (!startSelect.value) {
                Header_01(
                    type = HeaderEnum01.SELECT.number,
                    onRightButtonPress = {
                        FFPostHogTool.notifyButton("album-roll-01-002")
                        startSelect.value = true
                        rollAlbumState.isSelectMode
                    },
                    onButtonPress = {
                        FFPostHogTool.notifyButton("album-roll-01-001")
                        onBackClicked()
                    }
                )
            }
            if (startSelect.value) {
                // This effect leaves composition when select mode ends, so the screen event is
                // sent once each time select mode is entered.
                LaunchedEffect(true) {
                    FFPostHogTool.notifyScreen("album-rollAlbumSelectModeShareOnly-01")
                }
                TopBarItemAlbumSelected(
                    onDismiss = {
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-001")
                        startSelect.value = false
                        selectedImages.clear()
                        rollAlbumState.isSelectMode = false
                        rollAlbumState.selectedImages = emptyList()
                    },
                    onToggleDelete = {
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-002")
                        isShowDeleteButton.value = !isShowDeleteButton.value
                    },
                    count = selectedImagesIDList.size
                )
            }
            Column {
                val isPageLoaded = remember { mutableStateOf(false) }
                val visibleItems = remember { mutableStateOf<List<LazyListItemInfo>>(emptyList()) }
                // Runs when scrolling stops, when select mode toggles, and a second time after
                // setting isPageLoaded. That second pass reads layoutInfo again once the list has
                // been laid out.
                LaunchedEffect(lazyColumnState.isScrollInProgress, isPageLoaded.value, startSelect.value) {
                    if (!lazyColumnState.isScrollInProgress) {
                        val layoutInfo = lazyColumnState.layoutInfo
                        val visibleItemsInfo = layoutInfo.visibleItemsInfo
                        // 获取实际的可视区域边界
                        val containerTop = layoutInfo.viewportStartOffset
                        val containerBottom = layoutInfo.viewportEndOffset

                        // Keeps only items that lie wholly inside the viewport. With a viewport of
                        // 0..1000, an item at offset 900 with size 200 is left out.
                        val fullyVisibleItems = visibleItemsInfo.filter {
                            it.offset >= containerTop && it.offset + it.size <= containerBottom
                        }
                        visibleItems.value = fullyVisibleItems
                    }
                    isPageLoaded.value = true
                }

                val currentlyPlaying = remember { mutableIntStateOf(0) }
                // derivedStateOf limits the callback to actual changes of the first visible index,
                // not to every scroll pixel.
                val mFirstVisibleItemIndexGallery = remember { derivedStateOf { lazyColumnState.firstVisibleItemIndex } }
                LaunchedEffect(mFirstVisibleItemIndexGallery.value) {
                    changeFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery.value)
                }
                Box {
                    LazyColumn(
                        modifier = if (startSelect.value) {
                            // The drag handler is attached only in select mode. Auto-scroll starts
                            // within 200 dp of an edge, converted to pixels here.
                            Modifier.photoGridDragHandler(
                                lazyListState = lazyColumnState,
                                selectedImages = selectedImages,
                                autoScrollSpeed = autoScrollSpeed,
                                autoScrollThreshold = with(LocalDensity.current) { 200.dp.toPx() },
                                selectImage = list,
                            )
                        } else Modifier,
                        state = lazyColumnState,
                    ) {
                        val allImages = rollAlbumList.flatMap { it.second }

                        rollAlbumList.forEach { (date, images) ->
                            stickyHeader {
                                Text(date)
                            }
                            // Keys share one LazyColumn, so gallery_id must be unique across every
                            // group. Compose throws on duplicate keys.
                            items(images, key = { it.gallery_id }) { gallery ->
                                ItemRow(
                                    gallery = gallery,
                                    selectedImagesIDList = selectedImages,
                                    startSelect = startSelect,
                                    onItemClick = onItemClick,
                                    getThumbnail = getThumbnail,
                                    currentIndexList = positions,
                                    visibleItems = visibleItems,
                                    allImages = allImages,
                                    currentlyPlaying = currentlyPlaying,
                                )
                            }
                        }

                        // Matches the 140 dp bottom bar so the last row can scroll clear of it.
                        item {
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
                RollAlbumBottomBar(
                    selectedImages = selectedImages,
                    onShare = { isValid, images ->
                        FFPostHogTool.notifyButton("album-rollAlbumSelectModeShareOnly-01-003")
                        if (isValid) {
                            // Share goes ahead only when the bar reports the selection as valid.
                            // Select mode and the selection are kept in the shared state.
                            fullVisible.value = false
                            rollAlbumState.selectedImages = images
                            rollAlbumState.isSelectMode = true
                            onShare(images)
                        }
                    },
                    onDelete = {
                        isShowErrorDialog.value = true
                    },
                    onFix = {
                        showNotExistDialog.value = it
                    },
                    onDismiss = {
                        showAllNotExistDialog.value = it
                    },
                    onSelect = {}
                )
            }
        }
    }

    // This full-screen layer is drawn last, so any tap or long press outside the menu dismisses
    // it.
    if (isShowDeleteButton.value) {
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
            // The menu entry is disabled and dimmed to 0.6 alpha while nothing is selected.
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
