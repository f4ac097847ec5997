/*
 * Starts a drag-selection on the album grid. It finds the album item under the touch point and
 * flips that album's selection. It then adds that album's photos to the shared selected-photo
 * list, or removes them. Whichever way the toggle goes, both key refs are set to the touched
 * item's key.
 */
package screens.photo

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridState

internal class FilmScreenDragHandler(
	val lazyListState: LazyGridState,
	val allAlbum: List<Album>,
	val selectAlbumList: SnapshotStateList<Album>,
	val initialKey: Ref.ObjectRef<Int?>,
	val currentKey: Ref.ObjectRef<Int?>,
	val selectedImages: SnapshotStateList<Gallery>,
	val allGalleries: List<Gallery>,
) : (Offset) -> Unit {
	// Toggles the album under the drag start position together with its photos
	override fun invoke(offset: Offset) {
		// A touch that lands on no grid item does nothing. The item's key is matched against album
		// ids.
		val key = lazyListState.listItemKeyAtPosition(offset) ?: return
		val album = allAlbum.find { album -> album.id == key }
		if (album != null) {
			// Selecting an album adds every photo whose gallery_albumId equals the album's
			// album_id. Unselecting it removes those photos.
			if (!selectAlbumList.contains(album)) {
				initialKey.element = key
				currentKey.element = key
				selectAlbumList.add(album)
				selectedImages.addAll(allGalleries.filter { gallery -> gallery.gallery_albumId == album.album_id })
			} else {
				initialKey.element = key
				currentKey.element = key
				selectAlbumList.remove(album)
				// The photos are turned into a set before removeAll, so each membership check is a
				// hash lookup rather than a list scan.
				val set = allGalleries.filter { gallery ->
					gallery.gallery_albumId ==
							album.album_id
				}.toSet()
				selectedImages.removeAll(set)
			}
		}
	}
}
