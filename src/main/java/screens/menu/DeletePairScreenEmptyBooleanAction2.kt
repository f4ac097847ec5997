/*
 * No-op one-argument action; the Boolean passed in is ignored entirely.
 */
package screens.menu

internal object DeletePairScreenEmptyBooleanAction2 : Function1<Boolean, Unit> {
    override operator fun invoke(p1: Boolean) {
    }
}
