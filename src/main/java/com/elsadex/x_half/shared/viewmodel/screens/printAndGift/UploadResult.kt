/*
 * Serializable pair of upload URLs; both are nullable, so either may be absent.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import kotlinx.serialization.Serializable

@Serializable
data class UploadResult(
    val realUrl: String?,
    val thumbnailUrl: String?,
)
