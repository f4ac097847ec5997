/*
 * Shows the roll galleries newest first, from inside a lazy list item. invoke sorts by
 * gallery_date in descending order, keeping input order for equal dates. It passes the result, the
 * thumbnail loader and a title string to RollAlbumScreen. The more action logs an analytics event,
 * then calls onMoreIconClick with the roll screen and list type.
 */
package screens.album

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumTimeListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import util.stringResource

internal class RollAlbumItemContent(
    private val galleryListRoll: List<Gallery>,
    private val getThumbnail: (Int) -> ByteArray,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val onItemClick: (Gallery, AlbumListType) -> Unit
) {
    @Composable fun invoke(scope: LazyItemScope) {
        // 按gallery_date从新到旧排序
        val sortedGalleryListRoll = galleryListRoll.sortedByDescending { it.gallery_date }

        // The event key uses the state's value at click time, so a value of "2" sends
        // album-top-01-2-007.
        RollAlbumScreen(
            sortedGalleryListRoll,
            getThumbnail,
            stringResource(R.string.galbum_album_top_07),
            onNextPage = {
                FFPostHogTool.notifyButton("album-top-01-" + calculateIntValueForPostHog.value + "-007")
                onMoreIconClick(Screen.RollAlbum, AlbumTimeListType.ROLLALBUM)
            },
            onItemClick = {aGallery, aType -> onItemClick(aGallery, aType)})
    }
}
