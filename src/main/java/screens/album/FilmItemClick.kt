/*
 * Wraps a click callback as a function object, passing each album and list type to it unchanged
 * and returning nothing.
 */
package screens.album

import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

internal class FilmItemClick(
    private val onFilmItemClick: (Album, AlbumListType) -> Unit,
) : (Album, AlbumListType) -> Unit {
    override operator fun invoke(album: Album, type: AlbumListType) {
        onFilmItemClick(album, type)
    }
}
