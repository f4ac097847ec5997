package com.elsadex.x_half.shared.datalayer.functions

/** One picture or video to hand to another app: its file and its MIME type, as in its gallery row. */
data class ImageDataForShare(
    val galleryPath: String,
    val galleryFormat: String,
)
