/*
 * Callback that takes no arguments and always returns zero.
 */
package screens.common

internal object ImageInDetailZero : () -> Int{
    override fun invoke(): Int {
        return 0
    }
}
