/*
 * Loads every gallery from the local database, keeps or drops one gallery type, and returns the
 * result sorted newest first by gallery_date.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList

/**
 * Keeps every gallery whose type differs from type. Because this function does not suspend, it
 * runs on the caller's thread.
 */
fun Repository.getGalleryListWithoutType(type: String): List<Gallery> {
    return getAllGalleryList(localDb).filter {
        it.gallery_type != type
    }.sortedByDescending {
        it.gallery_date
    }
}

suspend fun Repository.getGalleryListByType(type: String): List<Gallery> {
    return getAllGalleryList(localDb).filter {
        it.gallery_type == type
    }.sortedByDescending {
        it.gallery_date
    }
}
