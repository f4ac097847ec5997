/*
 * Stateless singleton that fits () -> Unit; calling it changes nothing.
 */
package screens.top

object TopShowScreen7 : () -> Unit {
    override fun invoke() {
    }
}
