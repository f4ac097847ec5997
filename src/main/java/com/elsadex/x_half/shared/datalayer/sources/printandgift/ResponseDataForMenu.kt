package com.elsadex.x_half.shared.datalayer.sources.printandgift

import kotlinx.serialization.Serializable

/**
 * Menu response decoded by kotlinx.serialization, carrying the collab URL.
 */
@Serializable
data class ResponseDataForMenu(
    val collabUrl: String
) {
}
