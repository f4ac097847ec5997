/*
 * Holds a private no-argument callback object whose invocation performs no action.
 */
package navigation

private object ScreenPicker6_2 : () -> Unit {
        override fun invoke() {
        }
}
