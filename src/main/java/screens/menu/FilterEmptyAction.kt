/*
 * Does nothing when invoked; it serves as a shared no-op callback.
 */
package screens.menu

/**
 * 無動作的預設回呼。
 */
object FilterEmptyAction : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
    }
}
