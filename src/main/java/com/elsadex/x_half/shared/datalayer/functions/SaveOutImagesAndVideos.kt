/*
 * Forwards the call to the gallery manager; includeVideo defaults to false and is passed on as is.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

suspend fun Repository.saveOutImagesAndVideos(includeVideo: Boolean = false) {
    galleryManager.saveOutImagesAndVideos(includeVideo)
}
