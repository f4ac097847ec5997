package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the delete so its listeners get notified.
internal object DeleteGalleryByAlbumIdEmitter : (((String) -> Unit)) -> Unit {
	/**
	 * The name must match the table listeners registered under, or they never refresh.
	 */
	override fun invoke(emit: (String) -> Unit) = emit("GalleryWithThumbnail")
}
