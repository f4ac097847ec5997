/*
 * Shares temporary images from a background IO thread and returns the gallery manager's Int
 * result.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Repository.shareTempImages(statusList: List<String>, images: List<ImageDataForShare>): Int {
    return withContext(Dispatchers.IO){
        // this is the IO coroutine scope, passed along to the manager.
        galleryManager.shareTempImages(statusList, images, this)
    }
}
