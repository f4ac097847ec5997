/*
 * Serializable screen parameters holding only the album identifier the film detail screen opens
 * with.
 */
package com.elsadex.x_half.shared.viewmodel.screens.filmDetail

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class FilmDetailParams(val albumId: String): ScreenParams
