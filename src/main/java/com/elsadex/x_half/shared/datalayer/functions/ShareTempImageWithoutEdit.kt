/*
 * Passes the images straight to the gallery manager without switching dispatcher, unlike
 * shareTempImages.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.shareTempImageWithoutEdit(images:List<ImageDataForShare>){
    galleryManager.shareTempImageWithoutEdit(images)
}
