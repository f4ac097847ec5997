/*
 * Serializable parameters for the camera list screen, holding privately which list variant to
 * show.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camera

import com.elsadex.x_half.shared.viewmodel.ScreenParams
import kotlinx.serialization.Serializable

@Serializable
data class CameraListParams(private val CameralistType: CameraListType) : ScreenParams
