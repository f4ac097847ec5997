/*
 * Callback that takes no arguments and does nothing when called.
 */
package screens.common

internal object ImageInDetailNoopSecond : () -> Unit {
    override fun invoke() {
    }
}
