/*
 * No-op action; invoking it has no effect and returns Unit.
 */
package screens.menu

internal object DeletePairScreenForgottenDevicesAction : Function0<Unit> {
    override operator fun invoke() {
    }
}
