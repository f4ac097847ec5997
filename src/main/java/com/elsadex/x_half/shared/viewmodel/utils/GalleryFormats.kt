/*
 * Groups galleries by the first eight characters of gallery_date and labels each group with those
 * characters split by dots into four, two and two.
 */
package com.elsadex.x_half.shared.viewmodel.utils

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

fun splitGalleriesByDate(galleries: List<Gallery>): List<Pair<String, List<Gallery>>> {
    return galleries
        .groupBy { it.gallery_date.substring(0, 8) } // Get YYYYMMDD
        .map { (datePart, list) ->
            val formattedDate = formatDate(datePart) // Format YYYYMMDD -> YYYY.MM.DD
            formattedDate to list
        }
}

/**
 * Expects at least eight characters, so 12345678 becomes 1234.56.78.
 */
fun formatDate(datePart: String): String {
    val yyyy = datePart.substring(0, 4)
    val mm = datePart.substring(4, 6)
    val dd = datePart.substring(6, 8)
    return "$yyyy.$mm.$dd"
}
