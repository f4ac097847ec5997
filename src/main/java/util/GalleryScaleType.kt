/*
 * Lists three gallery scale options, each tied to an integer value.
 */
package util

enum class GalleryScaleType(var value: Int) {
    ONE_TO_ONE(0),
    THREE_TO_FOUR(1),
    THREE_TO_TWO(2);
}
