/*
 * Callback that takes no arguments and does nothing when called.
 */
package screens.common

internal object ImageInDetailNoopFirst : () -> Unit {
    override fun invoke() {
    }
}
