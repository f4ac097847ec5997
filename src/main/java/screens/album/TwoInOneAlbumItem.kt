/*
 * Builds the two-in-one album section for a lazy list item. It feeds TwoInOneAlbumScreen a
 * date-descending copy of the gallery list, a localized title and the thumbnail loader. Its
 * next-page callback first sends a button event keyed by the shared calculateIntValueForPostHog
 * state, then asks the caller to open the two-in-one album screen. Item taps are forwarded
 * unchanged.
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

internal class TwoInOneAlbumItem(
    private val galleryListTwoInOne: List<Gallery>,
    private val getThumbnail: (Int) -> ByteArray,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val onItemClick: (Gallery, AlbumListType) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val sortedGalleryList = galleryListTwoInOne.sortedByDescending { it.gallery_date }
        val twoInOneAlbumTitle = stringResource(R.string.galbum_album_top_05)
        // calculateIntValueForPostHog is read inside onNextPage when the next page is requested,
        // not at composition, so the event carries the value current at that moment.
        TwoInOneAlbumScreen(
            albumList = sortedGalleryList,
            getThumbnail = getThumbnail,
            title = twoInOneAlbumTitle,
            onNextPage = {
                FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog.value}-006")
                onMoreIconClick(
                    Screen.TwoInOneAlbum,
                    AlbumTimeListType.TWOINONEALBUM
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
