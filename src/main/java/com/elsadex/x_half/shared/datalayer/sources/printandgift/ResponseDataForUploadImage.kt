package com.elsadex.x_half.shared.datalayer.sources.printandgift

import kotlinx.serialization.Serializable

/**
 * Upload-image response: returned URL plus its expiration, kept as unparsed text.
 */
@Serializable
data class ResponseDataForUploadImage(
    val url: String,
    val expirationDateTime: String
)
