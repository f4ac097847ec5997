/*
 * Names five album kinds, spelled here without underscores between words.
 */
package com.elsadex.x_half.shared.viewmodel.screens.albumTopList

enum class AlbumTimeListType {
    FILMALBUM,
    SINGLEALBUM,
    TWOINONEALBUM,
    ROLLALBUM,
    CONTACTSHEETALBUM,
}
