/*
 * Adapts a span function on album pairs to the grid's index-based span callback. The span scope is
 * passed through unchanged, along with the pair found at the given index.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import ua.hospes.lazygrid.GridItemSpan
import ua.hospes.lazygrid.LazyGridItemSpanScope

private class FilmScreenItemSpan(val span: LazyGridItemSpanScope.(Pair<Album, List<Gallery>>) -> GridItemSpan, val items: List<Pair<Album, List<Gallery>>>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
	override fun invoke(p1: LazyGridItemSpanScope, p2: Int): GridItemSpan {
		return span(p1, items[p2])
	}
}
