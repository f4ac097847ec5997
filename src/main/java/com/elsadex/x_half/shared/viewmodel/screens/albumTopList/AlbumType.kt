/*
 * Names five album kinds, and FILM_ALBUM matches the init filter string.
 */
package com.elsadex.x_half.shared.viewmodel.screens.albumTopList

enum class AlbumType {
    FILM_ALBUM,
    SINGLE_ALBUM,
    TWO_IN_ONE_ALBUM,
    ROLL_ALBUM,
    CONTACT_SHEET_ALBUM,


}
