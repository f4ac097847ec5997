/*
 * Wraps one nullable Min_Date value, stored as text, not a date.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

data class SelectMinDateFromGallery(
    val Min_Date: String?
)
