package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

/**
 * Wraps the selected max date in a [SelectMaxDateFromAlbum].
 */
internal object SelectMaxDateFromAlbumFactory : (String?) -> SelectMaxDateFromAlbum {
  /**
   * The max date stays null when the album gave no value.
   */
  override fun invoke(maxDate: String?): SelectMaxDateFromAlbum = SelectMaxDateFromAlbum(maxDate)
}
