package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

/**
 * One film album row of the film album screen that keeps the album selection, the photo selection
 * and the selected album count in step.
 */
@Composable
fun AlbumItemSelected(
    item: Pair<Album, List<Gallery>>,
    selectAlbumList: SnapshotStateList<Album>,
    getThumbnail: (Int) -> ByteArray,
    backgroundImageId: Int,
    onPhotosClick: (String) -> Unit,
    onChoose: Boolean,
    selectedImages: SnapshotStateList<Gallery>,
    onSelectedCountChange: (Int) -> Unit,
) {
    // Selection is read from the album list, not from the selected photos.
    val isSelected = selectAlbumList.contains(item.first)
    FilmAlbumItemRow(
        id = item.first.album_id,
        onChoose = onChoose,
        photos = item.second,
        getThumbnail = getThumbnail,
        filmSet = item.first.film_set,
        backgroundImageId = backgroundImageId,
        text = item.first.album_name + item.first.album_title,
        onPhotosClick = { id -> onPhotosClick(id) },
        onCheckedChange = { selected ->
            if (selected) {
                // Selecting adds every photo of the album.
                selectedImages.addAll(item.second)
                selectAlbumList.add(item.first)
            } else {
                selectedImages.removeAll(item.second)
                selectAlbumList.remove(item.first)
            }
            // The count tracks albums, not photos.
            onSelectedCountChange(selectAlbumList.size)
        },
        isChecked = isSelected,
    )
}
