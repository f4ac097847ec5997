/*
 * Forwards a camera filter choice from the repository to the local database's setCameraFilter
 * extension, suspending until that call returns.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setCameraFilter

suspend fun Repository.setCameraFilter(camera: Camera){
        localDb.setCameraFilter(camera)
}
