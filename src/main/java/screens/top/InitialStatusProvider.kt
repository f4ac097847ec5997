/*
 * Supplies a fixed initial status of 0 on every call.
 */
package screens.top

object InitialStatusProvider : () -> Int {
    override fun invoke(): Int = 0
}
