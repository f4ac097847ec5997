/*
 * Looks up one gallery by integer id on the caller's context, without withRepoContext.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectGalleryById

suspend fun Repository.getGalleryById(id: Int) =
    selectGalleryById(localDb, id)
