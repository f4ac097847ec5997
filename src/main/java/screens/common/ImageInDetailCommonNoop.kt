/*
 * Callback that takes no arguments and does nothing when called.
 */
package screens.common

internal object ImageInDetailCommonNoop : () -> Unit {
    override fun invoke() {
    }
}
