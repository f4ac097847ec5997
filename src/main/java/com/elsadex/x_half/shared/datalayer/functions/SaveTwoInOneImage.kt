/*
 * Saves a two-in-one image on the IO dispatcher. The save location target comes from local
 * settings, and the withContext scope is handed over, so this call waits for any child coroutines
 * launched in it.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Repository.saveTwoInOneImage(
    lineId: Int,
    topImages: List<String>,
    mirrorImage: List<Boolean>,
    galleryType: String,
    galleryPath: String
) = withContext(Dispatchers.IO) {
    galleryManager.saveTwoInOneImage(lineId, topImages, mirrorImage, galleryType, galleryPath, localSettings.saveLocationTarget, this)
}
