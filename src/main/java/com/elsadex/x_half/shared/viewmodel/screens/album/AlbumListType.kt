/*
 * Names five album kinds, each in underscored upper case.
 */
package com.elsadex.x_half.shared.viewmodel.screens.album

enum class AlbumListType {
    FILM_ALBUM,
    SINGLE_ALBUM,
    TWO_IN_ONE_ALBUM,
    ROLL_ALBUM,
    CONTACT_SHEET_ALBUM,


}
