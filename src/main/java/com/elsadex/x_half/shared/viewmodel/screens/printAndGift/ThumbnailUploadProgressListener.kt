package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

/** The thumbnail's upload is counted the same way as the image's. */
typealias ThumbnailUploadProgressListener = ImageUploadProgressListener
