package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the delete so its listeners get notified.
internal object DeleteGalleryByIdEmitter : (((String) -> Unit)) -> Unit {
	/**
	 * Only this one table is reported, so listeners on other tables are not refreshed.
	 */
	override fun invoke(emit: (String) -> Unit) = emit("GalleryWithThumbnail")
}
