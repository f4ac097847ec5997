/*
 * Holds a private callback object that accepts a Boolean argument and performs no action.
 */
package navigation

private object ScreenPicker2 : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
