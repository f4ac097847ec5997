/*
 * Calls Photos.deleteSettings on localDb, taking the repository as a parameter instead of a
 * receiver.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun deleteAllSettings(repository: Repository) {
    com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.deleteSettings(repository.localDb)
}
