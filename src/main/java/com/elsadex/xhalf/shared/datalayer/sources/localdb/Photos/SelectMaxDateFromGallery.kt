/*
 * Wraps one nullable Max_Date value, stored as text, not a date.
 */
package com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos

data class SelectMaxDateFromGallery(
    val Max_Date: String?
)
