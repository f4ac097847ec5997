/*
 * Same fields as PageData in a separate type; bodyViceResId defaults to 0.
 */
package screens.menu

internal data class PageDataCamera(
    val imageResId: Int,
    val subtitleResId: Int,
    val headerResId: Int,
    val bodyResId: Int,
    val bodyViceResId: Int = 0,
    val clickImageToNextPage: Boolean
)
