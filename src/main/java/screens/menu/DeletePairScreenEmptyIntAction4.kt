/*
 * No-op one-argument action; the Int passed in is ignored entirely.
 */
package screens.menu

internal object DeletePairScreenEmptyIntAction4 : Function1<Int, Unit> {
    override operator fun invoke(p1: Int) {
    }
}
