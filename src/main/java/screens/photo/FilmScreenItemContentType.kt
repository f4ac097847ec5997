/*
 * Turns a content-type function on album pairs into an index-based one by looking up the pair at
 * that index.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

private class FilmScreenItemContentType(val contentType: (Pair<Album, List<Gallery>>) -> Any?, val items: List<Pair<Album, List<Gallery>>>) : (Int) -> Any? {
	override fun invoke(p1: Int): Any? {
		return contentType(items[p1])
	}
}
