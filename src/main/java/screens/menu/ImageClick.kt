/*
 * Forwards a click to an optional handler and does nothing when it is null.
 */
package screens.menu

internal class ImageClick(
    private val onImageClick: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        onImageClick?.invoke()
    }
}
