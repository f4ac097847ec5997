/*
 * Singleton usable as an (Int) -> Unit callback; the argument is ignored.
 */
package screens.top

object TopShowScreen5 : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }

}
