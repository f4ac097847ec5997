/*
 * Forwards the camera id with the repository's localDb to Photos.deleteCameraById; the repository
 * is passed as a parameter.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun deleteCameraById(repository: Repository, cameraId: String) {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteCameraById(repository.localDb, cameraId)
}
