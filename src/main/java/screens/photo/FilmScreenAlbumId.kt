/*
 * Maps an album and its photo list to the album's id, for use as a grid item key.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private object FilmScreenAlbumId : (Pair<Album, List<Gallery>>) -> Any? {
	override fun invoke(p1: Pair<Album, List<Gallery>>): Any {
		return p1.first.id
	}
}
