/*
 * Snapshot of the camera list screen: flags for loading and deletion, the cameras to show, and an
 * error marker that starts as NO_ANOMALY.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camera

import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

data class CameraListState(
    val isDeleted: Boolean = false,
    val isLoading: Boolean = false,
    val cameraList: List<Camera> = emptyList(),
    var exception : CustomException = CustomException.NO_ANOMALY
    ) : ScreenState
