/*
 * Reads the galleries of a single type string from the local database, inside the repository's
 * withRepoContext wrapper.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getGalleryByType

suspend fun Repository.getGalleryListDataByGalleryType(gallery_type: String): List<Gallery> =
    withRepoContext {
        localDb.getGalleryByType(gallery_type)
    }
