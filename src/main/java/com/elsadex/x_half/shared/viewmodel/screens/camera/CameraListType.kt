/*
 * Modes of the camera list screen; only a delete screen exists.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camera

enum class CameraListType {
    DELETESCREEN
}
