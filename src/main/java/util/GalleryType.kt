/*
 * Lists five album layouts, tagged with the integer codes 0 to 4.
 */
package util

enum class GalleryType(var value: Int) {
    FILM_ALBUM(0),
    SINGLE_ALBUM(1),
    ROLL_ALBUM(2),
    TWO_IN_ONE_ALBUM(3),
    CONTACT_SHEET_ALBUM(4);
}
