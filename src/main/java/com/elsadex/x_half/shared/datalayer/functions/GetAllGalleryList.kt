/*
 * Returns the gallery list from the local database, queried inside withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList

suspend fun Repository.getAllGalleryList() = withRepoContext {
    getAllGalleryList(localDb)
}
