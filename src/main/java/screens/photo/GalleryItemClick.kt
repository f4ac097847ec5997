/*
 * Handles a tap on a gallery image: it flags the click in both the Compose state and the album
 * state, then passes the image and a list to onListItemClick.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.viewmodel.screens.singlealbum.SingleAlbumState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Lambda

internal class GalleryItemClick(
	private val galleryListState: SingleAlbumState,
	private val onListItemClick: Function2<Gallery, List<*>, Unit>,
	private val isItemClick: MutableState<Boolean>,
	private val greenDot: MutableState<Boolean>,
) : Lambda<Unit>(1), Function1<Gallery, Unit> {
	override operator fun invoke(it: Gallery) {
		isItemClick.value = true
		galleryListState.isItemClick = true
		// All images of every date group are passed along only while the green dot is shown
		val list = if (greenDot.value) {
			// For example, groups holding 2 and 3 images give a 5-image list in group order.
			galleryListState.formatAlbumListItems.flatMap { pair -> pair.second }
		} else {
			emptyList()
		}
		onListItemClick(it, list)
	}
}
