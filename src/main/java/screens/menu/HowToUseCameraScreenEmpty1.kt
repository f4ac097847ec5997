/*
 * Shared no-op callback for places that require a handler.
 */
package screens.menu

object HowToUseCameraScreenEmpty1 : () -> Unit {
    override operator fun invoke() {
        // 何もしない
    }
}
