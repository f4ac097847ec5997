/*
 * Shows the contact sheet album and keeps its selection in two places. A local snapshot list
 * drives the UI, while contactSheetAlbumState is written on entering or leaving select mode and
 * read back whenever its stored selection changes. The album is grouped by date once per list, and
 * each group gets a sticky header and one row per sheet. Deleting goes through a menu entry, then
 * a confirmation dialog, then onDelete, and confirming ends select mode.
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumType
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.x_half.shared.viewmodel.utils.splitGalleriesByDate
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.choose.EmptyScreenAfterFilter
import screens.choose.FilmAlbumFilterScreen
import screens.common.ButtonText
import screens.common.DeleteImageDialog
import styling.customScheme
import util.stringResource

/**
 * The contact sheet album: one sheet a row under a sticky header per capture date, with the
 * contact sheet filter (capture date, film count), select mode and deleting the selection.
 * onFilterClick applies the stored filter; onUpdate reloads the whole album when the filter is
 * cleared.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactSheetAlbumDetailScreen(
    contactSheetAlbumState: ContactSheetAlbumState,
    getThumbnail: (Int) -> ByteArray,
    onBackClicked: () -> Unit,
    onListItemClick: (Gallery, List<Gallery>) -> Unit,
    onFilterClick: () -> Unit,
    onUpdate: () -> Unit,
    onDelete: (List<Pair<Int, String>>, Boolean) -> Unit,
) {
    val contactSheetAlbumList = contactSheetAlbumState.contactSheetAlbumList
    // Keyed on the album list, so grouping reruns only when that list changes.
    val groups = remember(contactSheetAlbumList) { splitGalleriesByDate(contactSheetAlbumList) }
    val startSelect = remember { mutableStateOf(false) }
    val selectedImages = remember { mutableStateListOf<Gallery?>() }
    // The filter dot starts from isFilterMode. After that only the filter panel's callbacks change
    // it, and a later isFilterMode is not read.
    val greenDot = remember { mutableStateOf(contactSheetAlbumState.isFilterMode) }
    val showFilterDialog = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }
    val isShowDeleteButton = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Clears the state's stored selection as well as the local one, so the effect below cannot
    // bring old picks back when it reruns.
    fun leaveSelectMode() {
        startSelect.value = false
        contactSheetAlbumState.isSelectMode = false
        selectedImages.clear()
        contactSheetAlbumState.selectedImages = emptyList()
    }

    // Back steps out one level at a time. If select mode and the filter panel are both open, the
    // first press only leaves select mode.
    BackHandler {
        if (startSelect.value) {
            leaveSelectMode()
        } else if (showFilterDialog.value) {
            showFilterDialog.value = false
        } else {
            onBackClicked()
        }
    }

    // Keep only the selected sheets that are still in the album
    LaunchedEffect(contactSheetAlbumState.selectedImages) {
        // Each stored pick is replaced by the sheet with the same gallery_id from the current
        // list, so kept picks refer to the current objects. The effect is keyed only on the stored
        // selection, so a new album list alone does not rerun it.
        val stillInAlbum = contactSheetAlbumState.selectedImages.mapNotNull { gallery ->
            contactSheetAlbumList.find { it.gallery_id == gallery.gallery_id }
        }
        selectedImages.clear()
        selectedImages.addAll(stillInAlbum)
        // Select mode is taken from the state's flag each time the effect runs.
        startSelect.value = contactSheetAlbumState.isSelectMode
    }

    if (showDialog.value) {
        // On confirm, null picks are dropped and each sheet goes to onDelete as a gallery_id and
        // gallery_uri pair, together with the current filter dot flag. Select mode is then left
        // and the dialog closed.
        DeleteImageDialog(
            onDismissRequest = { showDialog.value = false },
            confirmButton = {
                onDelete(selectedImages.filterNotNull().map { it.gallery_id to it.gallery_uri }, greenDot.value)
                leaveSelectMode()
                showDialog.value = false
            }
        )
    }

    // An album with no sheets shows its own empty screen and returns early. The delete dialog
    // above is still composed before that return.
    if (contactSheetAlbumState.isEmpty) {
        NoImageAlbum(onBackClicked)
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        // An empty filter result replaces the list unless the filter panel is open. Its onFilter
        // callback says whether to open the panel.
        if (contactSheetAlbumState.isFilterEmpty && !showFilterDialog.value) {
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
                // onSelect only turns select mode on. Picks are made by the headers and rows,
                // which share selectedImages and startSelect with this bar.
                AlbumDetailTopBar(
                    startSelect.value, greenDot.value, selectedImages.size,
                    onSelect = {
                        startSelect.value = true
                        contactSheetAlbumState.isSelectMode = true
                    },
                    onFilter = { showFilterDialog.value = true },
                    onBackClicked = onBackClicked,
                    onLeaveSelect = { leaveSelectMode() },
                    onMore = { isShowDeleteButton.value = !isShowDeleteButton.value },
                )
                LazyColumn(state = listState) {
                    groups.forEach { (date, images) ->
                        stickyHeader {
                            // DateStickyHeader returns a content lambda, which is invoked at once
                            // in the header's item scope.
                            DateStickyHeader(date, images, selectedImages, startSelect).invoke(this)
                        }
                        // Items are keyed by gallery_id, so a sheet keeps its item state when
                        // groups shift. Because all groups share one LazyColumn, ids must be
                        // unique across the whole album.
                        items(images.size, key = { images[it].gallery_id }) { index ->
                            ItemsGridItemContent(
                                images, selectedImages, getThumbnail, startSelect, onListItemClick,
                                contactSheetAlbumState, greenDot,
                            ).invoke(this, index)
                        }
                    }
                    // Adds BottomSpacerItem's 80 dp blank row after the last group.
                    item {
                        BottomSpacerItem()
                    }
                }
            }
        }

        if (showFilterDialog.value) {
            // The panel gets three callbacks. The first applies and ignores its seven arguments,
            // the second only hides the panel, and the third clears the filter.
            FilmAlbumFilterScreen(
                AlbumType.CONTACT_SHEET_ALBUM,
                { _, _, _, _, _, _, _ ->
                    // the filter is stored by then; onFilterClick applies it
                    greenDot.value = true
                    onFilterClick()
                    showFilterDialog.value = false
                },
                { showFilterDialog.value = false },
                {
                    // Clearing turns the dot off and reloads the unfiltered album through
                    // onUpdate.
                    greenDot.value = false
                    onUpdate()
                    showFilterDialog.value = false
                }
            )
        }

        // The delete entry under the select bar's "more"; a tap anywhere else closes it.
        if (isShowDeleteButton.value) {
            // The full-screen layer also closes the menu on a long press outside the entry.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .combinedClickable(
                        onLongClick = { isShowDeleteButton.value = false },
                        onClick = { isShowDeleteButton.value = false }
                    )
            ) {
                // The entry is 136 by 100 dp with 52 dp top and 20 dp end padding inside that
                // size, at the top right. Its click is disabled while nothing is selected, and the
                // label then dims to 60%.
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
                            // The selection is checked again, so the dialog opens only when
                            // something is selected.
                            showDialog.value = selectedImages.isNotEmpty()
                        }
                ) {
                    Box(modifier = Modifier.fillMaxHeight().width(58.dp))
                    Box(modifier = Modifier.align(Alignment.CenterStart).padding(start = 20.dp)) {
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

/**
 * Date group header of the contact sheet album: the roll album's header, its checkbox shown only
 * while isSelect is true.
 */
@Composable
fun DateHeaderForContact(
    date: String,
    images: List<Gallery>,
    selectedImages: List<Gallery?>,
    onDateCheckedChange: (Boolean) -> Unit,
    isSelect: Boolean,
) {
    // Null entries are filtered out of the selection before it is passed on.
    DateHeaderForRoll(date, images, selectedImages.filterNotNull(), onDateCheckedChange, isSelect)
}

/**
 * One contact sheet at full width, drawn as the roll album's picture row (a sheet is a still
 * picture, so no video plays): a tap opens it, or in select mode toggles its checkbox.
 */
@Composable
fun ImageItemOneGridContact(
    image: Gallery,
    getThumbnail: (Int) -> ByteArray,
    onItemClick: (Gallery) -> Unit,
    startSelect: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // Every sheet is passed with index 0 and a no-op onFinish.
    ImageItemOneGrid(
        image = image,
        getThumbnail = getThumbnail,
        onItemClick = onItemClick,
        index = 0,
        startSelect = startSelect,
        isChecked = isChecked,
        onCheckedChange = onCheckedChange,
        onFinish = {},
    )
}
