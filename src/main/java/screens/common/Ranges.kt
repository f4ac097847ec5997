/*
 * Holds four float values: top, bottom, and the vertical and horizontal content measures.
 */
package screens.common

data class Ranges(
    val top: Float,
    val contentVertically: Float,
    val bottom: Float,
    val contentHorizontally: Float
)
