/*
 * Holds a private no-argument callback object whose invocation performs no action.
 */
package navigation

private object ScreenPicker5 : () -> Unit {
    override fun invoke() {
    }
}
