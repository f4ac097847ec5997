/*
 * Boolean callback that ignores its argument and does nothing.
 */
package screens.common

internal object ImageInDetailBooleanNoop : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
