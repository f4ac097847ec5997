/*
 * Loads a gallery image by path through the gallery manager on the IO dispatcher; needResize
 * defaults to true and is passed on unchanged.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Repository.getImageByGalleryPath(galleryPath: String, needResize: Boolean = true) =
    withContext(Dispatchers.IO) {
        galleryManager.getImageByGalleryPath(galleryPath, needResize)
    }
