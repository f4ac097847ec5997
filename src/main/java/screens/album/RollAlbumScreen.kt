/*
 * Renders a titled horizontal strip of roll-album thumbnails, or a placeholder image and message
 * when the list is empty. Each thumbnail's bytes come from the getThumbnail callback and are
 * decoded into a bitmap for each item, and taps go to onItemClick tagged as ROLL_ALBUM. Shared
 * local settings can hold a saved row index and a back-from-detail flag. A launched effect reads
 * them, scrolls the row to that item, then clears both so the jump happens once.
 */
package screens.album

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.math.max
import screens.common.Body3
import screens.common.ListItemTitle
import styling.customScheme
import util.stringResource

@Composable
fun RollAlbumScreen(
    albumList: List<Gallery> = emptyList(),
    getThumbnail: (galleryId: Int) -> ByteArray,
    title: String,
    onNextPage: () -> Unit = {},
    onItemClick: (item: Gallery, data: AlbumListType) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        // Passes the title, the next-page callback and whether the list has any items.
        ListItemTitle(title, { onNextPage() }, albumList.isNotEmpty())

        // Logs the album count on every composition of this column.
        FFLog.d("RollAlbumScreen", albumList.size.toString())

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
        )

        // With an empty list there is no row: a 62dp placeholder from the custom scheme is
        // centered, followed by a dimmed message.
        if (albumList.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Image(
                    painter = painterResource(MaterialTheme.customScheme.nullRollAlbum),
                    contentDescription = null,
                    modifier = Modifier
                        .size(62.dp)
                        .align(Alignment.Center),
                )
            }
            Body3(
                text = stringResource(R.string.galbum_no_image_04),
                modifier = Modifier
                    .padding(end = 16.dp)
                    .alpha(0.6f),
            )
        } else {

            val lazyList = rememberLazyListState()
            // Both values are read from shared local settings on each composition. The effect
            // below restarts only when the saved index changes, not when sameIndex changes.
            val rollTopCurrentIndexFromDetail =
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.rollTopCurrentIndexFromDetail
            val sameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex

            // 상세 화면에서 돌아왔을 때 저장된 인덱스 위치로 스크롤
            LaunchedEffect(rollTopCurrentIndexFromDetail) {

                // A negative index means nothing is saved, since it is reset to -1 after
                // scrolling. A true sameIndex suppresses the jump.
                if (!sameIndex && rollTopCurrentIndexFromDetail >= 0) {

                    // The back-from-detail flag must also be set, so a saved index alone does not
                    // trigger scrolling.
                    if (!FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.rollTopBackFromDetail) {
                        return@LaunchedEffect
                    }

                    // count runs one ahead of index through the first inner pass, so a target
                    // below the list size lands on that item. With target 2, index steps 0 and 1
                    // while count goes 1, 2, 3, and scrollToItem(max(3 - 1, 0)) scrolls to item 2.
                    var count = 0
                    var index = 0
                    for (item in albumList) {
                        count++
                        for (item2 in albumList) {
                            if (index == rollTopCurrentIndexFromDetail) {
                                lazyList.scrollToItem(max(count - 1, 0))
                                // The index and the flag are cleared right after scrolling so that
                                // a later restart of the effect does not jump again.
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.rollTopCurrentIndexFromDetail =
                                    -1
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.rollTopBackFromDetail = false
                                return@LaunchedEffect
                            } else {
                                index++
                                count++
                            }
                        }
                    }
                }
            }
            LazyRow(
                state = lazyList,
                modifier = Modifier
                    .wrapContentWidth()
                    .height(220.dp),
            ) {

                // A null key makes items keyed by position.
                itemsIndexed(
                    items = albumList,
                    key = null
                ) { index, item ->

                    val tHumbnailBytes =
                        getThumbnail(item.gallery_id)

                    // 바이트 배열을 BitmapFactory로 Bitmap 변환
                    val bitmap = BitmapFactory.decodeByteArray(
                        tHumbnailBytes,
                        0,
                        tHumbnailBytes.size
                    ) ?: return@itemsIndexed

                    // getThumbnail runs synchronously each time an item composes. If the bytes
                    // fail to decode, that item emits nothing. The first thumbnail has no start
                    // padding and every later one gets 8dp, so neighbours are separated by a gap.
                    // Each is 330dp wide and fills the row height.
                    val imageModifier = if (index == 0) {
                        Modifier
                            .fillMaxHeight()
                            .width(330.dp)
                            .clickable {
                                onItemClick(item, AlbumListType.ROLL_ALBUM)
                            }
                    } else {
                        Modifier
                            .fillMaxHeight()
                            .width(330.dp)
                            .padding(start = 8.dp)
                            .clickable {
                                onItemClick(item, AlbumListType.ROLL_ALBUM)
                            }
                    }

                    // FillHeight scales the bitmap to the 220dp row height, cropping or leaving
                    // space horizontally within the 330dp width.
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = "",
                        contentScale = ContentScale.FillHeight,
                        modifier = imageModifier,
                    )
                }
                // Appends one empty trailing item after all the thumbnails.
                item {}
            }

        }

        // This 30dp bottom spacer follows both the empty and the non-empty layouts.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp),
        )

    }
}
