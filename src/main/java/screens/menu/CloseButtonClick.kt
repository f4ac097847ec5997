/*
 * Wraps a close callback as a no-argument function that forwards each call.
 */
package screens.menu

class CloseButtonClick(
    private val onCloseButtonClick: () -> Unit
) : Function0<Unit> {

    override operator fun invoke() {
        onCloseButtonClick.invoke()
    }
}
