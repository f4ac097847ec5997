/*
 * No-op action; invoking it does nothing and simply returns Unit.
 */
package screens.menu

internal object DeletePairScreenEmptyAction1 : Function0<Unit> {
    override operator fun invoke() {
    }
}
