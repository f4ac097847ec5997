/*
 * Wraps a no-argument dismiss callback as a function object that calls it on each invoke.
 */
package screens.connection

private class ErrorListDismiss(
    private val onDismiss: () -> Unit
) : Function0<Unit> {
    override fun invoke() = onDismiss()
}
