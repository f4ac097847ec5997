/*
 * Two upload error codes, one for the original image, one for the thumbnail.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

enum class UploadErrorCode {
    ORIGINAL_IMAGE,
    THUMBNAIL_IMAGE,
}
