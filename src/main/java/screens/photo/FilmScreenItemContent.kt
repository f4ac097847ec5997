/*
 * Draws one album cell of the film grid at a given index with FilmAlbumItemRow. It also connects
 * the cell's checkbox to the shared selection state. Each check change updates three things
 * together: the selected albums, the selected photos and the selected count.
 */
package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import ua.hospes.lazygrid.LazyGridItemScope

internal class FilmScreenItemContent(
	val items: List<Pair<Album, List<Gallery>>>,
	val selectAlbumList: SnapshotStateList<Album>,
	val getThumbnail: (Int) -> ByteArray,
	val backgroundImageId: Int,
	val onPhotosClick: (String) -> Unit,
	val onChoose: MutableState<Boolean>,
	val selectedImages: SnapshotStateList<Gallery>,
	val selectedCount: MutableIntState,
) {
	@Composable
	fun invoke(itemScope: LazyGridItemScope, index: Int) {
		val album = items[index]
		// The checked state is read from the snapshot list during composition. Adding or removing
		// this album anywhere in that list therefore redraws the box.
		val isSelected = selectAlbumList.contains(album.first)
		FilmAlbumItemRow(
			id = album.first.album_id,
			onChoose = onChoose.value,
			photos = album.second,
			getThumbnail = getThumbnail,
			filmSet = album.first.film_set,
			backgroundImageId = backgroundImageId,
			text = album.first.album_name + album.first.album_title,
			onPhotosClick = { id -> onPhotosClick(id) },
			onCheckedChange = { selected ->
				if (selected) {
					// Checking adds the album's own photo list, then the album itself, and raises
					// the count by one.
					selectedImages.addAll(album.second)
					selectAlbumList.add(album.first)
					selectedCount.intValue++
				} else {
					// Unchecking reverses each step. The count goes up or down per album, not per
					// photo.
					selectedImages.removeAll(album.second)
					selectAlbumList.remove(album.first)
					selectedCount.intValue--
				}
			},
			isChecked = isSelected
		)
	}
}
