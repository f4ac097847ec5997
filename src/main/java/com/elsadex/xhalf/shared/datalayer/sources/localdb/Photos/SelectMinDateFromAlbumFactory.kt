package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

/**
 * Wraps the selected min date in a [SelectMinDateFromAlbum].
 */
internal object SelectMinDateFromAlbumFactory : (String?) -> SelectMinDateFromAlbum {
  /**
   * The min date stays null when the album gave no value.
   */
  override fun invoke(minDate: String?): SelectMinDateFromAlbum = SelectMinDateFromAlbum(minDate)
}
