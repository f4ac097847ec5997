/*
 * Holds a private no-argument callback object whose invocation performs no action.
 */
package navigation

private object ScreenPicker1 : () -> Unit {
    override fun invoke() {
    }
}
