/*
 * Wraps a nullable min date in a SelectMinDateFromGallery, keeping null as it is.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

internal object SelectMinDateFromGalleryFactory : (String?) -> SelectMinDateFromGallery {
  override fun invoke(minDate: String?): SelectMinDateFromGallery = SelectMinDateFromGallery(
    minDate
  )
}
