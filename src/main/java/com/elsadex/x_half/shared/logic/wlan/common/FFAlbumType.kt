/*
 * Lists the album kinds, each paired with a fixed integer code from 0 to 4.
 */
package com.elsadex.x_half.shared.logic.wlan.common

enum class FFAlbumType(var value: Int) {
    FF_FILM_ALBUM(0),          /* フィルムアルバム */
    FF_SINGLE_ALBUM(1),        /* シングルアルバム */
    FF_TWO_IN_ONE_ALBUM(2),    /* 2in1アルバム */
    FF_ROLL_ALBUM(3),          /* ロールアルバム */
    FF_CONTACT_SHEET_ALBUM(4); /* コンタクトシートアルバム */
}
