/*
 * Shows one titled row of two-in-one album entries: a title line, then either an empty-state
 * picture and message or a horizontally scrolling strip of thumbnails, then a gap and a thin
 * divider. Each thumbnail's bytes come from the caller's getThumbnail by gallery id and are
 * decoded on the spot, and a tap reports the entry together with AlbumListType.TWO_IN_ONE_ALBUM.
 * When the user returns from a detail screen, a launched effect reads the saved position and flags
 * from the shared local settings, scrolls the strip to that position, and clears the
 * back-from-detail flag so the jump happens once.
 */
package screens.album

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlin.math.max

import screens.common.Body3
import screens.common.ListItemTitle

import styling.customScheme

import util.stringResource

/**
 * Titled horizontal list of two-in-one album thumbnails.
 * Shows a placeholder image and text when the list is empty.
 */

@Composable
fun TwoInOneAlbumScreen(
    albumList: List<Gallery> = emptyList(),
    getThumbnail: (Key: Int) -> ByteArray,
    title: String,
    onNextPage: () -> Unit = {},
    onItemClick: (Gallery, AlbumListType) -> Unit
) {
    // Set when there is at least one entry, and passed as the third argument of ListItemTitle.
    val isB = albumList.isNotEmpty()

    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {

        ListItemTitle(title, onNextPage = { onNextPage() }, isB)
        Spacer(Modifier.fillMaxWidth().height(8.dp))
        if (albumList.isEmpty()) {
            // The Image's own align(Center) overrides the Box's TopStart alignment, so the 62dp
            // placeholder sits centred across the full width.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart // Aligns content inside the Box
            ) {
                Image(
                    painter = painterResource(id = MaterialTheme.customScheme.nullTwoAndOneAlbum),
                    contentDescription = null,
                    modifier = Modifier
                        .size(62.dp)
                        .align(Alignment.Center)
                )
            }
            // The empty-state text is drawn at 60% opacity with 16dp padding only at its end.
            Body3(
                util.stringResource(R.string.galbum_no_image_03),
                Modifier.padding(
                    start = 0.dp,
                    top = 0.dp,
                    end = 16.dp,
                    bottom = 0.dp
                ).alpha(0.6f)
            )

        } else {
            // The state is created here so the launched effect below and the LazyRow drive the
            // same scroll position.
            val state = rememberLazyListState()
            // Restores the scroll position when coming back from the detail screen
            val twoInOneTopCurrentIndexFromDetail = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.twoInOneTopCurrentIndexFromDetail
            // This value is read during composition and captured by the effect, so the effect sees
            // whatever it held when it was launched.
            val sameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex
            // Keyed on the saved index, so the effect runs again only when that index changes; it
            // does nothing if isSameIndex is true, the index is negative, or the back-from-detail
            // flag is false.
            LaunchedEffect(twoInOneTopCurrentIndexFromDetail) {

                if (!sameIndex)
                    if ((twoInOneTopCurrentIndexFromDetail >= 0)) {
                        if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.twoInOneTopBackFromDetail) {
                            // index stays one ahead of currentPos, so a match at currentPos k
                            // scrolls to item k. Example: with five entries and a saved index of
                            // 3, the first outer pass reaches currentPos 3 with index 4 and
                            // scrolls to item 3. If no position matches, nothing scrolls and the
                            // flag stays set.
                            var index = 0
                            var currentPos = 0
                            loop@ for (value in albumList) {
                                index += 1
                                for(cc in albumList) {
                                    if(currentPos == twoInOneTopCurrentIndexFromDetail) {
                                        state.scrollToItem(
                                            index = max(
                                                index - 1,
                                                0
                                            )
                                        )
                                        // Clearing the flag only after the scroll stops a later
                                        // run of the effect from jumping back to the saved spot.
                                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.twoInOneTopBackFromDetail = false
                                        break@loop
                                    }
                                    currentPos += 1
                                    index += 1
                                }
                            }
                        }
                    }
            }

            LazyRow(
                modifier = Modifier.wrapContentWidth().height(144.dp),
                state = state
            ) {
                // Thumbnails take list indices 0 to n-1 in albumList order, which is why the
                // effect can scroll straight to a list position; every item reports a null content
                // type, so they all share one type.
                itemsIndexed(
                    albumList,
                    contentType = { index: Int, item: Gallery -> return@itemsIndexed null }) { index, galleryItem ->
                    // Items whose thumbnail bytes cannot be decoded are not drawn.
                    val imgByteArray = getThumbnail(galleryItem.gallery_id)
                    // decodeByteArray returns null for bytes it cannot decode, including an empty
                    // array; such an entry draws nothing but still keeps its slot in the row.
                    val imgBitmap = BitmapFactory.decodeByteArray(imgByteArray, 0, imgByteArray.size)
                    if (imgBitmap != null) {
                        Box(
                            contentAlignment = Alignment.TopStart
                        ) {

                            // Padding comes after width, so from the second thumbnail on, the
                            // picture and its click area shrink to 208dp behind an 8dp gap, while
                            // the first one uses the full 216dp.
                            val imageModifier4Thumbnail = if (index == 0)
                                Modifier
                                    .height(144.dp)
                                    .width(216.dp)
                                    .clickable {
                                        onItemClick(
                                            galleryItem,
                                            AlbumListType.TWO_IN_ONE_ALBUM
                                        )
                                    }
                            else
                                Modifier
                                    .height(144.dp)
                                    .width(216.dp)
                                    .padding(start = 8.dp)
                                    .clickable {
                                        onItemClick(
                                            galleryItem,
                                            AlbumListType.TWO_IN_ONE_ALBUM
                                        )
                                    }
                            Image(
                                bitmap = imgBitmap.asImageBitmap(),
                                contentDescription = "",
                                modifier = imageModifier4Thumbnail,
                                contentScale = ContentScale.FillBounds
                            )
                            // The movie badge appears for any format string other than exactly
                            // "image/jpeg", drawn 24dp square and inset 4dp from the top-right
                            // corner.
                            if (galleryItem.gallery_format != "image/jpeg")
                                Image(
                                    contentDescription = null,
                                    painter = painterResource(id = R.drawable.icn_movie),
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(
                                            start = 0.dp,
                                            top = 4.dp,
                                            end = 4.dp,
                                            bottom = 0.dp
                                        )
                                        .width(24.dp)
                                        .height(24.dp)
                                )
                        }

                    }
                }
                // This extra item has index n, after all thumbnails, and adds 552dp of scroll room
                // past the last one.
                item {
                    // A blank spot to stretch length to fill up the screen space.
                    Row(
                        modifier = Modifier
                            .width(552.dp)
                            .height(100.dp),
                        horizontalArrangement = Arrangement.Start,

                        ) {

                    }
                }
            }
        }
        // A 30dp gap, then a 0.4dp line in the scheme's line colour, closes the section in both
        // the empty and the filled case.
        Spacer(Modifier.fillMaxWidth().height(30.dp))
        // screen divide line.
        Spacer(
            Modifier.fillMaxWidth().height(0.4.dp).background(MaterialTheme.customScheme.colorLine)
        )
    }

}
