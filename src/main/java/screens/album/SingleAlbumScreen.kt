/*
 * Renders one album section: a title row, then either an empty-state picture with a message or a
 * horizontal strip of thumbnails ending in a loading tile, and a divider line below. Each
 * Gallery's thumbnail is decoded from the bytes that getThumbnail returns, and taps are passed
 * back through onItemClick tagged as a single-album item. The strip's scroll position is restored
 * from values read from shared local settings. After a restore, the one-shot flag in those
 * settings is cleared so the restore does not repeat.
 */
package screens.album

import android.graphics.BitmapFactory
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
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
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import kotlin.math.max
import screens.common.Body3
import screens.common.ListItemTitle
import styling.customScheme
import util.stringResource

/**
 * The caller owns paging: onNextPage is forwarded to the title row, and list is shown as given,
 * apart from dropping entries whose bytes do not decode.
 */
@Composable
fun SingleAlbumScreen(
    list: List<Gallery> = emptyList(),
    getThumbnail: (Int) -> ByteArray,
    title: String, onNextPage: () -> Unit = {},
    onItemClick: (gallery: Gallery, type: AlbumListType) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))

        // The title row is told there is more to see only when list has at least one entry.
        ListItemTitle(
            title = title,
            onNextPage = { onNextPage() },
            haveMore = list.isNotEmpty()
        )

        Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))

        if (list.isEmpty()) {
            // The box wraps the 62 dp picture's height, so centring the picture mainly centres it
            // horizontally across the full width.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Image(
                    painter = painterResource(MaterialTheme.customScheme.nullSingleAlbum),
                    contentDescription = null,
                    modifier = Modifier.size(62.dp).align(Alignment.Center)
                )
            }
            // The empty-state message sits below the picture at 60 percent opacity, with 16 dp of
            // end padding.
            Body3(
                text = stringResource(com.elsadex.x_half.R.string.galbum_no_image_02),
                modifier = Modifier.padding(
                    start = 0.dp, top = 0.dp,
                    end = 16.dp, bottom = 0.dp
                ).alpha(0.6f),
            )
        } else {
            val state = rememberLazyListState()
            // Both settings are read during composition, but the effect below is keyed only on the
            // index, so a change to isSameIndex alone does not rerun it.
            val singleTopCurrentIndexFromDetail = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.singleTopCurrentIndexFromDetail
            val isSameIndex = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSameIndex

            // Restore the scroll position once when coming back from the detail screen
            LaunchedEffect(singleTopCurrentIndexFromDetail) {
                // Restores only when isSameIndex is false, the stored index is non-negative and
                // the back-from-detail flag is still set when the effect runs.
                if (!isSameIndex && singleTopCurrentIndexFromDetail >= 0 && FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.singleTopBackFromDetail) {
                    // On the first outer pass, nextIndex is always temp plus one when checked, so
                    // an index k below the list size scrolls to item k. For example, k = 3 is
                    // matched when nextIndex is 4 and scrolls to max(3, 0) = 3. If no position
                    // matches, nothing scrolls and the flag stays set.
                    var nextIndex = 0
                    var temp = 0
                    list.forEach { _ ->
                        nextIndex++
                        list.forEach { _ ->
                            if (temp ==singleTopCurrentIndexFromDetail) {
                                state.scrollToItem(
                                    index = max(nextIndex - 1, 0)
                                )

                                // Clearing the flag makes the restore one-shot, so later key
                                // changes do not move the strip again until the flag is set once
                                // more.
                                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.singleTopBackFromDetail = false
                                return@LaunchedEffect
                            }
                            temp++
                            nextIndex++
                        }
                    }
                }
            }
            // The fixed 144 dp height matches the thumbnail and loading tiles.
            LazyRow(
                modifier = Modifier.wrapContentWidth().height(144.dp),
                state = state,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(list) { gallery ->
                    val imageByteArray = getThumbnail(gallery.gallery_id)
                    val image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.size)
                    // Reports an analytics screen event only when the source file is missing; the
                    // thumbnail is still shown if its bytes decode.
                    if (!File(gallery.gallery_path).exists()) {
                        FFPostHogTool.notifyScreen("album-single-01")
                    }

                    // decodeByteArray returns null for bytes it cannot decode, and in that case
                    // the item emits no content.
                    if (image != null) {
                        Box(
                            modifier = Modifier.width(108.dp).height(144.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                bitmap = image.asImageBitmap(),
                                contentDescription = "",
                                modifier = Modifier.height(144.dp).width(108.dp)
                                    .clickable { onItemClick(gallery, AlbumListType.SINGLE_ALBUM) },
                                contentScale = ContentScale.FillWidth
                            )

                            // Any format other than the exact string image/jpeg, including other
                            // image types, gets the 24 dp movie badge in the top-end corner.
                            if (gallery.gallery_format != "image/jpeg") {
                                Image(
                                    painter = painterResource(R.drawable.icn_movie),
                                    contentDescription = null,
                                    modifier = Modifier.align(Alignment.TopEnd)
                                        .padding(top = 4.dp, end = 4.dp).width(24.dp)
                                        .height(24.dp),
                                    contentScale = ContentScale.FillBounds
                                )
                            }
                        }
                    }
                }

                // A loading tile the size of a thumbnail is always appended after the items
                // whenever the list is non-empty.
                item {
                    LottieLoadingBox(modifier = Modifier.width(108.dp).height(144.dp))
                }
            }
        }

        Spacer(modifier = Modifier.fillMaxWidth().height(30.dp))

        // A 0.4 dp line in the scheme's line colour closes the section after 30 dp of space.
        Spacer(modifier = Modifier.fillMaxWidth().height(0.4.dp).background(MaterialTheme.customScheme.colorLine))
    }
}
