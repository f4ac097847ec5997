/*
 * Forwards a tapped gallery image to onListItemClick, together with either the contact sheet album
 * list or an empty list.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.ContactSheetAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

internal class ImageClickHandler(
    private val onListItemClick: (Gallery, List<Gallery>) -> Unit,
    private val contactSheetAlbumState: ContactSheetAlbumState,
    private val greenDotDelegate: MutableState<Boolean>,
) : Function1<Gallery, Unit> {
    override fun invoke(it: Gallery) {
        // greenDotDelegate is read on each click, not when the handler is built, so the list
        // passed follows the flag's current value.
        onListItemClick(it, if (greenDotDelegate.value) contactSheetAlbumState.contactSheetAlbumList else emptyList())
    }
}
