/*
 * Singleton function object taking no arguments; every call returns 0.
 */
package screens.top

object TopShowScreen4 : () -> Int {
    override fun invoke(): Int = 0
}
