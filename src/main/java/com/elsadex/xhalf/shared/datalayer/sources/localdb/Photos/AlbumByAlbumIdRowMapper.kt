/*
 * Builds an Album by passing the eight row values to its constructor unchanged and in order.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

internal object AlbumByAlbumIdRowMapper : (Int, String, String, String, Int, String, Int, String) -> Album {
	override fun invoke(
		p1: Int,
		p2: String,
		p3: String,
		p4: String,
		p5: Int,
		p6: String,
		p7: Int,
		p8: String
	): Album = Album(
		p1,
		p2,
		p3,
		p4,
		p5,
		p6,
		p7,
		p8
	)
}
