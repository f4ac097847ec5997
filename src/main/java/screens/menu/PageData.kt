/*
 * Holds resource ids for one page; bodyViceResId defaults to 0.
 */
package screens.menu

internal data class PageData(
    val imageResId: Int,
    val subtitleResId: Int,
    val headerResId: Int,
    val bodyResId: Int,
    val bodyViceResId: Int = 0,
    val clickImageToNextPage: Boolean
)
