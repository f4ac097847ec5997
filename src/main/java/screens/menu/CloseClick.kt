/*
 * Wraps a close handler as a function object that forwards every call.
 */
package screens.menu

internal class CloseClick(
    private val onCloseButtonClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCloseButtonClick()
    }
}
