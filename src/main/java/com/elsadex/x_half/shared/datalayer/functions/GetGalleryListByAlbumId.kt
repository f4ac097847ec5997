/*
 * Returns the galleries that belong to one album, looked up by its string id inside
 * withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getGalleryByAlbumId

suspend fun Repository.getGalleryListDataByAlbumId(id: String) = withRepoContext {
    getGalleryByAlbumId(
        localDb,
        id
    )
}
