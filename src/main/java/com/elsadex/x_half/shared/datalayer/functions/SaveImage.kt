/*
 * Provides Events extensions that reach the gallery manager through dataRepository and switch to
 * the IO dispatcher. One saves an image or movie file to a SaveLocationTarget, and the other asks
 * for a folder name for that target.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.viewmodel.Events

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Events.saveImage(
    folderName: String,
    fileName: String,
    tempFileName: String,
    mimeType: String,
    isMovie: Boolean,
    target: SaveLocationTarget
) = withContext(Dispatchers.IO) {
    dataRepository.galleryManager.saveImage(folderName, fileName, tempFileName, mimeType, isMovie, target)
}

suspend fun Events.getAvailableFolderName(
    folderName: String,
    target: SaveLocationTarget
) = withContext(Dispatchers.IO) {
    dataRepository.galleryManager.getAvailableFolderName(folderName, target)
}
