/*
 * Holds a private callback object that accepts an Int argument and performs no action.
 */
package navigation

private object ScreenPicker3 : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }
}
