/*
 * Shows one album's pictures in a fixed-column grid, grouped under a sticky date header per group.
 * Local state tracks select mode, the selection, the filter dialog, the delete menu and a copy of
 * the last applied filter. Several of these are mirrored into galleryListState, so that state and
 * this screen keep agreeing on select mode and the selection. Deleting hands the selection and the
 * remembered filter to onDelete, marks isDelete and leaves select mode. An effect on isDelete then
 * scrolls back to the top. Empty and filtered-empty albums get their own screens instead of the
 * grid.
 */
package screens.photo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wlan.common.FFAlbumType
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Ref
import kotlin.math.max
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.bars.TopBarItemAlbumSelected
import screens.choose.AlbumFilterScreen
import screens.choose.EmptyScreenAfterFilter
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import screens.common.Header1
import styling.customScheme
import ua.hospes.lazygrid.GridCells
import ua.hospes.lazygrid.LazyVerticalGrid
import ua.hospes.lazygrid.rememberLazyGridState
import util.stringResource

/**
 * The single album: its pictures in a grid under one sticky header per capture date, with the
 * album filter, select mode and deleting the selection. The filter dot follows the stored filter.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SingleAlbumDetailScreen(
    galleryListState: SingleAlbumState,
    getThumbnail: (Int) -> ByteArray,
    onBackClicked: () -> Unit,
    onListItemClick: (Gallery, List<*>) -> Unit = NoOpGalleryListAction.INSTANCE,
    onFilterClick: (Boolean, String, String, Boolean, Boolean, Boolean) -> Unit,
    onDelete: (List<Gallery>, Boolean, Boolean, String, String, Boolean, Boolean, Boolean) -> Unit = SingleAlbumSelectionCallback,
) {
    // Returning before any remember means that state below is dropped while loading and starts
    // afresh once loading ends.
    if (galleryListState.isLoading) return
    val displayMetrics = LocalContext.current.resources.displayMetrics
    // Pixels divided by horizontal dots per inch give the width in inches. A width of 6.3 inches
    // gives 6, then 6.5, then 6, then 6 / 2 = 3 columns. A width of 3.9 inches gives 1 from the
    // division, which max raises to 2.
    val widthInPixels = displayMetrics.widthPixels / displayMetrics.xdpi
    // Half the screen's width in inches, at least two columns (as in the two-in-one album).
    val columns = remember { max((widthInPixels.toInt() + 0.5).toInt() / 2, 2) }
    // A smallest width above 600dp switches the grid to the wider spacing and side padding.
    val isLandscapeOrFlip = LocalConfiguration.current.smallestScreenWidthDp > 600

    // Read on every composition, but only the first read seeds the remembered filter copies below.
    val storedFilter = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.singleAlbumFilter
    val formatAlbumListItems = galleryListState.formatAlbumListItems
    val startSelect = remember { mutableStateOf(false) }
    val selectedImages = remember { mutableStateListOf<Gallery>() }
    // Both are seeded once from galleryListState; later changes there are not picked up by these
    // holders.
    val isItemClick = remember { mutableStateOf(galleryListState.isItemClick) }
    val greenDot = remember { mutableStateOf(galleryListState.isFilterMode) }
    val showFilterDialog = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }
    val isShowDeleteButton = remember { mutableStateOf(false) }
    // The last applied filter, handed to onDelete so the list is filtered again after deleting.
    val isDataChooseLocal = remember { mutableStateOf(storedFilter.dateChoose) }
    // Slashes are stripped from the stored dates. Values arriving from the filter dialog are
    // stored exactly as they come.
    val startDateLocal = remember { mutableStateOf(storedFilter.startDate.replace("/", "")) }
    val endDateLocal = remember { mutableStateOf(storedFilter.endDate.replace("/", "")) }
    val isJpegLocal = remember { mutableStateOf(storedFilter.isJpeg) }
    val isMp4Local = remember { mutableStateOf(storedFilter.isMp4) }
    val isMovLocal = remember { mutableStateOf(storedFilter.isMov) }

    // Clears both the local holders and galleryListState. If the state kept a selection, the
    // effect on selectedImages could restore it.
    fun leaveSelectMode() {
        startSelect.value = false
        galleryListState.isSelectMode = false
        selectedImages.clear()
        galleryListState.selectedImages = emptyList()
    }

    // Back closes the innermost thing first: select mode, then the filter dialog, and only then
    // the screen.
    BackHandler {
        if (startSelect.value) {
            leaveSelectMode()
        } else if (showFilterDialog.value) {
            showFilterDialog.value = false
        } else {
            onBackClicked()
        }
    }

    val scrollState = rememberLazyGridState()
    // All pictures of every date in one flat list, used to drop selections that are no longer in
    // the album.
    val items = formatAlbumListItems.flatMap { it.second }
    // Keep only the selected images that are still in the album
    LaunchedEffect(galleryListState.selectedImages) {
        // A stored selection is swapped for the album's current Gallery with the same gallery_id.
        // An id that is missing from the album is dropped.
        val stillInAlbum = galleryListState.selectedImages.mapNotNull { gallery ->
            items.find { it.gallery_id == gallery.gallery_id }
        }
        selectedImages.clear()
        selectedImages.addAll(stillInAlbum)
        // Select mode follows galleryListState each time its selection list changes.
        startSelect.value = galleryListState.isSelectMode
    }
    LaunchedEffect(galleryListState.isDelete) {
        if (galleryListState.isDelete) {
            // Setting the flag back to false after scrolling lets the next delete change the key
            // again.
            scrollState.scrollToItem(0)
            galleryListState.isDelete = false
        }
    }

    if (showDialog.value) {
        // The selection is copied with toList before leaveSelectMode clears it, so onDelete still
        // receives the images.
        DeleteImageDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = {
                onDelete(
                    selectedImages.toList(), greenDot.value, isDataChooseLocal.value, startDateLocal.value,
                    endDateLocal.value, isJpegLocal.value, isMp4Local.value, isMovLocal.value,
                )
                galleryListState.isDelete = true
                leaveSelectMode()
                showDialog.value = false
            }
        )
    }

    // The dialogs above are still composed, but an empty album shows only its header and the
    // no-image text.
    if (galleryListState.isEmpty) {
        NoImageAlbum(onBackClicked)
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        // While the filter dialog is open, the grid screen is composed underneath it instead of
        // the filtered-empty screen.
        if (galleryListState.isFilterEmpty && !showFilterDialog.value) {
            EmptyScreenAfterFilter(
                greenDot.value,
                onBackClicked = onBackClicked,
                onFilter = { showFilterDialog.value = it }
            )
        } else {
            Column(
                modifier = Modifier
                    .background(MaterialTheme.customScheme.colorBg_1)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AlbumDetailTopBar(
                    startSelect.value, greenDot.value, selectedImages.size,
                    onSelect = {
                        startSelect.value = true
                        galleryListState.isSelectMode = true
                    },
                    onFilter = { showFilterDialog.value = true },
                    onBackClicked = onBackClicked,
                    onLeaveSelect = { leaveSelectMode() },
                    onMore = { isShowDeleteButton.value = !isShowDeleteButton.value },
                )
                // Bottom space after the last date: a row and a half when its last row is half full
                val singularHeight = Ref.IntRef().apply {
                    // The parity of the last date's picture count decides the space, not the
                    // column count: 3 pictures give 260 and 4 give 130.
                    element = if ((formatAlbumListItems.lastOrNull()?.second?.size ?: 0) % 2 == 0) 130 else 260
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    state = scrollState,
                    horizontalArrangement = Arrangement.spacedBy(if (isLandscapeOrFlip) 60.dp else 16.dp),
                    verticalArrangement = Arrangement.spacedBy(if (isLandscapeOrFlip) 60.dp else 20.dp),
                    modifier = Modifier.padding(
                        start = if (isLandscapeOrFlip) 67.dp else 32.dp,
                        end = if (isLandscapeOrFlip) 67.dp else 32.dp
                    )
                ) {
                    // Each date gets a header followed by its pictures. The gallery_id keys must
                    // be unique across the whole grid, because duplicate lazy keys are not
                    // allowed.
                    formatAlbumListItems.forEach { (date, images) ->
                        stickyHeader {
                            StickyDateHeader(date, images, selectedImages, startSelect).invoke(this)
                        }
                        items(images.size, key = { images[it].gallery_id }) { index ->
                            SingleAlbumGridItem(
                                images, selectedImages, getThumbnail, startSelect, galleryListState,
                                onListItemClick, isItemClick, greenDot,
                            ).invoke(this, index)
                        }
                    }
                    // A trailing item sized from singularHeight, so the last pictures can scroll
                    // clear of the bottom.
                    item {
                        SingularHeightColumn(singularHeight).invoke(this)
                    }
                }
            }
        }

        if (showFilterDialog.value) {
            // The apply callback first stores all six values for a later onDelete, then calls
            // onFilterClick. It sets the dot from isFiltered and closes the dialog.
            AlbumFilterScreen(
                FFAlbumType.FF_SINGLE_ALBUM,
                { isDataChoose, startDate, endDate, isJpeg, isMp4, isMov, isFiltered ->
                    isDataChooseLocal.value = isDataChoose
                    startDateLocal.value = startDate
                    endDateLocal.value = endDate
                    isJpegLocal.value = isJpeg
                    isMp4Local.value = isMp4
                    isMovLocal.value = isMov
                    onFilterClick(isDataChoose, startDate, endDate, isJpeg, isMp4, isMov)
                    greenDot.value = isFiltered
                    showFilterDialog.value = false
                },
                SingleAlbumDateRangeHandler,
                { showFilterDialog.value = false }
            )
        }

        // The delete entry under the select bar's "more"; a tap anywhere else closes it.
        if (isShowDeleteButton.value) {
            // A full-screen layer over the content, so any tap or long press outside the entry
            // closes the menu.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onLongClick = { isShowDeleteButton.value = false },
                        onClick = { isShowDeleteButton.value = false }
                    )
            ) {
                // The menu box is clickable only while something is selected, and it then opens
                // the delete dialog.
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
                            isShowDeleteButton.value = false
                            showDialog.value = selectedImages.isNotEmpty()
                        }
                ) {
                    // A fixed 58dp-wide box of full height placed at the start of the menu.
                    Box(modifier = Modifier.fillMaxHeight().width(58.dp))
                    Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = 20.dp)) {
                        // The text is dimmed to 0.6 alpha while nothing is selected, matching the
                        // disabled click.
                        ButtonText(
                            stringResource(R.string.galbum_large_view_10),
                            Modifier.alpha(if (selectedImages.isNotEmpty()) 1f else 0.6f)
                        )
                    }
                }
            }
        }
    }
}

/** An album holding no pictures: its header and the no-image text. */
@Composable
internal fun NoImageAlbum(onBackClicked: () -> Unit) {
    // Equal-weight spacers above and below the text place it midway in the height left under the
    // header.
    Column(
        modifier = Modifier
            .background(MaterialTheme.customScheme.colorBg_1)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Header_01(number = HeaderEnum01.SELECT.number, isEmpty = true, onBackClick = onBackClicked)
        Spacer(Modifier.weight(1f))
        Header1(stringResource(R.string.galbum_noimage_a_01), Modifier.align(Alignment.CenterHorizontally))
        Spacer(Modifier.weight(1f))
    }
}

/** An album's top bar: the filter and select header, or the selection bar in select mode. */
@Composable
internal fun AlbumDetailTopBar(
    startSelect: Boolean,
    greenDot: Boolean,
    selectedCount: Int,
    onSelect: () -> Unit,
    onFilter: () -> Unit,
    onBackClicked: () -> Unit,
    onLeaveSelect: () -> Unit,
    onMore: () -> Unit,
) {
    // Outside select mode, the header offers select and filter with the filter dot. In select
    // mode, the selection bar shows the count and the more action.
    if (!startSelect) {
        Header_01(
            number = HeaderEnum01.FILTER_SELECT.number,
            greenDot = greenDot,
            onClickSelect = onSelect,
            onFilterClick = onFilter,
            onBackClick = onBackClicked
        )
    } else {
        TopBarItemAlbumSelected(onclick = onLeaveSelect, onClickMore = onMore, clickNum = selectedCount)
    }
}
