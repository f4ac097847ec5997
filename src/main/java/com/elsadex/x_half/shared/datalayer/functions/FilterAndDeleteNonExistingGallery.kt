package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on Dispatchers.IO rather than through withRepoContext, so runSynchronously has no effect on
 * it.
 */
suspend fun Repository.filterAndDeleteNonExistingGallery(
    albumList: List<GalleryWithThumbnail>,
): List<GalleryWithThumbnail> = withContext(Dispatchers.IO) {
    galleryManager.filterAndDeleteNonExistingGallery(albumList)
}
