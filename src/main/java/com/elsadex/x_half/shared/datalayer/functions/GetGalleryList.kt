/*
 * Builds the grouped gallery data by running one local database query for each album kind and
 * pairing each AlbumListType with the galleries stored under its type string.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryList

suspend fun Repository.getGalleryListData(): List<GalleryList> {
    // The map keeps insertion order, so the result holds one group per entry, in the order written
    // here.
    val typeMap = mapOf(
        AlbumListType.SINGLE_ALBUM to "SINGLE_ALBUM",
        AlbumListType.TWO_IN_ONE_ALBUM to "TWO_IN_ONE_ALBUM",
        AlbumListType.ROLL_ALBUM to "ROLL_ALBUM",
        AlbumListType.CONTACT_SHEET_ALBUM to "CONTACT_SHEET_ALBUM"
    )
    return typeMap.map { (albumListType, galleryType) ->
        GalleryList(
            albumListType, getGalleryListDataByGalleryType(galleryType)
        )
    }
}
