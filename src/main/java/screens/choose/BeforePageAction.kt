/*
 * Forwards each call to the wrapped callback as a plain function object.
 */
package screens.choose

private class BeforePageAction(
    private val onBeforePage: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onBeforePage()
    }
}
