/*
 * Loads a preview bitmap for each image to share and keeps a parallel list of per-image edit
 * statuses. The previews appear in a pager whose own swiping is off; swipes go through a separate
 * drag handler instead. Status buttons rewrite the status list, either for the current page or for
 * every page. Done raises the load dialog, which starts shareAndReport in the screen's coroutine
 * scope. The launched Job is kept so that dismissing the dialog cancels it. Failures come back
 * through the error dialog state that shareAndReport is given.
 */
package screens.photo

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.share.ShareState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import screens.bars.HeaderEnum03
import screens.bars.Header_03
import screens.common.ButtonTextNormal
import screens.common.ErrorDialog
import screens.common.LoadDialogScreen
import styling.getCustomScheme
import util.stringResource

/** The edits the share can make to each image, in the order of the buttons. */
private val shareStatuses = listOf("full", "crop", "black", "white")

/**
 * Edit-and-share screen: each image is previewed with its edit, "full" at first; a status button
 * changes the image on show, or every image while isCheckedAll is on. Done makes the edited copies
 * and offers them to other apps through onShare.
 */
@Composable
fun ShareScreen(
    shareState: ShareState,
    getThumbnail: (Int) -> ByteArray,
    getImageByGalleryPath: suspend (String) -> Bitmap?,
    onShare: suspend (List<String>, SnapshotStateList<Gallery>) -> Int,
    onBackClicked: () -> Unit,
) {
    // This is the MaterialTheme object itself; the scheme colours are read from it further down
    // through getCustomScheme().
    val customScheme = MaterialTheme
    // images, bitmapList and statusList stay index-aligned: an image with no preview is dropped.
    val images = remember { mutableStateListOf<Gallery>() }
    val bitmapList = remember { mutableStateOf(listOf<Bitmap>()) }
    // Status changes always assign a new list instead of mutating this one. Only a new value of
    // the state triggers recomposition.
    val statusList = remember { mutableStateOf(listOf<String>()) }
    val isCheckedAll = remember { mutableStateOf(false) }
    val showLoadDialog = remember { mutableStateOf(false) }
    val isShowShareErrorDialog = remember { mutableStateOf(false) }
    // Both error texts start as the "insufficient" title and description. shareAndReport receives
    // both holders, so it can change what the error dialog shows.
    val saveErrorTitle = remember { mutableIntStateOf(R.string.galbum_select_edit_and_share_error_insufficient_title) }
    val saveErrorDesc = remember { mutableIntStateOf(R.string.galbum_select_edit_and_share_error_insufficient_desc) }
    // The page count is read through a lambda, so the pager has zero pages until previews load and
    // then grows with bitmapList.
    val pagerState = rememberPagerState(pageCount = { bitmapList.value.size })
    val scope = rememberCoroutineScope()
    // Holds the running share so the load dialog's dismiss can cancel it. A null here makes that
    // cancel do nothing.
    val job = remember { mutableStateOf<Job?>(null) }

    // Videos have no decodable file, so their stored thumbnail is shown instead.
    LaunchedEffect(shareState.shareImages) {
        // Each image tries getImageByGalleryPath first and falls back to decoding its thumbnail
        // bytes. decodeByteArray returns null for bytes it cannot decode, and such an image is
        // dropped from all three lists.
        val loaded = shareState.shareImages.mapNotNull { gallery ->
            val bitmap = getImageByGalleryPath(gallery.gallery_path)
                ?: getThumbnail(gallery.gallery_id).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            bitmap?.let { gallery to it }
        }
        // The list is cleared before refilling, so a new shareImages value replaces the earlier
        // images rather than adding to them.
        images.clear()
        images.addAll(loaded.map { it.first })
        // Every loaded image starts as "full". The status list is built from the same loaded list,
        // so it always has one entry per bitmap.
        applyLoadedImages(loaded.map { it.second }, loaded.map { "full" }, bitmapList, statusList)
    }

    if (showLoadDialog.value) {
        // Dismissing the dialog both hides it and cancels any share still in progress.
        LoadDialogScreen({
            showLoadDialog.value = false
            job.value?.cancel()
        })
    }

    LaunchedEffect(showLoadDialog.value) {
        if (showLoadDialog.value) {
            // The share is launched in the remembered scope, not in this effect. When
            // showLoadDialog flips back to false, the restarting effect therefore does not cancel
            // the share; only the stored Job does.
            job.value = scope.launch {
                shareAndReport(
                    onShare, images, statusList, isCheckedAll, showLoadDialog,
                    isShowShareErrorDialog, saveErrorTitle, saveErrorDesc,
                )
            }
        }
    }

    // The texts are looked up from whichever resource ids the error holders carry at the moment.
    if (isShowShareErrorDialog.value) {
        ErrorDialog(
            title = stringResource(saveErrorTitle.intValue),
            desc = stringResource(saveErrorDesc.intValue),
            onDismiss = { isShowShareErrorDialog.value = false },
        )
    }

    // System back always calls onBackClicked directly, even while the load dialog is showing.
    BackHandler(onBack = onBackClicked)

    Column(
        modifier = Modifier.fillMaxSize().background(customScheme.getCustomScheme().colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Done is enabled only once at least one preview has loaded, and its click checks that
        // again before raising the load dialog.
        Header_03(
            number = HeaderEnum03.COMPLETE.number,
            canClickFinished = bitmapList.value.isNotEmpty(),
            onBackClick = onBackClicked,
            onclick = { if (bitmapList.value.isNotEmpty()) showLoadDialog.value = true },
        )

        // User scrolling is turned off, so every page change comes from the drag handler attached
        // below.
        HorizontalPager(
            state = pagerState,
            userScrollEnabled = false,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // pointerInput(Unit) never restarts. The handler keeps the remembered pager
                    // state and the bitmapList holder, and reads their current values through
                    // them.
                    detectHorizontalDragGestures(
                        onDragEnd = ShareScreenNoOp1,
                        onDragCancel = ShareScreenNoOp2,
                        onHorizontalDrag = PagerSwipeDragHandler(scope, pagerState, bitmapList),
                    )
                },
        ) { page ->
            Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
                // page is always below bitmapList.size because pageCount is taken from it. The
                // status lookup uses getOrNull, and a missing status falls through to the plain
                // "full" view.
                val bitmap = bitmapList.value[page].asImageBitmap()
                // full shows the whole picture; crop its centre square; black and white the whole
                // picture inside a square of that colour, as the shared copy will be made.
                when (val status = statusList.value.getOrNull(page)) {
                    "crop" -> Image(
                        bitmap = bitmap,
                        contentDescription = status,
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                        contentScale = ContentScale.Crop
                    )

                    "black", "white" -> Box(
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f)
                            .background(if (status == "black") Color.Black else Color.White)
                    ) {
                        // Fit inside a square frame leaves bands in the chosen colour. A 4:3
                        // picture gets bands above and below; a 3:4 picture gets them at the
                        // sides.
                        Image(
                            bitmap = bitmap,
                            contentDescription = status,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit
                        )
                    }

                    else -> Image(
                        bitmap = bitmap,
                        contentDescription = status,
                        modifier = Modifier.fillMaxWidth(),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }

        // With isCheckedAll on, a status button edits every image the same way.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 8.dp)
                .clickable { isCheckedAll.value = !isCheckedAll.value },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box image is the scheme's checked or blank icon, following isCheckedAll.
            Image(
                painter = painterResource(
                    if (isCheckedAll.value) customScheme.getCustomScheme().checked_box
                    else customScheme.getCustomScheme().blank_check_box
                ),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // The label sits in the same clickable row, so tapping the text also toggles
            // isCheckedAll.
            ButtonTextNormal(stringResource(R.string.grab_film_select_all), modifier = Modifier.padding(start = 8.dp))
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The button whose status matches the current page is drawn in the primary colour.
            // With no status for the page, none is highlighted.
            val currentStatus = statusList.value.getOrNull(pagerState.currentPage)
            shareStatuses.forEach { status ->
                ButtonTextNormal(
                    status,
                    modifier = Modifier.clickable {
                        // The page is read at click time, so the edit goes to whatever page is
                        // showing when the button is tapped.
                        val page = pagerState.currentPage
                        // With isCheckedAll on, ["full", "crop"] and a tap on black give ["black",
                        // "black"]. Turning isCheckedAll off later does not undo this.
                        if (isCheckedAll.value) {
                            statusList.value = statusList.value.map { status }
                        } else if (page < statusList.value.size) {
                            statusList.value = statusList.value.toMutableList().apply { this[page] = status }
                        }
                    },
                    color = if (status == currentStatus) customScheme.getCustomScheme().colorPrimary
                    else customScheme.getCustomScheme().colorText_1
                )
            }
        }
    }
}
