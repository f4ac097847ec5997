/*
 * Pairs an album list type with an untyped list of items.
 */
package com.elsadex.x_half.shared.viewmodel.screens.galleryList

import com.elsadex.x_half.shared.viewmodel.screens.album.AlbumListType

data class GalleryList(
    val _type: AlbumListType,
    val _galleryListItems: List<Any>
)
