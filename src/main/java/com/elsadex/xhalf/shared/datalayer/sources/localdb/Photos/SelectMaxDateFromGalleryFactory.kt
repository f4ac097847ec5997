package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

/**
 * Wraps the selected max date in a [SelectMaxDateFromGallery].
 *
 * @param maxDate the selected max date, or null
 */
internal object SelectMaxDateFromGalleryFactory : (String?) -> SelectMaxDateFromGallery {
  /**
   * Null is kept as null, so callers must handle an empty gallery.
   */
  override fun invoke(maxDate: String?): SelectMaxDateFromGallery =
      SelectMaxDateFromGallery(maxDate)
}
