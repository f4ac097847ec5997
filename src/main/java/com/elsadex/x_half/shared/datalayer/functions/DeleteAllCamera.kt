/*
 * Passes localDb to Photos.deleteAllCamera, building the database on first use.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun Repository.deleteAllCamera() {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteAllCamera(localDb)
}
