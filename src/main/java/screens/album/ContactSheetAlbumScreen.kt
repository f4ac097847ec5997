/*
 * Shows a titled horizontal strip of gallery thumbnails, or a placeholder image and message when
 * the list is empty. Thumbnails arrive as byte arrays from getThumbnail and are decoded per item,
 * and taps go out through onItemClick. In the non-empty case, local settings read through
 * FFSdkWrapperAndroidManager drive a scroll back to the item last opened in the detail screen, and
 * those settings are then reset. A gap and a thin divider line close the section in both cases.
 */
package screens.album

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import android.graphics.BitmapFactory
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import screens.common.Body3
import screens.common.ListItemTitle
import styling.customScheme
import util.stringResource
import kotlin.math.max

/**
 * The caller supplies the list, the thumbnail loader keyed by gallery_id, the paging action and
 * the click handler, and this function keeps no state of its own beyond the row's scroll state.
 */
@Composable
fun ContactSheetAlbumScreen(
    albumList: List<Gallery> = emptyList(),
    getThumbnail: (Int) -> ByteArray,
    title: String,
    onNextPage: () -> Unit = {},
    onItemClick: (item: Gallery, type: AlbumListType) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // haveMore tells the title whether there is anything to page to.
        ListItemTitle(title = title, haveMore = albumList.isNotEmpty(), onNextPage = { onNextPage() })

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(8.dp))

        // The empty branch draws only static content, so no scroll state or thumbnail loading
        // happens here.
        if (albumList.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart)
            {
                // The image's own Center alignment overrides the Box's TopStart alignment.
                Image(
                    painter = painterResource(MaterialTheme.customScheme.nullContactSheetAlbum),
                    contentDescription = null,
                    modifier = Modifier
                        .size(62.dp)
                        .align(Alignment.Center)
                )
            }
            // The fixed 120dp height keeps the empty section roughly as tall as the 153dp
            // thumbnail row.
            Body3(
                text = stringResource(R.string.galbum_no_image_05),
                modifier = Modifier
                    .padding(end = 16.dp)
                    .height(120.dp)
                    .alpha(0.6f)
            )
        } else {
            // This state is shared by the LazyRow and the restore effect below, so the effect can
            // scroll the row.
            val state = rememberLazyListState()
            val currentIndex =
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactTopCurrentIndexFromDetail
            // These settings are read when the function composes, so the effect uses the values
            // from that composition.
            val isSameIndex =
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex
            // Restore the scroll position when coming back from the detail screen
            LaunchedEffect(currentIndex) {
                // A negative index means there is no position to restore, and isSameIndex also
                // skips the restore.
                if (currentIndex >= 0 && !isSameIndex) {
                    var current = 0
                    // The restore runs only when the return-from-detail flag is set. Otherwise the
                    // stored index is left as it is.
                    if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactTopBackFromDetail) {
                        var indexPos = 0
                        for (gallery in albumList) {
                            indexPos++
                            for (item in albumList) {
                                // In the first outer pass, indexPos stays one ahead of current, so
                                // the target equals currentIndex. For example, with 3 items and
                                // currentIndex 2, current reaches 2 while indexPos is 3, so the
                                // row scrolls to item 2.
                                if (current == currentIndex) {
                                    state.scrollToItem(max(indexPos - 1, 0))
                                    // Clearing the index and the flag after scrolling stops a
                                    // later recomposition or return from scrolling the row again.
                                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactTopCurrentIndexFromDetail =
                                        -1
                                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactTopBackFromDetail =
                                        false
                                    return@LaunchedEffect
                                }
                                current++
                                indexPos++
                            }
                        }
                    }
                }
            }

            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(153.dp), state = state
            ) {
                // getThumbnail runs for each item as that item is composed, using its gallery_id.
                itemsIndexed(albumList) { index, item ->
                    val imageBytes = getThumbnail(item.gallery_id)
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    // decodeByteArray returns null for bytes it cannot decode, and that item then
                    // draws nothing, so it takes no space in the row.
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = item.gallery_date,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .width(108.dp)
                                .height(153.dp)
                                .clickable {
                                    // The type tag tells the shared handler that the tap came from
                                    // the contact sheet album.
                                    onItemClick(item, AlbumListType.CONTACT_SHEET_ALBUM)
                                },
                            alignment = Alignment.TopStart,
                            contentScale = ContentScale.FillWidth,
                        )
                    }
                }
            }
        }
        // This gap and the divider below are drawn whether or not the list is empty.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
        )
        // A 0.4dp line in the theme's colorLine separates this section from whatever follows.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(0.4.dp)
                .background(color = MaterialTheme.customScheme.colorLine)
        )
    }
}
