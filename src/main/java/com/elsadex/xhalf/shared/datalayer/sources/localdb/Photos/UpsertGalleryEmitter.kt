package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

// Reports the table touched by the upsert so its listeners get notified.
internal object UpsertGalleryEmitter : Function1<Function1<String, Unit>, Unit> {
  /**
   * Gallery rows live in GalleryWithThumbnail, so that is the table listeners are told about.
   */
  override fun invoke(emit: Function1<String, Unit>) {
    emit("GalleryWithThumbnail")
  }
}
