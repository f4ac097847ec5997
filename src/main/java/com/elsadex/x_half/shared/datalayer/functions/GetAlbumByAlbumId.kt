/*
 * Fetches one album by its string id from the local database inside withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAlbumByAlbumId

suspend fun Repository.getAlbumByAlbumId(id: String) = withRepoContext {
    getAlbumByAlbumId(localDb, id)
}
