/*
 * Numeric codes for the two start views, gallery and album.
 */
package navigation

enum class DefaultView(val view: Int) {
    GALLERY(0), ALBUM(1)
}
