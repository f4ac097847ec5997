/*
 * Turns a key function on album pairs into an index lookup, so the grid can ask for keys by
 * position.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private class FilmScreenItemKey(val key: (Pair<Album, List<Gallery>>) -> Any, val items: List<Pair<Album, List<Gallery>>>) : (Int) -> Any? {
	override fun invoke(p1: Int): Any {
		return key(items[p1])
	}
}
