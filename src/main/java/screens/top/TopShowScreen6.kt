/*
 * Singleton usable wherever a () -> Unit is expected; calls have no effect.
 */
package screens.top

object TopShowScreen6 : () -> Unit {
    override fun invoke() {
    }
}
