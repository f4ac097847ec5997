/*
 * Album kinds, each tagged with a number; two share the number 1.
 */
package screens.top

enum class InformationEnum(val number: Int) {
        SINGLE_ALBUM(1),
        TWO_IN_ONE_ALBUM(2),
        SINGLE_VIDEO_ALBUM(3),
        ROLL_ALBUM(4),
        CONTACT_SHEET_ALBUM(5),
        FILM_ALBUM(1)
    }
