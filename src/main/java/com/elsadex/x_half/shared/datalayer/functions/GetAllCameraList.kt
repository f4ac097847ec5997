/*
 * Reads and stores cameras in the local database, and forwards folder and image requests to a
 * newly created WlanAction.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.WlanAction
import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setCameraList

suspend fun Repository.getLastCamera() = withRepoContext {
    // Returns the final entry of the stored list, or null when the list is empty.
    getAllCameraList(localDb).lastOrNull()
}

suspend fun Repository.getAllCameraList() = withRepoContext {
    getAllCameraList(localDb)
}

/**
 * Runs on the caller's context without withRepoContext, and stores the camera as a one-element
 * list.
 */
suspend fun Repository.setCamera(camera: Camera) {
    setCameraList(localDb, listOf(camera))
}

suspend fun Repository.getAvailableFolders() = WlanAction().getAvailableFolders()
/**
 * Not suspending, and returns nothing: each call builds a new WlanAction.
 */
fun Repository.getImageList(camera: Camera) {
    WlanAction().getImageList(camera)
}
