/*
 * Bundles four string fields into one record that kotlinx.serialization can encode and decode.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import kotlinx.serialization.Serializable

@Serializable
data class TimeLineContentResult(
    val html: String,
    val htmlURL: String,
    val recommendID: String,
    val gmt: String,
)
