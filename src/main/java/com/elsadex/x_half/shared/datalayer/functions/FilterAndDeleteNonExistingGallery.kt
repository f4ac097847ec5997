/*
 * Hands the list to galleryManager on Dispatchers.IO and returns the list it gives back,
 * suspending the caller until it finishes.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Repository.filterAndDeleteNonExistingGallery(
    albumList: List<Gallery>,
): List<Gallery> = withContext(Dispatchers.IO) {
    galleryManager.filterAndDeleteNonExistingGallery(albumList)
}
