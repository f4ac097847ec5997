/*
 * Renders the single album section of a lazy list. It orders the gallery entries newest first by
 * gallery_date and passes them, with a localized title, to SingleAlbumScreen. Its next-page
 * callback logs a button event before navigating, and item taps go straight to the caller.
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

internal class SingleAlbumItem(
    private val galleryListSingle: List<Gallery>,
    private val getThumbnail: (Int) -> ByteArray,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val onItemClick: (Gallery, AlbumListType) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The list is sorted again on each recomposition. The sort is stable, so entries with
        // equal dates keep their input order, and dates 3, 7, 5 come out as 7, 5, 3.
        val sortedGalleryList = galleryListSingle.sortedByDescending { it.gallery_date }
        val singleAlbumTitle = stringResource(R.string.galbum_album_top_03)
        SingleAlbumScreen(
            list = sortedGalleryList,
            getThumbnail = getThumbnail,
            title = singleAlbumTitle,
            onNextPage = {
                FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog.value}-005")
                onMoreIconClick(
                    Screen.SingleAlbum,
                    AlbumTimeListType.SINGLEALBUM
                )
            },
            onItemClick = { aGallery, aType ->
                onItemClick(
                    aGallery,
                    aType
                )
            }
        )
    }
}
