/*
 * Handles a tap on a gallery item. It first marks the album state as clicked, then passes the item
 * and a list to the supplied callback. The green-dot flag decides whether that list holds every
 * album item or is empty.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.viewmodel.screens.twoinonealbum.TwoInOneAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private class ItemClickHandler(
    private val twoInOneAlbumState: TwoInOneAlbumState,
    private val onItemClick: (Gallery, List<Any>) -> Unit,
    private val greenDotDelegate: MutableState<Boolean>
) : (Gallery) -> Unit {
    override fun invoke(it: Gallery) {
        // The flag is set before the callback runs, so the callback already sees it as true.
        twoInOneAlbumState.isItemClick = true
        // With the green dot shown, pass all album items flattened into one list
        val formattedItems = if (greenDotDelegate.value) {
            // Each entry is a pair whose second element is a list, and those lists are joined in
            // order; for example, pairs holding 2 and 3 items give one list of 5.
            twoInOneAlbumState.formatAlbumListItems.flatMap { pair -> pair.second }
        } else {
            emptyList()
        }
        onItemClick.invoke(it, formattedItems)
    }
}
