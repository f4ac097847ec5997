/*
 * A do-nothing callback that accepts an album list, two strings and several booleans, then
 * discards them all without effect.
 */
package screens.photo

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

private object FilmScreenIgnoreNine : (List<Album>, Boolean, Boolean, String, String, Boolean, Boolean, Boolean, Boolean) -> Unit {
	override fun invoke(
		p1: List<Album>,
		p2: Boolean,
		p3: Boolean,
		p4: String,
		p5: String,
		p6: Boolean,
		p7: Boolean,
		p8: Boolean,
		p9: Boolean,
	) {
	}
}
