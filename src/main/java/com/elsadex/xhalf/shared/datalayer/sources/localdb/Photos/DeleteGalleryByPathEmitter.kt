package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the delete so its listeners get notified.
internal object DeleteGalleryByPathEmitter : (((String) -> Unit)) -> Unit {
	/**
	 * Emits the same table as the other gallery deletes, so all of them refresh the same
	 * listeners.
	 */
	override fun invoke(emit: (String) -> Unit) = emit("GalleryWithThumbnail")
}
