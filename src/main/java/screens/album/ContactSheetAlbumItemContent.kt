/*
 * Shows the contact sheet galleries newest first, from inside a lazy list item. invoke sorts the
 * given galleries by gallery_date in descending order. It then hands them, with the thumbnail
 * loader and a title string, to ContactSheetAlbumScreen. The more action logs an analytics event
 * and then calls onMoreIconClick, while item taps are forwarded unchanged to onItemClick.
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

internal class ContactSheetAlbumItemContent(
    private val galleryListContact: List<Gallery>,
    private val getThumbnail: (Int) -> ByteArray,
    private val calculateIntValueForPostHog: MutableState<String>,
    private val onMoreIconClick: (Screen, AlbumTimeListType) -> Unit,
    private val onItemClick: (Gallery, AlbumListType) -> Unit
) {
    @Composable fun invoke(scope: LazyItemScope) {
        // 按gallery_date从新到旧排序
        val sortedGalleryListContact = galleryListContact.sortedByDescending { it.gallery_date }

        // The event key reads calculateIntValueForPostHog when the click happens, so a value of
        // "3" sends album-top-01-3-008 before navigating.
        ContactSheetAlbumScreen(
            sortedGalleryListContact,
            getThumbnail,
            stringResource(R.string.galbum_album_top_09),
            onNextPage = {
                FFPostHogTool.notifyButton("album-top-01-" + calculateIntValueForPostHog.value + "-008")
                onMoreIconClick(Screen.ContactSheetAlbum, AlbumTimeListType.CONTACTSHEETALBUM)
            },
            onItemClick = {aGallery, aType -> onItemClick(aGallery, aType)})
    }
}
