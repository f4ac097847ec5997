/*
 * Singleton no-op callback; calling it has no effect.
 */
package screens.menu

object HowToUseCameraScreenEmpty2 : () -> Unit {
    override operator fun invoke() {
    }
}
